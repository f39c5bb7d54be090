/*
 * Acts as the single host screen: on creation it builds the name-to-code table, wires five tab
 * buttons to itself, and picks a first-run or stored path for loading the mall data before showing
 * the promotions tab. Every tab tap and every request from hosted fragments goes through
 * fragmentManager, which looks the name up in fragmentCodes and swaps the fragment container. The
 * tab bar fragment and the shared application object are kept in fields so the background load and
 * the tab handlers can reach them later. It also reports the app open and saves the push
 * installation, keeping any device token in the same preferences file.
 */
package com.telmetra.ceficankara;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.View;

import com.androidquery.AQuery;
import com.telmetra.ceficankara.analytics.AnalyticsTracker;
import com.telmetra.ceficankara.base.BaseActivity;
import com.telmetra.ceficankara.base.BaseFragment;
import com.telmetra.ceficankara.model.AvmItem;
import com.telmetra.ceficankara.parser.InitialSettings;
import com.parse.ParseAnalytics;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.SaveCallback;

import java.util.HashMap;

public class MainActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Preferences file "AppSettings"; holds the first-run flag read in onCreate and the device
	 * token written by the installation callback.
	 */
	private SharedPreferences prefs;
	
	/**
	 * Application-wide object whose avmItem decides whether the first-run load succeeded.
	 */
	private CeficAnkaraApplication singleton;
	private TabBarFragment tabBarFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		singleton = (CeficAnkaraApplication) getApplication();
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.hide();
		
		setContentView(R.layout.activity_main);
		
		// Initialize hashmap for fragment manager
		initializeHashMap();
		
		//set buttonlistener
		AQuery aq = new AQuery(this);
		// Each of the five tab views routes its tap to onClick below.
		aq.id(R.id.shopping).clicked(this);
		aq.id(R.id.promotions).clicked(this);
		aq.id(R.id.homepage).clicked(this);
		aq.id(R.id.events).clicked(this);
		aq.id(R.id.menu).clicked(this);
		
		// Get preferences, create if it doesn't exist
		this.prefs = getSharedPreferences("AppSettings", MODE_PRIVATE);
		
		// Looked up after setContentView so the tab bar fragment declared in the layout exists;
		// later calls use it without a null check.
		tabBarFragment = (TabBarFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentTabBar);
		
		// On first run, parse the initial AVM data
		if (!prefs.getBoolean("DbCreated.v1.2.2", false)){
			
			// The parse runs off the main thread, and no fragment is placed until onPostExecute
			// runs on the main thread.
			new AsyncTask<Void, Void, Void>() {
				
				@Override
				protected Void doInBackground(Void... params) {
					
					final InitialSettings initialSettings = new InitialSettings(
							(CeficAnkaraApplication)getApplication(),
							getApplicationContext());
					
					initialSettings.parseAvmFile();
					
					return null;
				}
				
				@Override
				protected void onPostExecute(Void result) {
					
					// The flag is stored only when the parse left a non-null avmItem, so a failed
					// parse shows no tab now and is tried again on the next launch.
					if (singleton.avmItem != null) {
						prefs.edit().putBoolean("DbCreated.v1.2.2", true).commit();
						
						// The screen may have been turned or closed meanwhile; its new instance shows the tab
						if (getSupportFragmentManager().isDestroyed()) {
							return;
						}
						tabBarFragment.setSelectedMenu("promotions");
						fragmentManager("PromotionsFragment");
					}
				}
				
			}.execute();
		} else {
			
			// Later launches read the stored mall record synchronously and switch tabs at once.
			singleton.avmItem = AvmItem.get();
			
			tabBarFragment.setSelectedMenu("promotions");
			fragmentManager("PromotionsFragment");
		}

		ParseAnalytics.trackAppOpened(getIntent());
		
		// Saves the installation in the background; on success the token, if the installation has
		// one, is copied into AppSettings under DeviceToken, and a save error leaves everything
		// unchanged.
		ParseInstallation.getCurrentInstallation().saveInBackground(new SaveCallback() {
			
			@Override
			public void done(ParseException e) {
				if (e == null) {
					String deviceToken = (String) ParseInstallation.getCurrentInstallation().get("deviceToken");
					if (deviceToken != null) {
						SharedPreferences prefs = getSharedPreferences("AppSettings", MODE_PRIVATE);
						SharedPreferences.Editor prefsEditor = prefs.edit();
						prefsEditor.putString("DeviceToken", deviceToken);
						prefsEditor.commit();
					}
					// Logs only whether a token was found, not its value.
					Log.d("DEVICETOKEN", "Device Token retrieved: " + (deviceToken != null));
				}
			}
		});
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Reported on every onStart, so returning to this screen from another activity counts
		// again.
		AnalyticsTracker.trackEvent(this, "App Opened", "App Opened");
	}
	
	public void onClick(View v) {
		
		// While either spinner check reports true, tab taps are dropped; fragmentManager repeats
		// the same guard for calls coming from fragments.
		if(!BaseFragment.isSpinning() && !BaseActivity.isSpinning()){
			switch (v.getId()) {
				case R.id.shopping:
					
					tabBarFragment.setSelectedMenu("shopping");
					// Through fragmentCodes this name maps to code 11, which shows
					// Store_StoresFragment with argument 1.
					fragmentManager("Shopping_ShoppingFragment");
					break;
				
				case R.id.events:
					
					tabBarFragment.setSelectedMenu("events");
					fragmentManager("EventsFragment");
					break;
				
				case R.id.promotions:
					
					tabBarFragment.setSelectedMenu("promotions");
					fragmentManager("PromotionsFragment");
					break;
				
				case R.id.homepage:
					
					tabBarFragment.setSelectedMenu("home");
					// The home tab selects "home" but shows WayFinderFragment through code 59.
					fragmentManager("WayFinderFragment");
					break;
				
				case R.id.menu:
					
					tabBarFragment.setSelectedMenu("menu");
					fragmentManager("MenuFragment");
					break;
				
				default:
					break;
			}
		}
	}
	
	/**
	 * Turns a fragment name into a container swap; the name must be one of the keys put in
	 * initializeHashMap, since the looked-up Integer is unboxed directly. Example:
	 * "EatingFragment" gives 51, which replaces the container with
	 * Store_StoresFragment.newInstance(3) and records the step on the back stack.
	 */
	public void fragmentManager(String listItemName) {
		
		if(!BaseFragment.isSpinning() && !BaseActivity.isSpinning()){
		
			int switch_case = fragmentCodes.get(listItemName).intValue();
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		
			// Only codes 51, 52 and 53 add to the back stack, so Back from them returns to the
			// fragment shown before, the menu when opened from it; every other code replaces the
			// container with no back entry.
			switch (switch_case) {
				case (11): {
					
					// SHOPPING
					ft.replace(R.id.fragment_container, Store_StoresFragment.newInstance(1));
					break;
				}
				// Codes 2 and 131 produce the same screen and both mark the promotions tab
				// themselves, so callers need not set it.
				case (2): {
					tabBarFragment.setSelectedMenu("promotions");
					ft.replace(R.id.fragment_container, DetailFragment.newInstance(2));
					break;
				}
				case (121): {
					ft.replace(R.id.fragment_container, Store_StoresFragment.newInstance(4));
					break;
				}
				case (131): {
					tabBarFragment.setSelectedMenu("promotions");
					ft.replace(R.id.fragment_container, DetailFragment.newInstance(2));
					break;
				}
				case (590): {
					ft.replace(R.id.fragment_container, new WayFinderStoreListFragment());
					break;
				}
				case (12): {
					ft.replace(R.id.fragment_container, new Store_CategoriesFragment());
					// popBackStack is queued ahead of this transaction's commit, so the earlier
					// entries are removed before the categories fragment becomes the root.
					clearBackStack();
					break;
				}
				case (59): {
					ft.replace(R.id.fragment_container, new WayFinderFragment());
					break;
				}
				// "EventsFragment" maps to code 4, which is shown by DetailFragment with argument
				// 1.
				case (4): {
					ft.replace(R.id.fragment_container, DetailFragment.newInstance(1));
					break;
				}
				case (3): {
					ft.replace(R.id.fragment_container, new HomeFragment());
					break;
				}
				case (5): {
					ft.replace(R.id.fragment_container, new MenuFragment());
					clearBackStack();
					break;
				}
				case (51): {
					ft.replace(R.id.fragment_container, Store_StoresFragment.newInstance(3));
					ft.addToBackStack(null);
					break;
				}
				case (52): {
					ft.replace(R.id.fragment_container, Store_StoresFragment.newInstance(2));
					ft.addToBackStack(null);
					break;
				}
				case (53): {
					ft.replace(R.id.fragment_container, new CarParkFragment());
					ft.addToBackStack(null);
					break;
				}
				case (13): {
					ft.replace(R.id.fragment_container, new Store_PromotionsFragment());
					break;
				}
			}
			// The first run's setup may end while the screen is stopped
			ft.commitAllowingStateLoss();
		}
	}
	
	/* Initialize fragment code hashmap to get fragment name and replace it with
	 * corresponding fragment with fragment manager */
	static HashMap<String, Integer> fragmentCodes;
	
	/**
	 * Refills the table from scratch on each call; every code put here has a case in
	 * fragmentManager, and a new entry needs one too or an empty transaction is committed.
	 */
	private static void initializeHashMap() {
		
		fragmentCodes = new HashMap<String, Integer>();
		fragmentCodes.put("Shopping_ShoppingFragment", 11);
		fragmentCodes.put("Shopping_CategoriesFragment", 12);
		fragmentCodes.put("Shopping_CategoriesDetailFragment", 121);
		fragmentCodes.put("Shopping_PromotionsFragment", 13);
		fragmentCodes.put("PromotionsDetailFragment", 131);
		fragmentCodes.put("PromotionsFragment", 2);
		fragmentCodes.put("HomeFragment", 3);
		fragmentCodes.put("EventsFragment", 4);
		fragmentCodes.put("MenuFragment", 5);
		fragmentCodes.put("EatingFragment", 51);
		fragmentCodes.put("FunFragment", 52);
		fragmentCodes.put("CarParkFragment", 53);
		fragmentCodes.put("WayFinderFragment", 59);
		fragmentCodes.put("WayFinderStoreListFragment", 590);
	}
	
	/**
	 * Pops up to and including the oldest entry, which empties the whole back stack; with no
	 * entries it does nothing.
	 */
	private void clearBackStack() {
		FragmentManager fm = getSupportFragmentManager();
		if (fm.getBackStackEntryCount() > 0) {
			FragmentManager.BackStackEntry first = fm.getBackStackEntryAt(0);
			fm.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

}
