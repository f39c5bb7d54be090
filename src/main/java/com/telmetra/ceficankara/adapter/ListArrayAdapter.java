/*
 * Binds a list of ListItem rows to recycled row views, each showing the item's text and a check
 * icon. Tapping the icon flips item_checked, saves the item and swaps the drawable in place.
 * Tapping the text opens a dialog preloaded with the item's text, and its OK button writes the
 * edited text back, saves the item and refreshes the list.
 */
package com.telmetra.ceficankara.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmetra.ceficankara.R;
import com.telmetra.ceficankara.model.ListItem;

import java.util.List;

public class ListArrayAdapter extends ArrayAdapter<ListItem> {

	/**
	 * Cast from the constructor's Context to get getLayoutInflater, so the adapter must be built
	 * with an Activity or the constructor throws ClassCastException.
	 */
	private final Activity context;

	/**
	 * The same list is handed to the superclass, so getItem(position) and
	 * shoppingList.get(position) reach the same objects.
	 */
	private List<ListItem> shoppingList;

	private static class ViewHolder {
		public TextView text;
		public ImageView image;
	}

	public ListArrayAdapter(Context context,
			List<ListItem> shoppingList) {
		super(context, R.layout.shopping_list_item, shoppingList);
		this.context = (Activity) context;
		this.shoppingList = shoppingList;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;

		// Inflate only when no recycled view is offered; a recycled view already carries its
		// ViewHolder as a tag, so the findViewById lookups run once per inflated row.
		if (rowView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			rowView = inflater.inflate(R.layout.shopping_list_item, null);

			ViewHolder viewHolder = new ViewHolder();
			viewHolder.text = (TextView) rowView
					.findViewById(R.id.shoppinglistTextView);
			viewHolder.image = (ImageView) rowView
					.findViewById(R.id.shoppinglistCheckIcon);
			rowView.setTag(viewHolder);
		}

		ViewHolder holder = (ViewHolder) rowView.getTag();
		String item_text = shoppingList.get(position).item_content;
		// CHECK UNCHECK
		holder.image
				.setImageResource(shoppingList.get(position).item_checked ? R.drawable.check_selected
						: R.drawable.check_unselected);
		holder.image.setClickable(true);
		// Listeners are set again on every bind and replace those from the row's previous
		// position, so a recycled view acts on its current item.
		holder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shoppingList.get(position).item_checked = !shoppingList
						.get(position).item_checked;

				shoppingList.get(position).save();

				((ImageView) v)
						.setImageResource(shoppingList.get(position).item_checked ? R.drawable.check_selected
								: R.drawable.check_unselected);
			}
		});
		
		holder.text.setText(item_text);
		holder.text.setClickable(true);
		holder.text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						context);

				// Get the layout inflater
				View dlg = context.getLayoutInflater().inflate(
						R.layout.alertdialog_edittext, null);
				// Kept in the field so the OK listener reads the text typed into this dialog.
				editText = (EditText) dlg.findViewById(R.id.edit_text);
				editText.setText(shoppingList.get(position).item_content);
				TextView title = (TextView) dlg.findViewById(R.id.title);
				title.setVisibility(View.GONE);
				View divider = dlg.findViewById(R.id.titleDivider);
				divider.setVisibility(View.GONE);

				// Créer le AlertDialog
				builder.setView(dlg)
				// Ajouter les boutons
						.setPositiveButton(R.string.global_cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
									}
								})
						.setNegativeButton(R.string.global_ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										getItem(position).item_content = editText
												.getText().toString();
										getItem(position).save();
										// Redraws the rows so the edited text shows.
										notifyDataSetChanged();
									}
								});
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}
		});

		return rowView;
	}

	/* edit field of the currently open edit dialog */
	private EditText editText;
}
