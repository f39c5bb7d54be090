/*
 * Shows promotions or events one at a time, with swipe and button navigation, sharing, e-mail and
 * a jump to the related store. Building the view starts a chain: getAvm refreshes the mall record
 * when online, then getDetail fetches or loads the chosen list into the application object, and
 * taskDone renders the current item through detailManager. The lists and selection indexes live on
 * the shared CeficAnkaraApplication object, so other screens read the same data. Handlers check
 * isListEmpty first because taps and swipes can arrive before loading finishes.
 */
package com.telmetra.ceficankara;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.telmetra.ceficankara.analytics.AnalyticsTracker;
import com.telmetra.ceficankara.base.BaseActivity;
import com.telmetra.ceficankara.base.BaseFragment;
import com.telmetra.ceficankara.model.EventItem;
import com.telmetra.ceficankara.model.PromotionItem;
import com.telmetra.ceficankara.model.StoreItem;
import com.telmetra.ceficankara.model.StoreLocationItem;
import com.telmetra.ceficankara.parser.JSONParser;
import com.telmetra.ceficankara.support.HttpClient;
import com.telmetra.ceficankara.support.SyToaster;
import com.telmetra.ceficankara.support.TaskDoneInterface;
import com.telmetra.ceficankara.support.TouchListener;
import com.telmetra.ceficankara.task.EventTask;
import com.telmetra.ceficankara.task.PromotionTask;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class DetailFragment extends BaseFragment implements
		TaskDoneInterface, View.OnClickListener {

	AQuery aq;
	ProgressDialog progressDialog;
	/**
	 * Position in the active list; detailManager wraps it back into 0..size-1 after each step.
	 */
	private Integer currentIndex = 0;
	/**
	 * Content kind read from the "class" argument: 2 selects promotions and 1 selects events;
	 * other values match neither branch in most methods.
	 */
	private Integer modelType;

	private CeficAnkaraApplication singleton;

	private View rootView;

	public DetailFragment() {
	}

	/**
	 * Stores the content kind in the arguments bundle, which survives fragment re-creation;
	 * onCreate reads it back with a default of 0.
	 */
	public static DetailFragment newInstance(final Integer model) {
		DetailFragment f = new DetailFragment();
		Bundle args = new Bundle();
		args.putInt("class", model);
		f.setArguments(args);
		return f;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept as a field because getDetail, detailManager, taskDone and the click handlers all
		// read and write the shared lists on it.
		singleton = (CeficAnkaraApplication) this.getActivity().getApplication();
		modelType = getArguments().getInt("class", 0);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (modelType == 2) {
			AnalyticsTracker.trackEvent(getActivity(), "Promotion List Visited", "Promotion List Viewed");
		} else if (modelType == 1) {
			AnalyticsTracker.trackEvent(getActivity(), "Event List Visited", "Event List Viewed");
		}
	}
			
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.details, container, false);
		aq = new AQuery(rootView);
		// Starts the asynchronous load chain; results arrive later, so the view is returned before
		// any item is shown.
		getAvm(rootView);
		
		TextView detail = (TextView)rootView.findViewById(R.id.detailExplanationTV);
		// Lets long explanations scroll inside the text view; detailManager resets the scroll to
		// the top on each item change.
		detail.setMovementMethod(new ScrollingMovementMethod());
		
		aq.id(R.id.detailFacebookButton).clicked(this);
		aq.id(R.id.detailTwitterButton).clicked(this);
		aq.id(R.id.detailEmailButton).clicked(this);
		aq.id(R.id.detailPrevButton).clicked(this);
		aq.id(R.id.detailNextButton).clicked(this);
		aq.id(R.id.detailStoreButton).clicked(this);
		
        // Swipe left moves to the next item and swipe right to the previous one, mirroring the
        // buttons; a tap opens the image full screen.
        rootView.setOnTouchListener(new TouchListener(rootView.getContext()) {
			@Override
			public void onSwipeLeft() {
				detailManager(1);
			}

			@Override
			public void onSwipeRight() {
				detailManager(-1);
			}

			@Override
			public void onClick() {
				imageClicked();
			}
		});
        
		return rootView;
	}
	
	/**
	 * Picks the endpoint and the cached list version for the content kind. When online it posts
	 * them and hands the reply to a background parse task with this fragment as its callback;
	 * offline, or when the request fails, it reads the stored items instead and calls taskDone
	 * directly.
	 */
	private void getDetail() {
		// TODO: This function must be refactored
		
		String requestUrl = "";
		Integer version = 0;
		
		// Load Navigation and Progress Bar
		aq.id(R.id.navigationBackButton).visibility(View.INVISIBLE);
		if (modelType == 2) {
			aq.id(R.id.navigationTitleTV).text(R.string.promotions);
			requestUrl = "json/promotions";
			version = singleton.avmItem.promotion_version;
		} else if (modelType == 1) {
			aq.id(R.id.navigationTitleTV).text(R.string.events);
			aq.id(R.id.detailStoreButton).visibility(View.INVISIBLE);
			requestUrl = "json/events";
			version = singleton.avmItem.event_version;
		}
		
		navigationPB = aq.id(R.id.navigationPB).getProgressBar();
		// The spinner keeps running until taskDone stops it.
		startSpinner();
		
		final DetailFragment fragment = this;

		// We call web services only if there is an internet connection.
		// If there is no connection, we load the events and the promotions 
		// directly from the local database and show them.
		if (isOnline()) {
			StringEntity entity = null;
			JSONObject postJson = new JSONObject();
			try {
				// The request body pairs the mall id with the stored list version; for example id
				// 7 and version 3 give {"id":7,"value":3}.
				postJson.put("id", singleton.avmItem.avmid);
				postJson.put("value", version);
				entity = new StringEntity(postJson.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}

			// TODO: Edge case must be checked: if the web-service returns no data!
			// Now, if this happens, we see empty screen without any warning!
			HttpClient.post(rootView.getContext(), requestUrl, entity, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					if (modelType == 2) {
						// Parsing runs in the task classes, which receive this fragment as their
						// TaskDoneInterface.
						new PromotionTask(fragment).execute(response);
					} else if (modelType == 1) {
						new EventTask(fragment).execute(response);
					}
				}

				@Override
				public void onFailure(Throwable e, String response) {
					// show the ones stored before
					if (modelType == 2) {
						// Falls back to the stored items so the screen can still show data after a
						// network error.
						singleton.promotionList = PromotionItem.getAll();
					} else if (modelType == 1) {
						singleton.eventList = EventItem.getAll();
					}
					taskDone();
				}
			});
		} else {
			if (modelType == 2) {
				singleton.promotionList = PromotionItem.getAll();
			} else if (modelType == 1) {
				singleton.eventList = EventItem.getAll();
			}
			taskDone();
		}
	}
	
	/**
	 * Refreshes the mall record before loading the list, because getDetail reads the list versions
	 * from singleton.avmItem. The success path through AvmTask, the failure path and the offline
	 * path all continue into getDetail.
	 */
	private void getAvm(final View v) {
		// We try to get the latest AVM data from the web service for any update.
		
		if (isOnline()) {
			// The dialog is indeterminate and cannot be cancelled, so the user waits for the
			// refresh; it is dismissed in onFailure or in AvmTask.onPostExecute.
			progressDialog = ProgressDialog.show(v.getContext(), null,
					v.getContext().getString(R.string.update), true, false);

			StringEntity entity;
			JSONObject postJson = new JSONObject();
			try {
				postJson.put("id", singleton.avmItem.avmid);
				postJson.put("version", singleton.avmItem.avm_version);
				entity = new StringEntity(postJson.toString());
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

			HttpClient.post(v.getContext(), "json/mobile_avm", entity, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					new AvmTask().execute(response);
				}

				@Override
				public void onFailure(Throwable e, String content) {
					progressDialog.dismiss();
					// Shows the no-connection notice but still goes on to load the list.
					callNoInternetCondition();
					getDetail();
				}
			});
		} else {
			callNoInternetCondition();
			getDetail();
		}
	}

	/**
	 * Moves by x (-1, 0 or 1) with wrap-around and renders that item; x = 0 just redraws the
	 * current one. Example: with 5 promotions, index 0 and x = -1 gives -1, which wraps to 4;
	 * index 4 and x = 1 gives 5, which wraps to 0. A single add or subtract of the size is enough
	 * only because each step is at most one.
	 */
	private void detailManager(int x) {
		
		if (isListEmpty()) {
			return;
		}
		currentIndex += x;
		if (modelType == 2) {
			if (currentIndex < 0) {
				currentIndex += singleton.promotionList.size();
			} else if (currentIndex >= singleton.promotionList.size()) {
				currentIndex -= singleton.promotionList.size();
			}
		} else if(modelType == 1) {
			if (currentIndex < 0) {
				currentIndex += singleton.eventList.size();
			} else if (currentIndex >= singleton.eventList.size()) {
				currentIndex -= singleton.eventList.size();
			}
		}

		if (modelType == 2) {
			// Loads the image with memory and file caching and shows the progress view while it
			// downloads.
			aq.id(R.id.detailImage).progress(R.id.detailImageProgress).image(singleton.promotionList.get(currentIndex).image, true, true, 0, AQuery.INVISIBLE);
			aq.id(R.id.detailTitleTV).text(singleton.promotionList.get(currentIndex).title);
			aq.id(R.id.detailExplanationTV).text(singleton.promotionList.get(currentIndex).explanation);
			// Resets the explanation scroll so each new item starts at its top.
			rootView.findViewById(R.id.detailExplanationTV).scrollTo(0, 0);
			aq.id(R.id.detailDateTV).text(singleton.promotionList.get(currentIndex).start_time + " - "
					+ singleton.promotionList.get(currentIndex).end_time);
			// Logs every displayed item by its title, including the first one drawn from taskDone.
			AnalyticsTracker.trackEvent(getActivity(), "Promotion Detail Visited", singleton.promotionList.get(currentIndex).title);
		} else if(modelType == 1) {
			aq.id(R.id.detailImage).progress(R.id.detailImageProgress).image(singleton.eventList.get(currentIndex).image, true, true, 0, AQuery.INVISIBLE);
			aq.id(R.id.detailTitleTV).text(singleton.eventList.get(currentIndex).title);
			aq.id(R.id.detailExplanationTV).text(singleton.eventList.get(currentIndex).explanation);
			rootView.findViewById(R.id.detailExplanationTV).scrollTo(0, 0);
			aq.id(R.id.detailDateTV).text(singleton.eventList.get(currentIndex).start_time + " - " + singleton.eventList.get(currentIndex).end_time);
			AnalyticsTracker.trackEvent(getActivity(), "Event Detail Visited", singleton.eventList.get(currentIndex).title);
		}
	}

	@Override
	public void onClick(View v) {
		// One guard covers all buttons, since each case indexes the current list.
		if (isListEmpty()) {
			return;
		}
		switch (v.getId()) {
		case R.id.detailImage:
			imageClicked();
			break;
		case R.id.detailPrevButton:
			detailManager(-1);
			break;
		case R.id.detailTwitterButton:
			if (modelType == 2) {
				// Tweet
				((BaseActivity)getActivity()).share(
						singleton.promotionList.get(currentIndex).title,
						singleton.promotionList.get(currentIndex).explanation,
						"www.riverside-mall.example",
						singleton.promotionList.get(currentIndex).image, 99); 
			} else if (modelType == 1) {
				// Tweet
				((BaseActivity)getActivity()).share(
						singleton.eventList.get(currentIndex).title,
						singleton.eventList.get(currentIndex).explanation,
						"www.riverside-mall.example",
						singleton.eventList.get(currentIndex).image, 99);
			}
			break;
		case R.id.detailFacebookButton:
			if (modelType == 2) {
				// Facebook
				((BaseActivity)getActivity()).share(
						singleton.promotionList.get(currentIndex).title,
						singleton.promotionList.get(currentIndex).explanation,
						"www.riverside-mall.example",
						singleton.promotionList.get(currentIndex).image, 98); 
			} else if (modelType == 1) {
				// Facebook
				((BaseActivity)getActivity()).share(
						singleton.eventList.get(currentIndex).title,
						singleton.eventList.get(currentIndex).explanation,
						"www.riverside-mall.example",
						singleton.eventList.get(currentIndex).image, 98);
			}
			break;
		case R.id.detailEmailButton:
			// Builds a message with no preset recipients: the subject is "Riverside Mall: " plus
			// the title, and the body is the explanation, the date range and the app signature,
			// sent through a chooser.
			Intent msg = new Intent(Intent.ACTION_SEND);

			String mailSubject = "";
			String mailBody = "";
			String mailSignature = getString(R.string.sentByAndroidApp);

			if (modelType == 2) {
				PromotionItem promotionItem = singleton.promotionList.get(currentIndex);
				mailSubject = "Riverside Mall: " + promotionItem.title;
				mailBody = promotionItem.explanation + "\n\n " + promotionItem.start_time + " - " + promotionItem.end_time + " \n\n";
			} else if (modelType == 1) {
				EventItem eventItem = singleton.eventList.get(currentIndex);
				mailSubject = "Riverside Mall: " + eventItem.title;
				mailBody = eventItem.explanation + "\n\n " + eventItem.start_time + " - " + eventItem.end_time + " \n\n";
			}
			
			msg.setType("message/rfc822");
			String[] mail = new String[] {};
			msg.putExtra(android.content.Intent.EXTRA_EMAIL, mail);
			msg.putExtra(android.content.Intent.EXTRA_SUBJECT, mailSubject);
			msg.putExtra(android.content.Intent.EXTRA_TEXT, mailBody + mailSignature);
			startActivity(Intent.createChooser(msg, ""));
			break;
		case R.id.detailNextButton:
			detailManager(1);
			break;
		case R.id.detailStoreButton:
			
			// We get the data of relevant store item.
			if (singleton.storeList == null) {
				singleton.storeList = StoreItem.getAll();
				singleton.selectedStoreList = singleton.storeList;		// TODO: do we really need this?
				singleton.storeLocationList = StoreLocationItem.getAll();
			}
			// Shows a toast and stops rather than opening the store screen with no stores.
			if (singleton.storeList == null || singleton.storeList.size() == 0) {
				SyToaster.showLong(getActivity(), getResources().getString(R.string.store_list_not_up_to_date));
				return;
			}
			Integer index = 0;
			// Linear search for the store whose id matches the current promotion's; the loop
			// counter becomes the selected index.
			for (StoreItem storeItem : singleton.storeList) {
				if (storeItem.storeid == singleton.promotionList.get(currentIndex).storeid) {
					break;
				}
				index++;
			}
			// The store screen reads its list and position from the shared application object; the
			// intent carries only the store type.
			singleton.selectedStoreList = singleton.storeList;
			singleton.selectedStoreIndex = index;

			// Request details of the relevant store id.
			Intent intent = new Intent(getActivity(), StoreDetailActivity.class);
			intent.putExtra("storeType", 5);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops the view reference so the fragment does not keep the destroyed view hierarchy
		// alive.
		rootView = null;
	}
	
	/**
	 * Opens the current item's image URL full screen; reached from the tap gesture and from the
	 * image click case.
	 */
	public void imageClicked() {
		if (isListEmpty()) {
			return;
		}
		String imageUrl = "";
		if (modelType == 2) {
			imageUrl = singleton.promotionList.get(currentIndex).image;
		} else if (modelType == 1) {
			imageUrl = singleton.eventList.get(currentIndex).image;
		}
		Intent intent = new Intent(getActivity(), FullScreenImageActivity.class);
		intent.putExtra("RequestedBigImageURL", imageUrl);
		startActivity(intent);
	}

	/**
	 * Whether there is nothing to show yet: the list is still loading, or has no items
	 */
	private boolean isListEmpty() {
		// Any kind other than 2 is checked against the event list.
		List<?> list = modelType == 2 ? singleton.promotionList : singleton.eventList;
		return list == null || list.isEmpty();
	}

	/**
	 * Runs once the list is ready, either from the parse tasks or from the fallback paths in
	 * getDetail. With one item the prev and next buttons are hidden, with no items the whole
	 * detail container is hidden, and otherwise the current item is drawn.
	 */
	@Override
	public void taskDone() {

		// TODO: code-logic must be cleaned.  
		
		if (modelType == 2) {
			if (singleton.promotionList != null && singleton.promotionList.size() > 0)
			{
				// Disable navigation buttons if we have one promotion.
				if (singleton.promotionList.size() == 1) {
					aq.id(R.id.detailPrevButton).visibility(View.INVISIBLE);
					aq.id(R.id.detailNextButton).visibility(View.INVISIBLE);
				}
				// A promotion chosen on another screen sets the starting position; resetting the
				// index to -1 makes that choice apply only once.
				if (singleton.selectedPromotionIndex >= 0) {
					currentIndex = singleton.selectedPromotionIndex;
					singleton.selectedPromotionIndex = -1;
				}
				detailManager(0);
			} else {
				aq.id(R.id.detailContainer).visibility(View.INVISIBLE);
			}
		} else if (modelType == 1) {
			if (singleton.eventList != null && singleton.eventList.size() > 0) {

				// Disable navigation buttons if we have one event.
				if (singleton.eventList.size() == 1) {
					aq.id(R.id.detailPrevButton).visibility(View.INVISIBLE);
					aq.id(R.id.detailNextButton).visibility(View.INVISIBLE);
				}						
				detailManager(0);
			} else {
				aq.id(R.id.detailContainer).visibility(View.INVISIBLE);
			}
		}
		
		// Runs in every branch, so the spinner stops even when there is nothing to show.
		stopSpinner();
	}

	/**
	 * Parses the mall response into the shared application object off the UI thread, then closes
	 * the dialog on the UI thread and continues to getDetail.
	 */
	private class AvmTask extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			JSONParser parser = new JSONParser();
			parser.parseAvmResponse(singleton, params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			progressDialog.dismiss();
			getDetail();
		}
	}
}
