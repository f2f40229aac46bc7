/*
 * A salary option with an id and its text; no accessors are declared.
 */
package com.example.zhao.entity;

public class SalaryInfo {
	private String id;
	private String salary;
}
