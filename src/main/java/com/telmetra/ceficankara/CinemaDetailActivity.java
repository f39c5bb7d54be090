/*
 * Shows one cinema entry, taken from the application's cinemaList at selectedCinemaIndex, and logs
 * a visit event each time the screen starts. The ticket button opens a context menu. Its two
 * choices are a phone call to the cinema number and the ticket link, both read from the shared
 * avmItem. The trailer method starts VideoPlayerActivity, and back is wired to backTapped by name
 * through AQuery.
 */
package com.telmetra.ceficankara;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.androidquery.AQuery;
import com.telmetra.ceficankara.analytics.AnalyticsTracker;
import com.telmetra.ceficankara.base.BaseActivity;
import com.telmetra.ceficankara.model.CinemaItem;

public class CinemaDetailActivity extends BaseActivity {
	private final static int BUY_TICKET_DIALOG = 1;

	CeficAnkaraApplication singleton;
	private AQuery aq;
	private CinemaItem selectedCinemaItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_cinema_detail);

		singleton = (CeficAnkaraApplication) getApplication();
		// Needs cinemaList to be loaded and a valid index; with the default of -1, get throws
		// IndexOutOfBoundsException.
		selectedCinemaItem = singleton.cinemaList.get(singleton.selectedCinemaIndex);

		aq = new AQuery(this);

		aq.id(R.id.navigationBackButton).clicked(this, "backTapped");
		aq.id(R.id.navigationTitleTV).text("");
		aq.id(R.id.navigationBackTV).text(R.string.cinema);
		navigationPB = aq.id(R.id.navigationPB).getProgressBar();
		stopSpinner();

		updateCinemaItem();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// This runs on every start, including a return from the trailer, the dialer or the
		// browser, so one visit can log several events.
		AnalyticsTracker.trackEvent(CinemaDetailActivity.this, "Cinema Detail Visited", selectedCinemaItem.title);
	}

	// UI
	private void updateCinemaItem() {
		// The two true flags turn on AQuery's memory and file caching; imageProgress is shown
		// while the image loads.
		aq.id(R.id.imageView).progress(R.id.imageProgress).image(selectedCinemaItem.image, true, true);
		aq.id(R.id.titleTextView).text(selectedCinemaItem.title);
		aq.id(R.id.seansTextView).text(selectedCinemaItem.seans);
		// For example, a genre of "Drama" is displayed as "( Drama )".
		aq.id(R.id.genreInfoTextView).text(String.format("( %s )", selectedCinemaItem.genre));
		aq.id(R.id.directorInfoTextView).text(selectedCinemaItem.director);
		aq.id(R.id.castInfoTextView).text(selectedCinemaItem.casting);
		aq.id(R.id.explanationTextView).text(selectedCinemaItem.explanation);
		
		// Registering the button lets openContextMenu in ticketTapped reach onCreateContextMenu.
		registerForContextMenu(aq.id(R.id.ticketButton).getButton());
	}

	public void trailerTapped(View v) {
		Intent trailer = new Intent(getApplicationContext(), VideoPlayerActivity.class);
		startActivity(trailer);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		// The switch matches the constant 1 rather than a layout id, because ticketTapped rewrites
		// the button's id to BUY_TICKET_DIALOG before it opens the menu.
		switch (v.getId()) {
		case BUY_TICKET_DIALOG:
			menu.setHeaderTitle(R.string.call_cinema_or_open_mybilet);
			inflater.inflate(R.menu.ticket_selection, menu);
			break;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		String text = null;
		// When offline, callNoInternetCondition is invoked, and the selected action still runs
		// afterwards.
		if (!isOnline()) {
			callNoInternetCondition();
		}
		switch (item.getItemId()) {
		case R.id.call:
			// ACTION_CALL places the call directly instead of opening the dialer, so the app needs
			// the CALL_PHONE permission.
			Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse(String.format("tel:%s", singleton.avmItem.cinema_phone)));
			startActivity(phoneIntent);
			return true;
		case R.id.mybilet:
			text = singleton.avmItem.mybilet_link;
			if (!(text.startsWith("http") || text.startsWith("https"))) {
				text = "http://" + text;
			}
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(text));
			startActivity(browserIntent);
			return true;
		default:
			return super.onContextItemSelected(item);
		}
	}

	public void ticketTapped(View v) {
		// The button keeps this id after the menu closes, and onCreateContextMenu relies on it.
		v.setId(BUY_TICKET_DIALOG);
		openContextMenu(v);
	}
}
