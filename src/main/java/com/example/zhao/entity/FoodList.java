/*
 * One row of a dish list, Serializable so it can be put in an Intent extra.
 */
package com.example.zhao.entity;

import java.io.Serializable;

public class FoodList implements Serializable {
	private String id;
	private String name;
	private String imgSrc;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImgSrc() {
		return imgSrc;
	}
}
