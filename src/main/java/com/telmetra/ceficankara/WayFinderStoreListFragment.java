/*
 * Shows a searchable, alphabetically sectioned list of stores so the user can pick the start or
 * destination of a route. When online, onCreateView posts the mall id and the stored store version
 * to json/mobile_stores and hands a successful response to a StoreTask built with this fragment as
 * its TaskDoneInterface. When offline, it loads stores and locations from local storage and calls
 * taskDone directly; a failed request also calls taskDone. taskDone builds the adapter and search
 * filter from the stored stores, and fromOrTo decides which application-level selection a tap
 * fills and which host activity is notified. rootView is set to null when the view is destroyed,
 * so a callback that arrives later only stops the spinner.
 */
package com.telmetra.ceficankara;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.androidquery.AQuery;
import com.telmetra.ceficankara.adapter.NavigationArrayAdapter;
import com.telmetra.ceficankara.analytics.AnalyticsTracker;
import com.telmetra.ceficankara.base.BaseFragment;
import com.telmetra.ceficankara.model.StoreItem;
import com.telmetra.ceficankara.model.StoreLocationItem;
import com.telmetra.ceficankara.support.HttpClient;
import com.telmetra.ceficankara.support.Sectioner;
import com.telmetra.ceficankara.support.TaskDoneInterface;
import com.telmetra.ceficankara.task.StoreTask;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class WayFinderStoreListFragment extends BaseFragment implements
		TaskDoneInterface, View.OnClickListener {

	private CeficAnkaraApplication singleton;
	NavigationArrayAdapter adapter;
	private View rootView;
	AQuery aq;
	boolean isDataReady;
	EditText searchBar;
	// 1 - from button of WayfinderActivity
	// 2 - to button of WayfinderActivity
	// 3 - from wayFinderFragment
	// 4 - to wayFinderFragment
	private Integer fromOrTo = 0;

	/**
	 * The code goes into the arguments bundle so that onCreate can still read it when the
	 * framework recreates the fragment.
	 */
	public static WayFinderStoreListFragment newInstance(Integer toOrFrom) {
		WayFinderStoreListFragment fragment = new WayFinderStoreListFragment();

		Bundle args = new Bundle();
		args.putInt("fromOrTo", toOrFrom);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		singleton = (CeficAnkaraApplication) getActivity().getApplication();

		fromOrTo = getArguments().getInt("fromOrTo", 0);
		// Search filtering stays off until store data is flagged ready.
		isDataReady = false;
	}

	@Override
	public void onStart() {
		super.onStart();
		AnalyticsTracker.trackEvent(getActivity(), "Wayfinder Visited",
				"Wayfinder Viewed");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.shopping, container, false);

		aq = new AQuery(rootView);

		aq.id(R.id.navigationBackButton).clicked(this).visibility(View.VISIBLE);
		aq.id(R.id.navigationBackTV).text(R.string.wayfinder);
		aq.id(R.id.navigationTitleTV).text(R.string.select_store);
		aq.id(R.id.header_bar).visibility(View.GONE);
		navigationPB = aq.id(R.id.navigationPB).getProgressBar();
		startSpinner();

		JSONObject params = new JSONObject();
		StringEntity postPayload = null;
		if (isOnline()) {
			try {
				// The request body carries the mall id and the store version held locally.
				params.put("id", singleton.avmItem.avmid);
				params.put("value", singleton.avmItem.store_version);
				postPayload = new StringEntity(params.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Inside the response handler, this refers to the handler, so the fragment is captured
			// for StoreTask.
			final WayFinderStoreListFragment fragment = this;

			HttpClient.post(rootView.getContext(), "json/mobile_stores",
					postPayload, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String response) {
							// If the view was destroyed before the response arrived, parsing is
							// skipped and taskDone only stops the spinner.
							if (rootView == null) {
								taskDone();
							} else {
								new StoreTask(fragment).execute(response);
							}
						}

						@Override
						public void onFailure(Throwable e, String response) {
							taskDone();
						}
					});
		} else {
			// Offline, stores and locations come from the local tables.
			singleton.storeList = StoreItem.getAll();
			singleton.storeLocationList = StoreLocationItem.getAll();
			isDataReady = true;
			taskDone();
		}
		return rootView;
	}

	/**
	 * Sorts the given list in place with Turkish collation and returns the same list; for example,
	 * names starting with Ç fall between C and D instead of after Z.
	 */
	public List<StoreItem> sortList(List<StoreItem> list) {
		Collections.sort(list, new Comparator<StoreItem>() {
			@Override
			public int compare(StoreItem lhs, StoreItem rhs) {
				Collator collator = Collator.getInstance(new Locale("tr", "TR"));
				return collator.compare(lhs.name, rhs.name);
			}
		});
		return list;
	}

	private void setSearchBarWatcher() {
		searchBar = (EditText) getView().findViewById(R.id.storeSearchBar);
		// The text is cleared before the watcher is attached, so clearing it triggers no filter.
		searchBar.setText("");
		searchBar.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (isDataReady) {
					adapter.getFilter().filter(s);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navigationBackButton:
			// Codes 3 and 4 mean the host is MainActivity; any other code is treated as
			// WayfinderActivity.
			if (fromOrTo == 3 || fromOrTo == 4) {
				((MainActivity) getActivity())
						.fragmentManager("WayFinderFragment");
			} else {
				((WayfinderActivity) getActivity()).storeChoosed();
			}
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		rootView = null;
	}

	@Override
	public void taskDone() {
		// the store list may have been left meanwhile
		if (rootView == null) {
			stopSpinner();
			return;
		}
		// When no store list is loaded, the list and search are not built, but the spinner still
		// stops.
		if (singleton.storeList != null) {
			isDataReady = true;
			setSearchBarWatcher();
			// The stored list is reloaded from the local table and sorted, and this same list
			// backs the adapter, its sections and the tap lookups.
			singleton.storeList = sortList(StoreItem.getAll());

			adapter = new NavigationArrayAdapter(getActivity(),
					singleton.storeList, new Sectioner()
							.arrangeSections(singleton.storeList));

			aq.id(R.id.storeListView).adapter(adapter);
			aq.id(R.id.storeListView).itemClicked(
					new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Codes 1 and 2 fill the from or to store and return to
							// WayfinderActivity; codes 3 and 4 do the same and then switch
							// MainActivity back to WayFinderFragment.
							if (fromOrTo == 1) {
								singleton.selectedNavigationStoreFrom = singleton.storeList
										.get(position);
								((WayfinderActivity) getActivity())
										.storeChoosed();
							} else if (fromOrTo == 2) {
								singleton.selectedNavigationStoreTo = singleton.storeList
										.get(position);
								((WayfinderActivity) getActivity())
										.storeChoosed();
							} else if (fromOrTo == 3) {
								singleton.selectedNavigationStoreFrom = singleton.storeList
										.get(position);
								justClickedFrom = true;
								((MainActivity) getActivity())
										.fragmentManager("WayFinderFragment");
							} else if (fromOrTo == 4) {
								singleton.selectedNavigationStoreTo = singleton.storeList
										.get(position);
								justClickedTo = true;
								((MainActivity) getActivity())
										.fragmentManager("WayFinderFragment");
							}
						}
					});
		}
		// The spinner is stopped on every path that reaches here, whether or not a list was built.
		stopSpinner();
	}

}
