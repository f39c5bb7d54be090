package com.telmetra.ceficankara;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.androidquery.AQuery;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.telmetra.ceficankara.analytics.AnalyticsTracker;
import com.telmetra.ceficankara.base.BaseActivity;
import com.telmetra.ceficankara.model.AvmItem;

public class ContactActivity extends BaseActivity {

	AQuery aq;
	private GoogleMap gMap;
	private Marker avmMarker;
	private AvmItem avmItem = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_contact);

		if (avmItem == null) {
			avmItem = AvmItem.get();
		}
		
		aq = new AQuery(this);
		// Load Navigation and Progress Bar
		aq.id(R.id.navigationBackButton).clicked(this, "backTapped");
		aq.id(R.id.navigationTitleTV).text(R.string.contact);
		aq.id(R.id.navigationBackTV).text(R.string.menu);
		navigationPB = aq.id(R.id.navigationPB).getProgressBar();
		stopSpinner();

		aq.id(R.id.addressTextView).text(avmItem.address);		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		AnalyticsTracker.trackEvent(this, "Contact Visited", "Contact Viewed");
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if (avmItem == null) {
			avmItem = AvmItem.get();
		}
		
		setUpMapIfNeeded();
	}

	/**
	 * Sets up the map if it is possible to do so (i.e., the Google Play
	 * services APK is correctly installed) and the map has not already been
	 * instantiated.. This will ensure that we only ever call
	 * {@link #setUpMap()} once when {@link #gMap} is not null.
	 * <p>
	 * If it isn't installed {@link SupportMapFragment} (and
	 * {@link com.google.android.gms.maps.MapView MapView}) will show a prompt
	 * for the user to install/update the Google Play services APK on their
	 * device.
	 * <p>
	 * A user can return to this FragmentActivity after following the prompt and
	 * correctly installing/updating/enabling the Google Play services. Since the
	 * FragmentActivity may not have been completely destroyed during this
	 * process (it is likely that it would only be stopped or paused),
	 * {@link #onCreate(Bundle)} may not be called again so we should call this
	 * method in {@link #onResume()} to guarantee that it will be called.
	 */
	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the
		// map.
		if (gMap == null) {

			gMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();

			// Check if we were successfully able to obtain the map.
			if (gMap != null) {
				setUpMap();
			}
		}
	}

	/**
	 * Adds a marker at the mall location and moves the camera to it.
	 * <p>
	 * This should only be called once and when we are sure that {@link #gMap}
	 * is not null.
	 */
	private void setUpMap() {
		
		LatLng AvmLocation = new LatLng(avmItem.latitude, avmItem.longitude);
		avmMarker = gMap.addMarker(new MarkerOptions()
			.position(AvmLocation).title("Riverside Mall"));
		
		// Showing Info Window automatically when map is opened
		avmMarker.showInfoWindow();
		gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(avmItem.latitude, avmItem.longitude), 13));
	}

	public void phoneTapped(View v) {
		String phone = avmItem.phone;
		phone = phone.replaceAll("\\s", "");
		phone = "tel:" + phone;
		Intent callIntent = new Intent(Intent.ACTION_CALL);
		callIntent.setData(Uri.parse(phone));
		startActivity(callIntent);
	}

	public void mailTapped(View v) {
		Intent msg = new Intent(Intent.ACTION_SEND);
		msg.setType("message/rfc822");
		String[] mail = new String[] { avmItem.mail };
		msg.putExtra(android.content.Intent.EXTRA_EMAIL, mail);
		String mailSignature = getResources().getString(R.string.sentByAndroidApp);
		msg.putExtra(android.content.Intent.EXTRA_TEXT, mailSignature);
		String chooser = getResources().getString(R.string.sendMail);
		startActivity(Intent.createChooser(msg, chooser));
	}

	public void webTapped(View v) {
		String webAddress = avmItem.webpage;
		if (!webAddress.startsWith("http://") && !webAddress.startsWith("https://"))
		    webAddress = "http://" + webAddress;
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(webAddress));
		startActivity(browserIntent);
	}
}
