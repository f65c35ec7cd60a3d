/*
 * Turns a notice reply into stored chat messages. The body is parsed as a JSON array, and each
 * object becomes an HMessage to userId, filled from its ChatId, UserId, NickName, Content and
 * AddTime, and saved through TutorShipActivity.saveMessage.
 */
package unnamed;

import com.brirara.koudaifudao.TutorShipActivity;
import com.brirara.message.testchatactivity.https.task.HttpConnectTaskResult;
import com.brirara.message.testchatactivity.https.task.PostExecute;
import com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.chat.bean.HMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用消息：每条存为一条系统文字消息
 */
public class NoticeCallback implements PostExecute {
	TutorShipActivity activity;
	String userId;

	public NoticeCallback(TutorShipActivity activity, String userId) {
		this.activity = activity;
		this.userId = userId;
	}

	@Override
	public void onPostExecute(Object result) {
		HttpConnectTaskResult r = (HttpConnectTaskResult) result;
		// With no result or no body, nothing is stored.
		if (r == null || r.s == null) {
			return;
		}
		try {
			JSONArray notices = new JSONArray(r.s);
			for (int i = 0; i < notices.length(); i++) {
				JSONObject notice = notices.getJSONObject(i);
				HMessage msg = new HMessage();
				msg.setCtype("2");
				// optString returns an empty string for an absent key, so a notice with a field
				// missing is still saved with that field empty.
				msg.setRoom_id(notice.optString("ChatId"));
				msg.setTo(userId);
				msg.setFrom_user_id(notice.optString("UserId"));
				msg.setFrom_nickname(notice.optString("NickName"));
				msg.setMsg_text(notice.optString("Content"));
				msg.setMsg_type("201");
				msg.setDate(notice.optString("AddTime"));
				activity.saveMessage(msg, 0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
