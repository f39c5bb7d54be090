/* Stand-in for SocialAuth Android's SocialAuthListener (not served by any registry). */
package org.brickred.socialauth.android;

public interface SocialAuthListener<T> {
	void onExecute(String provider, T t);

	void onError(SocialAuthError e);
}
