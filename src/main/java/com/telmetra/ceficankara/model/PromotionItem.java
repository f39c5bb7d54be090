/*
 * Holds promotions keyed by promotionid, each carrying a storeid, with start and end times kept as
 * strings. Reads return all rows by promotion_order, one row by promotionid, or one row for a
 * store.
 */
package com.telmetra.ceficankara.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "PromotionItem")
public class PromotionItem extends Model {
	@Column(name = "promotionid")
	public int promotionid;
	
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
	
	@Column(name = "promotion_order")
	public int promotion_order;
	
	@Column(name = "storeid")
	public int storeid;	
	
	public static List<PromotionItem> getAll(){
		return new Select().from(PromotionItem.class).orderBy("promotion_order ASC").execute();
		
	}
	
	public static PromotionItem getOne(int id){
		return new Select().from(PromotionItem.class).where("promotionid = ?", id).executeSingle();
	}
	
	
	public static PromotionItem getByStore(int store_id) {
		// Only the first promotion for the store comes back even if it has several, and without an
		// ORDER BY which one is not fixed; null when the store has none.
		return new Select().from(PromotionItem.class)
				.where("storeid= ?", store_id).executeSingle();
	}
		
	
	
}
