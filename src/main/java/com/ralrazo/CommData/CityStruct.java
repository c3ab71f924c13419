/*
 * Immutable entry of the city picker: code, name and province are fixed at construction and have
 * no setters.
 */
package com.ralrazo.CommData;

/**
 * 城市选择列表中的一项（城市库中的城市）。
 */
public class CityStruct {
	private String code;
	private String name;
	private String provName;

	public CityStruct(String code, String name, String provName) {
		this.code = code;
		this.name = name;
		this.provName = provName;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getProvName() {
		return provName;
	}
}
