/*
 * Shows the category list tab of the shared shopping screen. onCreateView highlights the
 * categories header and starts the spinner. Online, it posts a request to "json/categories" and
 * hands the reply to CategoryTask. Offline, it loads the locally stored categories into the
 * application object and calls taskDone at once. taskDone binds singleton.categoryList to the list
 * view and stops the spinner. Tapping a row records that category's name and id in the application
 * object and opens the category detail screen by name through MainActivity.
 */
package com.telmetra.ceficankara;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TableRow;

import com.androidquery.AQuery;
import com.telmetra.ceficankara.adapter.CategoriesArrayAdapter;
import com.telmetra.ceficankara.analytics.AnalyticsTracker;
import com.telmetra.ceficankara.base.BaseFragment;
import com.telmetra.ceficankara.model.CategoryItem;
import com.telmetra.ceficankara.support.HttpClient;
import com.telmetra.ceficankara.support.TaskDoneInterface;
import com.telmetra.ceficankara.task.CategoryTask;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Store_CategoriesFragment extends BaseFragment implements TaskDoneInterface, View.OnClickListener {

	/**
	 * Application-wide object shared with the other store screens; this class reads avmItem and
	 * categoryList from it and writes the selected category into it.
	 */
	private CeficAnkaraApplication singleton;
	private CategoriesArrayAdapter adapter;

	private EditText searchBar;
	private View rootView;
	AQuery aq;

	public Store_CategoriesFragment() {}

	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fetched here, before onCreateView, which needs it on both the online and offline paths.
		singleton = (CeficAnkaraApplication) getActivity().getApplication();
	}

    public void onStart() {
        super.onStart();
        AnalyticsTracker.trackEvent(getActivity(), "Category List Visited", "Category List Viewed");
    }

	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.shopping, container, false);
		aq = new AQuery(rootView);
		aq.id(R.id.header_shopping).clicked(this);
		aq.id(R.id.header_promotions).clicked(this);
		// Categories is a top-level tab, so there is no back target.
		aq.id(R.id.navigationBackButton).visibility(AQuery.INVISIBLE);
		aq.id(R.id.navigationTitleTV).text(R.string.categories);
		// View.setBackground exists only from API 16 (JELLY_BEAN), so older devices use the
		// deprecated setBackgroundDrawable; the class-level SuppressLint covers this.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			rootView.findViewById(R.id.header_categories).setBackgroundDrawable(getResources().getDrawable(R.drawable.header_categories_background_selected));
		} else {
			rootView.findViewById(R.id.header_categories).setBackground(getResources().getDrawable(R.drawable.header_categories_background_selected));
		}
		aq.id(R.id.header_categories).backgroundColor(getResources().getColor(R.color.ceficankara_blue));
		aq.id(R.id.header_categories).textColor(getResources().getColor(R.color.white));

		// The progress bar field from BaseFragment is filled before startSpinner; every path ends
		// in taskDone, which calls stopSpinner.
		navigationPB = aq.id(R.id.navigationPB).getProgressBar();
		startSpinner();

		// Online, the list is bound later, when the response or failure arrives; offline, the
		// stored categories are bound right away.
		if (isOnline()) {
			getCategories();
		} else {
			callNoInternetCondition();
			singleton.categoryList = CategoryItem.getAll();
			// This runs synchronously inside onCreateView, so aq must already be set, which it is
			// a few lines above.
			taskDone();
		}

		//Hide the search bar by hand for this fragment
		final TableRow.LayoutParams params = new TableRow.LayoutParams(0, 0, 0); //param 1: width, param 2: height, param 3: weight
		// The shopping layout is shared with Store_StoresFragment, which does use this field for
		// search.
		searchBar = (EditText) rootView.findViewById(R.id.storeSearchBar);
		searchBar.setLayoutParams(params);

		return rootView;
	}

	/**
	 * Sends {"id": avmid, "value": category_version}; if building the body throws, the trace is
	 * printed and entity stays null when passed to the post.
	 */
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

		// Inside the anonymous handler "this" is the handler, so the fragment is captured here to
		// give CategoryTask a TaskDoneInterface.
		final Store_CategoriesFragment fragment = this;
		HttpClient.post(rootView.getContext(), "json/categories", entity, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(final String response) {
				// The raw response string is parsed off the UI thread by CategoryTask, which is
				// handed this fragment.
				new CategoryTask(fragment).execute(response);
			}

			@Override
			public void onFailure(final Throwable e, final String response) {
				// On failure, whatever singleton.categoryList already holds is bound and the
				// spinner stops.
				taskDone();
			}
		});
	}

	@Override
	public void onClick(final View v) {
		// Only the two other header tabs are handled; any other id falls through with no effect.
		switch(v.getId()) {
		case R.id.header_shopping:
			((MainActivity) getActivity()).fragmentManager("Shopping_ShoppingFragment");
			break;
		case R.id.header_promotions:
			((MainActivity) getActivity()).fragmentManager("Shopping_PromotionsFragment");
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		rootView = null;
	}

	public void taskDone() {
		// A new adapter is built on every call, always from singleton.categoryList.
		adapter = new CategoriesArrayAdapter(getActivity(), singleton.categoryList);
		aq.id(R.id.storeListView).adapter(adapter);
		aq.id(R.id.storeListView).itemClicked(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				// The row position indexes singleton.categoryList directly because the adapter was
				// built from that same list; for example, tapping the third row reads index 2.
				singleton.selectedCategoryName = singleton.categoryList.get(position).getNameByLanguage();
				singleton.selectedCategoryID = singleton.categoryList.get(position).categoryid;
				AnalyticsTracker.trackEvent(getActivity(), "Category Detail Visited", singleton.selectedCategoryName);
				((MainActivity) getActivity()).fragmentManager("Shopping_CategoriesDetailFragment");
			}
		});

		stopSpinner();
	}

}
