/* Stand-in for Parse's ParseInstallation (not served by any registry): registers locally with a generated device token. */
package com.parse;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ParseInstallation {
	private static ParseInstallation current;
	private final Map<String, Object> data = new HashMap<String, Object>();

	private ParseInstallation() {
	}

	public static synchronized ParseInstallation getCurrentInstallation() {
		if (current == null)
			current = new ParseInstallation();
		return current;
	}

	static synchronized void reset() {
		current = null;
	}

	public synchronized Object get(String key) {
		return data.get(key);
	}

	// Gives the installation a device token once, then calls back on the main thread.
	public void saveInBackground(final SaveCallback callback) {
		synchronized (this) {
			if (!data.containsKey("deviceToken"))
				data.put("deviceToken", UUID.randomUUID().toString());
		}
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.done(null);
				}
			});
		}
	}
}
