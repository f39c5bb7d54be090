/* Stand-in for Google Analytics (play-services, not served by any registry): one instance per Application, giving trackers that keep their hits. */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
	private static GoogleAnalytics instance;
	private final Context app;

	private GoogleAnalytics(Context app) {
		this.app = app;
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.app != app)
			instance = new GoogleAnalytics(app);
		return instance;
	}

	public Tracker newTracker(int configResId) {
		return new Tracker();
	}
}
