/*
 * Collects each distinct first character of the store names and returns them as one string in
 * Turkish collation order. The letters live in an instance list that is never cleared, so letters
 * from earlier calls stay in later results.
 */
package com.telmetra.ceficankara.support;

import com.telmetra.ceficankara.model.StoreItem;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Sectioner {
	
	private ArrayList<Character> sectionsArray = new ArrayList<Character>();

	public String arrangeSections( List<StoreItem> storeList ){
		
		char firstCharOfStore;
		
		for( StoreItem storeItem : storeList ){
			
			String storeName = storeItem.name;
			
			// Names must be non-null; an empty name adds no letter.
			if ( storeName.length() > 0 ) {
				firstCharOfStore = storeName.charAt(0);
				if ( !isContainSectionChar( firstCharOfStore ) ) {
					sectionsArray.add( firstCharOfStore );
				}
			}
		}
		
		return convertSectionArrayIntoString();
	}
	
	
	private boolean isContainSectionChar( char firstCharOfStore ){
		
		boolean isContain = false;
		
		for( Character c : sectionsArray ){
			if ( c == firstCharOfStore ) {
				isContain = true;
				break;
			}
		}
		
		return isContain;
	}
	
	private String convertSectionArrayIntoString(){
		
		String convertedString = new String();
		Collator collator = Collator.getInstance( new Locale("tr", "TR") );
		
		// each letter goes before the first one that comes after it in the Turkish order of the store lists
		for( Character c : sectionsArray ){
			int position = 0;
			// This is an insertion sort on the string. For letters Ş, A and C added in that order,
			// the string becomes Ş, then AŞ, then ACŞ. A letter that compares equal goes before
			// the one already there.
			while ( position < convertedString.length()
					&& collator.compare( convertedString.substring(position, position + 1), c.toString() ) < 0 ) {
				position++;
			}
			convertedString = convertedString.substring(0, position) + c + convertedString.substring(position);
		}
		
		return convertedString;
	}
	
}
