/*
 * Robolectric tests of the promotions and events detail tabs, the home slider and the offline
 * cases, all driven through MainActivity. Most tests begin with the start helper, which waits
 * until a title is shown and no spinner runs. They then click the tab's buttons, send flings and
 * taps through touch, and read back titles, started intents, recorded social posts, toasts and
 * tracker hits. A rightward fling goes to the previous item and a leftward fling to the next, and
 * both wrap around the list.
 */
package com.telmetra.ceficankara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.telmetra.ceficankara.base.BaseFragment;
import com.telmetra.ceficankara.model.PromotionItem;

import java.util.Arrays;
import java.util.List;

import org.brickred.socialauth.android.SocialAuthAdapter;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Promotions and events tabs (DetailFragment), the home slider and their analytics */
public class DetailTest extends ServerTestCase {

	/** Promotions: first one after the server's answer, prev/next/swipes with wrap-around, image, e-mail, shares, store */
	@Test
	public void promotionsTabBrowsesOpensAndSharesThePromotions() {
		MainActivity main = start();
		// The shopping tab is opened first so the store list gets loaded; without it, the store
		// button only shows the not-up-to-date toast, as the offline test shows.
		main.findViewById(R.id.shopping).performClick();
		waitFor(() -> app().storeList != null && !app().storeList.isEmpty() && !BaseFragment.isSpinning());
		main.findViewById(R.id.promotions).performClick();
		// The promotions arrive asynchronously, so the test waits for the first promotion's title
		// instead of asserting at once.
		waitFor(() -> "İpek Eşarplarda %30".equals(title(main)) && !BaseFragment.isSpinning());
		assertTrue(tracked("Promotion Detail Visited", "İpek Eşarplarda %30"));
		// Previous on the first promotion wraps to the last one, and next brings it back.
		main.findViewById(R.id.detailPrevButton).performClick();
		assertEquals("Telefonlarda Yılbaşı", title(main));
		main.findViewById(R.id.detailNextButton).performClick();
		assertEquals("İpek Eşarplarda %30", title(main));
		// A fling from x 50 to 300 moves right and goes back one, from the first promotion to the
		// last. The two leftward flings then wrap to the first and go on to the second.
		touch(main, 50, 300);
		assertEquals("Telefonlarda Yılbaşı", title(main));
		touch(main, 300, 50);
		touch(main, 300, 50);
		assertEquals("Kahve & Tatlı", title(main));
		assertEquals("01.12.2026 - 15.01.2027", text(main, R.id.detailDateTV));

		// Equal x values make a tap, which opens the full-screen image with the promotion's big
		// image URL.
		touch(main, 100, 100);
		Intent image = shadowOf(main).getNextStartedActivity();
		assertEquals(FullScreenImageActivity.class.getName(), image.getComponent().getClassName());
		assertEquals("http://127.0.0.1:8089/images/promo.png", image.getStringExtra("RequestedBigImageURL"));
		// the image screen opened, then back: the shares still go out from this screen
		Robolectric.buildActivity(FullScreenImageActivity.class, image).setup();

		main.findViewById(R.id.detailEmailButton).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Riverside Mall: Kahve & Tatlı", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body is the explanation, a blank line, the date range padded by spaces, another
		// blank line and the app's signature.
		assertEquals("Her kahvenin yanında tatlı bizden.\n\n 01.12.2026 - 15.01.2027 \n\n"
				+ main.getString(R.string.sentByAndroidApp), mail.getStringExtra(Intent.EXTRA_TEXT));

		// The recorded posts are cleared so the assertion sees only the two shares below.
		SocialAuthAdapter.getPosts().clear();
		main.findViewById(R.id.detailFacebookButton).performClick();
		main.findViewById(R.id.detailTwitterButton).performClick();
		// The Facebook post joins title, explanation and web site with newlines, while the tweet
		// is a hashtag, the title and a web site separated by spaces.
		assertEquals(Arrays.asList("Kahve & Tatlı\nHer kahvenin yanında tatlı bizden.\nwww.riverside-mall.example",
				"#CarrefourAnkara Kahve & Tatlı www.carrefourankara.com"), SocialAuthAdapter.getPosts());
		// The latest dialog is the share progress dialog, and it must already be dismissed when
		// the done toast shows.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.share_progress), shadowOf(progress).getMessage().toString());
		assertFalse(progress.isShowing());
		assertEquals(main.getString(R.string.share_done), toast());

		main.findViewById(R.id.detailStoreButton).performClick();
		Intent store = shadowOf(main).getNextStartedActivity();
		// The store intent is fed to a new StoreDetailActivity, which must show the promotion's
		// store.
		StoreDetailActivity detail = Robolectric.buildActivity(StoreDetailActivity.class, store).setup().get();
		assertEquals("Kale Kahve", text(detail, R.id.navigationTitleTV));
	}

	/** Events: first one, store button hidden, swipe wrap-around, image, e-mail and Facebook of the event */
	@Test
	public void eventsTabBrowsesOpensAndSharesTheEvents() {
		MainActivity main = start();
		main.findViewById(R.id.events).performClick();
		waitFor(() -> "Yılbaşı Konseri".equals(title(main)) && !BaseFragment.isSpinning());
		assertTrue(tracked("Event List Visited", "Event List Viewed"));
		assertTrue(tracked("Event Detail Visited", "Yılbaşı Konseri"));
		// Events have no store, so their store button is hidden.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.detailStoreButton).getVisibility());
		// From the first event, a rightward fling wraps to the last one.
		touch(main, 50, 300);
		assertEquals("Çocuk Tiyatrosu", title(main));
		touch(main, 100, 100);
		assertEquals("http://127.0.0.1:8089/images/event.png",
				shadowOf(main).getNextStartedActivity().getStringExtra("RequestedBigImageURL"));
		main.findViewById(R.id.detailEmailButton).performClick();
		Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Riverside Mall: Çocuk Tiyatrosu", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		SocialAuthAdapter.getPosts().clear();
		main.findViewById(R.id.detailFacebookButton).performClick();
		assertEquals(Arrays.asList("Çocuk Tiyatrosu\nHafta sonları saat 14:00'te.\nwww.riverside-mall.example"),
				SocialAuthAdapter.getPosts());
	}

	/** Home slider: the server's slider images in the ViewPager */
	@Test
	public void homeSliderShowsTheSliderImages() {
		MainActivity main = start();
		main.fragmentManager("HomeFragment");
		// The wait covers the asynchronous slider load: the pager must exist and hold a child, and
		// that child's ImageView must have a drawable.
		waitFor(() -> pager(main) != null && pager(main).getChildCount() > 0
				&& ((ImageView) pager(main).getChildAt(0)).getDrawable() != null);
		assertEquals(3, pager(main).getAdapter().getCount());
		assertEquals(View.VISIBLE, pager(main).getVisibility());
	}

	/** Home slider: the home screen left while the slider is on its way; the new tab works */
	@Test
	public void homeLeftBeforeTheSliderCame() {
		MainActivity main = start();
		// The order matters. One held task runs after the home fragment is requested, and the test
		// waits until another is queued. It then opens the menu tab and only then runs that task,
		// so the task finishes after the home screen is gone.
		List<Runnable> tasks = heldTasks();
		main.fragmentManager("HomeFragment");
		runHeldTask(tasks);
		waitFor(() -> !tasks.isEmpty());
		main.findViewById(R.id.menu).performClick();
		runHeldTask(tasks);
		// The car park button shows that the menu tab was built despite the late task.
		assertNotNull(main.findViewById(R.id.bOtopark));
	}

	/** No promotions at all (offline, none stored): the detail is hidden, and swipes and taps do nothing */
	@Test
	public void swipesWithoutPromotionsDoNothing() {
		// Going offline before the activity is built means no promotion comes from the server, and
		// none is stored.
		offline();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> main.findViewById(R.id.detailContainer) != null
				&& main.findViewById(R.id.detailContainer).getVisibility() == View.INVISIBLE);
		touch(main, 300, 50);
		touch(main, 100, 100);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/** The promotions request failed, or offline: promotions from the database; one alone hides prev/next;
	 * tweet cut to 110 chars; no stores; no sliders */
	@Test
	public void offlineTabsUseTheDatabaseAndTheirRules() {
		PromotionItem promotion = new PromotionItem();
		// The title is ten characters repeated twelve times, 120 in all, long enough to be cut in
		// the tweet.
		promotion.title = "0123456789".repeat(12);
		promotion.explanation = "e";
		promotion.image = "http://127.0.0.1:8089/images/promo.png";
		promotion.storeid = 1;
		promotion.save();
		// First only the promotions request fails, then the app is fully offline; in both cases
		// the stored promotion is shown.
		failing("json/promotions");
		assertEquals(promotion.title, title(start()));
		offline();
		MainActivity main = start();
		assertEquals(promotion.title, title(main));
		assertEquals(View.INVISIBLE, main.findViewById(R.id.detailPrevButton).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.detailNextButton).getVisibility());

		SocialAuthAdapter.getPosts().clear();
		main.findViewById(R.id.detailTwitterButton).performClick();
		// The tweet keeps only the first 110 of the title's 120 characters.
		assertEquals(Arrays.asList("#CarrefourAnkara " + promotion.title.substring(0, 110) + " www.carrefourankara.com"),
				SocialAuthAdapter.getPosts());
		// No store list was loaded in this test, so the store button only shows a toast and starts
		// nothing.
		main.findViewById(R.id.detailStoreButton).performClick();
		assertEquals(main.getString(R.string.store_list_not_up_to_date), toast());
		assertNull(shadowOf(main).getNextStartedActivity());

		main.fragmentManager("HomeFragment");
		// Offline, the home slider gets no images and its pager stays hidden.
		waitFor(() -> pager(main) != null && pager(main).getVisibility() == View.INVISIBLE);
	}

	private static MainActivity start() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> title(main).length() > 0 && !BaseFragment.isSpinning());
		return main;
	}

	private static String title(MainActivity main) {
		return text(main, R.id.detailTitleTV);
	}

	private static ViewPager pager(MainActivity main) {
		return main.findViewById(R.id.anasayfaViewPager);
	}

	private static boolean tracked(String action, String label) {
		return app().getTracker().getHits().stream()
				.anyMatch(hit -> action.equals(hit.get("action")) && label.equals(hit.get("label")));
	}

	/** A fling from x1 to x2 (a tap when equal) on the fragment's root view, over the image */
	private static void touch(MainActivity main, float x1, float x2) {
		View root = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
		int[] at = new int[2];
		main.findViewById(R.id.detailImage).getLocationInWindow(at);
		// y is 20 pixels below the image's top in window coordinates, so the events land over the
		// image.
		float y = at[1] + 20;
		// All events share the down time t and are 10 ms apart. When x1 equals x2 the move is
		// skipped, so only down and up remain.
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y, 0));
		if (x1 != x2) {
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, y, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, y, 0));
	}
}
