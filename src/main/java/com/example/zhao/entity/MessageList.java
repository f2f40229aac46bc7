/*
 * One posting as a list row holds it: its type, job, caixi, place, salary, contact details,
 * company name and introduction, release date and description. It is Serializable, so a whole
 * posting can be put in an Intent extra.
 */
package com.example.zhao.entity;

import java.io.Serializable;

public class MessageList implements Serializable {
	private String id;
	private String type;
	private String job;
	private String caixi;
	private String province;
	private String city;
	private String salary;
	private String email;
	private String companyName;
	private String releaserDate;
	private String describe;
	private String phone;
	private String companyIntroduce;
	private int isTop;
	/**
	 * The only field with a setter, so it is the only one that can change after the rest is filled
	 * in.
	 */
	private boolean delete;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getJob() {
		return job;
	}

	public String getCaixi() {
		return caixi;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getSalary() {
		return salary;
	}

	public String getEmail() {
		return email;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getReleaserDate() {
		return releaserDate;
	}

	public String getDescribe() {
		return describe;
	}

	public String getPhone() {
		return phone;
	}

	public String getCompanyIntroduce() {
		return companyIntroduce;
	}

	public int getIsTop() {
		return isTop;
	}

	public boolean isDelete() {
		return delete;
	}

	/**
	 * Flips just this row's flag; the other fields stay as they were when the posting was built.
	 */
	public void setDelete(boolean delete) {
		this.delete = delete;
	}
}
