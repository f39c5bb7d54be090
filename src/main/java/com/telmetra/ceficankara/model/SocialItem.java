/*
 * Stores named URLs per avmid and reads them either for one avmid or for every avmid at once, with
 * no ordering in either case.
 */
package com.telmetra.ceficankara.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "SocialItem")
public class SocialItem extends Model {
	@Column(name = "avmid")
	public int avmid;
	
	@Column(name = "name")
	public String name;
	
	@Column(name = "url")
	public String url;
	
	public static List<SocialItem> getAll(int avm_id){
		return new Select().from(SocialItem.class).where("avmid = ?", avm_id).execute();
	}
	
	public static List<SocialItem> getAll(){
		return new Select().from(SocialItem.class).execute();
	}

}
