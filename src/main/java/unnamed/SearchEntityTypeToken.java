/*
 * Subclassing TypeToken captures SearchEntity as the generic type Gson needs to parse a reply.
 */
package unnamed;

import chat.entity.SearchEntity;

import com.brirara.NetWork.MyAsync;
import com.google.gson.reflect.TypeToken;

/**
 * Gson 类型：SearchEntity
 */
public class SearchEntityTypeToken extends TypeToken<SearchEntity> {

	public SearchEntityTypeToken(MyAsync async) {
	}
}
