/*
 * Subclassing TypeToken captures FriendCircleAddEntity as a type, so Gson can parse a response
 * into it through getType().
 */
package unnamed;

import com.brirara.koudaifudao.bean.FriendCircleAddEntity;

import com.brirara.NetWork.MyAsync;
import com.google.gson.reflect.TypeToken;

/**
 * Gson 类型：FriendCircleAddEntity
 */
public class FriendCircleAddTypeToken extends TypeToken<FriendCircleAddEntity> {

	public FriendCircleAddTypeToken(MyAsync async) {
	}
}
