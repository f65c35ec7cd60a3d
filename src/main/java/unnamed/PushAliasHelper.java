/*
 * Saves the user id as text and the push SDK's current client id in the "push" preferences file.
 * commit writes them synchronously.
 */
package unnamed;

import android.content.Context;

import com.igexin.sdk.PushManager;

/**
 * 推送：以用户 ID 作别名（没有推送服务器，别名与 clientid 记在本地）
 */
public class PushAliasHelper {

	public static void setAlias(int userId, Context context) {
		context.getSharedPreferences("push", Context.MODE_PRIVATE).edit()
				.putString("alias", String.valueOf(userId))
				.putString("clientid", PushManager.getInstance().getClientid(context)).commit();
	}
}
