package com.qp.dialog;

import android.app.Application;
import android.view.Gravity;
import android.view.WindowManager;

import com.qp.base.BaseDialog;

/**
 * The floating button, drawn over the game at its top left corner without taking its touches.
 */
public class FloatDialog extends BaseDialog {

	public FloatDialog(Application application) {
		super(application);
		getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		getWindow().setGravity(Gravity.LEFT | Gravity.TOP);
	}

	@Override
	public String layout() {
		return "qp_float_dialog";
	}
}
