/*
 * Immutable pair of a code and a display name, set once in the constructor.
 */
package com.eltador.aide.activity.entity;

public class AreaModel {
	private String code;
	private String name;

	public AreaModel(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
