/*
 * Subclassing TypeToken lets Gson read the ChatInfo type argument at runtime.
 */
package unnamed;

import com.brirara.koudaifudao.bean.ChatInfo;

import com.brirara.NetWork.MyAsync;
import com.google.gson.reflect.TypeToken;

/**
 * Gson 类型：ChatInfo
 */
public class ChatInfoTypeToken extends TypeToken<ChatInfo> {

	public ChatInfoTypeToken(MyAsync async) {
	}
}
