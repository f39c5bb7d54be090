/*
 * Converts between floor numbers and readable floor names using two parallel tables, where the
 * same index pairs a number with its string resource. Floors 0 to 5 and -1 to -5 have names.
 */
package com.telmetra.ceficankara.support;

import android.content.Context;

import com.telmetra.ceficankara.R;

public class FloorConversion {
	
	/**
	 * Both tables must keep the same length and order.
	 */
	private static final int[] floorNumbers = { 0, 1, 2, 3, 4, 5, -1, -2, -3, -4, -5 };
	private static final int[] floorStrings = { R.string.k0, R.string.k1, R.string.k2, R.string.k3, R.string.k4,
			R.string.k5, R.string.ke1, R.string.ke2, R.string.ke3, R.string.ke4, R.string.ke5 };
	
	Context mContext;
	
	public FloorConversion(Context context) {
		mContext = context;
	}
	
	/**
	 * Readable name of the floor number
	 */
	public String getFloorStringResource(int floor_no) {
		for (int i = 0; i < floorNumbers.length; i++) {
			if (floorNumbers[i] == floor_no) {
				return mContext.getString(floorStrings[i]);
			}
		}
		// Floors outside the table are shown as digits, so 7 gives "7".
		return String.valueOf(floor_no);
	}
	
	/**
	 * Floor number of the readable name
	 */
	public Integer getFloorNumber(String floor_name) {
		for (int i = 0; i < floorNumbers.length; i++) {
			if (mContext.getString(floorStrings[i]).equals(floor_name)) {
				return floorNumbers[i];
			}
		}
		// Unknown names give 0, so a digit name such as "7" comes back as floor 0.
		return 0;
	}
}
