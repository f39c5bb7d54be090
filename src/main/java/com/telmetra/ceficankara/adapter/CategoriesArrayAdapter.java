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
import com.telmetra.ceficankara.model.CategoryItem;

import java.util.List;

/**
 * Binds each CategoryItem to a category_item row. Only the name text is set; the image and
 * progress views are looked up but left as the layout defines them.
 */
public class CategoriesArrayAdapter extends ArrayAdapter<CategoryItem> {

	Context context;
	ViewHolder holder = null;
	List<CategoryItem> categoryList;

	public CategoriesArrayAdapter(Context context, List<CategoryItem> items) {
		super(context, R.layout.category_item, items);
		this.context = context;
		this.categoryList = items;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		/*
		 * The ViewHolder allows to avoid finding repeatedly the Views each time
		 * GetView() is called Viewholder object stores each widget's View
		 */
		if (convertView == null) {
			// The context passed to the constructor must be an Activity, or this cast throws
			// ClassCastException when the first row is inflated.
			LayoutInflater mInflater = ((Activity) context)
					.getLayoutInflater();
			convertView = mInflater.inflate(R.layout.category_item, null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView
					.findViewById(R.id.storeNameTextView);
			holder.progress = (ProgressBar) convertView
					.findViewById(R.id.storeLogoProgress);
			holder.image = (ImageView) convertView
					.findViewById(R.id.storeLogoImageView);
			convertView.setTag(holder);
		} else {
			// A recycled row keeps the ViewHolder stored as its tag, so the lookups above run once
			// per row view, not once per bind.
			holder = (ViewHolder) convertView.getTag();
		}

		// ArrayAdapter counts rows from this same list, so position indexes it directly.
		CategoryItem category = categoryList.get(position);

		/* AQuery is used here to set data to Views */
		AQuery aq = new AQuery(convertView);
		aq.id(holder.text).text(category.getNameByLanguage());
		return convertView;
	}

	/* class for caching the views in a row */
	static class ViewHolder {
		public TextView text;
		public ImageView image;
		public ProgressBar progress;
	}
}
