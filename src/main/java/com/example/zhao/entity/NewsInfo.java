/*
 * A news article's title, release date as text and body, with read-only accessors.
 */
package com.example.zhao.entity;

public class NewsInfo {
	private String title;
	private String releaserDate;
	private String content;

	public String getTitle() {
		return title;
	}

	public String getReleaserDate() {
		return releaserDate;
	}

	public String getContent() {
		return content;
	}
}
