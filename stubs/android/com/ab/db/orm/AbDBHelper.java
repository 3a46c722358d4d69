/* Stand-in for AndBase's AbDBHelper: creates one table per entity class from its @Table/@Column/@Id annotations. */
package com.ab.db.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AbDBHelper extends SQLiteOpenHelper {

	private final Class<?>[] clazz;

	public AbDBHelper(Context context, String name, CursorFactory factory, int version, Class<?>[] clazz) {
		super(context, name, factory, version);
		this.clazz = clazz;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (Class<?> k : clazz) {
			StringBuilder sb = new StringBuilder();
			for (Field f : columns(k)) {
				Class<?> t = f.getType();
				sb.append(sb.length() == 0 ? "" : ", ").append(f.getAnnotation(Column.class).name())
						.append(t == int.class || t == long.class || t == boolean.class || t == Integer.class
								|| t == Long.class || t == Boolean.class ? " INTEGER"
								: t == double.class || t == float.class || t == Double.class || t == Float.class ? " REAL" : " TEXT")
						.append(f.isAnnotationPresent(Id.class) ? " PRIMARY KEY" : "");
			}
			db.execSQL("CREATE TABLE IF NOT EXISTS " + table(k) + " (" + sb + ")");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (Class<?> k : clazz) db.execSQL("DROP TABLE IF EXISTS " + table(k));
		onCreate(db);
	}

	public static String table(Class<?> k) {
		return k.getAnnotation(Table.class).name();
	}

	/** The @Column fields of k and its superclasses, made accessible. */
	public static List<Field> columns(Class<?> k) {
		List<Field> list = new ArrayList<Field>();
		for (Class<?> c = k; c != null && c != Object.class; c = c.getSuperclass()) {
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
