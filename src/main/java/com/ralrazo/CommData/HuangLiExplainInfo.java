/*
 * Plain bean for one almanac term explanation. It has no parsing of its own, and every field stays
 * null until its setter is called, since none has an initializer.
 */
package com.ralrazo.CommData;

/**
 * Explanation of one almanac term: the term, its original and modern names and the text.
 */
public class HuangLiExplainInfo {
	private String noun;
	private String origName;
	private String modernName;
	private String describe;

	public String getNoun() {
		return noun;
	}

	public void setNoun(String noun) {
		this.noun = noun;
	}

	public String getOrigName() {
		return origName;
	}

	public void setOrigName(String origName) {
		this.origName = origName;
	}

	public String getModernName() {
		return modernName;
	}

	public void setModernName(String modernName) {
		this.modernName = modernName;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}
}
