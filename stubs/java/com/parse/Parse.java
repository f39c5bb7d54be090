/* Stand-in for the Parse SDK (its push service is gone; not served by any registry). */
package com.parse;

import android.content.Context;

public final class Parse {
	private Parse() {
	}

	// Each new Application starts with a fresh installation.
	public static void initialize(Context context, String applicationId, String clientKey) {
		ParseInstallation.reset();
	}
}
