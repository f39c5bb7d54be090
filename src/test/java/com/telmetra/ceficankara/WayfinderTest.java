package com.telmetra.ceficankara;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.telmetra.ceficankara.base.BaseFragment;
import com.telmetra.ceficankara.model.FloorItem;
import com.telmetra.ceficankara.model.ServiceItem;
import com.telmetra.ceficankara.model.StoreItem;
import com.telmetra.ceficankara.model.shortestpath.DirectionLine;
import com.telmetra.ceficankara.model.shortestpath.FloorSP;
import com.telmetra.ceficankara.model.shortestpath.ShortestPath;
import com.telmetra.ceficankara.parser.JSONParser;
import com.telmetra.ceficankara.support.AnimationPack;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

/** Wayfinder (home tab, WayfinderActivity), the route screen and AnimationPack, against the server stand-in */
public class WayfinderTest extends ServerTestCase {

	/** A route down from floor 2 to -1: floor 3 off the route, 1 from escalator to escalator, 0 passed on it */
	private static final String DOWN = "{start_floor:2,floors:[{no:3,is_valid:false}"
			+ floor(2, "{x1:100,y1:50,x2:300,y2:320}", "start_point", "end_escalator")
			+ floor(1, "{x1:300,y1:320,x2:100,y2:50},{x1:100,y1:50,x2:500,y2:50}", "start_escalator", "end_escalator")
			+ floor(0, null, "just_escalator") + floor(-1, "{x1:300,y1:320,x2:500,y2:320}", "start_escalator", "end_point")
			+ "]}";

	/** Home tab: back from the store lists; a start on the ground floor and a destination on the 1st, swapped; the route, up button, animation */
	@Test
	public void homeTabDrawsRouteAcrossFloors() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> text(main, R.id.detailTitleTV).length() > 0);
		main.findViewById(R.id.homepage).performClick();
		// Each store list is opened and left once before any store is picked, to check that back
		// returns to the wayfinder.
		for (int button : new int[] { R.id.wayFinderFromButton, R.id.wayFinderToButton }) {
			waitFor(() -> main.findViewById(button) != null);
			main.findViewById(button).performClick();
			back(main, R.id.fragment_container);
		}
		waitFor(() -> main.findViewById(R.id.wayFinderFromButton) != null);
		main.findViewById(R.id.wayFinderFromButton).performClick();
		pick(main, "İnci");
		waitFor(() -> main.findViewById(R.id.wayFinderToButton) != null);
		main.findViewById(R.id.wayFinderToButton).performClick();
		// A lower-case "ipek" still finds İpek Butik through Turkish lower-casing.
		pick(main, "ipek");
		waitFor(() -> main.findViewById(R.id.swapNavigationStores) != null);
		main.findViewById(R.id.swapNavigationStores).performClick();
		assertEquals("From: İpek Butik", text(main, R.id.wayFinderFromButton));
		assertEquals("To: İnci Kozmetik", text(main, R.id.wayFinderToButton));
		main.findViewById(R.id.drawRoute).performClick();

		Intent next = shadowOf(main).getNextStartedActivity();
		ShortestPathActivity sp = Robolectric.buildActivity(ShortestPathActivity.class, next).setup().get();
		assertEquals("Start here on Ground floor and walk to the escalator.", after(sp, 0));
		// On the start floor of a route up, only the up button shows, and it is marked.
		stairs(sp, View.INVISIBLE, 0, View.VISIBLE, R.drawable.navigation_upstairs_marked);
		assertEquals("Leave the escalator on 1st floor and walk to your destination.", after(sp, R.id.upstairsImageView));
		stairs(sp, View.VISIBLE, R.drawable.navigation_downstairs, View.INVISIBLE, 0);
		// the icon's animation runs to its end while the looper idles (frames advance the clock)
		View icon = sp.findViewById(R.id.circleMovingIcon);
		ImageView button = sp.findViewById(R.id.navigationAnimation);
		// The icon's animation starts by itself and ends while waitFor idles. The three clicks
		// then start it (continue icon), stop it (off icon) and start it again until it runs out.
		waitFor(() -> icon.getAnimation() == null);
		button.performClick();
		assertNotNull(icon.getAnimation());
		assertEquals(R.drawable.navigation_animation_continue, shadowOf(button.getDrawable()).getCreatedFromResId());
		button.performClick();
		assertNull(icon.getAnimation());
		assertEquals(R.drawable.navigation_animation_off, shadowOf(button.getDrawable()).getCreatedFromResId());
		button.performClick();
		waitFor(() -> icon.getAnimation() == null);
	}

	/** A store's directions open WayfinderActivity with the store as destination; back from the list (its button, the back key)
	 * keeps it; drawing starts the route screen */
	@Test
	public void storeDirectionsOpenWayfinderToTheStore() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> text(main, R.id.detailTitleTV).length() > 0);
		main.findViewById(R.id.shopping).performClick();
		pick(main, "Atlas");
		StoreDetailActivity store = Robolectric.buildActivity(StoreDetailActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		store.findViewById(R.id.storeDetailDirectionButton).performClick();

		WayfinderActivity way = Robolectric.buildActivity(WayfinderActivity.class,
				shadowOf(app()).getNextStartedActivity()).setup().get();
		assertEquals("To: Atlas Spor", text(way, R.id.wayFinderToButton));
		way.findViewById(R.id.wayFinderFromButton).performClick();
		// Back here is the store list's own button inside storeListFragment; it shows the chooser
		// again and hides the list.
		back(way, R.id.storeListFragment);
		assertEquals(View.VISIBLE, way.findViewById(R.id.wayfinderChooser).getVisibility());
		assertEquals(View.GONE, way.findViewById(R.id.storeListFragment).getVisibility());
		way.findViewById(R.id.wayFinderFromButton).performClick();
		way.onBackPressed();
		assertEquals(View.VISIBLE, way.findViewById(R.id.wayfinderChooser).getVisibility());
		way.findViewById(R.id.wayFinderFromButton).performClick();
		pick(way, "İpek");
		assertEquals("From: İpek Butik", text(way, R.id.wayFinderFromButton));
		way.findViewById(R.id.drawRoute).performClick();
		Intent next = shadowOf(way).getNextStartedActivity();
		assertEquals(ShortestPathActivity.class.getName(), next.getComponent().getClassName());
	}

	/** A service's directions: WayfinderActivity to the WC, the route from the 1st floor down to the ground floor */
	@Test
	public void serviceDirectionsRouteToTheService() {
		seedMall();
		ServicesActivity services = Robolectric.buildActivity(ServicesActivity.class).setup().get();
		ListView list = services.findViewById(R.id.serviceListView);
		waitFor(() -> list.getAdapter() != null);
		int wc = 0;
		while (!((ServiceItem) list.getAdapter().getItem(wc)).hint.equals("wc")) wc++;
		list.performItemClick(list.getAdapter().getView(wc, null, list), wc, wc);
		ServiceDetailActivity service = Robolectric.buildActivity(ServiceDetailActivity.class,
				shadowOf(app()).getNextStartedActivity()).setup().get();
		service.findViewById(R.id.navigationButtonImage).performClick();

		WayfinderActivity way = Robolectric.buildActivity(WayfinderActivity.class,
				shadowOf(app()).getNextStartedActivity()).setup().get();
		assertEquals("To: WC", text(way, R.id.wayFinderToButton));
		way.findViewById(R.id.wayFinderFromButton).performClick();
		pick(way, "İnci");
		way.findViewById(R.id.drawRoute).performClick();
		ShortestPathActivity sp = Robolectric.buildActivity(ShortestPathActivity.class,
				shadowOf(way).getNextStartedActivity()).setup().get();
		// The WC is on the ground floor and İnci Kozmetik on the 1st, so the route goes down.
		assertEquals("Start here on 1st floor and walk to the escalator.", after(sp, 0));
		stairs(sp, View.VISIBLE, R.drawable.navigation_downstairs_marked, View.INVISIBLE, 0);
		assertEquals("Leave the escalator on Ground floor and walk to your destination.",
				after(sp, R.id.downstairsImageView));
	}

	/** Draw route: the missing start or destination and the same store at both ends are refused with toasts; a swap with one store
	 * empties the other field */
	@Test
	public void drawRouteRefusesMissingFieldAndSameStore() {
		seedMall();
		WayfinderActivity way = Robolectric.buildActivity(WayfinderActivity.class).setup().get();
		way.findViewById(R.id.drawRoute).performClick();
		assertEquals(way.getString(R.string.missing_field), toast());
		way.findViewById(R.id.wayFinderToButton).performClick();
		pick(way, "Atlas");
		way.findViewById(R.id.swapNavigationStores).performClick();
		// A swap with only a destination moves it to the start and empties the destination; a
		// second swap moves it back.
		assertEquals("To:", text(way, R.id.wayFinderToButton));
		way.findViewById(R.id.swapNavigationStores).performClick();
		assertEquals("From:", text(way, R.id.wayFinderFromButton));
		assertEquals("To: Atlas Spor", text(way, R.id.wayFinderToButton));
		way.findViewById(R.id.drawRoute).performClick();
		// Two toasts so far: the second drawRoute was refused too, because the start was empty.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(way.getString(R.string.missing_field), toast());
		way.findViewById(R.id.wayFinderFromButton).performClick();
		pick(way, "Atlas");
		way.findViewById(R.id.drawRoute).performClick();
		assertEquals(way.getString(R.string.same_store_chosen), toast());
		// A refused route starts no activity.
		assertNull(shadowOf(way).getNextStartedActivity());
	}

	/** The server's routes on the route screen: same floor, a floor passed on the escalator, a floor tapped before the route came,
	 * the mall's floor buttons, a start store on two floors, an unknown store, floor images that can't be had */
	@Test
	public void routeScreenShowsTheServersRoutes() {
		seedMall();
		WayfinderActivity way = Robolectric.buildActivity(WayfinderActivity.class).setup().get();
		way.findViewById(R.id.wayFinderFromButton).performClick();
		waitFor(() -> list(way).getAdapter() != null);

		ShortestPathActivity sp = route(1, StoreItem.getOne(8));
		assertEquals("Start here on Ground floor and walk to your destination.", after(sp, 0));
		stairs(sp, View.INVISIBLE, 0, View.INVISIBLE, 0);
		app().selectedNavigationStoreTo = StoreItem.getOne(4);
		// k1 is tapped after create but before start, while the route has not arrived yet. The
		// screen still opens on the start floor, the ground floor.
		ActivityController<ShortestPathActivity> early = Robolectric.buildActivity(ShortestPathActivity.class).create();
		early.get().findViewById(R.id.k1).performClick();
		ShortestPathActivity up = early.start().postCreate(null).resume().visible().get();
		assertEquals("Start here on Ground floor and walk to the escalator.", after(up, 0));
		// The first up click reaches the 1st floor, which the route passes on the escalator.
		assertEquals("Stay on the escalator past 1st floor.", after(up, R.id.upstairsImageView));
		stairs(up, View.VISIBLE, R.drawable.navigation_downstairs, View.VISIBLE, R.drawable.navigation_upstairs_marked);
		assertEquals("Leave the escalator on 2nd floor and walk to your destination.", after(up, R.id.upstairsImageView));
		int[] buttons = { R.id.ke5, R.id.ke4, R.id.ke3, R.id.ke2, R.id.ke1, R.id.k0, R.id.k1, R.id.k2, R.id.k3, R.id.k4, R.id.k5 };
		for (int i = 0; i < buttons.length; i++) {
			// Indices 5 to 7 are k0, k1 and k2, the mall's floors 0 to 2; every other floor button
			// is gone.
			assertEquals(i >= 5 && i <= 7 ? View.VISIBLE : View.GONE, up.findViewById(buttons[i]).getVisibility());
		}
		assertEquals("Start here on Ground floor and walk to the escalator.", after(up, R.id.k0));
		// Anka Elektronik is on the ground and 1st floors: the route to Zeta Moda starts on the 1st
		assertEquals("Start here on 1st floor and walk to your destination.", after(route(9, StoreItem.getOne(12)), 0));

		StoreItem unknown = new StoreItem();
		unknown.storeid = 99;
		unknown.name = "Yok";
		ShortestPathActivity none = route(1, unknown);
		// An unknown store id 99 gets no route, so the screen finishes with the no_sp_found toast.
		waitFor(none::isFinishing);
		assertEquals(none.getString(R.string.no_sp_found), toast());

		List<Throwable> errors = imageCallbackErrors();
		// Every floor image points at a missing file. The screen must still end its loading with
		// the animation button shown and no callback errors.
		for (FloorItem floor : app().floorList) {
			floor.image = "http://127.0.0.1:8089/images/none.png";
		}
		ShortestPathActivity blank = route(1, StoreItem.getOne(8));
		waitFor(() -> blank.findViewById(R.id.navigationAnimation).getVisibility() == View.VISIBLE
				&& blank.findViewById(R.id.fullScreenProgress).getVisibility() == View.GONE);
		assertTrue(errors.toString(), errors.isEmpty());
	}

	/** The wayfinder closed while its store list is on its way: the tabs are free again */
	@Test
	public void wayfinderClosedBeforeTheStoresCame() {
		seedMall();
		List<Runnable> tasks = heldTasks();
		ActivityController<WayfinderActivity> way = Robolectric.buildActivity(WayfinderActivity.class).setup();
		way.get().findViewById(R.id.wayFinderFromButton).performClick();
		// The click queues the store list load, and the activity is destroyed before that task
		// runs.
		waitFor(() -> !tasks.isEmpty());
		way.pause().stop().destroy();
		runHeldTask(tasks);
		assertFalse(BaseFragment.isSpinning());
	}

	/** parseShortestPathResponse/FloorSP read floors, points and lines of a valid answer; a broken one gives null */
	@Test
	public void parsesValidAndBrokenAnswers() {
		ShortestPath path = new JSONParser().parseShortestPathResponse(DOWN);
		// start_floor is 2, and all five floors are kept, including the invalid floor 3 at index
		// 0.
		assertEquals(2, path.initial_floor_number);
		assertEquals(5, path.floorSPArray.size());
		assertFalse(path.floorSPArray.get(0).isValid);
		// The floors keep the answer's order 3, 2, 1, 0, -1, so index 2 is floor 1.
		FloorSP f = path.floorSPArray.get(2);
		assertEquals(1, f.floor_no);
		assertTrue(f.hasStartEscalator && f.hasEndEscalator && !f.hasStartPoint && !f.hasEndPoint && !f.hasJustEscalator);
		assertEquals(300, f.escalatorEndPoint.x);
		assertEquals(320, f.escalatorEndPoint.y);
		DirectionLine l = f.linesArray.get(1);
		assertArrayEquals(new int[] { 100, 50, 500, 50 }, new int[] { l.x1, l.y1, l.x2, l.y2 });
		assertEquals(50, path.floorSPArray.get(3).escalatorJustPoint.y);

		// An answer without floors and a non-JSON answer both give null.
		assertNull(new JSONParser().parseShortestPathResponse("{\"error\":\"no route\"}"));
		assertNull(new JSONParser().parseShortestPathResponse("<html>"));
	}

	/** AnimationPack on a route down: explanation per floor kind, turned lines, the icon's path, stairs buttons */
	@Test
	public void animationPackExplainsFloorsAndMarksTheWayDown() {
		AnimationPack pack = new AnimationPack(app(), new JSONParser().parseShortestPathResponse(DOWN), 480, 800);
		pack.setImageDimensions(600, 400, 24, 24);
		Canvas canvas = new Canvas(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888));
		assertEquals(R.string.sp_escalator_to_escalator, pack.updateCanvas(canvas, 1));
		ShadowCanvas.LinePaintHistoryEvent line = ((ShadowLegacyCanvas) Shadow.extract(canvas)).getDrawnLine(0);
		// Turning maps (x, y) to (400 - y, x). Floor 1's first line (300,320)→(100,50) becomes
		// (80,300)→(350,100).
		assertArrayEquals(new float[] { 80, 300, 350, 100 },
				new float[] { line.startX, line.startY, line.stopX, line.stopY }, 0.01f);
		// turned image 400x600 fitted by 1.2 into 480x800 (40 px from the top); the icon's top-left corner
		AnimationSet set = pack.getAnimationSet();
		set.initialize(24, 24, 480, 800);
		set.setStartTime(0);
		Transformation t = new Transformation();
		set.getTransformation(set.computeDurationHint(), t);
		float[] m = new float[9];
		t.getMatrix().getValues(m);
		// The turned 400x600 image is scaled by min(480/400, 800/600) = 1.2 to 480x720, leaving
		// (800 - 720) / 2 = 40 px above it. The route's last point (500,50) turns to (350,500),
		// which scales to (420,640). Taking off half the 24 px icon gives (408,628).
		assertArrayEquals(new float[] { 408, 628 }, new float[] { m[Matrix.MTRANS_X], m[Matrix.MTRANS_Y] }, 0.5f);

		assertEquals(R.string.sp_start_to_escalator, pack.updateCanvas(canvas, 2));
		assertEquals(R.string.sp_just_escalator, pack.updateCanvas(canvas, 0));
		// A floor passed on the escalator draws no animation.
		assertFalse(pack.isAnimationCreated());
		assertEquals(R.string.sp_escalator_to_end, pack.updateCanvas(canvas, -1));
		// Floor 3 is marked is_valid:false, so it is off the route.
		assertEquals(R.string.sp_not_on_route, pack.updateCanvas(canvas, 3));

		int[] hidden = { View.INVISIBLE, R.drawable.navigation_upstairs };
		// On start floor 2 of a route down, up is hidden and down is marked. On passed floor 0,
		// down stays marked and up shows plain. On end floor -1, down is hidden. Off-route floor 3
		// shows down plain.
		assertArrayEquals(hidden, pack.whatToDoWithUpButton(2));
		assertArrayEquals(new int[] { View.VISIBLE, R.drawable.navigation_downstairs_marked }, pack.whatToDoWithDownButton(2));
		assertArrayEquals(new int[] { View.VISIBLE, R.drawable.navigation_downstairs_marked }, pack.whatToDoWithDownButton(0));
		assertArrayEquals(new int[] { View.VISIBLE, R.drawable.navigation_upstairs }, pack.whatToDoWithUpButton(0));
		assertEquals(View.INVISIBLE, pack.whatToDoWithDownButton(-1)[0]);
		assertArrayEquals(new int[] { View.VISIBLE, R.drawable.navigation_downstairs }, pack.whatToDoWithDownButton(3));
	}

	/** A valid floor of a json/sp answer with its lines and its points (flags like "start_point", "end_escalator") */
	private static String floor(int no, String lines, String... points) {
		// Builds a floor entry in lenient JSON with unquoted keys. The leading comma joins it
		// after the entry before it in DOWN's floors array. A floor without lines gets
		// has_lines:false and no lines key.
		String s = ",{no:" + no + ",is_valid:true,has_lines:" + (lines != null) + (lines != null ? ",lines:[" + lines + "]" : "");
		for (String p : new String[] { "start_point", "end_point", "start_escalator", "end_escalator", "just_escalator" }) {
			boolean on = Arrays.asList(points).contains(p);
			// Point flags keep their name as the key. Escalator flags become
			// "escalator_<kind>_point", e.g. "end_escalator" gives "escalator_end_point".
			String key = p.endsWith("point") ? p : "escalator_" + p.replace("_escalator", "") + "_point";
			// Every point sits at x 300, y 320, except just_escalator at y 50. The parse test
			// checks these values.
			s += ",has_" + p + ":" + on + (on ? "," + key + ":{x:300,y:" + (p.equals("just_escalator") ? 50 : 320) + "}" : "");
		}
		return s + "}";
	}

	/** Opens the route screen for the route from store id from to a store, as the wayfinder leaves them */
	private static ShortestPathActivity route(int from, StoreItem to) {
		app().selectedNavigationStoreFrom = StoreItem.getOne(from);
		app().selectedNavigationStoreTo = to;
		return Robolectric.buildActivity(ShortestPathActivity.class).setup().get();
	}

	/** Clicks the view (none for 0), waits for the floor's new explanation and returns it */
	private static String after(Activity sp, int id) {
		// With no click, the explanation starts empty, so any text counts as the new one.
		String before = id == 0 ? "" : text(sp, R.id.navigationExplanationTextView);
		if (id != 0) sp.findViewById(id).performClick();
		waitFor(() -> !text(sp, R.id.navigationExplanationTextView).equals(before));
		return text(sp, R.id.navigationExplanationTextView);
	}

	/** Visibility and (when visible) drawable of the down and up buttons */
	private static void stairs(Activity sp, int down, int downDrawable, int up, int upDrawable) {
		ImageView d = sp.findViewById(R.id.downstairsImageView), u = sp.findViewById(R.id.upstairsImageView);
		assertEquals(down, d.getVisibility());
		assertEquals(up, u.getVisibility());
		if (down == View.VISIBLE) assertEquals(downDrawable, shadowOf(d.getDrawable()).getCreatedFromResId());
		if (up == View.VISIBLE) assertEquals(upDrawable, shadowOf(u.getDrawable()).getCreatedFromResId());
	}

	/** Waits for the store list in the container and taps its back button */
	private static void back(Activity a, int container) {
		waitFor(() -> list(a) != null && list(a).getAdapter() != null);
		// The back button is looked up inside the container, since the activity can hold more than
		// one.
		a.findViewById(container).findViewById(R.id.navigationBackButton).performClick();
	}

	/** Searches the store list for a name and chooses the one store found */
	private static void pick(Activity a, String name) {
		// Waiting for more than one row makes the search filter a full list, not one left filtered
		// by an earlier search.
		waitFor(() -> list(a) != null && list(a).getAdapter() != null && list(a).getAdapter().getCount() > 1);
		((EditText) a.findViewById(R.id.storeSearchBar)).setText(name);
		waitFor(() -> list(a).getAdapter().getCount() == 1);
		ListView l = list(a);
		l.performItemClick(l.getAdapter().getView(0, null, l), 0, 0);
	}

	private static ListView list(Activity a) {
		return a.findViewById(R.id.storeListView);
	}
}
