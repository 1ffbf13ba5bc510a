package com.qp.dialog;

import android.content.Context;

import com.qp.base.BaseDialog;

/**
 * Asks the user to bind a mobile number; FloatService hides it while the game is off top.
 */
public class BindDialog extends BaseDialog {

	public BindDialog(Context context) {
		super(context);
	}

	@Override
	public String layout() {
		return "qp_bind_dialog";
	}
}
