/*
 * TypeToken subclass that lets Gson read a cached friend-circle page back as a MyEntity.
 */
package unnamed;

import chat.activity.TestActivity;
import chat.entity.MyEntity;

import com.google.gson.reflect.TypeToken;

/**
 * Gson 类型：MyEntity（缓存的朋友圈一页）
 */
public class FriendListTypeToken extends TypeToken<MyEntity> {

	public FriendListTypeToken(TestActivity activity) {
	}
}
