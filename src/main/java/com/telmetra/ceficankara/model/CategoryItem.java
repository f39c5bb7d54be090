/*
 * Stores categories with a Turkish name and an English name and picks between them by the device's
 * default locale, both for the label of one row and for the sort column of the full list.
 */
package com.telmetra.ceficankara.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;
import java.util.Locale;

@Table(name = "CategoryItem")
public class CategoryItem extends Model {
	@Column(name = "categoryid")
	public int categoryid;
	
	@Column(name = "avmid")
	public int avmid;
	
	@Column(name = "name")
	public String name;
	
	@Column(name = "eng_name")
	public String eng_name;
	
	public String getNameByLanguage(){
		String ret_val="";
		// Only a language code of tr, in any case, selects name; every other locale, for example
		// de, falls back to eng_name.
		if( Locale.getDefault().getLanguage().equalsIgnoreCase("tr")){
			ret_val=name;
			
		}else{
			ret_val = eng_name;
		
		}
		return ret_val;
	}
	
	public static List<CategoryItem> getAll(){
		return new Select().from(CategoryItem.class).execute();
	}
	
	public static List<CategoryItem> getAllSortedByLanguage(){
		if( Locale.getDefault().getLanguage().equalsIgnoreCase("tr")){
			return new Select().from(CategoryItem.class).orderBy("name ASC" ).execute();
		}else{
			return new Select().from(CategoryItem.class).orderBy("eng_name ASC" ).execute();
		}

	}
}
