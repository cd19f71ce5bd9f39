package com.tg.yj.personal.adapter;

/**
 * A country or area with its calling code; sortLetters is the first pinyin letter of its name.
 */
public class Country {
	private String name;
	private String code;
	/**
	 * sortLetters is set apart from name, so it must be filled in for every country.
	 */
	private String sortLetters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
