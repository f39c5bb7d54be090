/* Stand-in for ActiveAndroid's Model (not served by any registry): a row of the model's table, filled by reflection. */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;

import java.lang.reflect.Field;

public abstract class Model {
	private Long mId;

	// Inserts the row the first time (giving it an id), updates it afterwards.
	public final void save() {
		String table = ActiveAndroid.getTableName(getClass());
		ContentValues values = new ContentValues();
		try {
			for (Field f : ActiveAndroid.columns(getClass())) {
				String name = f.getAnnotation(Column.class).name();
				Object v = f.get(this);
				if (v == null)
					values.putNull(name);
				else if (v instanceof Boolean)
					values.put(name, (Boolean) v ? 1 : 0);
				else if (v instanceof Integer)
					values.put(name, (Integer) v);
				else if (v instanceof Double)
					values.put(name, (Double) v);
				else
					values.put(name, v.toString());
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		if (mId == null)
			mId = ActiveAndroid.getDatabase().insertOrThrow(table, null, values);
		else
			ActiveAndroid.getDatabase().update(table, values, "Id = ?", new String[] { mId.toString() });
	}

	public final void delete() {
		if (mId == null)
			return;
		ActiveAndroid.getDatabase().delete(ActiveAndroid.getTableName(getClass()), "Id = ?",
				new String[] { mId.toString() });
		mId = null;
	}

	// Fills the id and the @Column fields from the cursor's current row.
	public final void loadFromCursor(Cursor cursor) {
		mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
		try {
			for (Field f : ActiveAndroid.columns(getClass())) {
				int i = cursor.getColumnIndexOrThrow(f.getAnnotation(Column.class).name());
				Class<?> t = f.getType();
				// Only int, double, boolean, Boolean and String fields load here, and other field
				// types throw, whereas ActiveAndroid also reads types such as long, Long, Integer
				// and float.
				if (t == int.class)
					f.setInt(this, cursor.getInt(i));
				else if (t == double.class)
					f.setDouble(this, cursor.getDouble(i));
				else if (t == boolean.class)
					f.setBoolean(this, cursor.getInt(i) != 0);
				else if (t == Boolean.class)
					f.set(this, cursor.isNull(i) ? null : Boolean.valueOf(cursor.getInt(i) != 0));
				else if (t == String.class)
					f.set(this, cursor.getString(i));
				else
					throw new IllegalArgumentException("Unsupported column type " + t + " of " + f);
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
