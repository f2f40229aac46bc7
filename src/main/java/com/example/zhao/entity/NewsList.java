/*
 * One row of the news list (id, title and release date), Serializable so it fits in an Intent
 * extra.
 */
package com.example.zhao.entity;

import java.io.Serializable;

public class NewsList implements Serializable {
	private String id;
	private String title;
	private String releaserDate;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getReleaserDate() {
		return releaserDate;
	}
}
