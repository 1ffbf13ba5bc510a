/*
 * Shows the login form and, on each submit click, checks the two fields and passes them to the SDK
 * manager's post_login. The constructor needs the annotated views filled in by the time super
 * returns, or the submit listener cannot be set.
 */
package com.qp.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.qp.QPSdkManager;
import com.qp.annotation.Annotation;
import com.qp.base.BaseDialog;

/**
 * The QP login form: a name and a password, both required.
 */
public class LoginDialog extends BaseDialog implements View.OnClickListener {
	@Annotation(id = "qp_login_name")
	private EditText name;
	@Annotation(id = "qp_login_password")
	private EditText password;
	@Annotation(id = "qp_login_submit")
	private Button submit;

	public LoginDialog(Context context) {
		super(context);
		submit.setOnClickListener(this);
	}

	@Override
	public String layout() {
		return "qp_login_dialog";
	}

	@Override
	public void onClick(View v) {
		// The name is trimmed, so spaces alone count as empty; the password is taken exactly as
		// typed.
		String name = this.name.getText().toString().trim();
		String password = this.password.getText().toString();
		if (name.length() == 0 || password.length() == 0) {
			Toast.makeText(getContext(), "请输入账号和密码", Toast.LENGTH_SHORT).show();
			return;
		}
		QPSdkManager.get_sdk_manager().post_login(name, password);
	}
}
