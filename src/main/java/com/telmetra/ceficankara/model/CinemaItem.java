/*
 * Holds film listings keyed by cinemaid, with text fields for showtimes, credits and a trailer,
 * and offers an unordered read of all rows or a lookup of one row by cinemaid.
 */
package com.telmetra.ceficankara.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "CinemaItem")
public class CinemaItem extends Model {
	
	@Column(name = "cinemaid")
	public int cinemaid;
	
	@Column(name = "avmid")
	public int avmid;
	
	@Column(name = "title")
	public String title;
		
	@Column(name = "image")
	public String image;
	
	@Column(name = "seans")
	public String seans;
	
	@Column(name = "explanation")
	public String explanation;
	
	@Column(name = "genre")
	public String genre;
	
	@Column(name = "director")
	public String director;
	
	@Column(name = "casting")
	public String casting;
	
	@Column(name = "trailer")
	public String trailer;
	
	
	public static List<CinemaItem> getAll(){
		return new Select().from(CinemaItem.class).execute();
		
	}
	
	public static CinemaItem getOne(int id){
		// The id is bound as a query argument; if several rows share a cinemaid only the first is
		// returned, and no match gives null.
		return new Select().from(CinemaItem.class).where("cinemaid = ?", id).executeSingle();
	}
	
}
