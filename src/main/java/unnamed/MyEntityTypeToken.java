/*
 * A Gson type token for MyEntity. The MyAsync constructor argument is not used.
 */
package unnamed;

import chat.entity.MyEntity;

import com.brirara.NetWork.MyAsync;
import com.google.gson.reflect.TypeToken;

/**
 * Gson 类型：MyEntity
 */
public class MyEntityTypeToken extends TypeToken<MyEntity> {

	public MyEntityTypeToken(MyAsync async) {
	}
}
