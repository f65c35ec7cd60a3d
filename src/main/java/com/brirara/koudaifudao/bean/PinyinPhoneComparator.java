/*
 * Orders PhoneInfo entries so that a PhoneName of "@" comes first and "#" comes last, with all
 * other entries ordered by their sort letters.
 */
package com.brirara.koudaifudao.bean;

import java.util.Comparator;

public class PinyinPhoneComparator implements Comparator<PhoneInfo>{

	@Override
	public int compare(PhoneInfo o1, PhoneInfo o2) {
		// Two "@" names or two "#" names tie. Otherwise, "@" on the left or "#" on the right
		// returns -1, so compare("@", "#") gives -1. PhoneName must be non-null.
		if (o1.PhoneName.equals(o2.PhoneName) && (o1.PhoneName.equals("@") || o1.PhoneName.equals("#"))) {
            return 0;
        } else if (o1.PhoneName.equals("@") || o2.PhoneName.equals("#")) {
            return -1;
        } else if (o1.PhoneName.equals("#") || o2.PhoneName.equals("@")) {
            return 1;
        } else {
        	return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
	}

}
