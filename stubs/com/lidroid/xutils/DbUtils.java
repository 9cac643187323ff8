// Stand-in for xUtils' DbUtils (not served): saves an object's public fields as a row of the table
// named after its class, in the app's database "xUtils.db".
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;

public class DbUtils {

	private final SQLiteDatabase db;

	private DbUtils(Context context) {
		db = context.openOrCreateDatabase("xUtils.db", Context.MODE_PRIVATE, null);
	}

	public static DbUtils create(Context context) {
		return new DbUtils(context);
	}

	public synchronized void save(Object entity) throws DbException {
		try {
			String table = entity.getClass().getSimpleName();
			StringBuilder columns = new StringBuilder("id INTEGER PRIMARY KEY AUTOINCREMENT");
			ContentValues values = new ContentValues();
			// Only public fields are saved, each as a TEXT column holding its toString; xUtils'
			// own DbUtils also maps non-public fields, with typed columns.
			for (Field field : entity.getClass().getFields()) {
				columns.append(", ").append(field.getName()).append(" TEXT");
				Object value = field.get(entity);
				values.put(field.getName(), value == null ? null : value.toString());
			}
			db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (" + columns + ")");
			db.insertOrThrow(table, null, values);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}
}
