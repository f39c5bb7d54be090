/*
 * Shows the menu grid inside MainActivity and sends each button either to
 * MainActivity.fragmentManager, for screens hosted in the same container, or to a separate
 * activity. Views are wired in onActivityCreated, after onCreateView has returned the inflated
 * layout that getView then supplies.
 */
package com.telmetra.ceficankara;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.telmetra.ceficankara.base.BaseFragment;

public class MenuFragment extends BaseFragment implements View.OnClickListener {

	private View rootView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.menu, container, false);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		AQuery aq = new AQuery(getView());
		// The menu is a root screen, so the shared navigation bar hides its back button.
		aq.id(R.id.navigationBackButton).visibility(AQuery.INVISIBLE);
		
		aq.id(R.id.navigationTitleTV).text(R.string.menu);
		
		// Setup progress bar
		navigationPB = aq.id(R.id.navigationPB).getProgressBar();
		
		aq.id(R.id.bYemeIcme).clicked(this);
		aq.id(R.id.bEglence).clicked(this);
		aq.id(R.id.bOtopark).clicked(this);
		aq.id(R.id.bHizmetler).clicked(this);
		aq.id(R.id.bListem).clicked(this);
		aq.id(R.id.bIletisim).clicked(this);
		aq.id(R.id.bTakipEt).clicked(this);
	}

	public void onClick(View v) {
		
		switch (v.getId()) {
			case R.id.bYemeIcme:
				
				((MainActivity)getActivity()).fragmentManager("EatingFragment");
				break;
			
			case R.id.bEglence:
				
				((MainActivity)getActivity()).fragmentManager("FunFragment");
				break;
			
			case R.id.bOtopark:
				
				((MainActivity)getActivity()).fragmentManager("CarParkFragment");
				break;
			
			case R.id.bHizmetler:
				
				// These screens open as their own activities rather than in the fragment
				// container.
				Intent servicesIntent = new Intent(getActivity().getApplicationContext(), ServicesActivity.class);
				startActivity(servicesIntent);
				break;
			
			case R.id.bIletisim:
				
				Intent contactIntent = new Intent(getActivity().getApplicationContext(), ContactActivity.class);
				startActivity(contactIntent);
				break;
			
			case R.id.bListem:
				
				Intent listIntent = new Intent(getActivity().getApplicationContext(), ListActivity.class);
				startActivity(listIntent);
				break;
			
			case R.id.bTakipEt:
				
				Intent followIntent = new Intent(getActivity().getApplicationContext(), FollowUsActivity.class);
				startActivity(followIntent);
				break;
			
			default:
				break;
		}
		
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops the view reference when the view is torn down, so the fragment does not keep the
		// old layout while it has no view.
		rootView = null;
	}
}
