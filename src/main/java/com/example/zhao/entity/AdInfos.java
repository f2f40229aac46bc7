/*
 * One advertisement entry with only an image address, readable but not settable here.
 */
package com.example.zhao.entity;

public class AdInfos {
	private String imgSrc;

	public String getImgSrc() {
		return imgSrc;
	}
}
