/*
 * Maps a table of records onto ActiveAndroid so its rows can be read back as objects. Each row
 * holds a numeric avmid, descriptive and contact text, a latitude/longitude pair and a set of
 * integer version counters. Two static queries serve reads: one fetches a single row and the other
 * returns every row ordered by avmid. Writes go through the inherited Model methods such as save.
 */
package com.telmetra.ceficankara.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "AvmItem")
public class AvmItem extends Model {

	@Column(name = "avm_version")
	public int avm_version;

	@Column(name = "image_low")
	public String image_low;

	@Column(name = "image_high")
	public String image_high;

	@Column(name = "avmid")
	public int avmid;

	@Column(name = "name")
	public String name;

	@Column(name = "explanation")
	public String explanation;

	@Column(name = "address")
	public String address;

	@Column(name = "phone")
	public String phone;

	@Column(name = "mail")
	public String mail;

	@Column(name = "webpage")
	public String webpage;

	/**
	 * Stored together with longitude as a SQLite REAL; a field never assigned is saved and read
	 * back as 0.0.
	 */
	@Column(name = "latitude")
	public double latitude;

	@Column(name = "longitude")
	public double longitude;

	@Column(name = "cinema_phone")
	public String cinema_phone;

	@Column(name = "slider_version")
	public int slider_version;

	@Column(name = "promotion_version")
	public int promotion_version;

	@Column(name = "event_version")
	public int event_version;

	@Column(name = "store_version")
	public int store_version;

	@Column(name = "category_version")
	public int category_version;

	@Column(name = "cinema_version")
	public int cinema_version;

	@Column(name = "video_gallery_version")
	public int video_gallery_version;

	@Column(name = "servis_imkanlari_link")
	public String servis_imkanlari_link;

	@Column(name = "mybilet_link")
	public String mybilet_link;
	
	@Column(name = "service_version")
	public int service_version;
	
	@Column(name = "image_gallery_version")
	public int image_gallery_version;
	

	public static AvmItem get() {
		// executeSingle takes the first row with no ORDER BY, so when the table holds several rows
		// the one returned is not fixed; an empty table gives null.
		AvmItem item = new Select().from(AvmItem.class).executeSingle();
		return item;
	}

	public static List<AvmItem> getAll() {
		return new Select().from(AvmItem.class).orderBy("avmid ASC").execute();
	}

}
