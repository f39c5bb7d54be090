/*
 * Sends an analytics event with a fixed category and the given action and label through the
 * application's shared tracker.
 */
package com.telmetra.ceficankara.analytics;

import android.app.Activity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.telmetra.ceficankara.CeficAnkaraApplication;

public class AnalyticsTracker {
	
	public static void trackEvent(Activity context, String event, String value) {
		sendEvent(context, event, value);
	}
	
	private static void sendEvent(Activity activity,
	        String action,
	        String value) {
		// Get tracker.
		Tracker t = ((CeficAnkaraApplication)activity.getApplication()).getTracker();
    	// Send the event.
    	t.send(new HitBuilders.EventBuilder()
			.setCategory("Carrefour Ankara - Android")
			.setAction(action)
			.setLabel(value)
			.build());
	}
}
