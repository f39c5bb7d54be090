/*
 * Records x, y, z positions for services, possibly several rows per serviceid, each with its own
 * unique_id, and reads them by serviceid, all at once, or one row by unique_id.
 */
package com.telmetra.ceficankara.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "ServiceLocationItem")
public class ServiceLocationItem extends Model {
	
	@Column(name = "serviceid")
	public int serviceid;
	
	@Column(name = "unique_id")
	public String unique_id;
	
	@Column(name = "avmid")
	public int avmid;
	
	@Column(name = "x")
	public int x;
	
	@Column(name = "y")
	public int y;
	
	@Column(name = "z")
	public int z;
	
	
	public static List<ServiceLocationItem> getAllHizmetLocations(int serviceid){
		// Rows come back in no set order, since no orderBy is given.
		return new Select().from(ServiceLocationItem.class)
				.where("serviceid = ?", serviceid)
				.execute();
		
	}
	
	public static List<ServiceLocationItem> getAll() {
		return new Select().from(ServiceLocationItem.class).execute();
	}
	
	public static ServiceLocationItem getOne(int uuid){
		return new Select().from(ServiceLocationItem.class).where("unique_id = ?", uuid).executeSingle();
	}
	
}
