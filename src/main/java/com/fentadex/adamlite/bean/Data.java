package com.fentadex.adamlite.bean;

/**
 * An id and its text, as the dealer service sends them. The spinner shows the value, and two Data
 * are equal when their ids are, so a stored dealer finds its row again.
 */
public class Data {

	private int id;
	private String value;

	public Data() {
	}

	public Data(int id) {
		this.id = id;
	}

	public Data(String value) {
		this.value = value;
	}

	public Data(int id, String value) {
		this.id = id;
		this.value = value;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Data && ((Data) o).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public String toString() {
		return value;
	}
}
