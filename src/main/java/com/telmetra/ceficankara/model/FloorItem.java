/*
 * Keeps one image per floor_no for each avmid and reads floors sorted by floor_no ascending,
 * either for one avmid or across all of them.
 */
package com.telmetra.ceficankara.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "FloorItem")
public class FloorItem extends Model {
	@Column(name = "avmid")
	public int avmid;
	
	@Column(name = "floor_no")
	public int floor_no;
	
	@Column(name = "image")
	public String image;
	
	public static List<FloorItem> getAll(int avm_id){
		return new Select().from(FloorItem.class).where("avmid = ?", avm_id).orderBy("floor_no ASC").execute();
	}
	
	public static List<FloorItem> getAll(){
		return new Select().from(FloorItem.class).orderBy("floor_no ASC").execute();	
	}

	public static FloorItem getOne(int floor_no) {
		// Filters by floor_no alone, so when several avmid values share a floor number the row
		// returned is whichever matches first.
		return new Select().from(FloorItem.class).where("floor_no = ?",floor_no).executeSingle();
	}	

}
