package com.qp.base;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * An SDK dialog: its content view is the layout named by layout(), and its fields marked
 * @Annotation get their views.
 */
public abstract class BaseDialog extends Dialog {

	public BaseDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(context.getResources().getIdentifier(layout(), "layout",
				context.getPackageName()));
		BaseActivity.bind(this, getWindow().getDecorView());
	}

	public abstract String layout();
}
