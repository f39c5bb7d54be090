/*
 * Shows the promotions tab of the shared shopping screen. onCreateView highlights the promotions
 * header and starts the spinner. Online, it posts avmid and promotion_version to "json/promotions"
 * and passes the reply to PromotionTask. Offline, it loads the stored promotions into the
 * application object and calls taskDone directly. taskDone binds singleton.promotionList when it
 * is not null and stops the spinner. A row tap records its index in the application object and
 * opens the promotion detail screen by name.
 */
package com.telmetra.ceficankara;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TableRow;

import com.androidquery.AQuery;
import com.telmetra.ceficankara.adapter.PromotionsArrayAdapter;
import com.telmetra.ceficankara.analytics.AnalyticsTracker;
import com.telmetra.ceficankara.base.BaseFragment;
import com.telmetra.ceficankara.model.PromotionItem;
import com.telmetra.ceficankara.support.HttpClient;
import com.telmetra.ceficankara.support.TaskDoneInterface;
import com.telmetra.ceficankara.task.PromotionTask;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Store_PromotionsFragment extends BaseFragment implements TaskDoneInterface, View.OnClickListener {

	/**
	 * Unlike the categories tab, this is fetched in onCreateView rather than onCreate.
	 */
	private CeficAnkaraApplication singleton;
	private View rootView;
	PromotionsArrayAdapter adapter;
	EditText searchBar;
	ProgressDialog progressDialog;
	AQuery aq;
	
	public Store_PromotionsFragment() {}

	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

    public void onStart() {
        super.onStart();
        AnalyticsTracker.trackEvent(getActivity(), "Promotion List Visited", "Promotion List Viewed");
    }

	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.shopping, container, false);
		singleton = (CeficAnkaraApplication) getActivity().getApplication();
		aq = new AQuery(rootView);
		aq.id(R.id.header_shopping).clicked(this);
		aq.id(R.id.header_categories).clicked(this);
		aq.id(R.id.navigationBackButton).visibility(AQuery.INVISIBLE);
		aq.id(R.id.navigationTitleTV).text(R.string.promotions);
		// Looked up before startSpinner; taskDone stops the spinner on every path.
		navigationPB = aq.id(R.id.navigationPB).getProgressBar();
		startSpinner();

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			rootView.findViewById(R.id.header_promotions).setBackgroundDrawable(getResources().getDrawable(R.drawable.header_promotions_background_selected));
		} else {
			rootView.findViewById(R.id.header_promotions).setBackground(getResources().getDrawable(R.drawable.header_promotions_background_selected));
		}
		aq.id(R.id.header_promotions).backgroundColor(getResources().getColor(R.color.ceficankara_blue));
		aq.id(R.id.header_promotions).textColor(getResources().getColor(R.color.white));

		final JSONObject postJson = new JSONObject();
		StringEntity entity = null;

		// The request body is built only when online; offline, no entity is created.
		if (isOnline()) {
			try {
				postJson.put("id", singleton.avmItem.avmid);
				postJson.put("value", singleton.avmItem.promotion_version);
				// If JSON building fails, the trace is printed and entity stays null when posted.
				entity = new StringEntity(postJson.toString());
			}
			catch (Exception e) { e.printStackTrace(); }

			// Captured because "this" inside the handler refers to the handler, not the fragment.
			final Store_PromotionsFragment fragment = this;
			HttpClient.post(rootView.getContext(), "json/promotions", entity, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(final String response) {
					new PromotionTask(fragment).execute(response);
				}

				@Override
				public void onFailure(final Throwable e, final String response) {
					// On failure, any promotions already held are shown, and the spinner still
					// stops.
					taskDone();
				}
			});
		} else {
			callNoInternetCondition();
			// Offline data is read from local storage and bound immediately, inside onCreateView.
			singleton.promotionList = PromotionItem.getAll();
			taskDone();
		}

		//Hide the search bar by hand for this fragment
		final TableRow.LayoutParams params = new TableRow.LayoutParams(0, 0, 0); //param 1: width, param 2: height, param 3: weight
		searchBar = (EditText) rootView.findViewById(R.id.storeSearchBar);
		searchBar.setLayoutParams(params);

		return rootView;
	}

	@Override
	public void onClick(final View v) {
		// Switches to the other two header tabs by fragment name; other ids are ignored.
		switch(v.getId()) {
		case R.id.header_shopping:
			((MainActivity) getActivity()).fragmentManager("Shopping_ShoppingFragment");
			break;
		case R.id.header_categories:
			((MainActivity) getActivity()).fragmentManager("Shopping_CategoriesFragment");
			break;
		}
	}

    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    	rootView = null;
    }

    public void taskDone() {

    	// When no list has ever been loaded, for example after a failed request, the list view is
    	// left untouched but the spinner is still stopped below.
    	if (singleton.promotionList != null) {
    		adapter = new PromotionsArrayAdapter(getActivity(), singleton.promotionList);
    		aq.id(R.id.storeListView).adapter(adapter);
    		aq.id(R.id.storeListView).itemClicked(new AdapterView.OnItemClickListener() {
    			@Override
    			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
    				((CeficAnkaraApplication) getActivity().getApplication()).selectedPromotionIndex = position;
    				((MainActivity) getActivity()).fragmentManager("PromotionsDetailFragment");
    			}
    		});	
    	}

    	stopSpinner();
    }

}
