/*
 * Subclassing TypeToken lets Gson keep the generic List<MessageEntitiy> type at runtime. The
 * constructor ignores its MyAsync argument.
 */
package unnamed;

import com.brirara.koudaifudao.bean.MessageEntitiy;

import com.brirara.NetWork.MyAsync;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson 类型：List<MessageEntitiy>
 */
public class MessageListTypeToken extends TypeToken<List<MessageEntitiy>> {

	public MessageListTypeToken(MyAsync async) {
	}
}
