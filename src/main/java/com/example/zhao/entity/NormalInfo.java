/*
 * A generic id and name pair used for dropdown rows; salary can be read but has no setter.
 */
package com.example.zhao.entity;

public class NormalInfo {
	private String id;
	private String name;
	private String salary;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSalary() {
		return salary;
	}
}
