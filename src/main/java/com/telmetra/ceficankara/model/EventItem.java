/*
 * Stores events keyed by eventid, with start and end times kept as plain strings, and lists them
 * by event_order or looks one up by eventid.
 */
package com.telmetra.ceficankara.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "EventItem")
public class EventItem extends Model {
	@Column(name = "eventid")
	public int eventid;
	
	@Column(name = "avmid")
	public int avmid;
	
	@Column(name = "title")
	public String title;
	
	@Column(name = "explanation")
	public String explanation;
	
	@Column(name = "image")
	public String image;
	
	@Column(name = "start_time")
	public String start_time;
	
	@Column(name = "end_time")
	public String end_time;
	
	@Column(name = "event_order")
	public int event_order;
	
	
	public static List<EventItem> getAll(){
		// Rows with equal event_order come back in no defined order among themselves; start_time
		// and end_time play no part in the sort.
		return new Select().from(EventItem.class).orderBy("event_order ASC").execute();
	}
	
	public static EventItem getOne(int id){
		return new Select().from(EventItem.class).where("eventid = ?", id).executeSingle();
	}
	
	

}
