/*
 * Persists a per-avmid checklist in the ShoppingListItem table: addItem creates and saves a row at
 * once, getAll reads one avmid's rows, and deleteItems removes either all of them or only the
 * checked ones.
 */
package com.telmetra.ceficankara.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "ShoppingListItem")
public class ListItem extends Model {
	@Column(name = "item_content")
	public String item_content;
	
	@Column(name = "avmid")
	public int avmid;
	
	@Column(name = "item_checked")
	public Boolean item_checked;
	
	public static List<ListItem> getAll(int avm_id){
		return new Select().from(ListItem.class).where("avmid = ?", avm_id).execute();
	}
	
	public static ListItem addItem(int avm_id, String item_content, Boolean item_checked){
		ListItem item = new ListItem();
		item.item_content = item_content;
		item.item_checked = item_checked;
		item.avmid = avm_id;
		item.save();
		return item;
	}
	
	public static void deleteItems(int avm_id, Boolean all){
		if(all){
			new Delete().from(ListItem.class).where("avmid = ?", avm_id).execute();	
		} else{
			// Only rows whose item_checked was stored as 1 (true) are removed; rows saved with
			// false or null stay.
			new Delete().from(ListItem.class).where("avmid = ? AND item_checked = 1", avm_id).execute();
		}
	}
}
