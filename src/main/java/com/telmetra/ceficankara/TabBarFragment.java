/*
 * Inflates a tab bar layout and marks one of five tabs as selected by making its indicator view
 * visible. setSelectedMenu first hides every indicator through clearAll, then shows the one whose
 * name matches case-insensitively. Both methods look views up through getView(), so they only work
 * after onCreateView has returned the inflated layout.
 */
package com.telmetra.ceficankara;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class TabBarFragment extends Fragment{


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {


		View rootView = inflater.inflate(R.layout.fragment_tab_bar, container, false);

		return rootView;
	}


	
	private void clearAll() {
		getView().findViewById(R.id.shoppingSelected).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.eventsSelected).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.mainSelected).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.promotionSelected).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.menuSelected).setVisibility(View.INVISIBLE);
	}
	
	/**
	 * A name matching none of the five, such as "settings", leaves every indicator hidden; note
	 * that "promotions" maps to promotionSelected and "home" to mainSelected.
	 */
	public void setSelectedMenu(String menuName){
		clearAll();
		if(menuName.equalsIgnoreCase("shopping")){
			getView().findViewById(R.id.shoppingSelected).setVisibility(View.VISIBLE);
		}else if (menuName.equalsIgnoreCase("promotions")){
			getView().findViewById(R.id.promotionSelected).setVisibility(View.VISIBLE);
		}else if (menuName.equalsIgnoreCase("home")) {
			getView().findViewById(R.id.mainSelected).setVisibility(View.VISIBLE);
		}else if (menuName.equalsIgnoreCase("events")){
			getView().findViewById(R.id.eventsSelected).setVisibility(View.VISIBLE);
		}else if (menuName.equalsIgnoreCase("menu")) {
			getView().findViewById(R.id.menuSelected).setVisibility(View.VISIBLE);
		}
	}
}
