package com.telmetra.ceficankara.adapter;

import android.app.Activity;

import com.telmetra.ceficankara.model.StoreItem;

import java.util.List;

/* The store list for choosing a route's stores. */
public class NavigationArrayAdapter extends StoreArrayAdapter {

	public NavigationArrayAdapter(Activity context, List<StoreItem> items, String sections) {
		super(context, items, sections);
	}
}
