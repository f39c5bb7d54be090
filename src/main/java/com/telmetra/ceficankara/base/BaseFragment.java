/*
 * Base for the app's fragments: it drives a loading spinner through a flag shared by all
 * fragments, checks connectivity, shows toast messages for common failures, and cancels HTTP work
 * on stop. Subclasses must assign navigationPB before calling startSpinner or stopSpinner.
 */
package com.telmetra.ceficankara.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ProgressBar;

import com.telmetra.ceficankara.R;
import com.telmetra.ceficankara.support.HttpClient;
import com.telmetra.ceficankara.support.SyToaster;

public class BaseFragment extends Fragment {
	
	protected ProgressBar navigationPB;
	/**
	 * Static, so every fragment instance reads and writes one value, and isSpinning needs no
	 * instance.
	 */
	protected static boolean spinning = false;
	
	protected static boolean justClickedFrom = false;
	protected static boolean justClickedTo = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each new fragment resets the shared flag, so a spinner state left by another fragment
		// stops reading as active.
		spinning = false;
	}
	protected void startSpinner(){
		spinning = true;
		navigationPB.setVisibility(View.VISIBLE);
	}
	
	protected void stopSpinner(){
		spinning = false;
		navigationPB.setVisibility(View.INVISIBLE);
	}
	
	public static boolean isSpinning(){
		return spinning;
	}

	//check for network connection
	protected boolean isOnline() {
        ConnectivityManager cm =
            (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A null NetworkInfo means no active network, so it counts as offline.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
	
	protected void callNoInternetCondition(){
		String mystring = getString(R.string.no_internet_connection);
		SyToaster.show(getActivity(), mystring);
	}
	
	protected void callNoGPSCondition(){
		String mystring = getString(R.string.no_gps_connection);
		SyToaster.show(getActivity(), mystring);
	}
	
	protected void callSomethingGoWrong(){
		String mystring = getString(R.string.something_go_wrong);
		SyToaster.show(getActivity(), mystring);
	}
	
	protected void callAlertWithError(String title, String explanation){
		String mystring = getString(R.string.something_go_wrong);
		SyToaster.show(getActivity(), mystring);
	}
	
	@Override
	public void onStop(){
		super.onStop();
		// getView() must still be non-null here; its context is what HttpClient.cancel receives.
		HttpClient.cancel(getView().getContext());
	}

	
}
