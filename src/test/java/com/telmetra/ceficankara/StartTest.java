/*
 * Tests the app's start against the mall server. The splash screen launches MainActivity, which
 * seeds the mall on first run, saves its settings and shows the first server promotion. A second
 * case holds the setup's AsyncTasks while one activity is stopped and another recreated, then runs
 * them and checks both end on DetailFragment.
 */
package com.telmetra.ceficankara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import com.telmetra.ceficankara.model.AvmItem;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The start: splash screen, first-run seeding, the promotions tab filled from the server */
public class StartTest extends ServerTestCase {

	@Test
	public void splashOpensMainWhichSeedsTheMallAndShowsThePromotions() {
		Robolectric.buildActivity(SplashScreen.class).setup();
		// The splash screen starts MainActivity asynchronously, so the looper is idled until the
		// start is recorded.
		waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
		Intent next = shadowOf(app()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		waitFor(() -> main.findViewById(R.id.detailTitleTV) != null
				&& ((TextView) main.findViewById(R.id.detailTitleTV)).getText().length() > 0);
		TextView shownTitle = main.findViewById(R.id.detailTitleTV);
		TextView dates = main.findViewById(R.id.detailDateTV);
		System.out.println("Promotions tab: " + shownTitle.getText() + " (" + dates.getText() + ")");

		SharedPreferences prefs = app().getSharedPreferences("AppSettings", 0);
		// These preferences are written by the first-run setup.
		assertTrue(prefs.getBoolean("DbCreated.v1.2.2", false));
		assertNotNull(prefs.getString("DeviceToken", null));
		assertEquals("Riverside Mall", AvmItem.get().name);
		// Version 2 rather than the seeded 1 shows the server's mall answer was applied.
		assertEquals(2, AvmItem.get().avm_version);
		assertEquals(app().promotionList.get(0).title, shownTitle.getText().toString());
	}

	/** The first run's setup ends after its screen was left (home button) or turned: the promotions show when it is back */
	@Test
	public void firstRunSetupEndsAfterTheScreenWasLeftOrTurned() {
		// Installed before any activity is built, so the setups' tasks queue instead of running.
		List<Runnable> tasks = heldTasks();
		ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
		// Pause, save state and stop mimic leaving with the home button.
		left.pause().saveInstanceState(new Bundle()).stop();
		ActivityController<MainActivity> turned = Robolectric.buildActivity(MainActivity.class).setup();
		turned.recreate();
		for (int i = 0; i < 3; i++) {
			// The setups are expected to queue three tasks. runHeldTask waits for each one, so
			// fewer would time out.
			runHeldTask(tasks);
		}
		left.start().resume();
		for (MainActivity main : new MainActivity[] { left.get(), turned.get() }) {
			assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof DetailFragment);
		}
	}
}
