/* Stand-in for AndBase's AbDBDaoImpl: inserts and queries annotated entities (and one2many children) with bound values. */
package com.ab.db.orm.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ab.db.orm.AbDBHelper;
import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Relations;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class AbDBDaoImpl<T> {

	private final SQLiteOpenHelper helper;
	private final Class<T> clazz;
	private SQLiteDatabase db;
	/** One session (start...close) at a time: the first start's import thread and the screens' reads share a DAO. */
	private final ReentrantLock session = new ReentrantLock();

	public AbDBDaoImpl(SQLiteOpenHelper helper, Class<T> clazz) {
		this.helper = helper;
		this.clazz = clazz;
	}

	public void startReadableDatabase() {
		session.lock();
		db = helper.getReadableDatabase();
	}

	public void startWritableDatabase(boolean transaction) {
		session.lock();
		db = helper.getWritableDatabase();
		if (transaction) db.beginTransaction();
	}

	/** Commits an open transaction and closes the database. */
	public void closeDatabase() {
		if (db != null && db.isOpen()) {
			if (db.inTransaction()) {
				db.setTransactionSuccessful();
				db.endTransaction();
			}
			db.close();
		}
		db = null;
		while (session.isHeldByCurrentThread()) session.unlock();
	}

	/** Inserts the rows; relations whose action has "insert" also insert their children under the row's key. */
	public void insertList(List<T> list, boolean flag) {
		// flag is ignored here. In AndBase it chooses whether related rows are inserted too. Here
		// each relation's action decides that.
		try {
			for (T o : list) {
				insert(clazz, o, null, null);
				for (Field f : relations("insert")) {
					List<?> children = (List<?>) f.get(o);
					if (children == null) continue;
					Class<?> ck = childClass(f);
					String fk = foreignKey(ck, f.getAnnotation(Relations.class).foreignKey());
					for (Object c : children) insert(ck, c, fk, key(o));
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	public List<T> queryList() {
		return queryList(null, null);
	}

	/** Rows matching where (with ? bound to args); relations whose action has "query" get their children loaded. */
	public List<T> queryList(String where, String[] args) {
		try {
			List<T> list = rows(clazz, where, args);
			for (T o : list) {
				for (Field f : relations("query")) {
					Class<?> ck = childClass(f);
					String fk = foreignKey(ck, f.getAnnotation(Relations.class).foreignKey());
					f.set(o, rows(ck, fk + "=?", new String[] { key(o) }));
				}
			}
			return list;
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private void insert(Class<?> k, Object o, String fk, String key) throws IllegalAccessException {
		ContentValues cv = new ContentValues();
		for (Field f : AbDBHelper.columns(k)) {
			String c = f.getAnnotation(Column.class).name();
			Object v = f.get(o);
			if (v == null) cv.putNull(c);
			else if (v instanceof Integer) cv.put(c, (Integer) v);
			else if (v instanceof Long) cv.put(c, (Long) v);
			else if (v instanceof Boolean) cv.put(c, (Boolean) v);
			else if (v instanceof Number) cv.put(c, ((Number) v).doubleValue());
			else cv.put(c, v.toString());
		}
		if (fk != null) cv.put(fk, key);
		db.insertWithOnConflict(AbDBHelper.table(k), null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}

	private <E> List<E> rows(Class<E> k, String where, String[] args) throws IllegalAccessException {
		List<E> list = new ArrayList<E>();
		Cursor cur = db.query(AbDBHelper.table(k), null, where, args, null, null, null);
		try {
			while (cur.moveToNext()) {
				E o = k.getDeclaredConstructor().newInstance();
				for (Field f : AbDBHelper.columns(k)) {
					int i = cur.getColumnIndex(f.getAnnotation(Column.class).name());
					if (i < 0 || cur.isNull(i)) continue;
					Class<?> t = f.getType();
					f.set(o, t == int.class || t == Integer.class ? (Object) cur.getInt(i)
							: t == long.class || t == Long.class ? (Object) cur.getLong(i)
							: t == boolean.class || t == Boolean.class ? (Object) (cur.getInt(i) != 0)
							: t == double.class || t == Double.class ? (Object) cur.getDouble(i)
							: t == float.class || t == Float.class ? (Object) cur.getFloat(i) : cur.getString(i));
				}
				list.add(o);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			cur.close();
		}
		return list;
	}

	private List<Field> relations(String action) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : clazz.getDeclaredFields()) {
			Relations r = f.getAnnotation(Relations.class);
			if (r != null && "one2many".equals(r.type()) && r.action().contains(action)) {
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}

	private static Class<?> childClass(Field f) {
		return (Class<?>) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
	}

	/** The child column named fk, else the column of the child field named fk. */
	private static String foreignKey(Class<?> child, String fk) {
		String byField = fk;
		for (Field f : AbDBHelper.columns(child)) {
			String c = f.getAnnotation(Column.class).name();
			if (c.equals(fk)) return c;
			if (f.getName().equals(fk)) byField = c;
		}
		return byField;
	}

	/** The row's @Id value as a string. */
	private String key(Object o) throws IllegalAccessException {
		for (Field f : AbDBHelper.columns(clazz)) {
			if (f.isAnnotationPresent(Id.class)) return String.valueOf(f.get(o));
		}
		throw new IllegalStateException("no @Id in " + clazz);
	}
}
