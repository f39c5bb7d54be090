package com.telmetra.ceficankara;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.view.View;
import android.widget.ListAdapter;

import com.telmetra.ceficankara.thirdparty.imagezoom.BitmapUtils;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Store detail, its floor plan and the full-screen image (native graphics, for the floor plan's pixels) */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreDetailTest extends ServerTestCase {

	/** The detail of the Shopping tab's row pos (0 Anka Elektronik, 1 Atlas Spor, 11 Zeta Moda) */
	static StoreDetailActivity detail(int pos) {
		// Row positions follow ShoppingTest.ALL.
		MainActivity main = ShoppingTest.open(R.id.shopping);
		ShoppingTest.stores(main);
		ShoppingTest.click(ShoppingTest.list(main), pos);
		return Robolectric.buildActivity(StoreDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	static void touch(ImageView view, long time, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
	}

	static float[] matrix(ImageView view) {
		float[] values = new float[9];
		view.getImageMatrix().getValues(values);
		return values;
	}

	/** Left/right go round the list; directions, phone and e-mail start their intents */
	@Test
	public void storeDetailButtons() {
		StoreDetailActivity detail = detail(0);
		assertEquals("Anka Elektronik", text(detail, R.id.navigationTitleTV));
		// Left from row 0 wraps round to the last store, row 11. Two rights from there go to row 0
		// and then row 1.
		detail.findViewById(R.id.storeDetailLeft).performClick();
		assertEquals("Zeta Moda", text(detail, R.id.navigationTitleTV));
		detail.findViewById(R.id.storeDetailRight).performClick();
		detail.findViewById(R.id.storeDetailRight).performClick();
		assertEquals("Atlas Spor", text(detail, R.id.navigationTitleTV));

		detail.findViewById(R.id.storeDetailDirectionButton).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(WayfinderActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Atlas Spor", app().selectedNavigationStoreTo.name);
		// Only the destination is set; the start is left for the wayfinder to choose.
		assertNull(app().selectedNavigationStoreFrom);

		detail.findViewById(R.id.storeDetailPhoneButton).performClick();
		next = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, next.getAction());
		assertEquals("tel:0312 555 01 08", next.getDataString());

		detail.findViewById(R.id.storeDetailMailButton).performClick();
		// The mail intent is wrapped in a chooser, so the real intent sits in EXTRA_INTENT.
		next = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] {"atlas@riverside-mall.example"}, next.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	/** A store without phone and e-mail: the "not specified" toasts, nothing started */
	@Test
	public void emptyPhoneAndMailToast() {
		StoreDetailActivity detail = detail(11);
		detail.findViewById(R.id.storeDetailPhoneButton).performClick();
		assertEquals(detail.getString(R.string.phone_number_not_specified), toast());
		detail.findViewById(R.id.storeDetailMailButton).performClick();
		assertEquals(detail.getString(R.string.mail_address_not_specified), toast());
		// Neither empty field starts an activity; only toasts show.
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	/** A store on two floors: the chooser names the floors, and the chosen name opens that floor's plan */
	@Test
	public void floorChooserOpensTheChosenFloor() {
		StoreDetailActivity detail = detail(0);
		detail.findViewById(R.id.storeDetailFloorPlanButton).performClick();
		// The main looper is idled so the chooser dialog is shown before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter floors = chooser.getListView().getAdapter();
		assertEquals(2, floors.getCount());
		assertEquals("Ground floor", floors.getItem(0).toString());
		assertEquals("1st floor", floors.getItem(1).toString());
		shadowOf(chooser).clickOnItem(1);
		Intent plan = shadowOf(detail).getNextStartedActivity();
		assertEquals(FloorPlanActivity.class.getName(), plan.getComponent().getClassName());
		// Item 1, the 1st floor, is floor 1 with y 280.
		assertEquals(1, plan.getIntExtra("Z", -1));
		assertEquals(280, plan.getIntExtra("Y", -1));
		assertEquals("http://127.0.0.1:8089/images/floor1.png", plan.getStringExtra("SelectedItemUrl"));
	}

	/** A store's one location opens the floor plan, turned 90 degrees, with the pin's tip at the location */
	@Test
	public void floorPlanShowsThePinOnTheTurnedFloor() {
		StoreDetailActivity detail = detail(1);
		detail.findViewById(R.id.storeDetailFloorPlanButton).performClick();
		FloorPlanActivity plan = Robolectric.buildActivity(FloorPlanActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		assertEquals("Ground floor", text(plan, R.id.navigationTitleTV));
		assertEquals("Stores", text(plan, R.id.navigationBackTV));
		assertEquals("Atlas Spor", text(plan, R.id.titleTextView));
		ImageView image = plan.findViewById(R.id.imageView);
		waitFor(() -> image.getDrawable() != null);
		Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// The 600x400 floor turned by 90 degrees becomes 400 wide.
		assertEquals(400, shown.getWidth());
		// location (520, 280) of the 600x400 floor: x' = 400 - 280, y' = 520
		assertEquals(Color.rgb(220, 30, 30), shown.getPixel(120, 519));
		assertEquals(Color.rgb(242, 229, 188), shown.getPixel(120, 521));

		// a floor image that can't be had leaves the plan empty
		List<Throwable> errors = imageCallbackErrors();
		FloorPlanActivity blank = Robolectric.buildActivity(FloorPlanActivity.class, new Intent(app(), FloorPlanActivity.class)
				.putExtra("SelectedItemUrl", "http://127.0.0.1:8089/images/none.png")).setup().get();
		waitFor(() -> blank.findViewById(R.id.imageProgress).getVisibility() == View.GONE);
		assertTrue(errors.toString(), errors.isEmpty());
	}

	/** The full-screen image fits the view; a double tap zooms it twofold, and a drag then pans it */
	@Test
	public void fullScreenImageZoomsAndPans() {
		Intent intent = new Intent(app(), FullScreenImageActivity.class)
				.putExtra("RequestedBigImageURL", "http://127.0.0.1:8089/images/promo.png");
		FullScreenImageActivity full = Robolectric.buildActivity(FullScreenImageActivity.class, intent).setup().get();
		ImageView image = full.findViewById(R.id.fullScreenImage);
		waitFor(() -> image.getDrawable() != null);
		float[] fit = matrix(image);
		// Fitting scales the 64-pixel image to the view's smaller side.
		assertEquals(Math.min(image.getWidth(), image.getHeight()), 64 * fit[Matrix.MSCALE_X], 0.5); // the 64x64 promo.png
		// The two taps are 150 ms apart, within the platform's double-tap timeout of 300 ms, so
		// they count as a double tap.
		touch(image, 0, MotionEvent.ACTION_DOWN, 100, 100);
		touch(image, 50, MotionEvent.ACTION_UP, 100, 100);
		touch(image, 150, MotionEvent.ACTION_DOWN, 100, 100);
		touch(image, 200, MotionEvent.ACTION_UP, 100, 100);
		// Idling 500 ms lets the zoom animation reach its end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		float[] zoomed = matrix(image);
		assertEquals(2 * fit[Matrix.MSCALE_X], zoomed[Matrix.MSCALE_X], 0.01);

		// The drag moves 50 px left at the same y, so only the x translation changes, by -50.
		touch(image, 1000, MotionEvent.ACTION_DOWN, 150, 200);
		touch(image, 1050, MotionEvent.ACTION_MOVE, 100, 200);
		touch(image, 1100, MotionEvent.ACTION_UP, 100, 200);
		assertEquals(zoomed[Matrix.MTRANS_X] - 50, matrix(image)[Matrix.MTRANS_X], 0.01);
		assertEquals(zoomed[Matrix.MTRANS_Y], matrix(image)[Matrix.MTRANS_Y], 0.01);
	}

	/** The image helper's resizing: a tall image wider than the width allowed comes down to that width */
	@Test
	public void resizedBitmapKeepsWithinWidthAndHeight() {
		// 300x400 is fitted into 200x500: the width scale is 200/300, so the height is 400 × 2/3 =
		// 266.67, which truncates to 266.
		Bitmap resized = BitmapUtils.resizeBitmap(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888), 200, 500);
		assertEquals(200, resized.getWidth());
		assertEquals(266, resized.getHeight());
	}
}
