/* Stand-in for appcompat-v7's ActionBarActivity (not served by any registry): a support-v4 FragmentActivity using the platform action bar. */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {
	private ActionBar supportActionBar;

	public ActionBar getSupportActionBar() {
		if (supportActionBar == null)
			supportActionBar = new ActionBar(getActionBar());
		return supportActionBar;
	}
}
