/* Stand-in for Parse's ParseAnalytics (not served by any registry): tracks nothing. */
package com.parse;

import android.content.Intent;

public final class ParseAnalytics {
	private ParseAnalytics() {
	}

	public static void trackAppOpened(Intent intent) {
	}
}
