/* Stand-in for ActiveAndroid's Delete query (not served by any registry). */
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

public final class Delete {
	private Class<? extends Model> type;
	private String where;
	private String[] args;

	public Delete from(Class<? extends Model> table) {
		type = table;
		return this;
	}

	// Arguments are bound as strings.
	public Delete where(String sql, Object... whereArgs) {
		where = sql;
		args = ActiveAndroid.toArgs(whereArgs);
		return this;
	}

	public void execute() {
		ActiveAndroid.getDatabase().delete(ActiveAndroid.getTableName(type), where, args);
	}
}
