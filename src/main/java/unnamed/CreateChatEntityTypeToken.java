/*
 * Gives Gson the CreateChatEntity type through a TypeToken subclass, whose type argument survives
 * erasure.
 */
package unnamed;

import chat.entity.CreateChatEntity;

import com.brirara.NetWork.MyAsync;
import com.google.gson.reflect.TypeToken;

/**
 * Gson 类型：CreateChatEntity
 */
public class CreateChatEntityTypeToken extends TypeToken<CreateChatEntity> {

	public CreateChatEntityTypeToken(MyAsync async) {
	}
}
