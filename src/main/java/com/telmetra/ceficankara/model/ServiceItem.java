/*
 * Stores services with Turkish and English title and explanation columns, a hint, a shortcut flag
 * and a display order, and returns the text matching the device's default language. Lists come
 * sorted by serviceorder; single rows are found by serviceid.
 */
package com.telmetra.ceficankara.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;
import java.util.Locale;

@Table(name = "ServiceItem")
public class ServiceItem extends Model {
	@Column(name = "serviceid")
	public int serviceid;
	
	@Column(name = "avmid")
	public int avmid;
	
	@Column(name = "image")
	public String image;
	
	@Column(name = "title")
	public String title;
	
	@Column(name = "title_eng")
	public String title_eng;
	
	@Column(name = "explanation")
	public String explanation;
	
	@Column(name = "explanation_eng")
	public String explanation_eng;
	
	@Column(name = "hint")
	public String hint;
	
	@Column(name = "is_shortcut")
	public boolean is_shortcut;

	@Column(name = "serviceorder")
	public int serviceorder;
	
	
	/**
	 * A default language of tr selects title; any other, such as en or fr, selects title_eng,
	 * returning null if that column is empty.
	 */
	public String getTitleByLanguage(){
		String ret_val="";
		if( Locale.getDefault().getLanguage().equalsIgnoreCase("tr")){
			ret_val=title;
		}else{
			ret_val = title_eng;
		}
		
		return ret_val;
	}
	
	public String getExpByLanguage(){
		String ret_val="";
		// Uses the same tr test as the title getter, so title and explanation switch language
		// together.
		if( Locale.getDefault().getLanguage().equalsIgnoreCase("tr")){
			ret_val=explanation;
		}else{
			ret_val = explanation_eng;
		}
		
		return ret_val;
	}
	
	
	public static List<ServiceItem> getAll(){
		return new Select().from(ServiceItem.class).orderBy("serviceorder ASC").execute();
	}
	
	public static ServiceItem getOne(int id){
		return new Select().from(ServiceItem.class).where("serviceid = ?", id).executeSingle();
	}
	
	

}
