/*
 * Pairs a title string with a list of strings, both fixed at construction and read through
 * getters; the list is held by reference.
 */
package com.thread.TURBO.ui.layout.medicationselector;

import java.util.ArrayList;

public class LabeledList {
	private String title;
	private ArrayList<String> items;

	public LabeledList(String title, ArrayList<String> items) {
		this.title = title;
		this.items = items;
	}

	public ArrayList<String> getItems() {
		return items;
	}

	public String getTitle() {
		return title;
	}

}
