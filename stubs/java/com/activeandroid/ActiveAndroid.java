/* Stand-in for ActiveAndroid (not served by any registry): a small real ORM over Android's SQLite. */
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ActiveAndroid {
	private static SQLiteOpenHelper helper;
	private static final Set<Class<?>> made = new HashSet<Class<?>>();

	private ActiveAndroid() {
	}

	// Replaces any earlier database (each new Application calls this).
	public static synchronized void initialize(Context context) {
		dispose();
		helper = new SQLiteOpenHelper(context.getApplicationContext(), "Application.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public static synchronized void dispose() {
		if (helper != null)
			helper.close();
		helper = null;
		made.clear();
	}

	public static synchronized SQLiteDatabase getDatabase() {
		if (helper == null)
			throw new IllegalStateException("ActiveAndroid.initialize was not called");
		return helper.getWritableDatabase();
	}

	// The model's table name; the table is made the first time it is asked for.
	public static synchronized String getTableName(Class<? extends Model> type) {
		String table = type.getAnnotation(Table.class).name();
		if (!made.contains(type)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table
					+ " (Id INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Field f : columns(type)) {
				Class<?> t = f.getType();
				String kind = t == String.class ? "TEXT" : t == double.class ? "REAL" : "INTEGER";
				sql.append(", ").append(f.getAnnotation(Column.class).name()).append(' ').append(kind);
			}
			getDatabase().execSQL(sql.append(')').toString());
			made.add(type);
		}
		return table;
	}

	// Query arguments, bound as strings.
	public static String[] toArgs(Object... values) {
		String[] args = new String[values.length];
		for (int i = 0; i < values.length; i++)
			args[i] = String.valueOf(values[i]);
		return args;
	}

	// The @Column fields of a model class and its model superclasses.
	static List<Field> columns(Class<?> type) {
		List<Field> list = new ArrayList<Field>();
		for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (f.isAnnotationPresent(Column.class)) {
					f.setAccessible(true);
					list.add(f);
				}
			}
		}
		return list;
	}
}
