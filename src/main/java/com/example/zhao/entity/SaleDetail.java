/*
 * One talent's detail: image address, name, job, salary, resume and phone, all as text and
 * readable only through getters.
 */
package com.example.zhao.entity;

public class SaleDetail {
	private String imgSrc;
	private String name;
	private String job;
	private String salary;
	private String resume;
	private String phone;

	public String getImgSrc() {
		return imgSrc;
	}

	public String getName() {
		return name;
	}

	public String getJob() {
		return job;
	}

	public String getSalary() {
		return salary;
	}

	public String getResume() {
		return resume;
	}

	public String getPhone() {
		return phone;
	}
}
