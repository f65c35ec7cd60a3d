/*
 * Singleton that hands pinyin conversion to the bean package's parser; it keeps no state of its
 * own.
 */
package unnamed;

/**
 * 名字转拼音，取首字母排序用
 */
public class CharacterParser {
	private static CharacterParser instance = new CharacterParser();

	public static CharacterParser getInstance() {
		return instance;
	}

	public String toPinyin(String chs) {
		return com.brirara.koudaifudao.bean.CharacterParser.getInstance().getSelling(chs);
	}
}
