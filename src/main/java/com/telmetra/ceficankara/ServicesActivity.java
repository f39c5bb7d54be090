/*
 * Lists services sorted by title and opens the detail screen for a tapped row. Online, it posts
 * the mall id and the known service version to the server and hands the reply to ServiceTask with
 * this activity as its TaskDoneInterface; offline it first loads the stored lists, and a failed
 * request falls back to whatever the application already holds. taskDone binds the list and always
 * stops the spinner started in onCreate.
 */
package com.telmetra.ceficankara;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.androidquery.AQuery;
import com.telmetra.ceficankara.adapter.ServiceArrayAdapter;
import com.telmetra.ceficankara.analytics.AnalyticsTracker;
import com.telmetra.ceficankara.base.BaseActivity;
import com.telmetra.ceficankara.model.ServiceItem;
import com.telmetra.ceficankara.model.ServiceLocationItem;
import com.telmetra.ceficankara.support.HttpClient;
import com.telmetra.ceficankara.support.TaskDoneInterface;
import com.telmetra.ceficankara.task.ServiceTask;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class ServicesActivity extends BaseActivity implements TaskDoneInterface {
	
	CeficAnkaraApplication singleton;
	
	AQuery aq;
	
	ServiceArrayAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.menu_services);
		
		singleton = (CeficAnkaraApplication) getApplication();
		
		aq = new AQuery(this);
		aq.id(R.id.navigationBackButton).clicked(this, "backTapped");
		aq.id(R.id.navigationTitleTV).text(R.string.services);
		aq.id(R.id.navigationBackTV).text(R.string.menu);
		navigationPB = aq.id(R.id.navigationPB).getProgressBar();
		
		startSpinner();
		getServices();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		AnalyticsTracker.trackEvent(this, "Service List Visited", "Service List Viewed");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		stopSpinner();
		
		// Stops the spinner and asks HttpClient to cancel requests made with this context when the
		// screen stops.
		HttpClient.cancel(this);
	}
	
	private void getServices() {
		JSONObject postJson = new JSONObject();
		
		if (isOnline()) {
			StringEntity postString;
			
			try {
				// The body is {"id": avmid, "value": service_version}; a JSON or encoding error is
				// printed and the method returns.
				postJson.put("id", singleton.avmItem.avmid);
				postJson.put("value", singleton.avmItem.service_version);
				postString = new StringEntity(postJson.toString());
			} catch (Exception exception) {
				exception.printStackTrace();
				return;
			}
			
			final ServicesActivity activity = this;
			
			HttpClient.post(this, "json/mobile_public_services", postString, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(String response) {
					new ServiceTask(activity).execute(response);
				}
				
				@Override
				public void onFailure(Throwable e, String response) {
					taskDone();
				}
				
			});
		} else {
			// Offline, the stored services and locations replace the shared lists before binding.
			singleton.serviceList = ServiceItem.getAll();
			singleton.serviceLocationList = ServiceLocationItem.getAll();
			
			taskDone();
		}
	}
	
	private List<ServiceItem> sortList(List<ServiceItem> list) {
		
		// The collator is chosen per comparison from the device language: Turkish sorts the title
		// field with Turkish rules, any other language sorts title_eng with US English rules. The
		// list is sorted in place and the same list is returned.
		Collections.sort(list, new Comparator<ServiceItem>() {
			
			public int compare(ServiceItem lhs, ServiceItem rhs) {
				
				String current_lang = Locale.getDefault().getLanguage();
				
				if (current_lang.equalsIgnoreCase("tr")){
					Collator turkishCollator = Collator.getInstance(new Locale("tr", "TR"));
					return turkishCollator.compare(lhs.title, rhs.title);
				}
				else {
					Collator englishCollator = Collator.getInstance(new Locale("en", "US"));
					return englishCollator.compare(lhs.title_eng, rhs.title_eng);
				}
			}
		});
			
		return list;
	}
	
	@Override
	public void taskDone() {
		
		// A null list leaves the view unbound; the spinner stops either way.
		if (singleton.serviceList != null) {
			// Sorting before the adapter is built keeps row positions equal to indexes in
			// serviceList, which the detail screen reads through selectedServiceIndex.
			singleton.serviceList = sortList(singleton.serviceList);
			
			adapter = new ServiceArrayAdapter(this ,singleton.serviceList);
			aq.id(R.id.serviceListView).adapter(adapter);
			
			aq.id(R.id.serviceListView).itemClicked(new AdapterView.OnItemClickListener() {
				
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					
					singleton.selectedServiceIndex = position;
					startActivity(new Intent(getApplicationContext(), ServiceDetailActivity.class));
				}
				
			});
		}
		
		stopSpinner();
	}
	
}
