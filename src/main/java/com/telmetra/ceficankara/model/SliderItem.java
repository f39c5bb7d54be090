/*
 * Maps slider rows of an id, a URL and a display_order, read back all at once.
 */
package com.telmetra.ceficankara.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "SliderItem")
public class SliderItem extends Model {
	@Column(name = "slider_id")
	public int slider_id;
	
	@Column(name = "url")
	public String url;
	
	@Column(name = "display_order")
	public int display_order;	
	
	public static List<SliderItem> getAll(){
		// No orderBy is applied, so display_order does not shape this list and rows arrive in
		// whatever order SQLite yields.
		return new Select().from(SliderItem.class).execute();
	}
}
