/*
 * Lists stores in four modes chosen by the storeType argument: 1 shows all stores, 2 shows the fun
 * category, 3 shows the eating category, and 4 shows the category picked on the categories tab.
 * Loading can take two steps, tracked by isCategoryDataReady and isStoreDataReady. For types 2 and
 * 3 online, categories are fetched first. The first taskDone then sets the category flag and
 * fetches stores. The next taskDone filters by category, sorts by Turkish collation, binds a
 * sectioned adapter and turns on search. Type 1 presets the category flag and skips that step, and
 * type 4 reuses lists already in the application object.
 */
package com.telmetra.ceficankara;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.androidquery.AQuery;
import com.telmetra.ceficankara.adapter.StoreArrayAdapter;
import com.telmetra.ceficankara.analytics.AnalyticsTracker;
import com.telmetra.ceficankara.base.BaseFragment;
import com.telmetra.ceficankara.model.CategoryItem;
import com.telmetra.ceficankara.model.StoreItem;
import com.telmetra.ceficankara.model.StoreLocationItem;
import com.telmetra.ceficankara.support.HttpClient;
import com.telmetra.ceficankara.support.Sectioner;
import com.telmetra.ceficankara.support.TaskDoneInterface;
import com.telmetra.ceficankara.task.CategoryTask;
import com.telmetra.ceficankara.task.StoreTask;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Store_StoresFragment extends BaseFragment implements TaskDoneInterface, View.OnClickListener {

	private CeficAnkaraApplication singleton;
	private StoreArrayAdapter adapter;
	/**
	 * Read from the arguments with a default of 0; a value outside 1 to 4 matches no branch in
	 * onCreateView or taskDone.
	 */
	private Integer storeType;
	private View rootView;

	private EditText searchBar;
	AQuery aq;

	/**
	 * Lets taskDone tell its first call (categories handled, stores still needed) from the second
	 * (everything present).
	 */
	boolean isCategoryDataReady = false;
	/**
	 * Set with the category flag before the search watcher will filter anything.
	 */
	boolean isStoreDataReady = false;
	/**
	 * Set once the adapter filter has run; onStop uses it to restore the full store list.
	 */
	boolean isSearchOccured = false;

	public Store_StoresFragment() {}

	/**
	 * storeType travels in the arguments bundle so onCreate can read it back; putInt unboxes it,
	 * so a null value throws.
	 */
	public static Store_StoresFragment newInstance(final Integer storeType) {
		final Store_StoresFragment fragment = new Store_StoresFragment();
		final Bundle args = new Bundle();
		args.putInt("storeType", storeType);
		fragment.setArguments(args);
		return fragment;
	}

	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		singleton = (CeficAnkaraApplication) getActivity().getApplication();

		storeType = getArguments().getInt("storeType", 0);
	}

    public void onStart() {
        super.onStart();
        // Each of the first three modes logs its own event; type 4 logs none.
        if (storeType == 1) {
        	AnalyticsTracker.trackEvent(getActivity(), "Store List Visited", "Store List Viewed");
        } else if (storeType == 2) {
        	AnalyticsTracker.trackEvent(getActivity(), "Fun List Visited", "Fun List Viewed");
        } else if (storeType == 3) {
        	AnalyticsTracker.trackEvent(getActivity(), "Eating List Visited", "Eating List Viewed");
        }
    }

	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.shopping, container, false);
		aq = new AQuery(rootView);
		aq.id(R.id.header_categories).clicked(this);
		aq.id(R.id.header_promotions).clicked(this);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			rootView.findViewById(R.id.header_shopping).setBackgroundDrawable(getResources().getDrawable(R.drawable.header_shopping_background_selected));
		} else {
			rootView.findViewById(R.id.header_shopping).setBackground(getResources().getDrawable(R.drawable.header_shopping_background_selected));
		}
		aq.id(R.id.header_shopping).backgroundColor(getResources().getColor(R.color.ceficankara_blue));
		aq.id(R.id.header_shopping).textColor(getResources().getColor(R.color.white));

		navigationPB = aq.id(R.id.navigationPB).getProgressBar();
		startSpinner();

		// Categories are not needed here, so the flag is preset and the first taskDone goes
		// straight to binding.
		if (storeType == 1) { //shopping Tab from Main Menu;
			aq.id(R.id.navigationBackButton).visibility(View.INVISIBLE);
			aq.id(R.id.navigationTitleTV).text(R.string.shopping);
			isCategoryDataReady = true;
			if (isOnline()) {
				getStores();
			} else {
				// Offline, stores and their locations come from local storage and are bound
				// immediately.
				singleton.storeList = StoreItem.getAll();
				singleton.storeLocationList = StoreLocationItem.getAll();	
				taskDone();
			}
		} else if ((storeType == 2) || (storeType == 3)) { //some Category from Menu				
			// Lists opened from the menu hide the tab bar and show a back button that returns to
			// the menu.
			aq.id(R.id.header_bar).visibility(View.GONE);
			aq.id(R.id.navigationBackButton).clicked(this).visibility(View.VISIBLE);
			aq.id(R.id.navigationBackTV).text("Menu");
			aq.id(R.id.navigationTitleTV).text(storeType == 2 ? R.string.fun : R.string.eating);
			if (isOnline()) {
				// Only categories are fetched now; the first taskDone then calls getStores.
				getCategories();
			} else {
				singleton.categoryList = CategoryItem.getAll();
				singleton.storeList = StoreItem.getAll();
				singleton.storeLocationList = StoreLocationItem.getAll();
				// Both flags are set, so this single taskDone binds directly instead of calling
				// getStores.
				isStoreDataReady = true; //for search
				isCategoryDataReady = true; //for search
				taskDone();
			}
		} else if (storeType == 4) {
			// No request is made; this relies on singleton.storeList and selectedCategoryID, which
			// the categories tab sets on a row tap.
			aq.id(R.id.header_bar).visibility(View.GONE);
			aq.id(R.id.navigationBackButton).clicked(this).visibility(View.VISIBLE);
			aq.id(R.id.navigationBackTV).text(R.string.categories);
			aq.id(R.id.navigationTitleTV).text(singleton.selectedCategoryName);
			
			isCategoryDataReady = true;
			isStoreDataReady = true;
			taskDone();
		}

		return rootView;
	}

	@Override
	public void onStop() {
		super.onStop();
		//this is done because, main store list is modified when filtered to rapid search
		if (isSearchOccured) {
			// The reload reads all locally stored stores, not the last server response.
			singleton.storeList = StoreItem.getAll();
		}
	}

	/**
	 * Sends {"id": avmid, "value": store_version}; if the view was destroyed before the reply,
	 * parsing is skipped and taskDone just stops the spinner.
	 */
	private void getStores() {
		//Parsing arguments for JSON
		JSONObject postJson = new JSONObject();
		StringEntity entity = null;
		try {
			postJson.put("id", singleton.avmItem.avmid);
			postJson.put("value", singleton.avmItem.store_version);
			entity = new StringEntity(postJson.toString());
		}
		catch (Exception e) { e.printStackTrace(); }

		//Actual JSON call
		final Store_StoresFragment fragment = this;
		HttpClient.post(rootView.getContext(), "json/mobile_stores", entity, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(final String response) {
				if (rootView == null) {
					taskDone();
				} else {
					new StoreTask(fragment).execute(response);
				}
			}

			@Override
			public void onFailure(final Throwable e, final String response) {
				taskDone();
			}
		});
	}

	private void getCategories() {
		//Parsing arguments for JSON
		JSONObject postJson = new JSONObject();
		StringEntity entity = null;
		try {
			postJson.put("id", singleton.avmItem.avmid);
			postJson.put("value", singleton.avmItem.category_version);
			entity = new StringEntity(postJson.toString());
		}
		catch (Exception e) { e.printStackTrace(); }

		final Store_StoresFragment fragment = this;
		HttpClient.post(rootView.getContext(), "json/categories", entity, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(final String response) {
				if (rootView == null) {
					taskDone();
				} else {
					// Parsing is skipped once the view is gone, since taskDone would only stop the
					// spinner.
					new CategoryTask(fragment).execute(response);
				}
			}

			@Override
			public void onFailure(final Throwable e, final String response) {
				taskDone();
			}
		});
	}

	/**
	 * Sorts the given list in place and returns that same instance. A Turkish-locale Collator
	 * orders names by that alphabet, so "Ç" falls after "C" and before "D".
	 */
	public List<StoreItem> sortList(final List<StoreItem> list) {
		Collections.sort(list, new Comparator<StoreItem>() {
			@Override
			public int compare(final StoreItem lhs, final StoreItem rhs) {				
				final Collator collator = Collator.getInstance(new Locale("tr", "TR"));
				return collator.compare(lhs.name, rhs.name);
			}
		});
		return list;
	}

	public List<StoreItem> filterList(final List<StoreItem> list, final String filter) {

		List<StoreItem> filteredList = list;

		// An empty filter returns the input list itself, not a copy.
		if (filter.length() >= 1 && !filter.equals("")) {
			filteredList = new ArrayList<StoreItem>();
			Locale local = new Locale("tr", "TR");
			for (int i = 0; i < list.size(); i++) {
				StoreItem current = list.get(i);
				// Both sides are lower-cased with the Turkish locale, so the filter "ist" matches
				// "İstanbul", which lowers to "istanbul".
				if (current.name.toLowerCase(local).startsWith(filter.toLowerCase(local))) {
					filteredList.add(current);
				}
			}
		}

		return filteredList;
	}
	
	private void setSearchBarWatcher() {
		searchBar = (EditText) rootView.findViewById(R.id.storeSearchBar);
		// The text is cleared before the watcher is attached, so clearing it does not trigger a
		// filter.
		searchBar.setText("");
		searchBar.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {}
			@Override
			public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {}
			@Override
			public void afterTextChanged(final Editable s) {
				// Typing before both data sets are in is ignored; matching itself is left to
				// StoreArrayAdapter's Filter.
				if (isCategoryDataReady && isStoreDataReady) {
					isSearchOccured = true;
					 adapter.getFilter().filter(s);
				}
			}			
		});
	}

	@Override
	public void onClick(final View v) {
		switch(v.getId()) {
		case R.id.header_categories:
			((MainActivity) getActivity()).fragmentManager("Shopping_CategoriesFragment");
			break;
		case R.id.header_promotions:
			((MainActivity) getActivity()).fragmentManager("Shopping_PromotionsFragment");
			break;
		case R.id.navigationBackButton:
			// The back target depends on the mode; type 1 hides the back button.
			if ((storeType == 2) || (storeType == 3)) {
				((MainActivity) getActivity()).fragmentManager("MenuFragment");
			} else if (storeType == 4) {
				((MainActivity) getActivity()).fragmentManager("Shopping_CategoriesFragment");
			}
			break;
		}
	}

    @Override
    public void onDestroyView() {
    	super.onDestroyView();    	    	
    	rootView = null;
    }

    public void taskDone() {
		// the screen may have been left meanwhile
		if (rootView == null) {
			stopSpinner();
			return;
		}
		// A true flag means the stores are available too: they were loaded, preset, or their
		// request ended.
		if (isCategoryDataReady) {
			isStoreDataReady = true;
			setSearchBarWatcher();	
			
			List<StoreItem> finalList = null;
			if (storeType == 1) {
				finalList = singleton.storeList;
			} else if (storeType == 2) {
				// If no category name matches, the id is 0 and only stores with categoryid 0 are
				// shown.
				finalList = filterStoreListWithCategoryId(findFunCategoryId());
			} else if (storeType == 3) {
				finalList = filterStoreListWithCategoryId(findEatingCategoryId());
			} else if (storeType == 4) {
				finalList = filterStoreListWithCategoryId(singleton.selectedCategoryID);
			}
			
			// For type 1 this reorders singleton.storeList itself, because sortList sorts in
			// place.
			finalList = sortList(finalList);
			// The clicked row position below refers to this sorted list.
			singleton.selectedStoreList = finalList;
			// Sectioner receives the list after sorting, so its sections follow the sorted order.
			adapter = new StoreArrayAdapter(getActivity(), finalList, new Sectioner().arrangeSections(finalList));
			aq.id(R.id.storeListView).adapter(adapter);
			aq.id(R.id.storeListView).itemClicked(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
					singleton.selectedStoreIndex = position;
					final Intent intent = new Intent(getActivity(), StoreDetailActivity.class);
					intent.putExtra("storeType", 6);
					getActivity().startActivity(intent);
				}
			});		
			
			stopSpinner();
		} else {
			// First call: categories are handled, so stores are fetched next, and the following
			// taskDone takes the branch above.
			isCategoryDataReady = true;
			getStores();
		}
    }
    
    /**
     * The first category in list order whose name case-insensitively equals one of the listed
     * names wins; 0 is returned when none match or the list is empty.
     */
    private Integer findEatingCategoryId() {    	
    	Integer eatingCategoryId = 0;
		for (final CategoryItem categoryItem : singleton.categoryList) {			
			if (categoryItem.name.equalsIgnoreCase("Yiyecek & İçecek") || categoryItem.name.equalsIgnoreCase("Fast & Food") ||
				categoryItem.name.equalsIgnoreCase("Yeme & İçme") || categoryItem.name.equalsIgnoreCase("Restaurant")) {
				eatingCategoryId = categoryItem.categoryid;
				break;
			}
		}
		return eatingCategoryId;
    }
    
    /**
     * Works the same way as findEatingCategoryId with a different set of names; 0 means no match.
     */
    private Integer findFunCategoryId() {    	
    	Integer funCategoryId = 0;
		for (final CategoryItem categoryItem : singleton.categoryList) {			
			if (categoryItem.name.equalsIgnoreCase("Eğlence") || categoryItem.name.equalsIgnoreCase("Eğlence & Sinema") ||
				categoryItem.name.equalsIgnoreCase("Hobi & Eğlence") || categoryItem.name.equalsIgnoreCase("Sinema") ||
				categoryItem.name.equalsIgnoreCase("Hobi")) {
				funCategoryId = categoryItem.categoryid;
				break;
			}
		}
		return funCategoryId;
    }
    
    /**
     * Builds a new list in singleton.storeList order, comparing each store's categoryid with the
     * unboxed id; the source list is left unchanged.
     */
    private List<StoreItem> filterStoreListWithCategoryId(final Integer categoryId) {    	
    	List<StoreItem> filteredList = new ArrayList<StoreItem>();
		for (final StoreItem storeItem : singleton.storeList) {			
			if (storeItem.categoryid == categoryId.intValue()) {
				filteredList.add(storeItem);
			}
		}
		return filteredList;
    }

}
