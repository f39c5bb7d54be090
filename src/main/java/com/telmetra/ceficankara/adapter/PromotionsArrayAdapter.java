/*
 * Binds promotion items to list rows that show a title and a remotely loaded image, reusing
 * recycled rows through a ViewHolder kept in each row's tag. On every bind the row's separator is
 * hidden. This adapter inflates a row layout named for stores and looks up store view ids in it.
 */
package com.telmetra.ceficankara.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.telmetra.ceficankara.R;
import com.telmetra.ceficankara.model.PromotionItem;

import java.util.List;

public class PromotionsArrayAdapter extends ArrayAdapter<PromotionItem> {

	Context context;
	ViewHolder holder = null;
	List<PromotionItem> promotionList;

	/**
	 * The context must be an Activity, since getView casts it to reach the layout inflater.
	 */
	public PromotionsArrayAdapter(Context context, List<PromotionItem> items) {
		super(context, R.layout.store_item, items);
		this.context = context;
		this.promotionList = items;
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
			convertView = mInflater.inflate(R.layout.store_item, null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView
					.findViewById(R.id.storeNameTextView);
			holder.progress = (ProgressBar) convertView
					.findViewById(R.id.storeLogoProgress);
			holder.image = (ImageView) convertView
					.findViewById(R.id.storeLogoImageView);
			holder.seperator = (LinearLayout) convertView
					.findViewById(R.id.seperator);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Read from the list given to the constructor; a position outside it throws
		// IndexOutOfBoundsException.
		PromotionItem promotion = promotionList.get(position);

		/* AQuery is used here to set data to Views */
		AQuery aq = new AQuery(convertView);
		aq.id(holder.text).text(promotion.title);
		// The spinner in holder.progress is shown while AQuery fetches the image, and both true
		// flags let it reuse cached copies from memory and disk.
		aq.id(holder.image).progress(holder.progress)
				.image(promotion.image, true, true);
		// Set on every bind, not only when the row is first inflated, so a recycled row also has
		// its separator hidden.
		aq.id(holder.seperator).visibility(View.GONE);
		return convertView;
	}

	/* class for caching the views in a row */
	static class ViewHolder {
		public TextView text;
		public LinearLayout seperator;
		public ImageView image;
		public ProgressBar progress;
	}
}
