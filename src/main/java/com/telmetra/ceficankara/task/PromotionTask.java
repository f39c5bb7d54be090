/*
 * Runs the promotion response parser on a background thread against the application object. Once
 * parsing returns, it calls taskDone on the main thread.
 */
package com.telmetra.ceficankara.task;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import com.telmetra.ceficankara.CeficAnkaraApplication;
import com.telmetra.ceficankara.parser.JSONParser;
import com.telmetra.ceficankara.support.TaskDoneInterface;

public class PromotionTask extends AsyncTask<String, Void, Void> {
	
	CeficAnkaraApplication mSingleton;
	TaskDoneInterface mTaskDone;
	
	public PromotionTask(TaskDoneInterface taskDone){
		mTaskDone = taskDone;
		// The callback must be a Fragment attached to an activity, or the cast or getActivity()
		// fails here.
		mSingleton = (CeficAnkaraApplication)(((Fragment) mTaskDone).getActivity()
				.getApplication());
	}

	@Override
	protected Void doInBackground(String... params) {
		
		new JSONParser().parsePromotionResponse(mSingleton, params[0]);

		return null;
		
	}

	@Override
	protected void onPostExecute(Void v) {
		mTaskDone.taskDone();
		
	}
	
}
