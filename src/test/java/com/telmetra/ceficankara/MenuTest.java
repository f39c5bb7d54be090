/*
 * Robolectric tests of the menu tab, the shopping list and the car park screens. The helpers click
 * a button and take the dialog or started intent that follows, idling the main looper where the
 * work is posted, and the list helpers read rows and items from the list's adapter. The list tests
 * cover adding, ticking, editing, deleting and sharing, with a fresh ListActivity reading the
 * database back. The car park tests cover the gallery photo, the voice recorder with shadowed
 * media classes, and the failures when storage is missing, the provider gives no path, or the
 * recorder cannot prepare.
 */
package com.telmetra.ceficankara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telmetra.ceficankara.base.BaseFragment;
import com.telmetra.ceficankara.carpark.PhotoPickerActivity;
import com.telmetra.ceficankara.carpark.RecorderActivity;
import com.telmetra.ceficankara.model.ListItem;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

/** The menu's buttons, shopping list and car park */
public class MenuTest extends ServerTestCase {

	/**
	 * Takes the next started intent and compares its class name. If nothing was started, the
	 * chained call throws instead of failing an assertion cleanly.
	 */
	private static void assertStarted(Activity from, Class<?> cls) {
		assertEquals(cls.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	/** Taps a button that shows a dialog fragment and gives the dialog */
	private static AlertDialog dialogOf(Activity activity, int buttonId) {
		activity.findViewById(buttonId).performClick();
		// The dialog fragment is shown through a posted transaction, so the looper must run before
		// the dialog exists.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The list's dialogs have OK on the negative button */
	private static void ok(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling again lets work posted by the click run before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A view of the shopping list's row at pos */
	private static View row(ListActivity list, int pos, int id) {
		ListView view = list.findViewById(R.id.shoppinglistView);
		// The adapter builds a fresh row view with no view to reuse. Its listeners still act on
		// the adapter's data, even though the view is never laid out in the list.
		return view.getAdapter().getView(pos, null, view).findViewById(id);
	}

	private static ListItem item(ListActivity list, int pos) {
		return (ListItem) ((ListView) list.findViewById(R.id.shoppinglistView)).getAdapter().getItem(pos);
	}

	private static int count(ListActivity list) {
		return ((ListView) list.findViewById(R.id.shoppinglistView)).getAdapter().getCount();
	}

	/** Seeds a list of "Süt" (ticked) and "Ekmek" and opens it */
	private static ListActivity seededList() {
		seedMall();
		// The first argument, 1, is the same value the delete test later passes to
		// ListItem.getAll.
		ListItem.addItem(1, "Süt", true);
		ListItem.addItem(1, "Ekmek", false);
		return Robolectric.buildActivity(ListActivity.class).setup().get();
	}

	/** The menu tab's buttons open services, shopping list, contact, follow us, and the car park's photo and voice screens */
	@Test
	public void menuButtonsOpenTheirScreens() {
		seedMall();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The menu is opened only after the first detail shows and no spinner runs.
		waitFor(() -> main.findViewById(R.id.detailTitleTV) != null
				&& ((TextView) main.findViewById(R.id.detailTitleTV)).length() > 0 && !BaseFragment.isSpinning());
		main.findViewById(R.id.menu).performClick();
		waitFor(() -> main.findViewById(R.id.bOtopark) != null);
		// Buttons and screens are paired by index: each click must start the matching screen next,
		// and assertStarted consumes that intent before the following click.
		int[] buttons = {R.id.bHizmetler, R.id.bListem, R.id.bIletisim, R.id.bTakipEt};
		Class<?>[] screens = {ServicesActivity.class, ListActivity.class, ContactActivity.class, FollowUsActivity.class};
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			assertStarted(main, screens[i]);
		}
		main.findViewById(R.id.bOtopark).performClick();
		// The photo and recorder buttons appear only after the car park click is processed, so the
		// test waits for them.
		waitFor(() -> main.findViewById(R.id.carparkPhotoB) != null);
		main.findViewById(R.id.carparkPhotoB).performClick();
		assertStarted(main, PhotoPickerActivity.class);
		main.findViewById(R.id.carparkRecorderB).performClick();
		assertStarted(main, RecorderActivity.class);
	}

	/** Items added through the dialog, ticked, unticked and edited are kept in the database */
	@Test
	public void shoppingListAddTickAndEdit() {
		seedMall();
		ListActivity list = Robolectric.buildActivity(ListActivity.class).setup().get();
		for (String text : new String[] {"Süt", "Ekmek"}) {
			AlertDialog add = dialogOf(list, R.id.listAddButton);
			((EditText) add.findViewById(R.id.edit_text)).setText(text);
			ok(add);
		}
		assertEquals(2, count(list));
		// Row 0 is ticked and then unticked, ending unticked. Row 1 is ticked once, and tapping
		// its text opens the edit dialog filled with the current text.
		View tick = row(list, 0, R.id.shoppinglistCheckIcon);
		tick.performClick();
		tick.performClick();
		row(list, 1, R.id.shoppinglistCheckIcon).performClick();
		row(list, 1, R.id.shoppinglistTextView).performClick();
		AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
		EditText text = edit.findViewById(R.id.edit_text);
		assertEquals("Ekmek", text.getText().toString());
		text.setText("Tam buğday ekmeği");
		ok(edit);

		// A new ListActivity reads the list back from the database, so these assertions show the
		// changes were saved.
		ListActivity again = Robolectric.buildActivity(ListActivity.class).setup().get();
		assertEquals(2, count(again));
		assertEquals("Süt", item(again, 0).item_content);
		assertFalse(item(again, 0).item_checked);
		assertEquals("Tam buğday ekmeği", item(again, 1).item_content);
		assertTrue(item(again, 1).item_checked);
		assertEquals("Tam buğday ekmeği", ((TextView) row(again, 1, R.id.shoppinglistTextView)).getText().toString());
	}

	/** Trash deletes the ticked items or all of them, offline too */
	@Test
	public void shoppingListDeletesTickedOrAll() {
		ListActivity list = seededList();
		// Going offline only after the list is open shows that the deletes need no server.
		offline();
		// Item 0 of the trash dialog deletes the ticked rows, here the first, and item 1 deletes
		// all rows, in the adapter and the database alike.
		shadowOf(dialogOf(list, R.id.listTrashButton)).clickOnItem(0);
		assertEquals(1, count(list));
		assertEquals("Ekmek", item(list, 0).item_content);
		shadowOf(dialogOf(list, R.id.listTrashButton)).clickOnItem(1);
		assertEquals(0, count(list));
		assertEquals(0, ListItem.getAll(1).size());
	}

	/** Sharing by mail or SMS lists every item, the ticked ones marked " ( alındı )" */
	@Test
	public void shoppingListShareText() {
		ListActivity list = seededList();
		// Item 0 shares by mail: a chooser wraps an ACTION_SEND intent whose body lists each item
		// on its own line, then a blank line, then the app's signature.
		shadowOf(dialogOf(list, R.id.listShareButton)).clickOnItem(0);
		Intent chooser = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Listem: "));
		assertEquals("Süt ( alındı )\nEkmek\n\n" + list.getString(R.string.sentByAndroidApp),
				mail.getStringExtra(Intent.EXTRA_TEXT));

		// Item 1 shares by SMS with an smsto: intent. Its sms_body starts with the same subject
		// prefix and ends with the items, each followed by a newline.
		shadowOf(dialogOf(list, R.id.listShareButton)).clickOnItem(1);
		Intent sms = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		String body = sms.getStringExtra("sms_body");
		assertTrue(body, body.startsWith("Listem: ") && body.endsWith("\nSüt ( alındı )\nEkmek\n"));
	}

	/**
	 * This width is 30 only when the picked 30 by 20 image is the one displayed.
	 */
	private static int shownWidth(PhotoPickerActivity picker) {
		return ((BitmapDrawable) ((ImageView) picker.findViewById(R.id.photoContainer)).getDrawable()).getBitmap().getWidth();
	}

	/** The photo picked from the gallery is kept as PhotoPath and shown again on the next visit */
	@Test
	public void carParkPhotoIsKeptAndShownAgain() throws Exception {
		seedMall();
		PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class).setup().get();
		// Item 0 of the photo dialog starts an ACTION_PICK for a result, while item 1 is the
		// camera choice used further below.
		shadowOf(dialogOf(picker, R.id.photoSelectButton)).clickOnItem(0);
		Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File png = File.createTempFile("parking", ".png");
		png.deleteOnExit();
		// A real 30 by 20 PNG is written so the picker has an actual file to decode.
		ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", png);
		// The result is delivered as if the gallery had returned the file's URI.
		shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		assertEquals(png.getAbsolutePath(), app().getSharedPreferences("AppSettings", 0).getString("PhotoPath", null));
		assertEquals(30, shownWidth(picker));
		// A second picker activity shows the same image, read back through the saved path.
		assertEquals(30, shownWidth(Robolectric.buildActivity(PhotoPickerActivity.class).setup().get()));
	}

	/** The voice note records, then plays until stopped or until it ends */
	@Test
	public void carParkRecorderRecordsPlaysAndStops() {
		seedMall();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Every media source reports 1000 ms of duration and no preparation delay, so playback
		// ends after one second of looper time.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		RecorderActivity recorder = Robolectric.buildActivity(RecorderActivity.class).setup().get();
		Button record = recorder.findViewById(R.id.recordButton);
		Button play = recorder.findViewById(R.id.playButton);
		// Play stays hidden until a recording has been made.
		assertEquals(View.INVISIBLE, play.getVisibility());
		record.performClick();
		assertEquals(recorder.getString(R.string.car_park_record_in_progress), record.getText().toString());
		record.performClick();
		assertEquals(recorder.getString(R.string.car_park_record_menu), record.getText().toString());
		assertEquals(View.VISIBLE, play.getVisibility());

		play.performClick();
		assertEquals(recorder.getString(R.string.car_park_record_stop), play.getText().toString());
		play.performClick();
		assertEquals(recorder.getString(R.string.car_park_record_play), play.getText().toString());
		// Idling the looper for 2 seconds, past the 1000 ms length, lets playback complete, and
		// completion must put the button back to play.
		play.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(recorder.getString(R.string.car_park_record_play), play.getText().toString());
	}

	/** A gallery image whose provider gives no row or no path column is taken without a crash, and its cursor closed */
	@Test
	public void carParkPhotoFromProviderWithoutPathClosesCursor() {
		PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class).setup().get();
		Uri image = Uri.parse("content://gallery/images/7");
		// One cursor has the _data column but no row, and the other has a row with only an _id
		// column, so neither yields a path.
		RoboCursor noRow = new RoboCursor(), noColumn = new RoboCursor();
		noRow.setColumnNames(Arrays.asList("_data"));
		noColumn.setColumnNames(Arrays.asList("_id"));
		noColumn.setResults(new Object[][] { { 7 } });
		for (RoboCursor cursor : new RoboCursor[] { noRow, noColumn }) {
			// The shadowed content resolver returns this cursor for queries on the image URI.
			shadowOf(picker.getContentResolver()).setCursor(image, cursor);
			shadowOf(dialogOf(picker, R.id.photoSelectButton)).clickOnItem(0);
			Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
			shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
			// Each cursor must be closed after the result is handled, whichever way the path
			// lookup failed.
			assertTrue(cursor.isClosed());
		}
	}

	/** Without external storage the recorder leaves with a message, and the camera is not opened */
	@Test
	public void carParkWithoutStorageSaysSo() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// the recording's path outlives the screen; a fresh process starts without it
		Field fileName = RecorderActivity.class.getDeclaredField("mFileName");
		fileName.setAccessible(true);
		// Field.set with a null target works here only because mFileName is static.
		fileName.set(null, null);
		// Only create() is run, since the activity is expected to be finishing by then.
		RecorderActivity recorder = Robolectric.buildActivity(RecorderActivity.class).create().get();
		assertTrue(recorder.isFinishing());
		assertEquals(recorder.getString(R.string.something_go_wrong), toast());
		PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class).setup().get();
		// Without storage, item 1 of the photo dialog starts nothing; the two toasts counted are
		// the recorder's and the picker's.
		shadowOf(dialogOf(picker, R.id.photoSelectButton)).clickOnItem(1);
		assertNull(shadowOf(picker).getNextStartedActivity());
		assertEquals(2, ShadowToast.shownToastCount());
	}

	/** A recorder whose microphone is taken: prepare fails, and stop throws as on a device when it never started */
	@Implements(MediaRecorder.class)
	public static class BusyRecorder extends ShadowMediaRecorder {
		@Implementation
		protected void prepare() {
			throw new IllegalStateException("busy");
		}

		@Implementation
		protected void stop() {
			throw new IllegalStateException();
		}
	}

	/** A recording that cannot start leaves the screen, which then pauses without a crash */
	@Test
	@Config(shadows = BusyRecorder.class)
	public void carParkRecordingThatCannotStartLeavesQuietly() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<RecorderActivity> controller = Robolectric.buildActivity(RecorderActivity.class).setup();
		// The record click hits the failing prepare; the test passes only if neither this click
		// nor the pause that follows throws.
		controller.get().findViewById(R.id.recordButton).performClick();
		controller.pause();
	}
}
