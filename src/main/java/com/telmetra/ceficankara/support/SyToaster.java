/*
 * Static helpers build a SyToast with the default or a given layout and show it short or long. Any
 * exception from building or showing is caught and dropped, so a failed toast shows nothing.
 */
package com.telmetra.ceficankara.support;

import android.app.Activity;

public class SyToaster {
	
	public static void show(Activity activity, String msg){
		
		try {
			new SyToast(activity, msg).showWithOptions();
		} catch (Exception e) {}
	}
	
	public static void show(Activity activity, String msg, int layout_id){
		
		try {
			new SyToast(activity, msg, layout_id).showWithOptions();
		} catch (Exception e) {}
	}
	
	
	public static void showLong(Activity activity, String msg){
		
		try {
			new SyToast(activity, msg).showLongWithOptions();
		} catch (Exception e) {}
	}
	
	public static void showLong(Activity activity, String msg, int layout_id){
		
		try {
			new SyToast(activity, msg, layout_id).showLongWithOptions();
		} catch (Exception e) {}
	}

}
