/* Stand-in for Google Analytics' HitBuilders (play-services, not served by any registry). */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
	public static class EventBuilder {
		private final Map<String, String> map = new HashMap<String, String>();

		public EventBuilder setCategory(String category) {
			// The category is stored under a plain key here, whereas Google Analytics uses the
			// "&ec" parameter.
			map.put("category", category);
			return this;
		}

		public EventBuilder setAction(String action) {
			map.put("action", action);
			return this;
		}

		public EventBuilder setLabel(String label) {
			map.put("label", label);
			return this;
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(map);
		}
	}
}
