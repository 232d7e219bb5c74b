/*
 * Plain data holder for an announcement: a title, a timestamp kept as text, and a module id. The
 * no-argument constructor leaves both strings null and the id 0.
 */
package com.android.slidingmenu;

public class AnnouncementModel {
	private String title;
	private String timestamp;
	private int moduleid;

	public AnnouncementModel() {
	}

	public AnnouncementModel(String title, String timestamp,int moduleid) {
		this.title = title;
		this.timestamp = timestamp;
		this.moduleid = moduleid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String name) {
		this.title = name;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String name) {
		this.timestamp = name;
	}

	/**
	 * The module id is a plain int, so 0 is the unset value.
	 */
	public void setModule_Id(int id) {
		this.moduleid = id;
	}

	public int getModule_Id() {
		return this.moduleid;
	}
}
