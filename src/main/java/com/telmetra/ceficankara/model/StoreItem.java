/*
 * Maps store records to an ActiveAndroid table and provides static queries over it. List queries
 * can narrow by category, by name prefix, or both, and sort by name; one record can be fetched by
 * its store number.
 */
package com.telmetra.ceficankara.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "StoreItem")
public class StoreItem extends Model {
	@Column(name = "storeid")
	public int storeid;

	@Column(name = "image")
	public String image;
	
	@Column(name = "name")
	public String name;
	
	
	@Column(name = "categoryid")
	public int categoryid;
	
	@Column(name = "phone")
	public String phone;
	
	@Column(name = "email")
	public String email;	
	

	@Column(name = "explanation")
	public String explanation;
	
	public static List<StoreItem> getAll(){
		// LOCALIZED collation sorts names by locale rules rather than by raw byte order.
		return new Select().from(StoreItem.class).orderBy("name COLLATE LOCALIZED ASC").execute();
	}
	
	public static List<StoreItem> getByCategoryID(int category_id){
		return new Select().from(StoreItem.class).where("categoryid = ?", category_id).orderBy("name COLLATE LOCALIZED ASC").execute();
		
	}
	
	public static List<StoreItem> getFiltered(String search){
		// Appending % makes this a prefix match, so "Ka" matches names starting with Ka; any % or
		// _ inside search still acts as a wildcard.
		search= search+"%";
		return new Select().from(StoreItem.class).where("name LIKE ?", search).orderBy("name COLLATE LOCALIZED ASC").execute();
		
	}
	
	public static List<StoreItem> getByCategoryWithFiltered(int avm_id, int category_id, String search) {
		search= search+"%";
		return new Select().from(StoreItem.class).where("categoryid = ? AND name LIKE ?", category_id, search).orderBy("name COLLATE LOCALIZED ASC").execute();		
	}
	
	
	/**
	 * Matches the storeid column, not the row id that Model keeps itself.
	 */
	public static StoreItem getOne(int id) {
		return new Select().from(StoreItem.class).where("storeid = ?", id).executeSingle();
	}
	
}
