// Stands in for KJFrameForAndroid's TableInfo: the cache of tables KJDB has already created or widened.
package org.kymjs.kjframe.database.utils;

import java.util.HashSet;
import java.util.Set;

public class TableInfo {

	private static final Set<String> checked = new HashSet<String>();

	/** Forgets every checked table, so the next use of each one checks it again. */
	public static void ClearnMap() {
		synchronized (checked) {
			checked.clear();
		}
	}

	public static boolean isChecked(String key) {
		synchronized (checked) {
			return checked.contains(key);
		}
	}

	public static void setChecked(String key) {
		synchronized (checked) {
			checked.add(key);
		}
	}
}
