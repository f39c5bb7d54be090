/* Stand-in for appcompat-v7's ActionBar (not served by any registry): wraps the platform action bar, which may be missing. */
package android.support.v7.app;

public class ActionBar {
	private final android.app.ActionBar bar;

	ActionBar(android.app.ActionBar bar) {
		this.bar = bar;
	}

	public void hide() {
		if (bar != null)
			bar.hide();
	}
}
