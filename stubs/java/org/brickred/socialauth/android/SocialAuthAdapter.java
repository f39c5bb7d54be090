/* Stand-in for SocialAuth Android (not served by any registry): authorizes at once and keeps what was posted. */
package org.brickred.socialauth.android;

import android.content.Context;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class SocialAuthAdapter {
	public enum Provider {
		FACEBOOK, TWITTER
	}

	private static final List<String> posts = Collections.synchronizedList(new ArrayList<String>());
	private final DialogListener dialogListener;
	private Provider provider;

	public SocialAuthAdapter(DialogListener listener) {
		dialogListener = listener;
	}

	public void authorize(Context context, Provider provider) {
		this.provider = provider;
		dialogListener.onComplete(new Bundle());
	}

	// Keeps message, description and link, one a line.
	public void updateStory(String message, String name, String caption, String description, String link,
			String picture, SocialAuthListener<Integer> listener) throws UnsupportedEncodingException {
		posts.add(message + "\n" + description + "\n" + link);
		listener.onExecute(providerName(), 200);
	}

	public void updateStatus(String message, SocialAuthListener<Integer> listener, boolean shareAll) {
		posts.add(message);
		listener.onExecute(providerName(), 200);
	}

	// Everything posted so far, by any adapter (tests may clear it).
	public static List<String> getPosts() {
		return posts;
	}

	private String providerName() {
		return provider == null ? null : provider.name().toLowerCase(Locale.US);
	}
}
