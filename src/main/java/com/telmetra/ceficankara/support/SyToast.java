/*
 * Builds a toast whose view is inflated from a layout resource, with the message written into its
 * text view, and shows it centred vertically for a short or long time.
 */
package com.telmetra.ceficankara.support;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.telmetra.ceficankara.R;

public class SyToast extends Toast{
	
	Activity activity;
	View layout;
	
	public SyToast(Activity activity, String msg) {
		this( activity, msg, R.layout.toast_layout );
	}
	
	public SyToast(Activity activity, String msg, int layout_id) {
		
		super(activity.getApplicationContext());
		
		this.activity = activity;
		
		LayoutInflater inflater = activity.getLayoutInflater();
		// A non-null big_toast_layout view is used as the parent and the inflated layout is
		// attached to it. In that case inflate returns the parent rather than the new view.
		layout = inflater.inflate(
				layout_id,
				(ViewGroup) activity.findViewById(R.id.big_toast_layout)
						);

		// The layout must contain a TextView with id text, or this line throws.
		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setText(msg);
	}
	
	
	public void showWithOptions() {

		setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		setDuration(Toast.LENGTH_SHORT);
		setView(layout);
		show();
	}

	
	public void showLongWithOptions() {

		setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		setDuration(Toast.LENGTH_LONG);
		setView(layout);
		show();
	}
}
