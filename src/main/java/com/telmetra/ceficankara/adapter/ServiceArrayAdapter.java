/*
 * Binds service items to list rows that show a language-dependent title and a remotely loaded
 * image. getView inflates a row only when no recycled view is given, caches its child views in a
 * ViewHolder set as the row's tag, then fills them from the item at that position.
 */
package com.telmetra.ceficankara.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.telmetra.ceficankara.R;
import com.telmetra.ceficankara.model.ServiceItem;

import java.util.List;

public class ServiceArrayAdapter extends ArrayAdapter<ServiceItem> {

	Context context;
	ViewHolder holder = null;
	List<ServiceItem> list;

	/**
	 * The context must be an Activity: getView casts it to get the inflater, and any other Context
	 * throws ClassCastException.
	 */
	public ServiceArrayAdapter(Context context, List<ServiceItem> items) {
		super(context, R.layout.menu_service_item, items);
		this.context = context;
		this.list = items;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		/*
		 * The ViewHolder allows to avoid finding repeatedly the Views each time
		 * GetView() is called Viewholder object stores each widget's View
		 */
		if (convertView == null) {
			LayoutInflater mInflater = ((Activity) context)
					.getLayoutInflater();
			convertView = mInflater.inflate(R.layout.menu_service_item, null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView
					.findViewById(R.id.serviceTitleTextView);
			holder.progress = (ProgressBar) convertView
					.findViewById(R.id.serviceImageProgress);
			holder.image = (ImageView) convertView
					.findViewById(R.id.serviceImageView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ServiceItem serviceItem = list.get(position);

		/* AQuery is used here to set data to Views */
		AQuery aq = new AQuery(convertView);
		// The title comes from getTitleByLanguage on the item, not from a plain field as in the
		// image call below.
		aq.id(holder.text).text(serviceItem.getTitleByLanguage());
		// AQuery keeps holder.progress visible until the image loads, and the two true flags
		// enable its memory and file caches.
		aq.id(holder.image).progress(holder.progress)
				.image(serviceItem.image, true, true);
		return convertView;
	}

	/* class for caching the views in a row */
	static class ViewHolder {
		public TextView text;
		public ImageView image;
		public ProgressBar progress;
	}
}
