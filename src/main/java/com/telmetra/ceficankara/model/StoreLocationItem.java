/*
 * Records x, y, z positions for stores, possibly several rows per storeid, each with its own
 * unique_id; reads fetch one store's rows, all rows, or the row for one unique_id.
 */
package com.telmetra.ceficankara.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "StoreLocationItem")
public class StoreLocationItem extends Model {
	
	@Column(name = "storeid")
	public int storeid;
	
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
	
	public static List<StoreLocationItem> getAllStoreLocations(int storeid){
		// A store with no location rows yields an empty list, and rows come back in no set order.
		return new Select().from(StoreLocationItem.class).where("storeid = ?", storeid).execute();
		
	}
	
	public static List<StoreLocationItem> getAll() {
		return new Select().from(StoreLocationItem.class).execute();
	}
	
	public static StoreLocationItem getOne(int uuid){
		return new Select().from(StoreLocationItem.class).where("unique_id = ?", uuid).executeSingle();
	}
	

}
