/*
 * Base screen for the app's activities: it hides the action bar and offers a progress spinner, a
 * network check, toast helpers, and a home button that goes to a configurable activity. Sharing
 * runs in two asynchronous steps. share stores the content in fields and starts provider
 * authorization through a static SocialAuthAdapter. ResponseListener.onComplete then opens a
 * progress dialog and posts the stored content, and MessageListener closes that dialog and shows
 * the result as a toast.
 */
package com.telmetra.ceficankara.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.telmetra.ceficankara.MainActivity;
import com.telmetra.ceficankara.R;
import com.telmetra.ceficankara.support.SyToaster;

import java.io.UnsupportedEncodingException;

import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;

public class BaseActivity extends ActionBarActivity {
	
	/**
	 * Static, so one adapter is shared by every instance. Each onCreate and each share call
	 * replaces it, and getSocialAuthAdapter returns whichever one was created last.
	 */
	private static SocialAuthAdapter adapter;
	/**
	 * Target of the home button in onOptionsItemSelected; subclasses change it with
	 * setReturnActivity.
	 */
	protected Class<?> cls = MainActivity.class;
	/**
	 * The subclass must assign this before it calls startSpinner or stopSpinner, because both
	 * dereference it.
	 */
	protected ProgressBar navigationPB;
	/**
	 * Static, so isSpinning reports the last start or stop made by any activity, not only the
	 * current one.
	 */
	protected static boolean spinning = false;
	private ProgressDialog progressDialog;
	
	/**
	 * Holds the content between share and ResponseListener.onComplete, because authorization
	 * finishes later on a callback.
	 */
	private String m_title,m_exp,m_image,m_url;
	private int m_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar ab = getSupportActionBar();
		ab.hide();
		
		adapter = new SocialAuthAdapter(new ResponseListener());
	}
	
	protected void setReturnActivity(Class<?> returnCls){
		cls = returnCls;
	}
	
	protected void startSpinner(){
		spinning = true;
		navigationPB.setVisibility(View.VISIBLE);
	}
	
	protected void stopSpinner(){
		spinning = false;
		navigationPB.setVisibility(View.INVISIBLE);
	}
	
	public void backTapped(View v){
		finish();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Handle item selection
	    switch (item.getItemId()) {
	        
	        case android.R.id.home:
	        	Intent intent = new Intent(this, cls);
			    // CLEAR_TOP with SINGLE_TOP brings an existing instance of cls forward and drops
			    // the activities above it, instead of stacking a new copy.
			    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			    startActivity(intent);
	            return true;
	            
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
	//check for network connection
	protected boolean isOnline() {
        ConnectivityManager cm =
            (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A connection that is still being set up counts as online. When there is no active
        // network, the info is null and the method returns false.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
	
	protected void callNoInternetCondition(){
		String mystring = getString(R.string.no_internet_connection);
		SyToaster.show(this, mystring);
	}
	
	protected void callNoGPSCondition(){
		String mystring = getString(R.string.no_gps_connection);
		SyToaster.show(this, mystring);
	}
	
	protected void callSomethingGoWrong(){
		String mystring = getString(R.string.something_go_wrong);
		SyToaster.show(this, mystring);
	}
	
	protected void callAlertWithError(String title, String explanation){
		String mystring = getString(R.string.something_go_wrong);
		SyToaster.show(this, mystring);
	}
	
	public static boolean isSpinning(){
		return spinning;
	}
	
	/**
	 * @return {@link SocialAuthAdapter} instance
	 */
	public static SocialAuthAdapter getSocialAuthAdapter() {
		return adapter;
	}

	/**
	 * Stores the content to share and starts authorization
	 * with the provider chosen by type (98 Facebook, 99 Twitter)
	 */
	public void share(String title,String exp, String url,String image, Integer type) {
		
		
		m_title = title;
		m_exp = exp;
		m_image = image;
		m_url = url;
		m_type = type;
		// Each share gets a fresh adapter with a new listener. A type other than 98 or 99 stores
		// the content but starts no authorization.
		adapter = new SocialAuthAdapter(new ResponseListener());
		if(type == 98)
        	connectToFacebook();
		if(type == 99)
			connectToTwitter();
	}
	/**
	 * Starts Facebook authorization
	 */
	protected void connectToFacebook() {
		adapter.authorize(this, SocialAuthAdapter.Provider.FACEBOOK);
	}
	/**
	 * Starts Twitter authorization
	 */
	protected void connectToTwitter() {
		adapter.authorize(this, SocialAuthAdapter.Provider.TWITTER);
	}
	
	/**
	 * To post a story on user's wall
	 */
	protected void shareOnFacebook(String title,String exp, String url,String image) {
		try {
			adapter.updateStory(title, "Carrefour Ankara AVM", title,
					exp, url, image, new MessageListener());
		} catch (UnsupportedEncodingException e) {
			// The dialog opened in ResponseListener.onComplete is closed here, because
			// MessageListener is never reached on this path.
			progressDialog.dismiss();
			SyToaster.showLong(this, getString(R.string.share_error));
		}
	}
	/**
	 * Posts a status with the text, cut to 110 characters
	 */
	protected void shareOnTwitter(String exp) {
		String sharee = "";
		if(exp != null)
			sharee = exp.length() > 110 ? exp.substring(0, 110) : exp;
		
		String message = String.format("%s %s %s", "#CarrefourAnkara", sharee,"www.carrefourankara.com");
			
	        
		adapter.updateStatus(message, new MessageListener(), false);
	}
	
	@SuppressWarnings("unused")
	//DialogListener listener
	private final class ResponseListener implements DialogListener {
		
		@Override
		public void onComplete(Bundle values) {
			// Shown before posting. MessageListener dismisses it, or the encoding-failure branch
			// in shareOnFacebook does.
			progressDialog = ProgressDialog.show(BaseActivity.this,
					null, getText(R.string.share_progress));
			if(m_type == 98)
				shareOnFacebook(m_title,m_exp,m_url,m_image);
			if(m_type == 99)
				shareOnTwitter(m_title);
		}

		@Override
		public void onError(SocialAuthError error) {
			error.printStackTrace();
			// No progress dialog exists yet at this stage, so there is nothing to dismiss.
			SyToaster.showLong(BaseActivity.this, getString(R.string.share_error));
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onBack() {
		}
	}
	
	@SuppressWarnings("hiding")
	private final class MessageListener implements  SocialAuthListener<Integer> {

		@Override
		public void onExecute(String provider, final Integer status) {
			progressDialog.dismiss();
			// 200, 201 and 204 are the HTTP success codes counted as a posted share; any other
			// status shows the error toast.
			if (status == 200 || status == 201 || status == 204){
				SyToaster.show(BaseActivity.this, getString(R.string.share_done));
			}else{
				SyToaster.showLong(BaseActivity.this, getString(R.string.share_error));
			}
		}

		@Override
		public void onError(final SocialAuthError error) {
			progressDialog.dismiss();
			SyToaster.showLong(BaseActivity.this, getString(R.string.share_error));
		}
	}

}
