/*
 * Subclassing TypeToken keeps the List<ChatInfo> type available to Gson; the constructor argument
 * is ignored.
 */
package unnamed;

import User.ChatInfo;

import com.brirara.NetWork.MyAsync;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson 类型：List<ChatInfo>
 */
public class ListTypeToken extends TypeToken<List<ChatInfo>> {

	public ListTypeToken(MyAsync async) {
	}
}
