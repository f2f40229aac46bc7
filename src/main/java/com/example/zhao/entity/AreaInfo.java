/*
 * An area with an id and a name; the class declares no accessor for either.
 */
package com.example.zhao.entity;

public class AreaInfo {
	private String id;
	private String name;
}
