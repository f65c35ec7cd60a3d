/*
 * Orders users by sort letters with "#" last, treating a missing value as "#".
 */
package unnamed;

import User.UserInfo;

import java.util.Comparator;

/**
 * 按首字母排序，"#" 排在最后
 */
public class PinyinComparator implements Comparator<UserInfo> {

	@Override
	public int compare(UserInfo o1, UserInfo o2) {
		String l1 = o1.getSortLetters() == null ? "#" : o1.getSortLetters();
		String l2 = o2.getSortLetters() == null ? "#" : o2.getSortLetters();
		if (l1.equals(l2)) {
			return 0;
		}
		// For example, "#" against "B" returns 1, so "#" sorts after; two "#" values were already
		// found equal above.
		if (l1.equals("#")) {
			return 1;
		}
		if (l2.equals("#")) {
			return -1;
		}
		// Other values compare as strings, so "A" sorts before "B".
		return l1.compareTo(l2);
	}
}
