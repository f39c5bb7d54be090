/*
 * Shows the list of cinemas. On create it starts the navigation spinner and posts the current
 * record's id and cinema version to the json/cinemas endpoint, and a successful response goes to a
 * CinemaTask built with this activity. On network failure, or when offline, it reads stored cinema
 * items instead and calls taskDone itself. taskDone binds the application's shared cinemaList to
 * the list view and stops the spinner.
 */
package com.telmetra.ceficankara;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.androidquery.AQuery;
import com.telmetra.ceficankara.adapter.CinemaArrayAdapter;
import com.telmetra.ceficankara.analytics.AnalyticsTracker;
import com.telmetra.ceficankara.base.BaseActivity;
import com.telmetra.ceficankara.model.CinemaItem;
import com.telmetra.ceficankara.support.HttpClient;
import com.telmetra.ceficankara.support.TaskDoneInterface;
import com.telmetra.ceficankara.task.CinemaTask;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class CinemasActivity extends BaseActivity implements TaskDoneInterface {
	CeficAnkaraApplication singleton;
	CinemaArrayAdapter adapter;
 
	AQuery aq;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_cinema);

		singleton = (CeficAnkaraApplication) getApplication();

		aq = new AQuery(this);

		aq.id(R.id.navigationBackButton).clicked(this, "backTapped");
		aq.id(R.id.navigationTitleTV).text(R.string.cinema);
		aq.id(R.id.navigationBackTV).text(R.string.menu);
		// navigationPB is an inherited field and is set here before the spinner is started.
		navigationPB = aq.id(R.id.navigationPB).getProgressBar();
		startSpinner();

		getCinemas();
	}

	@Override
	public void onStart() {
		super.onStart();
		
		AnalyticsTracker.trackEvent(CinemasActivity.this, "Cinema List Visited", "Cinema List Viewed");
	}

	@Override
	public void onStop() {
		super.onStop();
		stopSpinner();
		// Passes this activity to HttpClient.cancel, the same context that getCinemas uses for its
		// post.
		HttpClient.cancel(this);
	}

	/*
	 * Network
	 */
	private void getCinemas() {
		JSONObject postJson = new JSONObject();
		if (isOnline()) {
			StringEntity entity;
			try {
				postJson.put("id", singleton.avmItem.avmid);
				postJson.put("value", singleton.avmItem.cinema_version);
				entity = new StringEntity(postJson.toString());
			} catch (Exception e) {
				// If building the body throws, the method returns without calling taskDone, so the
				// list stays unbound.
				e.printStackTrace();
				return;
			}
			// Captured because inside the anonymous handler this refers to the handler, not the
			// activity.
			final CinemasActivity activity = this;
			HttpClient.post(this, "json/cinemas", entity, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					new CinemaTask(activity).execute(response);
				}

				@Override
				public void onFailure(Throwable e, String response) {
					singleton.cinemaList = CinemaItem.getAll();
					taskDone();
				}
			});
		} else {
			singleton.cinemaList = CinemaItem.getAll();
			taskDone();
		}
	}

	/*
	 * Interface
	 */
	@Override
	public void taskDone() {
		// With a null list the view stays empty, but the spinner still stops.
		if (singleton.cinemaList != null) {
			adapter = new CinemaArrayAdapter(this, singleton.cinemaList);
			aq.id(R.id.cinemaListView).adapter(adapter);
			aq.id(R.id.cinemaListView).itemClicked(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The detail screen is started with no extras, so the selection reaches it
					// only through this shared field.
					singleton.selectedCinemaIndex = position;
					startActivity(new Intent(getApplicationContext(), CinemaDetailActivity.class));
				}
			});
		}
		stopSpinner();
	}
}
