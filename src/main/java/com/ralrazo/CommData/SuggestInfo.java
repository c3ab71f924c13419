/*
 * Holds one suggestion and its response, each with a date kept as an unchecked string; the
 * accessors only read and write fields, so all four stay null until set.
 */
package com.ralrazo.CommData;

public class SuggestInfo {

	private String suggest;
	private String respond;
	private String suggestDate;
	private String respondDate;
	public String getSuggest() {
		return suggest;
	}
	public void setSuggest(String suggest) {
		this.suggest = suggest;
	}
	public String getRespond() {
		return respond;
	}
	public void setRespond(String respond) {
		this.respond = respond;
	}
	public String getSuggestDate() {
		return suggestDate;
	}
	public void setSuggestDate(String suggestDate) {
		this.suggestDate = suggestDate;
	}
	public String getRespondDate() {
		return respondDate;
	}
	public void setRespondDate(String respondDate) {
		this.respondDate = respondDate;
	}
	
}
