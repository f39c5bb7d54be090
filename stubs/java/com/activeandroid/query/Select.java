/* Stand-in for ActiveAndroid's Select query (not served by any registry). */
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public final class Select {
	private Class<? extends Model> type;
	private String where;
	private String[] args;
	private String orderBy;

	public Select from(Class<? extends Model> table) {
		type = table;
		return this;
	}

	// Arguments are bound as strings.
	public Select where(String sql, Object... whereArgs) {
		where = sql;
		args = ActiveAndroid.toArgs(whereArgs);
		return this;
	}

	public Select orderBy(String sql) {
		orderBy = sql;
		return this;
	}

	public <T extends Model> List<T> execute() {
		return run(null);
	}

	public <T extends Model> T executeSingle() {
		List<T> list = run("1");
		return list.isEmpty() ? null : list.get(0);
	}

	@SuppressWarnings("unchecked")
	private <T extends Model> List<T> run(String limit) {
		String sql = "SELECT * FROM " + ActiveAndroid.getTableName(type)
				+ (where != null ? " WHERE " + where : "")
				+ (orderBy != null ? " ORDER BY " + orderBy : "")
				+ (limit != null ? " LIMIT " + limit : "");
		List<T> list = new ArrayList<T>();
		Cursor cursor = ActiveAndroid.getDatabase().rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				// Each row becomes a new instance here, whereas ActiveAndroid first reuses any
				// instance it has cached for that row's id.
				T item = (T) type.newInstance();
				item.loadFromCursor(cursor);
				list.add(item);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return list;
	}
}
