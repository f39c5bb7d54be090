/*
 * Robolectric tests for the contact and follow-us screens: each test seeds the mall data, builds
 * the activity through its whole lifecycle, clicks its buttons and uses the open helper to read
 * back the intent each click started. The contact test also checks the map's single marker, its
 * camera and an analytics hit. The last test first rewrites the stored links so they carry a
 * scheme, then checks that the screens pass such links on unchanged.
 */
package com.telmetra.ceficankara;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.telmetra.ceficankara.model.AvmItem;
import com.telmetra.ceficankara.model.SocialItem;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The menu's contact and follow-us screens */
public class ContactTest extends ServerTestCase {

	/** Contact: address, the mall's marker and camera, phone call, mail, web with http:// added */
	@Test
	public void contactShowsTheMallAndOpensPhoneMailAndWeb() {
		seedMall();
		ContactActivity contact = Robolectric.buildActivity(ContactActivity.class).setup().get();
		assertEquals("Eskişehir Yolu No: 100, Çankaya, Ankara",
				((TextView) contact.findViewById(R.id.addressTextView)).getText().toString());
		// The map is read synchronously from the fragment in the layout, so its markers and camera
		// can be checked right after setup.
		GoogleMap map = ((SupportMapFragment) contact.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		assertEquals(1, map.getMarkers().size());
		Marker marker = map.getMarkers().get(0);
		assertEquals("Riverside Mall", marker.getTitle());
		assertEquals(39.91, marker.getPosition().latitude, 1e-9);
		assertEquals(32.86, marker.getPosition().longitude, 1e-9);
		// The marker's info window must already be open without any tap on it.
		assertTrue(marker.isInfoWindowShown());
		assertEquals(39.91, map.getCameraPosition().target.latitude, 1e-9);
		// The zoom is compared with a delta of 0, so it must be exactly 13.
		assertEquals(13, map.getCameraPosition().zoom, 0);
		// The tracker keeps each hit as a map of fields, and any hit whose action field matches
		// counts.
		assertTrue(app().getTracker().getHits().stream().anyMatch(hit -> "Contact Visited".equals(hit.get("action"))));

		Intent call = open(contact, R.id.contactPhoneButton);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:03125550000", call.getDataString());
		// The mail button starts a chooser, so the mail intent itself is read from the chooser's
		// EXTRA_INTENT.
		Intent mail = open(contact, R.id.contactMailButton).getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] {"info@riverside-mall.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(contact.getString(R.string.sentByAndroidApp), mail.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("http://www.riverside-mall.example", open(contact, R.id.contactWebButton).getDataString());
	}

	/** Follow us: Facebook's profile id from its https link, Twitter and Instagram with http:// added */
	@Test
	public void followUsOpensTheMallsSocialPages() {
		seedMall();
		FollowUsActivity follow = Robolectric.buildActivity(FollowUsActivity.class).setup().get();
		assertEquals("fb://profile/riversidemall", open(follow, R.id.followFacebookButton).getDataString());
		Intent twitter = open(follow, R.id.followTwitterButton);
		assertEquals(Intent.ACTION_VIEW, twitter.getAction());
		assertEquals("http://twitter.com/riversidemall", twitter.getDataString());
		assertEquals("http://instagram.com/riversidemall", open(follow, R.id.followInstagramButton).getDataString());
	}

	/** Links that already start with http:// or https:// are kept as they are */
	@Test
	public void linksWithASchemeAreKept() {
		seedMall();
		AvmItem avm = AvmItem.get();
		avm.webpage = "https://www.riverside-mall.example";
		avm.save();
		for (SocialItem item : SocialItem.getAll()) {
			item.url = (item.name.equals("twitter") ? "https://" : "http://") + item.url.replaceFirst("^https?://", "");
			item.save();
		}
		// Both screens are built only after the saves, so they read the changed rows.
		ContactActivity contact = Robolectric.buildActivity(ContactActivity.class).setup().get();
		assertEquals("https://www.riverside-mall.example", open(contact, R.id.contactWebButton).getDataString());
		FollowUsActivity follow = Robolectric.buildActivity(FollowUsActivity.class).setup().get();
		assertEquals("https://twitter.com/riversidemall", open(follow, R.id.followTwitterButton).getDataString());
		assertEquals("http://instagram.com/riversidemall", open(follow, R.id.followInstagramButton).getDataString());
	}

	/**
	 * Clicks the button and takes the next intent the activity started. Each call consumes one
	 * intent from Robolectric's queue and returns null when the click started nothing.
	 */
	private static Intent open(Activity activity, int button) {
		activity.findViewById(button).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}
}
