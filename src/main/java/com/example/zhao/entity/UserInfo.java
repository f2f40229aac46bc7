/*
 * The logged-in account's id, phone, password and type, in the form UserDao stores and rebuilds
 * them.
 */
package com.example.zhao.entity;

public class UserInfo {
	private String id;
	private String phone;
	private String password;
	private String type;

	/**
	 * Leaves all four fields null, unlike UserDao.getUser, which turns any value never stored into
	 * an empty string.
	 */
	public UserInfo() {
	}

	public UserInfo(String id, String phone, String password, String type) {
		this.id = id;
		this.phone = phone;
		this.password = password;
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public String getPhone() {
		return phone;
	}

	public String getPassword() {
		return password;
	}

	public String getType() {
		return type;
	}
}
