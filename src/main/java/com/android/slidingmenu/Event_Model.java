/*
 * Holds one event for the list: title, address, date text, id, category and a 0/1 scientific flag.
 * EventFragment fills it through the setters from a server JSON object; the full constructor sets
 * all six fields at once.
 */
package com.android.slidingmenu;

public class Event_Model {
	private String eventTitle, eventAdress, event_Time_Stamp;
	private int eventid,eventCategory,scientificData;

	/**
	 * Fields stay null or 0 until the setters run.
	 */
	public Event_Model() {

	}

	public Event_Model(String eventTitle, String eventAdress, String event_Time_Stamp, int eventid, int eventCategory,int scientificData) {

		this.eventTitle = eventTitle;
		this.eventAdress = eventAdress;
		this.event_Time_Stamp = event_Time_Stamp;
		this.eventid = eventid;
		this.eventCategory = eventCategory;
		this.scientificData = scientificData;
	}

	public void setEventTitle(String eventTitle) {
		this.eventTitle = eventTitle;
	}

	public String getEventTitle() {
		return eventTitle;
	}

	public void setEventAdress(String eventAdress) {
		this.eventAdress = eventAdress;
	}

	public String getEventAdress() {
		return eventAdress;
	}

	public void setEventTimeStamp(String event_Time_Stamp) {
		this.event_Time_Stamp = event_Time_Stamp;
	}

	public String getEventTimeStamp() {
		return event_Time_Stamp;
	}

	public void setEvenId(int eventid) {
		this.eventid = eventid;
	}

	public int getEventId() {
		return eventid;
	}
	public void setEventCatogory(int eventCategory) {
		this.eventCategory = eventCategory;
	}

	public int getEventCatogory() {
		return eventCategory;
	}
	/**
	 * EventFragment stores 1 when the server's scientificprogram text is non-empty, and 0
	 * otherwise.
	 */
	public void setScientificData(int data) {
		this.scientificData = data;
	}

	public int getScientificData() {
		return scientificData;
	}
}
