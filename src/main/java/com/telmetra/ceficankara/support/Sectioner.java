package com.telmetra.ceficankara.support;

import com.telmetra.ceficankara.model.StoreItem;

import java.util.ArrayList;
import java.util.List;

public class Sectioner {
	
	private ArrayList<Character> sectionsArray = new ArrayList<Character>();

	public String arrangeSections( List<StoreItem> storeList ){
		
		char firstCharOfStore;
		
		for( StoreItem storeItem : storeList ){
			
			String storeName = storeItem.name;
			
			if ( storeName.length() > 1 ) {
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
		
		for( Character c : sectionsArray ){
			if ( convertedString.length() > 0 ) {
				if ( c > convertedString.charAt(0) ) {
					convertedString += c;
				}
				else{
					convertedString = c + convertedString;
				}
					
			}
			else{
				convertedString += c;
			}
		}
		
		return convertedString;
	}
	
}
