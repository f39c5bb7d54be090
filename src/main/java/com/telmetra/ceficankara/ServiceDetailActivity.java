/*
 * Shows one service chosen from the shared service list and offers its floor plan, a route to it,
 * a phone call or a shuttle timetable depending on its hint. onCreate reads the item at the
 * application's selectedServiceIndex, and updateServiceItem sets the labels and hides the buttons
 * that do not apply. floorTapped picks the action; for a service found on several floors it shows
 * KNSListDialog, whose choice comes back through openFloorPlanActivity. Services are matched to
 * their locations by serviceid against the application's serviceLocationList.
 */
package com.telmetra.ceficankara;

import android.app.AlertDialog;
import android.app.Dialog;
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
import com.telmetra.ceficankara.model.ServiceItem;
import com.telmetra.ceficankara.model.ServiceLocationItem;
import com.telmetra.ceficankara.support.FloorConversion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ServiceDetailActivity extends BaseActivity {
	
	CeficAnkaraApplication singleton;
	
	private AQuery aq;
	
	private ServiceItem selectedServiceItem;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.menu_service_detail);
		
		singleton = (CeficAnkaraApplication) getApplication();
		
		// selectedServiceIndex is a position in serviceList as sorted by the list screen, so both
		// screens must refer to the same ordering.
		selectedServiceItem = singleton.serviceList.get(singleton.selectedServiceIndex);
		
		// Setup navigation menu
		aq = new AQuery(this);
		aq.id(R.id.navigationBackButton).clicked(this, "backTapped");
		aq.id(R.id.navigationBackTV).text(R.string.services);
		
		// Setup progress bar
		navigationPB = aq.id(R.id.navigationPB).getProgressBar();
		
		// Nothing is fetched here, so the progress bar is stopped straight away.
		stopSpinner();
		updateServiceItem();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Uses the title field rather than the language-dependent title shown on screen.
		AnalyticsTracker.trackEvent(this, "Service Detail Visited", selectedServiceItem.title);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	/* Update the selected service item on service detail view */
	private void updateServiceItem() {
		
		aq.id(R.id.navigationTitleTV).text(selectedServiceItem.getTitleByLanguage());
		aq.id(R.id.serviceTitle).text(selectedServiceItem.getTitleByLanguage());
		aq.id(R.id.serviceExp).text(selectedServiceItem.getExpByLanguage());
		aq.id(R.id.imageView).progress(R.id.imageProgress).image(selectedServiceItem.image, true, true);
		
		// Collects every location entry for this service; only its size is used here, to decide
		// whether the floor and route buttons stay visible.
		List<ServiceLocationItem> servisLocList = new ArrayList<ServiceLocationItem>();
		for (ServiceLocationItem servisLocItem: singleton.serviceLocationList) {
			if (servisLocItem.serviceid == selectedServiceItem.serviceid) {
				servisLocList.add(servisLocItem);
			}
		}
		// Hint checks come first, so a taxi or shuttle keeps its floor button, relabelled, even
		// with no locations; for other services both buttons show only if at least one location
		// exists.
		if (selectedServiceItem.hint.equalsIgnoreCase("taksi")) {
			aq.id(R.id.floorButtonImage).text(R.string.make_call);
			aq.id(R.id.navigationButtonImage).visibility(View.INVISIBLE);
		} else if (selectedServiceItem.hint.equalsIgnoreCase("shuttle")) {
			aq.id(R.id.floorButtonImage).text(R.string.shuttle_hours);
			aq.id(R.id.navigationButtonImage).visibility(View.INVISIBLE);
		} else if (servisLocList.size() == 0) {
			aq.id(R.id.floorButtonImage).visibility(View.INVISIBLE);
			aq.id(R.id.navigationButtonImage).visibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Takes the first location of this service on the given floor and passes its X and Y, the
	 * floor number, the floor image, the title and StarterActivity 2 to FloorPlanActivity. A
	 * location for this service must exist on that floor, since its coordinates are read directly.
	 */
	public void openFloorPlanActivity(Integer floor_no) {
		
		ServiceLocationItem selectedServiceLocationItem = null;
		for (ServiceLocationItem serviceLocItem : singleton.serviceLocationList) {
			if (serviceLocItem.serviceid == selectedServiceItem.serviceid && serviceLocItem.z == floor_no) {
				selectedServiceLocationItem = serviceLocItem;
				break;
			}
		}
		
		// FloorItem.getOne supplies the map image for the same floor number.
		FloorItem selectedFloorItem = FloorItem.getOne(floor_no);
		
		// Open floor map activity
		Intent floorWayfinderIntent = new Intent(getApplicationContext(), FloorPlanActivity.class);
		
		floorWayfinderIntent.putExtra("X", selectedServiceLocationItem.x);
		floorWayfinderIntent.putExtra("Y", selectedServiceLocationItem.y);
		floorWayfinderIntent.putExtra("Z", floor_no);
		
		floorWayfinderIntent.putExtra("SelectedItemUrl", selectedFloorItem.image);
		floorWayfinderIntent.putExtra("SelectedItemName", selectedServiceItem.getTitleByLanguage());
		floorWayfinderIntent.putExtra("StarterActivity", 2);
		
		startActivity(floorWayfinderIntent);
	}
	
	/**
	 * Lets the user choose among floors; the list travels in the fragment arguments, which are
	 * kept when the dialog is recreated.
	 */
	public static class KNSListDialog extends DialogFragment {
		
		public static KNSListDialog newInstance(ArrayList<Integer> floor_number_list) {
			
			KNSListDialog frag = new KNSListDialog();
			Bundle args = new Bundle();
			args.putIntegerArrayList("floorNumbers", floor_number_list);
			frag.setArguments(args);
			return frag;
		}
		
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			
			ArrayList<Integer> floorNumbers = getArguments().getIntegerArrayList("floorNumbers");
			
			List<String> floorNumberStrings = new ArrayList<String>();
			for (int i = 0; i < floorNumbers.size(); i++) {
				// Each number becomes a display label through FloorConversion, in the same order
				// as the sorted list.
				floorNumberStrings.add(new FloorConversion(getActivity()).getFloorStringResource(floorNumbers.get(i)));
			}
			
			final CharSequence[] items = floorNumberStrings.toArray(new CharSequence[floorNumberStrings.size()]);
			
			// Creating and Building the Dialog
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setTitle(getResources().getString(R.string.floor_chooser_title))
				.setItems(items, new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						
						// The tapped label is turned back into a number, so this relies on
						// getFloorNumber reversing getFloorStringResource; the host must be a
						// ServiceDetailActivity.
						Integer floor_number = new FloorConversion(getActivity()).getFloorNumber(items[which].toString());

						ServiceDetailActivity sdActivity = (ServiceDetailActivity) getActivity();
						sdActivity.openFloorPlanActivity(floor_number);
					}
				});
			return builder.create();
		}
	}
	
	public void navigationTapped(View v) {
		
		// Shuttles have no destination; for other services the from and to store selections are
		// cleared and this service set as the target before the wayfinder opens.
		if (!selectedServiceItem.hint.equalsIgnoreCase("shuttle")) {
			singleton.selectedNavigationStoreFrom = null;
			singleton.selectedNavigationStoreTo = null;
			singleton.selectedNavigationServiceTo = selectedServiceItem;
			
			startActivity(new Intent(getApplicationContext(), WayfinderActivity.class));
		}
	}
	
	public void floorTapped(View v) {
		
		// For taxis, call to number
		if (selectedServiceItem.hint.equalsIgnoreCase("taksi")) {
			
			// Whitespace is stripped from the explanation text, which serves as the number: "12
			// 34" becomes "tel:1234". ACTION_CALL places the call directly instead of opening the
			// dialer.
			String location = selectedServiceItem.getExpByLanguage().replaceAll("\\s","");
			location = "tel:" + location;
			
			Intent callIntent = new Intent(Intent.ACTION_CALL);
		    callIntent.setData(Uri.parse(location));
		    startActivity(callIntent);
		}
		else if (selectedServiceItem.hint.equalsIgnoreCase("shuttle")) {
			
			// Shows the image at the mall record's link full screen.
			String imageUrl = singleton.avmItem.servis_imkanlari_link;
			Intent fullImageIntent = new Intent(this, FullScreenImageActivity.class);
			fullImageIntent.putExtra("RequestedBigImageURL", imageUrl);
			startActivity(fullImageIntent);
		}
		else {
			// 1. Get the list of places matching the selected id
			List<ServiceLocationItem> servisLocList = new ArrayList<ServiceLocationItem>();
			for (ServiceLocationItem serviceLocItem: singleton.serviceLocationList) {
				if (serviceLocItem.serviceid == selectedServiceItem.serviceid) {
					servisLocList.add(serviceLocItem);
				}
			}
			
			// With no location neither branch runs; updateServiceItem has already hidden the
			// button in that case.
			if (servisLocList.size() == 1) {
				// 2.1 If there is one item, get the z value of the item and open floor plan with relevant parameters
				openFloorPlanActivity(servisLocList.get(0).z);
				
			} else if (servisLocList.size() > 1) {
				// 2.2.1 If there is more than one items, prompt popup with z value alternatives
				ArrayList<Integer> floorNumbers = new ArrayList<Integer>();
				for (ServiceLocationItem serviceLocItem : servisLocList) {
					
					// Keeps one entry per floor and sorts them; z values 2, 0, 2 give the choices
					// 0 and 2.
					if(!floorNumbers.contains(serviceLocItem.z)) {
						floorNumbers.add(serviceLocItem.z);
					}
				}
				Collections.sort(floorNumbers);
				
				KNSListDialog listDialog = KNSListDialog.newInstance(floorNumbers);
				listDialog.show(getSupportFragmentManager(), getResources().getString(R.string.global_cancel));
			}
		}
	}
}
