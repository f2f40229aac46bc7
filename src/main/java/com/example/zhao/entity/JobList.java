/*
 * A job with an id and a name; no accessors are declared for either.
 */
package com.example.zhao.entity;

public class JobList {
	private String id;
	private String name;
}
