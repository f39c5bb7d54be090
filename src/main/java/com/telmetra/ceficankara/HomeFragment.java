/*
 * Builds the home screen's image slider. When online it posts the stored avm id and version,
 * parses the reply in AvmTask off the UI thread, then posts again for slider content and hands
 * that reply to SliderTask with this fragment as its TaskDoneInterface callback. When offline, or
 * when a request fails, slider items are read from the local store into the shared application
 * object instead. taskDone then fills a ViewPager with one image page per slider item, or hides
 * the pager when there are none. rootView is cleared in onDestroyView, and several callbacks check
 * it so late network replies leave a closed screen alone.
 */
package com.telmetra.ceficankara;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.telmetra.ceficankara.base.BaseFragment;
import com.telmetra.ceficankara.model.SliderItem;
import com.telmetra.ceficankara.parser.JSONParser;
import com.telmetra.ceficankara.support.HttpClient;
import com.telmetra.ceficankara.support.TaskDoneInterface;
import com.telmetra.ceficankara.task.SliderTask;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements TaskDoneInterface {
	
	/**
	 * Application-wide object shared with other screens: avmItem is read here and sliderList is
	 * written here before taskDone reads it.
	 */
	CeficAnkaraApplication singleton;
	
	AQuery aq;
	
	private View rootView;
	
	public ProgressDialog progressDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
    {       
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException unless the app's Application class is
		// CeficAnkaraApplication.
		singleton = (CeficAnkaraApplication)getActivity().getApplication();
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// Passing false lets the container attach the view itself, as a fragment requires.
		rootView = inflater.inflate(R.layout.home, container, false);
		
		aq = new AQuery(rootView);
		
		// Starts the avm-then-slider chain as soon as the view exists; results arrive
		// asynchronously through the handlers below.
		this.getAvm(rootView);
				
		return rootView;
	}
	
	/**
	 * gets avm info according to the given avmid. Runs a network task, then loads the slider
	 */
	private void getAvm(View v)
	{					
		StringEntity entity = null;
		
		if(this.isOnline()){
			// Indeterminate, non-cancelable dialog, dismissed either in AvmTask.onPostExecute or
			// in the failure handler below.
			progressDialog = ProgressDialog.show(v.getContext(), null, v.getContext().getString(R.string.update), true, false); 
			JSONObject postJson = new JSONObject();
			try {
				postJson.put("id", singleton.avmItem.avmid);
				postJson.put("version", singleton.avmItem.avm_version);
				// Any exception while building the request ends the method here, so no request is
				// sent.
				entity = new StringEntity(postJson.toString());
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

			HttpClient.post(v.getContext(), "json/mobile_avm", entity, new AsyncHttpResponseHandler() {

			    @Override
			    public void onSuccess(String response) 
			    {
			    	// Parsing runs in AvmTask off the UI thread, and getSlider is only called once
			    	// that parse has finished.
			    	new AvmTask().execute(response);
			    }

			    @Override
			    public void onFailure(Throwable e, String response) 
			    {
			    	progressDialog.dismiss();
			    	// A failed avm request still falls through to the slider load, which can use
			    	// stored content.
			    	callNoInternetCondition();
			    	getSlider();
			    }
			});
		} // offline
		else{
			getSlider();
		}
	}
	
	/**
	 * gets slider content according to the given avmid. Runs a network task when online, otherwise loads it from db
	 */
	private void getSlider()
	{
		StringEntity entity = null;		
		JSONObject postJson = new JSONObject();
		if(this.isOnline()){			
			try {
				postJson.put("id", singleton.avmItem.avmid);
				postJson.put("version", singleton.avmItem.slider_version);
				entity = new StringEntity(postJson.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Captures the fragment because inside the anonymous handler this refers to the
			// handler, not the fragment.
			final HomeFragment fragment = this;
			HttpClient.post(getView().getContext(), "json/sliders", entity, new AsyncHttpResponseHandler() {

			    @Override
			    public void onSuccess(String response) 
			    {
			    	// Skips parsing when the view has been destroyed before the reply arrived.
			    	if (rootView != null) {
			    		new SliderTask(fragment).execute(response);
			    	}
			    }

			    @Override
			    public void onFailure(Throwable e, String response) 
			    {
			    	// show the slider content stored before
			    	singleton.sliderList = SliderItem.getAll();
			    	// Shows the stored slider items, or hides the pager if there are none.
			    	taskDone();
			    }
			});
		} // offline
		else{
			this.callNoInternetCondition(); // no connection no update taskDone should be called in order to show db slider content
			// load first into singleton object from db
			singleton.sliderList = SliderItem.getAll();
			taskDone();			
		}
	}	
	
	/**
	 * Parses the avm reply into the shared singleton on a background thread; params[0] is the raw
	 * response string.
	 */
	private class AvmTask extends AsyncTask<String, Void, Void>
	{
		@Override
	    protected Void doInBackground(String... params)
	    {	
			 new JSONParser().parseAvmResponse(singleton, params[0]);
			 return null;
	    }
		
		@Override
        protected void onPostExecute(Void param){               
            // The dialog is closed before the slider request starts, so that request runs with no
            // dialog shown.
            progressDialog.dismiss();
            if (rootView != null) {
                getSlider();
            }
        }		
	}	
	
	/**
	 * call back function for slider task
	 */
	@Override
	public void taskDone()
	{
		// the home screen may have been left meanwhile
		if (rootView == null) {
			return;
		}
		// A null or empty list, for example after a failed read, hides the pager rather than
		// showing zero pages.
		if(singleton.sliderList != null && singleton.sliderList.size()>0){
	    	ViewPager anasayfaViewPager = (ViewPager)rootView.findViewById(R.id.anasayfaViewPager);
	    	// The adapter holds the singleton's list object itself, not a copy.
	    	anasayfaViewPager.setAdapter(new ImageAdapter(getActivity(), singleton.sliderList));
		} // for other cases like db error etc, hide slider
		else{
			// INVISIBLE keeps the pager's layout space, so the rest of the screen does not shift.
			aq.id(R.id.anasayfaViewPager).visibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Creates one full-bleed ImageView per slider item, added to the pager on demand and removed
	 * when the pager drops it.
	 */
	private class ImageAdapter extends PagerAdapter {
        private Activity activity;
        List<SliderItem> items;
        public ImageAdapter(Activity activity, List<SliderItem> items){
            this.activity = activity;
            this.items = items;
        }
        @Override
        public int getCount() {
            return items.size();
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the ImageView returned by instantiateItem, so identity
            // comparison is enough.
            return view == object;
        }
        @Override
        public void destroyItem(View collection, int position, Object view) {
            ((ViewPager) collection).removeView((ImageView) view);
        }
        @Override
        public Object instantiateItem(View collection, int position) {
            ImageView imageView = new ImageView(this.activity);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // AQuery loads the item's URL asynchronously with memory and file caching on, showing
            // the imageProgress view while it loads.
            aq.id(imageView).progress(R.id.imageProgress).image(items.get(position).url, true, true, 0, AQuery.INVISIBLE);
            ((ViewPager) collection).addView(imageView, 0);
            return imageView;
        }
		@Override
		public void finishUpdate(View container) {
		}
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {				
		}
		@Override
		public Parcelable saveState() {
			// Returning null saves no pager state, which matches the empty restoreState.
			return null;
		}
		@Override
		public void startUpdate(View container) {			
		}
    }
	
	/**
	 * unmaps view hierarchy associated with this fragment, 
	 * removes references to allow memory resources to be freed
	 */
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Cleared so the pending network and task callbacks above can tell the view is gone and do
		// nothing.
		rootView = null;
	}	
}
