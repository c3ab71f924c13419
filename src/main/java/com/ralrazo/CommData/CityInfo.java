/*
 * Plain bean for one stored city row: id, code, name, province name, location flag and sort order.
 * CityWeatherInfo wraps one and forwards its city accessors to it.
 */
package com.ralrazo.CommData;

import java.io.Serializable;

/**
 * 用户添加的城市（城市表中的一行）。fromGps 为 2 表示自动定位城市，其城市代码为 "000000000"。
 */
public class CityInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	/**
	 * Strings start empty, so getters return null only if a setter was given null.
	 */
	private String code = "";
	private String name = "";
	private String provName = "";
	private int fromGps;
	private int sort;

	public CityInfo() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProvName() {
		return provName;
	}

	public void setProvName(String provName) {
		this.provName = provName;
	}

	public int getFromGps() {
		return fromGps;
	}

	public void setFromGps(int fromGps) {
		this.fromGps = fromGps;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}
}
