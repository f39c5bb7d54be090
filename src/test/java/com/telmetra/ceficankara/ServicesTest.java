package com.telmetra.ceficankara;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.telmetra.ceficankara.base.BaseActivity;
import com.telmetra.ceficankara.model.CinemaItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Services list and detail, cinemas and cinema detail */
public class ServicesTest extends ServerTestCase {

	/** Opens the started activity of the given class */
	private static <T extends Activity> T open(Activity from, Class<T> cls) {
		// getNextStartedActivity takes the intent off Robolectric's started list, so each started
		// activity can be opened only once and the assert checks the newest one.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		// setup() drives create, start, postCreate, resume and visible, so the returned activity
		// is fully on screen.
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/** Waits for the list to be filled and taps the row at pos */
	private static void tapRow(ListView list, int count, int pos) {
		// The wait is for the exact row count, not just an adapter, so the tap never lands on a
		// partly filled list.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		// The row view is built fresh from the adapter, and the position doubles as the item id.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
	}

	/** Opens the services list and the detail of the service with the hint */
	private static ServiceDetailActivity service(String hint) {
		ServicesActivity services = Robolectric.buildActivity(ServicesActivity.class).setup().get();
		ListView list = services.findViewById(R.id.serviceListView);
		waitFor(() -> list.getAdapter() != null);
		int pos = 0;
		// The position comes from app().serviceList on the assumption that the list shows it in
		// the same order. A hint no service has runs past the end and throws.
		while (!app().serviceList.get(pos).hint.equals(hint)) {
			pos++;
		}
		// The seeded mall has five services: atm, wc, taksi, shuttle and info.
		tapRow(list, 5, pos);
		return open(services, ServiceDetailActivity.class);
	}

	/** The services from the server open their detail, and its floor plan on one floor or through the floor chooser */
	@Test
	public void servicesOpenTheirFloorPlans() {
		seedMall();
		ServiceDetailActivity atm = service("atm");
		assertEquals("ATM", ((TextView) atm.findViewById(R.id.serviceTitle)).getText().toString());
		atm.findViewById(R.id.floorButtonImage).performClick();
		Intent plan = shadowOf(atm).getNextStartedActivity();
		assertEquals(FloorPlanActivity.class.getName(), plan.getComponent().getClassName());
		// The ATM has a single location, so the plan starts at once with floor 1, x 200 and no
		// chooser.
		assertEquals(1, plan.getIntExtra("Z", -1));
		assertEquals(200, plan.getIntExtra("X", -1));
		assertEquals("http://127.0.0.1:8089/images/floor1.png", plan.getStringExtra("SelectedItemUrl"));

		ServiceDetailActivity wc = service("wc");
		wc.findViewById(R.id.floorButtonImage).performClick();
		// The WC has two locations, so a floor chooser comes first. Item 1 is the second location:
		// floor 2, x 420.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, chooser.getListView().getCount());
		shadowOf(chooser).clickOnItem(1);
		plan = shadowOf(wc).getNextStartedActivity();
		assertEquals(2, plan.getIntExtra("Z", -1));
		assertEquals(420, plan.getIntExtra("X", -1));
		assertEquals("http://127.0.0.1:8089/images/floor2.png", plan.getStringExtra("SelectedItemUrl"));
	}

	/** The server's answer still reaches the list when a garbage collection runs before the main thread takes it */
	@Test
	public void servicesAnswerSurvivesGarbageCollection() throws InterruptedException {
		seedMall();
		// The activity is only created, not started or resumed, while its request is under way.
		ServicesActivity services = Robolectric.buildActivity(ServicesActivity.class).create().get();
		// The sleep gives the background request time to finish. The gc then clears anything
		// reachable only through weak references before the answer is delivered.
		Thread.sleep(1000);
		System.gc();
		ListView list = services.findViewById(R.id.serviceListView);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
	}

	/** Offline, the services list comes from the database the last server answer filled */
	@Test
	public void servicesOfflineComeFromTheDatabase() {
		seedMall();
		Robolectric.buildActivity(ServicesActivity.class).setup().get();
		waitFor(() -> app().serviceList != null && app().serviceList.size() == 5);
		// With the in-memory lists cleared and the device offline, the second activity can only
		// fill from the database.
		app().serviceList = null;
		app().serviceLocationList = null;
		offline();
		ServicesActivity offline = Robolectric.buildActivity(ServicesActivity.class).setup().get();
		assertEquals(5, ((ListView) offline.findViewById(R.id.serviceListView)).getAdapter().getCount());
		// The three service locations are restored from the database along with the five services.
		assertEquals(3, app().serviceLocationList.size());
	}

	/** Taxi calls the number of its explanation without spaces, shuttle shows the timetable image, no location hides both buttons */
	@Test
	public void serviceDetailBranches() {
		seedMall();
		ServiceDetailActivity taxi = service("taksi");
		// Taxi, shuttle and info all hide the navigation button; only taxi and shuttle keep the
		// floor button, for another use.
		assertEquals(View.INVISIBLE, taxi.findViewById(R.id.navigationButtonImage).getVisibility());
		taxi.findViewById(R.id.floorButtonImage).performClick();
		Intent call = shadowOf(taxi).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// Unlike the cinema call below, the spaces of the taxi number are stripped.
		assertEquals("tel:03124444444", call.getDataString());

		ServiceDetailActivity shuttle = service("shuttle");
		assertEquals(View.INVISIBLE, shuttle.findViewById(R.id.navigationButtonImage).getVisibility());
		shuttle.findViewById(R.id.floorButtonImage).performClick();
		Intent image = shadowOf(shuttle).getNextStartedActivity();
		assertEquals(FullScreenImageActivity.class.getName(), image.getComponent().getClassName());
		assertEquals("http://127.0.0.1:8089/images/shuttle.png", image.getStringExtra("RequestedBigImageURL"));

		ServiceDetailActivity info = service("info");
		assertEquals(View.INVISIBLE, info.findViewById(R.id.floorButtonImage).getVisibility());
		assertEquals(View.INVISIBLE, info.findViewById(R.id.navigationButtonImage).getVisibility());
	}

	/** The cinema request fails: the stored cinemas are shown */
	@Test
	public void failedCinemaRequestShowsTheStoredCinemas() {
		seedMall();
		CinemaItem stored = new CinemaItem();
		stored.title = "Nehir Kenarı";
		stored.save();
		// Only json/cinemas fails, so the rest of the seeded mall still loads.
		failing("json/cinemas");
		CinemasActivity cinemas = Robolectric.buildActivity(CinemasActivity.class, new Intent(app(), CinemasActivity.class)).setup().get();
		// The spinner stopping marks the end of the failed request.
		waitFor(() -> !BaseActivity.isSpinning());
		// Only the one stored cinema shows, not the two the server would give.
		assertEquals(1, ((ListView) cinemas.findViewById(R.id.cinemaListView)).getCount());
	}

	/** Cinemas from the server open the detail; the ticket menu calls the cinema or opens the ticket site (http:// added); the trailer opens in the player */
	@Test
	public void cinemaTicketMenuAndTrailer() {
		seedMall();
		CinemasActivity cinemas = Robolectric.buildActivity(CinemasActivity.class, new Intent(app(), CinemasActivity.class)).setup().get();
		tapRow(cinemas.findViewById(R.id.cinemaListView), 2, 1);
		CinemaDetailActivity detail = open(cinemas, CinemaDetailActivity.class);
		assertEquals("Uzay Yolcuları", ((TextView) detail.findViewById(R.id.titleTextView)).getText().toString());

		View ticket = detail.findViewById(R.id.ticketButton);
		ticket.performClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, menu.getListView().getCount());
		shadowOf(menu).clickOnItem(0);
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The cinema number goes to the dialer with its spaces kept.
		assertEquals("tel:0312 555 00 10", call.getData().toString());
		ticket.performClick();
		// Each click builds a new menu, so the latest dialog is the second one.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent site = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://tickets.riverside-mall.example", site.getDataString());

		detail.findViewById(R.id.trailerButton).performClick();
		VideoPlayerActivity player = open(detail, VideoPlayerActivity.class);
		VideoView video = player.findViewById(R.id.videoView);
		assertEquals("http://127.0.0.1:8089/videos/trailer.mp4", shadowOf(video).getVideoPath());
	}
}
