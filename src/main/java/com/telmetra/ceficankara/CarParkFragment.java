/*
 * Builds the car park menu screen: it inflates the layout, fills the shared navigation bar and
 * sends every tap through one onClick. The back control asks the hosting MainActivity to switch to
 * the menu fragment. The photo and recorder controls each start their own activity. The inflated
 * view is held only between onCreateView and onDestroyView.
 */
package com.telmetra.ceficankara;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.telmetra.ceficankara.base.BaseFragment;
import com.telmetra.ceficankara.carpark.PhotoPickerActivity;
import com.telmetra.ceficankara.carpark.RecorderActivity;

public class CarParkFragment extends BaseFragment implements View.OnClickListener {
	private View rootView;
	AQuery aq;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.menu_carpark, container, false);
		// AQuery is bound to rootView, so id lookups search this fragment's inflated layout rather
		// than the whole activity.
		aq = new AQuery(rootView);

		aq.id(R.id.navigationBackButton).clicked(this);
		aq.id(R.id.navigationBackTV).text(R.string.menu);
		aq.id(R.id.navigationTitleTV).text(R.string.car_park);
		// navigationPB is not declared in this class; it is assigned here, just before stopSpinner
		// is called.
		navigationPB = aq.id(R.id.navigationPB).getProgressBar();
		stopSpinner();

		aq.id(R.id.carparkPhotoIV).clicked(this);
		aq.id(R.id.carparkPhotoB).clicked(this);
		aq.id(R.id.carparkRecorderIV).clicked(this);
		aq.id(R.id.carparkRecorderB).clicked(this);

		return rootView;
	}

	@Override
	public void onClick(View v) {
		// Each photo and recorder control is an image and a button that share one case, so a tap
		// on either opens the same activity.
		switch (v.getId()) {
		case R.id.navigationBackButton:
			((MainActivity) getActivity()).fragmentManager("MenuFragment");
			break;
		case R.id.carparkPhotoIV:
		case R.id.carparkPhotoB:
			Intent photoPicker = new Intent(getActivity().getApplicationContext(), PhotoPickerActivity.class);
			startActivity(photoPicker);
			break;
		case R.id.carparkRecorderIV:
		case R.id.carparkRecorderB:
			Intent recorder = new Intent(getActivity().getApplicationContext(), RecorderActivity.class);
			startActivity(recorder);
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops the view hierarchy reference so the fragment instance does not keep a destroyed
		// view alive.
		rootView = null;
	}
}
