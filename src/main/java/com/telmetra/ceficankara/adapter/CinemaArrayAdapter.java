/*
 * Binds cinema items to list rows that show a title, a showing line and a remotely loaded image. A
 * row is inflated only when no recycled view is offered; its child views are kept in a ViewHolder
 * stored as the row's tag, then filled from the item at the requested position.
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
import com.telmetra.ceficankara.model.CinemaItem;

import java.util.List;

public class CinemaArrayAdapter extends ArrayAdapter<CinemaItem> {

	/**
	 * Must be an Activity, because getView casts it to get the layout inflater; any other Context
	 * throws ClassCastException on the first inflate.
	 */
	Context context;
	/**
	 * Overwritten on each getView call, so it only refers to the row being bound at that moment.
	 */
	ViewHolder holder = null;
	List<CinemaItem> list;

	public CinemaArrayAdapter(Context context, List<CinemaItem> items) {
		super(context, R.layout.menu_cinema_item, items);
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
			convertView = mInflater.inflate(R.layout.menu_cinema_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.cinemaTitleTextView);
			holder.seans = (TextView) convertView
					.findViewById(R.id.cinemaSubtitleTextView);
			holder.progress = (ProgressBar) convertView
					.findViewById(R.id.cinemaImageProgress);
			holder.image = (ImageView) convertView
					.findViewById(R.id.cinemaImageView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CinemaItem cinemaItem = list.get(position);

		/* AQuery is used here to set data to Views */
		AQuery aq = new AQuery(convertView);
		aq.id(holder.name).text(cinemaItem.title);
		aq.id(holder.seans).text(cinemaItem.seans);
		// AQuery shows the progress bar until the image arrives, and the two true flags allow its
		// memory and file caches.
		aq.id(holder.image).progress(holder.progress)
				.image(cinemaItem.image, true, true);
		return convertView;
	}

	/* class for caching the views in a row */
	static class ViewHolder {
		public TextView name;
		public TextView seans;
		public ImageView image;
		public ProgressBar progress;
	}
}
