/*
 * Lets the user choose a start store and a destination store or service, then opens
 * ShortestPathActivity to route between them. The choices live in fields of the application
 * object, so the store list fragment and this screen share them. updateFields writes the current
 * choices into the two button labels. The from and to buttons clear their choice and swap a
 * WayFinderStoreListFragment into the container; the swap button exchanges the store choices;
 * drawRoute validates them before starting the route. onCreate must run before onCreateView, since
 * updateFields reads singleton.
 */
package com.telmetra.ceficankara;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.telmetra.ceficankara.base.BaseFragment;
import com.telmetra.ceficankara.model.StoreItem;
import com.telmetra.ceficankara.support.SyToaster;

public class WayFinderFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Application instance holding the shared navigation choices; assigned in onCreate.
	 */
	CeficAnkaraApplication singleton;

	AQuery aq;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.singleton = (CeficAnkaraApplication) getActivity().getApplication();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.menu_wayfinder, container,
				false);
		
		// Every later view lookup in this fragment goes through this AQuery bound to the root
		// view.
		this.aq = new AQuery(rootView);
		
		// Labels are filled before the click listeners are attached, reflecting any choices made
		// earlier.
		updateFields();
		
		aq.id(R.id.swapNavigationStores).clicked(this);
		aq.id(R.id.drawRoute).clicked(this);
		aq.id(R.id.navigationBackButton).visibility(View.INVISIBLE);
		aq.id(R.id.navigationTitleTV).text(R.string.wayfinder);
		this.navigationPB = aq.id(R.id.navigationPB).getProgressBar();
		
		aq.id(R.id.wayFinderFromButton).clicked(this);
		aq.id(R.id.wayFinderToButton).clicked(this);
		
		return rootView;
	}

	private void updateFields() {
		if (singleton.selectedNavigationStoreFrom != null) {
			aq.id(R.id.wayFinderFromButton).text(getResources().getString(R.string.from_where) +  " " + singleton.selectedNavigationStoreFrom.name);
		}else{
			aq.id(R.id.wayFinderFromButton).text(getResources().getString(R.string.from_where));
		}
		
		if (singleton.selectedNavigationStoreTo != null) {
			aq.id(R.id.wayFinderToButton).text(getResources().getString(R.string.to_where) + " " + singleton.selectedNavigationStoreTo.name);
		}
		
		// Runs after the store label, so when both a destination store and service are set, the
		// service title wins.
		if(singleton.selectedNavigationServiceTo != null){
			aq.id(R.id.wayFinderToButton).text(getResources().getString(R.string.to_where) + " " + singleton.selectedNavigationServiceTo.getTitleByLanguage());
		}
		
		// The bare "to" label appears only when neither kind of destination is set.
		if(singleton.selectedNavigationServiceTo == null && singleton.selectedNavigationStoreTo == null){
			aq.id(R.id.wayFinderToButton).text(getResources().getString(R.string.to_where));
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.wayFinderFromButton:
			// The old start is dropped before the list opens; newInstance gets 3 here and 4 for
			// the to button.
			singleton.selectedNavigationStoreFrom = null;
			FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
	    	transaction.replace(R.id.fragment_container, WayFinderStoreListFragment.newInstance(3));
	    	transaction.commit();
			// Hides the chooser inside this fragment's own view and shows the list container in
			// its place.
			aq.id(R.id.wayfinderChooser).visibility(View.GONE);
			aq.id(R.id.storeListFragment).visibility(View.VISIBLE);
			break;
			
		case R.id.swapNavigationStores:
			if (singleton.selectedNavigationStoreFrom == null
					&& singleton.selectedNavigationStoreTo == null) {
				return;
			}

			// With both set they trade places; with only one set it moves to the other side, e.g.
			// only To=A gives From=A and To=null. The service destination is never touched.
			if (singleton.selectedNavigationStoreFrom != null
					&& singleton.selectedNavigationStoreTo != null) {
				StoreItem temp = singleton.selectedNavigationStoreFrom;
				singleton.selectedNavigationStoreFrom = singleton.selectedNavigationStoreTo;
				singleton.selectedNavigationStoreTo = temp;
			}else {
				if(singleton.selectedNavigationStoreFrom == null){
					singleton.selectedNavigationStoreFrom = singleton.selectedNavigationStoreTo;
					singleton.selectedNavigationStoreTo = null;
				}else {
					singleton.selectedNavigationStoreTo = singleton.selectedNavigationStoreFrom;
					singleton.selectedNavigationStoreFrom = null;
				}
			}
			updateFields();
			break;
			
		case R.id.wayFinderToButton:
			singleton.selectedNavigationStoreTo = null;
			FragmentTransaction transaction2 = getActivity().getSupportFragmentManager().beginTransaction();
	    	transaction2.replace(R.id.fragment_container, WayFinderStoreListFragment.newInstance(4));
	    	transaction2.commit();
			aq.id(R.id.wayfinderChooser).visibility(View.GONE);
			aq.id(R.id.storeListFragment).visibility(View.VISIBLE);
			break;
			
		case R.id.drawRoute:
			// Needs a start store plus either a destination store or service; e.g. From=A with
			// only service S passes, while a missing start shows the missing_field toast.
			if (!(singleton.selectedNavigationStoreFrom == null || (singleton.selectedNavigationStoreTo == null && singleton.selectedNavigationServiceTo == null))) {
				// Only checked when the destination is a store; equal storeid values show a toast,
				// and break skips starting the activity.
				if(singleton.selectedNavigationStoreTo != null && singleton.selectedNavigationStoreFrom.storeid == singleton.selectedNavigationStoreTo.storeid){
					SyToaster.show(getActivity(), getString(R.string.same_store_chosen));
					break;
				}
				// No extras are attached; the choices stay on the application object.
				intent = new Intent(getActivity(), ShortestPathActivity.class);
				startActivity(intent);
			}else{
				SyToaster.show(getActivity(), getString(R.string.missing_field));
			}
			break;
		}
	}
}
