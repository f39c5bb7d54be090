/*
 * Drives the wayfinder screen, where two buttons show the chosen start and destination, a swap
 * button exchanges them and a draw-route button opens ShortestPathActivity. The choices live on
 * the application object (selectedNavigationStoreFrom, selectedNavigationStoreTo,
 * selectedNavigationServiceTo), so the store list fragment and the route screen share them.
 * Tapping a side clears it, embeds a WayFinderStoreListFragment with code 1 or 2 and hides the
 * chooser. The fragment then calls storeChoosed, which hides the list, refreshes the labels and
 * shows the chooser again. Both back paths that leave the screen clear all three selections.
 */
package com.telmetra.ceficankara;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.androidquery.AQuery;
import com.telmetra.ceficankara.analytics.AnalyticsTracker;
import com.telmetra.ceficankara.base.BaseActivity;
import com.telmetra.ceficankara.model.StoreItem;
import com.telmetra.ceficankara.support.HttpClient;
import com.telmetra.ceficankara.support.SyToaster;

/**
 * Activity for choosing the start and destination stores of a route.
 * 
 * */
public class WayfinderActivity extends BaseActivity implements View.OnClickListener {

	CeficAnkaraApplication singleton;

	private AQuery aq;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_wayfinder);

		singleton = (CeficAnkaraApplication) this.getApplication();

		aq = new AQuery(this);
		aq.id(R.id.swapNavigationStores).clicked(this);
		aq.id(R.id.drawRoute).clicked(this);
		// The store list container stays hidden until one of the side buttons is tapped.
		aq.id(R.id.storeListFragment).visibility(View.GONE);

		aq.id(R.id.navigationBackButton).clicked(this);
		aq.id(R.id.navigationBackTV).text(R.string.back);
		aq.id(R.id.navigationTitleTV).text(R.string.wayfinder);
		this.navigationPB = aq.id(R.id.navigationPB).getProgressBar();

		aq.id(R.id.wayFinderFromButton).clicked(this);

		// The start is always reset on entry, while a destination set before this screen opened is
		// kept.
		singleton.selectedNavigationStoreFrom = null;
		// A preset destination (store or service) fixes that side: its button gets no click
		// handler, it is tinted, and swap is hidden.
		if (singleton.selectedNavigationStoreTo != null
				|| singleton.selectedNavigationServiceTo != null) {
			aq.id(R.id.wayFinderToButton).backgroundColor(
					getResources().getColor(R.color.ceficankara_light_blue));
			aq.id(R.id.swapNavigationStores).visibility(View.INVISIBLE);
		} else {
			aq.id(R.id.wayFinderToButton).clicked(this);
		}

		updateFields();
	}

	@Override
	public void onBackPressed() {
		// A hidden chooser means the store list is showing, so back returns to the chooser instead
		// of leaving.
		if (findViewById(R.id.wayfinderChooser).getVisibility() == View.GONE) {
			aq.id(R.id.storeListFragment).visibility(View.GONE);
			updateFields();
			aq.id(R.id.wayfinderChooser).visibility(View.VISIBLE);
		} else {
			singleton.selectedNavigationStoreFrom = null;
			singleton.selectedNavigationStoreTo = null;
			singleton.selectedNavigationServiceTo = null;
			this.finish();
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		AnalyticsTracker.trackEvent(this, "Wayfinder Visited",
				"Wayfinder Viewed");
	}

	@Override
	public void onStop() {
		super.onStop();
		HttpClient.cancel(this);
	}

	/**
	 * Labels each button with its prefix plus the chosen name; the service label is written after
	 * the store label, so it wins when both are set.
	 */
	private void updateFields() {
		if (singleton.selectedNavigationStoreFrom != null) {
			aq.id(R.id.wayFinderFromButton).text(
					getResources().getString(R.string.from_where) + " "
							+ singleton.selectedNavigationStoreFrom.name);
		} else {
			aq.id(R.id.wayFinderFromButton).text(R.string.from_where);
		}

		if (singleton.selectedNavigationStoreTo != null) {
			aq.id(R.id.wayFinderToButton).text(
					getResources().getString(R.string.to_where) + " "
							+ singleton.selectedNavigationStoreTo.name);
		}

		if (singleton.selectedNavigationServiceTo != null) {
			aq.id(R.id.wayFinderToButton).text(
					getResources().getString(R.string.to_where)
							+ " "
							+ singleton.selectedNavigationServiceTo
									.getTitleByLanguage());
		}

		if (singleton.selectedNavigationStoreTo == null
				&& singleton.selectedNavigationServiceTo == null) {
			aq.id(R.id.wayFinderToButton).text(R.string.to_where);
		}
	}

	public void storeChoosed() {
		aq.id(R.id.storeListFragment).visibility(View.GONE);
		updateFields();
		aq.id(R.id.wayfinderChooser).visibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.wayFinderFromButton:
			// The side is cleared before the list opens, so its label falls back to the bare
			// prefix if the user goes back without picking.
			singleton.selectedNavigationStoreFrom = null;
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			transaction.replace(R.id.storeListFragment,
					WayFinderStoreListFragment.newInstance(1));
			transaction.commit();
			aq.id(R.id.wayfinderChooser).visibility(View.GONE);
			aq.id(R.id.storeListFragment).visibility(View.VISIBLE);
			break;

		case R.id.swapNavigationStores:
			// With both stores set they are exchanged; with one set it moves to the other side, so
			// a start-only choice becomes the destination. A service destination is never moved.
			if (singleton.selectedNavigationStoreFrom == null
					&& singleton.selectedNavigationStoreTo == null) {
				return;
			}

			if (singleton.selectedNavigationStoreFrom != null
					&& singleton.selectedNavigationStoreTo != null) {
				StoreItem temp = singleton.selectedNavigationStoreFrom;
				singleton.selectedNavigationStoreFrom = singleton.selectedNavigationStoreTo;
				singleton.selectedNavigationStoreTo = temp;
			} else {
				if (singleton.selectedNavigationStoreFrom == null) {
					singleton.selectedNavigationStoreFrom = singleton.selectedNavigationStoreTo;
					singleton.selectedNavigationStoreTo = null;
				} else {
					singleton.selectedNavigationStoreTo = singleton.selectedNavigationStoreFrom;
					singleton.selectedNavigationStoreFrom = null;
				}
			}
			updateFields();
			break;

		case R.id.wayFinderToButton:
			singleton.selectedNavigationStoreTo = null;
			FragmentTransaction transaction2 = getSupportFragmentManager()
					.beginTransaction();
			transaction2.replace(R.id.storeListFragment,
					WayFinderStoreListFragment.newInstance(2));
			transaction2.commit();
			aq.id(R.id.wayfinderChooser).visibility(View.GONE);
			aq.id(R.id.storeListFragment).visibility(View.VISIBLE);
			break;

		case R.id.drawRoute:
			// A route needs a start store and either a destination store or a service; otherwise a
			// missing-field toast is shown.
			if (!(singleton.selectedNavigationStoreFrom == null || (singleton.selectedNavigationStoreTo == null && singleton.selectedNavigationServiceTo == null))) {
				// Picking the same store id for both sides shows a toast and opens no route.
				if(singleton.selectedNavigationStoreTo != null && singleton.selectedNavigationStoreFrom.storeid == singleton.selectedNavigationStoreTo.storeid){
					SyToaster.show(this, getString(R.string.same_store_chosen));
					break;
				}
				intent = new Intent(this, ShortestPathActivity.class);
				startActivity(intent);
			}else{
				SyToaster.show(this, getString(R.string.missing_field));
			}
			break;

		case R.id.navigationBackButton:
			// The selections are cleared before leaving, matching the hardware back path.
			singleton.selectedNavigationStoreFrom = null;
			singleton.selectedNavigationStoreTo = null;
			singleton.selectedNavigationServiceTo = null;
			backTapped(v);
			break;
		}
	}
}
