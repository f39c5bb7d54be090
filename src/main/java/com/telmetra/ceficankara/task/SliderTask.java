/*
 * Parses a slider response on a background thread into the application object taken from the
 * callback. Then it notifies the callback on the main thread.
 */
package com.telmetra.ceficankara.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import com.telmetra.ceficankara.CeficAnkaraApplication;
import com.telmetra.ceficankara.parser.JSONParser;
import com.telmetra.ceficankara.support.TaskDoneInterface;

public class SliderTask extends AsyncTask<String, Void, Void> {

	CeficAnkaraApplication mSingleton;
	TaskDoneInterface mTaskDone;

	public SliderTask(TaskDoneInterface taskDone) {
		mTaskDone = taskDone;
		// The application is found through a Fragment or an Activity callback. Any other callback
		// leaves mSingleton null, and that null is passed to the parser.
		if (mTaskDone instanceof Fragment)
			mSingleton = (CeficAnkaraApplication) (((Fragment) mTaskDone)
					.getActivity().getApplication());
		else if (mTaskDone instanceof Activity)
			mSingleton = (CeficAnkaraApplication) ((Activity) mTaskDone)
					.getApplication();

	}

	@Override
	protected Void doInBackground(String... params) {

		new JSONParser().parseSliderResponse(mSingleton, params[0]);

		return null;

	}

	@Override
	protected void onPostExecute(Void v) {
		mTaskDone.taskDone();

	}

}
