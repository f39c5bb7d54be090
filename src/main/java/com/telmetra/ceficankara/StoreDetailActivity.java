/*
 * Shows the store at the shared selectedStoreIndex within selectedStoreList, and left and right
 * taps cycle through that list with wrap-around. Actions are also offered from here. Directions
 * stores the store as the navigation destination in the application object and opens
 * WayfinderActivity. The floor plan opens directly for a single floor; for several floors it goes
 * through KNSListDialog, which calls back into openFloorPlanActivity. Calling the store and
 * mailing it are offered too, but only when a number or address is present.
 */
package com.telmetra.ceficankara;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.androidquery.AQuery;
import com.telmetra.ceficankara.analytics.AnalyticsTracker;
import com.telmetra.ceficankara.base.BaseActivity;
import com.telmetra.ceficankara.model.FloorItem;
import com.telmetra.ceficankara.model.StoreItem;
import com.telmetra.ceficankara.model.StoreLocationItem;
import com.telmetra.ceficankara.support.FloorConversion;
import com.telmetra.ceficankara.support.SyToaster;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StoreDetailActivity extends BaseActivity {

	private AQuery aq;
	CeficAnkaraApplication singleton;
	private StoreItem selectedStoreItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_detail);
		
		singleton = (CeficAnkaraApplication) getApplication();
		aq = new AQuery(this);

		aq.id(R.id.navigationBackTV).text(R.string.back);
		aq.id(R.id.navigationBackButton).clicked(this, "backTapped");

		navigationPB = aq.id(R.id.navigationPB).getProgressBar();
		stopSpinner();
		
		// Requires the launching intent to carry extras; for storeType 5 the left and right views
		// are hidden.
		Integer storeType = this.getIntent().getExtras().getInt("storeType", 0);
		
		if (storeType == 5) {
			aq.id(R.id.storeDetailLeft).visibility(View.INVISIBLE);
			aq.id(R.id.storeDetailRight).visibility(View.INVISIBLE);
		}
		
		update();
	}

	private void update() {
		// The index must lie within selectedStoreList; leftTapped and rightTapped keep it there by
		// wrapping.
		selectedStoreItem = singleton.selectedStoreList.get(singleton.selectedStoreIndex);

		aq.id(R.id.navigationTitleTV).text(selectedStoreItem.name);
		
		aq.id(R.id.storeDetailImage).progress(R.id.storeDetailImageProgress)
				.image(selectedStoreItem.image, true, true);

		AnalyticsTracker.trackEvent(this, "Store Detail Visited", selectedStoreItem.name);
	}
	
	public void getDirectionSection(View v) {
		// Clears the start and any service destination so that only this store remains set as a
		// navigation endpoint.
		singleton.selectedNavigationStoreFrom = null;
		singleton.selectedNavigationStoreTo = selectedStoreItem;
		singleton.selectedNavigationServiceTo = null;
		startActivity(new Intent(getApplicationContext(), WayfinderActivity.class));
	}

	public void showFloorPlanSection(View v) {
		List<StoreLocationItem> locationItems = new ArrayList<StoreLocationItem>();
		for (StoreLocationItem locationItem : singleton.storeLocationList) {
			if (selectedStoreItem.storeid == locationItem.storeid) {
				locationItems.add(locationItem);
			}
		}

		// One location opens its floor directly; a store with no location does nothing.
		if (locationItems.size() == 1)
			openFloorPlanActivity(locationItems.get(0).z);

		else if (locationItems.size() > 1) {

			// Keeps each floor once and sorts ascending, e.g. z values 1, -1, 1 give [-1, 1].
			ArrayList<Integer> floorNumbers = new ArrayList<Integer>();
			for (StoreLocationItem locationItem : locationItems) {
				if (!floorNumbers.contains(locationItem.z))
					floorNumbers.add(locationItem.z);
			}
			Collections.sort(floorNumbers);
			KNSListDialog listDialog = KNSListDialog.newInstance(floorNumbers);
			// The second argument is the fragment tag.
			listDialog.show(getSupportFragmentManager(), getResources().getString(R.string.global_cancel));
		}
	}

	public void phoneSection(View v) {
		// Anything shorter than two characters counts as no number.
		if ( selectedStoreItem.phone != null && selectedStoreItem.phone.length() > 1 ) {
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ selectedStoreItem.phone));
			startActivity(intent);
		} else {
			SyToaster.showLong(StoreDetailActivity.this, getString(R.string.phone_number_not_specified));
		}
	}

	public void mailSection( View v ) {
		if  ( selectedStoreItem.email != null && selectedStoreItem.email.length() > 1 ) {
			Intent i = new Intent(Intent.ACTION_SEND);
			// The message/rfc822 type limits the chooser to apps that handle mail.
			i.setType("message/rfc822");
			i.putExtra(Intent.EXTRA_EMAIL, new String[]{selectedStoreItem.email});
			try {
			    startActivity(Intent.createChooser(i, getApplicationContext().getString(R.string.sendMail)));
			} catch (ActivityNotFoundException ex) {
			    SyToaster.show(StoreDetailActivity.this, "There are no E-mail clients installed.");
			}
		} else {
			SyToaster.showLong(StoreDetailActivity.this, getString(R.string.mail_address_not_specified));
		}
	
	}
	
	public void leftTapped(View v) {
		// Wraps below zero, e.g. index 0 in a list of 4 becomes 3.
		singleton.selectedStoreIndex--;
		if ( singleton.selectedStoreIndex < 0)
			singleton.selectedStoreIndex += singleton.selectedStoreList.size();
		
		update();
	}

	public void rightTapped(View v) {
		// Wraps past the end, e.g. index 3 in a list of 4 becomes 0.
		singleton.selectedStoreIndex++;
		if ( singleton.selectedStoreIndex >= singleton.selectedStoreList.size())
			singleton.selectedStoreIndex -= singleton.selectedStoreList.size();
		
		update();
	}
	
	public void openFloorPlanActivity(Integer floor_no) {
		// Uses the first location of this store on the given floor, for the marker's X and Y.
		StoreLocationItem selectedLocationItem = null;
		for ( StoreLocationItem locationItem : singleton.storeLocationList) {
			if ( selectedStoreItem.storeid  == locationItem.storeid && locationItem.z == floor_no) {
				selectedLocationItem = locationItem;
				break;
			}
		}
		
		// The floor's image URL is passed on along with the location and the store name.
		FloorItem selectedFloorItem = null;
		for ( FloorItem floorItem : singleton.floorList) {
			if ( floorItem.floor_no == floor_no) {
				selectedFloorItem = floorItem;
				break;
			}	
		}
		
		Intent intent = new Intent(getApplicationContext(), FloorPlanActivity.class);
		intent.putExtra("X", selectedLocationItem.x);
		intent.putExtra("Y", selectedLocationItem.y);
		intent.putExtra("Z", floor_no);
		intent.putExtra("SelectedItemUrl",selectedFloorItem.image);
		intent.putExtra("SelectedItemName", selectedStoreItem.name);
		intent.putExtra("StarterActivity", 1);
		startActivity(intent);
	}

	/**
	 * Floor chooser holding the floor numbers in its arguments, so the list survives the fragment
	 * being recreated.
	 */
	public static class KNSListDialog extends DialogFragment {

		public static KNSListDialog newInstance(ArrayList<Integer> floorNumbers) {
			KNSListDialog frag = new KNSListDialog();
			Bundle args = new Bundle();
			args.putIntegerArrayList("floorNumbers", floorNumbers);
			frag.setArguments(args);
			return frag;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final ArrayList<Integer> floorNumbers = getArguments().getIntegerArrayList("floorNumbers");
			final List<String> floorNumberStrings = new ArrayList<String>();
			for (int i = 0; i < floorNumbers.size(); i++) {
				// Each floor number becomes its display name through FloorConversion.
				floorNumberStrings.add(new FloorConversion(getActivity()).getFloorStringResource(floorNumbers.get(i)));
			}

			final CharSequence[] items = floorNumberStrings.toArray(new CharSequence[floorNumberStrings.size()]);

			return new AlertDialog.Builder(getActivity())
					.setTitle(getResources().getString(R.string.floor_chooser_title))
					.setItems(items, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Turns the tapped label back into a floor number, and the hosting
							// activity must be a StoreDetailActivity for the cast below.
							Integer floor_number = new FloorConversion(getActivity()).getFloorNumber(items[which]
									.toString());
							
							StoreDetailActivity sdActivity = (StoreDetailActivity) getActivity();
							sdActivity.openFloorPlanActivity(floor_number);
						}
					}).create();
		}

	}

}
