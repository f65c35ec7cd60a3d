/*
 * Converts one character to uppercase, toneless pinyin through pinyin4j, writing ü as the Unicode
 * letter. Characters outside the CJK range come back unchanged as a one-character string.
 */
package com.brirara.koudaifudao.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class HanZiToPinYin {
	public static String toPinYin(char hanzi) {
		String mPinYin = null;
		HanyuPinyinOutputFormat hanyuPinyinOutputFormat = new HanyuPinyinOutputFormat();

		// 设置汉字拼音输出的大小写
		hanyuPinyinOutputFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		// 设置拼音的声调
		hanyuPinyinOutputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// 设置特殊拼音ü的显示形式
		hanyuPinyinOutputFormat.setVCharType(HanyuPinyinVCharType.WITH_U_UNICODE);
		// 判断是否是中文汉字
		boolean isChinese = false;
		String[] pingyin_array = null;
		try {
			// 19968–40869 is decimal for U+4E00–U+9FA5, the common CJK unified ideographs.
			if (hanzi >= 19968 && hanzi <= 40869) {
				pingyin_array = PinyinHelper.toHanyuPinyinStringArray(hanzi,
						hanyuPinyinOutputFormat);
				isChinese = true;
			}
			if (isChinese) {
				// A character in range with no known reading, or a format exception, leaves the
				// result null.
				if (pingyin_array == null) {
					mPinYin = null;
				} else {
					// A character with several readings keeps only the first one the library
					// lists.
					mPinYin = pingyin_array[0];
				}
			} else {
				mPinYin = hanzi + "";
			}

		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		return mPinYin;
	}
}
