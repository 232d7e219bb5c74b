/*
 * Holds one society file's fields behind plain setters and getters; the PDF address list starts
 * empty and becomes null only if setUrl is given null.
 */
package com.android.slidingmenu;

import java.util.ArrayList;

/**
 * One society file: id, title, date text, description and the addresses of its PDFs.
 */
public class Society_Model {

	private int id;
	private String title, timeStamp, description;
	private ArrayList<String> url = new ArrayList<String>();

	public Society_Model() {

	}

	public void setID(int id) {
		this.id = id;
	}

	public int getID() {
		return id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Keeps the given list itself, and getUrl hands out that same list, so changes made through
	 * either reach the model.
	 */
	public void setUrl(ArrayList<String> url) {
		this.url = url;
	}

	public ArrayList<String> getUrl() {
		return url;
	}
}
