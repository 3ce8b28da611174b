package com.fentadex.adamlite.bean;

/**
 * One row of the slide menu: its name and the text that stands for its icon.
 */
public class SlideMenuItem {

	private String name;
	private String iconValue;

	public SlideMenuItem(String name, String iconValue) {
		this.name = name;
		this.iconValue = iconValue;
	}

	public String getName() {
		return name;
	}
	public String getIconValue() {
		return iconValue;
	}
}
