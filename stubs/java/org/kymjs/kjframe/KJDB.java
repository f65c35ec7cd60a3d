// Stands in for KJFrameForAndroid's KJDB: keeps plain beans in SQLite, one table per class, one column per simple field.
package org.kymjs.kjframe;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.kymjs.kjframe.database.annotate.Id;
import org.kymjs.kjframe.database.utils.TableInfo;

/**
 * Beans map to tables by reflection; on first use each table is created, or widened with ALTER
 * TABLE for any stored field that lacks a column, which the library's own table check does not do,
 * as it only creates missing tables.
 */
public class KJDB {

	public interface DbUpdateListener {
		void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	}

	private static final Map<String, KJDB> opened = new HashMap<String, KJDB>();

	private final SQLiteOpenHelper helper;
	private final boolean debug;

	private KJDB(Context context, String name, int version, final DbUpdateListener listener, boolean isDebug) {
		debug = isDebug;
		helper = new SQLiteOpenHelper(context.getApplicationContext(), name, null, version) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			// Without a listener a version bump leaves every table as it was here, whereas the
			// library drops all tables in that case.
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				if (listener != null) {
					listener.onUpgrade(db, oldVersion, newVersion);
				}
			}

			// Opening with a lower version than the file's goes ahead without error here, where
			// SQLiteOpenHelper's default onDowngrade throws.
			@Override
			public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/** Opens the database dbName in the app's database folder; tables are made on first use. */
	public static KJDB create(Context context, String dbName, boolean isDebug, int dbVersion,
			DbUpdateListener listener) {
		return open(context, dbName, dbVersion, listener, isDebug);
	}

	/** Opens the database file dbName in the folder dbPath. */
	public static KJDB create(Context context, String dbPath, String dbName) {
		File dir = new File(dbPath);
		dir.mkdirs();
		return open(context, new File(dir, dbName).getAbsolutePath(), 1, null, false);
	}

	/** One KJDB per database file, so opening the same file again reuses its connection. */
	private static synchronized KJDB open(Context context, String name, int version,
			DbUpdateListener listener, boolean isDebug) {
		String path = context.getDatabasePath(name).getAbsolutePath();
		KJDB db = opened.get(path);
		if (db == null) {
			db = new KJDB(context, name, version, listener, isDebug);
			opened.put(path, db);
		}
		return db;
	}

	public void save(Object entity) {
		SQLiteDatabase db = table(entity.getClass());
		Table t = Table.of(entity.getClass());
		long row = db.insert(t.name, null, t.values(entity, true));
		log("save " + t.name + " -> " + row);
	}

	/** Updates the row whose primary key equals the entity's. */
	public void update(Object entity) {
		Table t = Table.of(entity.getClass());
		if (t.id == null) {
			throw new IllegalArgumentException(t.name + " has no @Id or id field");
		}
		SQLiteDatabase db = table(entity.getClass());
		int n = db.update(t.name, t.values(entity, false), "\"" + t.id.getName() + "\"=?",
				new String[] { String.valueOf(get(t.id, entity)) });
		log("update " + t.name + " by id -> " + n);
	}

	/** Updates the rows matching where with every column of entity (an unset integer id is left as it is). */
	public void update(Object entity, String where) {
		SQLiteDatabase db = table(entity.getClass());
		Table t = Table.of(entity.getClass());
		int n = db.update(t.name, t.values(entity, true), where, null);
		log("update " + t.name + " where " + where + " -> " + n);
	}

	public void deleteByWhere(Class<?> clazz, String where) {
		SQLiteDatabase db = table(clazz);
		int n = db.delete(Table.of(clazz).name, where, null);
		log("delete " + clazz.getName() + " where " + where + " -> " + n);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return findAllByWhere(clazz, null, null);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
		return findAllByWhere(clazz, where, null);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String where, String orderBy) {
		SQLiteDatabase db = table(clazz);
		Table t = Table.of(clazz);
		log("find " + t.name + " where " + where + " order by " + orderBy);
		List<T> list = new ArrayList<T>();
		Cursor c = db.query(t.name, null, where, null, null, null, orderBy);
		try {
			Constructor<T> ctor = clazz.getDeclaredConstructor();
			ctor.setAccessible(true);
			while (c.moveToNext()) {
				T item = ctor.newInstance();
				for (Field f : t.columns) {
					int i = c.getColumnIndex(f.getName());
					if (i >= 0 && !c.isNull(i)) {
						f.set(item, read(c, i, f.getType()));
					}
				}
				list.add(item);
			}
		} catch (Exception e) {
			throw new RuntimeException("KJDB cannot read " + clazz.getName(), e);
		} finally {
			c.close();
		}
		return list;
	}

	/** The open database, after making sure the class's table exists with all of its columns. */
	private SQLiteDatabase table(Class<?> clazz) {
		SQLiteDatabase db = helper.getWritableDatabase();
		Table t = Table.of(clazz);
		String key = db.getPath() + "#" + t.name;
		synchronized (TableInfo.class) {
			if (TableInfo.isChecked(key)) {
				return db;
			}
			Set<String> have = new HashSet<String>();
			Cursor c = db.rawQuery("PRAGMA table_info(\"" + t.name + "\")", null);
			try {
				while (c.moveToNext()) {
					have.add(c.getString(c.getColumnIndex("name")).toLowerCase(Locale.US));
				}
			} finally {
				c.close();
			}
			if (have.isEmpty()) {
				StringBuilder sql = new StringBuilder("CREATE TABLE \"" + t.name + "\" (");
				for (int i = 0; i < t.columns.size(); i++) {
					Field f = t.columns.get(i);
					sql.append(i > 0 ? ", \"" : "\"").append(f.getName()).append("\" ").append(sqlType(f.getType()));
					if (f == t.id) {
						sql.append(" PRIMARY KEY").append(isInteger(f.getType()) ? " AUTOINCREMENT" : "");
					}
				}
				exec(db, sql.append(")").toString());
			} else {
				for (Field f : t.columns) {
					if (!have.contains(f.getName().toLowerCase(Locale.US))) {
						exec(db, "ALTER TABLE \"" + t.name + "\" ADD COLUMN \"" + f.getName() + "\" "
								+ sqlType(f.getType()));
					}
				}
			}
			TableInfo.setChecked(key);
		}
		return db;
	}

	private void exec(SQLiteDatabase db, String sql) {
		log(sql);
		db.execSQL(sql);
	}

	private void log(String msg) {
		if (debug) {
			Log.d("KJDB", msg);
		}
	}

	private static Object get(Field f, Object entity) {
		try {
			return f.get(entity);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static boolean isInteger(Class<?> type) {
		return type == int.class || type == Integer.class || type == long.class || type == Long.class;
	}

	/** The column type for a field type, or null when KJDB does not store such fields. */
	private static String sqlType(Class<?> type) {
		if (type == String.class || type == char.class || type == Character.class) {
			return "TEXT";
		}
		if (isInteger(type) || type == short.class || type == Short.class || type == byte.class
				|| type == Byte.class || type == boolean.class || type == Boolean.class) {
			return "INTEGER";
		}
		if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
			return "REAL";
		}
		return null;
	}

	private static Object read(Cursor c, int i, Class<?> type) {
		if (type == String.class) {
			return c.getString(i);
		}
		if (type == char.class || type == Character.class) {
			String s = c.getString(i);
			return s.length() > 0 ? s.charAt(0) : '\0';
		}
		if (type == int.class || type == Integer.class) {
			return c.getInt(i);
		}
		if (type == long.class || type == Long.class) {
			return c.getLong(i);
		}
		if (type == short.class || type == Short.class) {
			return c.getShort(i);
		}
		if (type == byte.class || type == Byte.class) {
			return (byte) c.getInt(i);
		}
		if (type == boolean.class || type == Boolean.class) {
			return c.getInt(i) != 0;
		}
		if (type == float.class || type == Float.class) {
			return c.getFloat(i);
		}
		return c.getDouble(i);
	}

	/** A bean class's table: its name, stored fields and primary key. */
	private static class Table {
		final String name;
		final List<Field> columns = new ArrayList<Field>();
		Field id;

		private Table(Class<?> clazz) {
			name = clazz.getName().replace(".", "_");
			Set<String> seen = new HashSet<String>();
			for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					int m = f.getModifiers();
					if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
							|| sqlType(f.getType()) == null || !seen.add(f.getName().toLowerCase(Locale.US))) {
						continue;
					}
					f.setAccessible(true);
					columns.add(f);
					if (f.isAnnotationPresent(Id.class)) {
						id = f;
					}
				}
			}
			if (id == null) {
				for (Field f : columns) {
					if (f.getName().equalsIgnoreCase("id") || f.getName().equalsIgnoreCase("_id")) {
						id = f;
					}
				}
			}
		}

		static Table of(Class<?> clazz) {
			return new Table(clazz);
		}

		/** One value per column; an integer id still at 0 is left out, so SQLite assigns it. */
		ContentValues values(Object entity, boolean withId) {
			ContentValues cv = new ContentValues();
			for (Field f : columns) {
				Object v = get(f, entity);
				String col = f.getName();
				boolean unset = isInteger(f.getType()) && (v == null || ((Number) v).longValue() == 0);
				if (f == id && (!withId || unset)) {
					continue;
				}
				if (v == null) {
					cv.putNull(col);
				} else if (v instanceof String) {
					cv.put(col, (String) v);
				} else if (v instanceof Boolean) {
					cv.put(col, (Boolean) v ? 1 : 0);
				} else if (v instanceof Character) {
					cv.put(col, v.toString());
				} else if (v instanceof Double || v instanceof Float) {
					cv.put(col, ((Number) v).doubleValue());
				} else {
					cv.put(col, ((Number) v).longValue());
				}
			}
			return cv;
		}
	}
}
