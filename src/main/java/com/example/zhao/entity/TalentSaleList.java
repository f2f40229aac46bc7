/*
 * One row of the talent list: id, name, job and image address, read through getters.
 */
package com.example.zhao.entity;

public class TalentSaleList {
	private String id;
	private String name;
	private String job;
	private String imgSrc;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getJob() {
		return job;
	}

	public String getImgSrc() {
		return imgSrc;
	}
}
