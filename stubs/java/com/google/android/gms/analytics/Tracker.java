/* Stand-in for Google Analytics' Tracker (play-services, not served by any registry): keeps the hits sent. */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
	private final List<Map<String, String>> hits = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	Tracker() {
	}

	public void send(Map<String, String> params) {
		hits.add(new HashMap<String, String>(params));
	}

	// The hits sent so far, oldest first.
	public List<Map<String, String>> getHits() {
		return hits;
	}
}
