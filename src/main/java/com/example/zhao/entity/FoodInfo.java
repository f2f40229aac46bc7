/*
 * A dish's detail: name, material, cook and image address as text, exposed only through getters.
 */
package com.example.zhao.entity;

public class FoodInfo {
	private String name;
	private String material;
	private String cook;
	private String imgSrc;

	public String getName() {
		return name;
	}

	public String getMaterial() {
		return material;
	}

	public String getCook() {
		return cook;
	}

	public String getImgSrc() {
		return imgSrc;
	}
}
