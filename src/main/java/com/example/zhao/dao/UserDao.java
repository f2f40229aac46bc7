package com.example.zhao.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.zhao.applicant.BaseApplication;
import com.example.zhao.entity.UserInfo;

/**
 * Stored values and the logged-in user, kept in the application's shared preferences.
 */
public class UserDao {
	private static SharedPreferences getPreferences() {
		return BaseApplication.mContext.getSharedPreferences("user", Context.MODE_PRIVATE);
	}

	public static void saveValue(String key, String value) {
		getPreferences().edit().putString(key, value).commit();
	}

	/**
	 * @return the stored value, or "" when none was stored
	 */
	public static String getValue(String key) {
		return getPreferences().getString(key, "");
	}

	/**
	 * Each field is stored under its own name, so getValue("type") reads the account type.
	 */
	public static void saveUser(UserInfo info) {
		saveValue("id", info.getId());
		saveValue("phone", info.getPhone());
		saveValue("password", info.getPassword());
		saveValue("type", info.getType());
	}

	public static UserInfo getUser() {
		return new UserInfo(getValue("id"), getValue("phone"), getValue("password"),
				getValue("type"));
	}
}
