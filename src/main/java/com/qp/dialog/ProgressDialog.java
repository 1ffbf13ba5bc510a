package com.qp.dialog;

import android.content.Context;

import com.qp.base.BaseDialog;

/**
 * Shown while the SDK waits for its server or a page.
 */
public class ProgressDialog extends BaseDialog {

	public ProgressDialog(Context context) {
		super(context);
		setCancelable(false);
	}

	@Override
	public String layout() {
		return "qp_progress_dialog";
	}
}
