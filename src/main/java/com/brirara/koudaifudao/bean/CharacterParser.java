/*
 * An eagerly created singleton that turns a string into lowercase pinyin one character at a time.
 */
package com.brirara.koudaifudao.bean;

import com.brirara.koudaifudao.utils.HanZiToPinYin;

/**
 * 汉字转换成拼音（逐字调用 HanZiToPinYin），用于按首字母排序
 */
public class CharacterParser {
	private static CharacterParser characterParser = new CharacterParser();

	public static CharacterParser getInstance() {
		return characterParser;
	}

	/**
	 * 整句转为小写拼音，非汉字原样保留；null 返回空串
	 */
	public String getSelling(String chs) {
		StringBuilder buffer = new StringBuilder();
		if (chs == null) {
			return "";
		}
		for (int i = 0; i < chs.length(); i++) {
			// Characters for which HanZiToPinYin returns null are skipped, so the result can be
			// shorter than the input, or empty.
			String pinyin = HanZiToPinYin.toPinYin(chs.charAt(i));
			if (pinyin != null) {
				buffer.append(pinyin.toLowerCase());
			}
		}
		return buffer.toString();
	}
}
