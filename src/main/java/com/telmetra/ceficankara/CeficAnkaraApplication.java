/*
 * Holds app-wide state that screens share through the Application object. This state includes the
 * selected indices, the selected category, navigation start and end points, and cached model
 * lists, all public and initially unset. onCreate initializes ActiveAndroid and Parse and routes
 * push notifications to MainActivity. onTerminate disposes ActiveAndroid. getTracker lazily builds
 * one analytics Tracker and reuses it.
 */
package com.telmetra.ceficankara;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.app.Application;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.telmetra.ceficankara.model.AvmItem;
import com.telmetra.ceficankara.model.CategoryItem;
import com.telmetra.ceficankara.model.CinemaItem;
import com.telmetra.ceficankara.model.EventItem;
import com.telmetra.ceficankara.model.FloorItem;
import com.telmetra.ceficankara.model.PromotionItem;
import com.telmetra.ceficankara.model.ServiceItem;
import com.telmetra.ceficankara.model.ServiceLocationItem;
import com.telmetra.ceficankara.model.SliderItem;
import com.telmetra.ceficankara.model.SocialItem;
import com.telmetra.ceficankara.model.StoreItem;
import com.telmetra.ceficankara.model.StoreLocationItem;
import com.parse.Parse;
import com.parse.PushService;

import java.util.List;

public class CeficAnkaraApplication extends com.activeandroid.app.Application {
	/**
	 * An index of -1 means nothing is selected. Screens such as the cinema detail index the
	 * matching list with this value, so a real selection must be set before they open.
	 */
	public int selectedPromotionIndex = -1;
	public int selectedStoreIndex = -1;
	public int selectedServiceIndex = -1;
	public int selectedCinemaIndex = -1;
	public int selectedCategoryID;
	public String selectedCategoryName;
	public StoreItem selectedNavigationStoreFrom = null;
	public StoreItem selectedNavigationStoreTo = null;
	public ServiceItem selectedNavigationServiceTo = null;

	/**
	 * Each cached list starts as null, not empty, so code that reads one must check it or expect
	 * it to have been loaded already.
	 */
	public AvmItem avmItem = null;
	public List<StoreItem> storeList = null;
	public List<StoreItem> selectedStoreList = null;
	public List<StoreLocationItem> storeLocationList = null;
	public List<CategoryItem> categoryList = null;
	public List<ServiceItem> serviceList = null;
	public List<ServiceLocationItem> serviceLocationList = null;
	public List<EventItem> eventList = null;
	public List<PromotionItem> promotionList = null;
	public List<CinemaItem> cinemaList = null;
	public List<FloorItem> floorList = null;
	public List<SocialItem> socialList = null;
	public List<SliderItem> sliderList = null;
	
	private Tracker mTracker;

	@Override
	public void onCreate() {
		super.onCreate();
		// ActiveAndroid has to be initialized here, before any model is read or saved through it.
		ActiveAndroid.initialize(this);

		// Parse init
		Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");
		// A tapped push notification opens MainActivity by default.
		PushService.setDefaultPushCallback(this, MainActivity.class);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		ActiveAndroid.dispose();
	}

	/**
	 * Gets the default {@link Tracker} for this {@link Application}.
	 * 
	 * @return tracker
	 */
	synchronized public Tracker getTracker() {
		// The method is synchronized, so two threads calling it for the first time cannot both
		// create a tracker. Every later call returns the same instance.
		if (mTracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			// The tracker's settings come from the global_tracker XML resource.
			mTracker = analytics.newTracker(R.xml.global_tracker);
		}
		return mTracker;
	}
}
