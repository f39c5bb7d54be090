/* Stand-in for Parse's PushService (not served by any registry): no pushes arrive. */
package com.parse;

import android.app.Activity;
import android.content.Context;

public final class PushService {
	private PushService() {
	}

	public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
	}
}
