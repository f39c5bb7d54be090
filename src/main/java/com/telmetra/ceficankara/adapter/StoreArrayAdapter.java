/*
 * Shows store rows, each with a logo loaded by AQuery, and a letter row above the first store of
 * each new first letter. It also maps letters of the sections string to rows and back for fast
 * scrolling, and filters stores by name prefix. The handed list is shared with the ArrayAdapter
 * base, so the filter's in-place changes reach the row count, getView and the section lookups
 * alike. The filter always picks from the copy made at construction.
 */
package com.telmetra.ceficankara.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.telmetra.ceficankara.R;
import com.telmetra.ceficankara.model.StoreItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/* Store rows with a letter row above the first store of each letter, a letter index and a name filter. */
public class StoreArrayAdapter extends ArrayAdapter<StoreItem> implements SectionIndexer {

	private static final Locale TR = new Locale("tr", "TR");

	private final List<StoreItem> storeList; // the handed list, filtered in place
	private final List<StoreItem> allStores; // every store, for the filter
	private final String sections;
	private Filter filter;

	public StoreArrayAdapter(Activity context, List<StoreItem> items, String sections) {
		super(context, R.layout.store_item, items);
		this.storeList = items;
		// Taken once, so later changes made to the handed list outside the filter are not seen by
		// the filter.
		this.allStores = new ArrayList<StoreItem>(items);
		// With no sections there are no index letters: getPositionForSection returns the last row
		// and getSectionForPosition returns 0.
		this.sections = sections == null ? "" : sections;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.store_item, parent, false);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.storeNameTextView);
			holder.progress = (ProgressBar) convertView.findViewById(R.id.storeLogoProgress);
			holder.image = (ImageView) convertView.findViewById(R.id.storeLogoImageView);
			holder.seperator = (LinearLayout) convertView.findViewById(R.id.seperator);
			holder.seperatorText = (TextView) convertView.findViewById(R.id.seperatorTextView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		StoreItem store = storeList.get(position);
		char letter = firstLetter(position);

		// The image call passes true twice, for AQuery's memory and file caches, and the progress
		// bar shows while the logo loads.
		AQuery aq = new AQuery(convertView);
		aq.id(holder.text).text(store.name);
		aq.id(holder.image).progress(holder.progress).image(store.image, true, true);
		// Letters are compared exactly, so case counts: for Adidas, Arçelik, Boyner, letter rows
		// show on rows 0 (A) and 2 (B). The else branch is needed because a recycled row may still
		// have its letter row visible.
		if (position == 0 || letter != firstLetter(position - 1)) {
			aq.id(holder.seperatorText).text(String.valueOf(letter));
			aq.id(holder.seperator).visibility(View.VISIBLE);
		} else {
			aq.id(holder.seperator).visibility(View.GONE);
		}
		return convertView;
	}

	private char firstLetter(int position) {
		String name = storeList.get(position).name;
		// Rows with a null or empty name group under a space letter row.
		return name == null || name.length() == 0 ? ' ' : name.charAt(0);
	}

	@Override
	public Object[] getSections() {
		String[] letters = new String[sections.length()];
		for (int i = 0; i < letters.length; i++) {
			letters[i] = String.valueOf(sections.charAt(i));
		}
		return letters;
	}

	/* First row of the section's letter, or of the nearest following letter that has rows. */
	@Override
	public int getPositionForSection(int section) {
		// Negative sections start at 0. For sections ABC and rows starting A, A, C, section 1
		// finds no B row, so C is tried and row 2 is returned. If no letter matches, the last row
		// is returned, or 0 when the list is empty.
		for (int s = Math.max(0, section); s < sections.length(); s++) {
			for (int p = 0; p < storeList.size(); p++) {
				if (firstLetter(p) == sections.charAt(s)) {
					return p;
				}
			}
		}
		return Math.max(0, storeList.size() - 1);
	}

	/* Section of the row's letter (or of the nearest row above with a section letter). */
	@Override
	public int getSectionForPosition(int position) {
		// Positions past the end start at the last row. With an empty list the loop never runs,
		// and 0 is returned.
		for (int p = Math.min(position, storeList.size() - 1); p >= 0; p--) {
			int section = sections.indexOf(firstLetter(p));
			if (section >= 0) {
				return section;
			}
		}
		return 0;
	}

	/* Keeps the stores whose name starts with the text (Turkish lower case), in the handed list. */
	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					// A null constraint gives an empty prefix, which every name starts with, so
					// all stores come back.
					String prefix = constraint == null ? "" : constraint.toString().toLowerCase(TR);
					List<StoreItem> matches = new ArrayList<StoreItem>();
					// Reads only allStores, because Filter runs this on a worker thread while
					// storeList is changed on the UI thread.
					for (StoreItem store : allStores) {
						String name = store.name == null ? "" : store.name;
						if (name.toLowerCase(TR).startsWith(prefix)) {
							matches.add(store);
						}
					}
					FilterResults results = new FilterResults();
					results.values = matches;
					results.count = matches.size();
					return results;
				}

				@Override
				@SuppressWarnings("unchecked")
				protected void publishResults(CharSequence constraint, FilterResults results) {
					// The list is refilled in place so that the base adapter, which holds the same
					// list, sees the matches before notifyDataSetChanged redraws.
					storeList.clear();
					storeList.addAll((List<StoreItem>) results.values);
					notifyDataSetChanged();
				}
			};
		}
		return filter;
	}

	/* class for caching the views in a row */
	static class ViewHolder {
		public TextView text;
		public LinearLayout seperator;
		public TextView seperatorText;
		public ImageView image;
		public ProgressBar progress;
	}
}
