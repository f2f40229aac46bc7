/*
 * One comment on a dish: its text, the account that wrote it and the review date, all read-only.
 */
package com.example.zhao.entity;

public class FoodComment {
	private String content;
	private String account;
	private String reviewDate;

	public String getContent() {
		return content;
	}

	public String getAccount() {
		return account;
	}

	public String getReviewDate() {
		return reviewDate;
	}
}
