package com.qp.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.qp.QPSdkManager;
import com.qp.entity.PlatfromUser;

/**
 * Keeps the users who have logged in on this device, each under its id.
 */
public class Save {
	private final SharedPreferences preferences;

	private Save(Context context) {
		preferences = context.getSharedPreferences("qp_users", Context.MODE_PRIVATE);
	}

	public static Save getSave() {
		return new Save(QPSdkManager.get_sdk_manager().getActivity());
	}

	public void save_user(PlatfromUser user) {
		preferences.edit().putString(user.getId(), user.getJson()).apply();
	}

	public void delete_user(String uid) {
		preferences.edit().remove(uid).apply();
	}
}
