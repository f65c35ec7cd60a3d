/*
 * Helpers shared by the send threads. upload turns a file into a url, entity builds a message from
 * the activity's current user and room, and send either passes the serialized message to the
 * running service or marks the local message with state "3". Every send ends by posting 3 to the
 * activity's handler. The constructor only keeps the activity; run uploads the photo and hands the
 * result to send.
 */
package unnamed;

import android.os.Message;

import com.brirara.koudaifudao.MessageActivity;
import com.brirara.message.testchatactivity.qstingda.classcirle.student.entity.MessageEntity;
import com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.chat.bean.HMessage;
import com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.chat.database.ChatMessageDAO;
import com.brirara.message.testchatactivity.service.ReceiveMessageService;
import com.brirara.message.testchatactivity.utils.FileUploadUtil;

import org.json.JSONObject;

/**
 * 会话页：上传刚拍的照片（本地副本为 pendingCameraPath 去掉后缀），再把图片消息发给群成员
 */
public class SendImageThread extends Thread {
	MessageActivity activity;

	public SendImageThread(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String url = upload(MessageActivity.removeExtension(MessageActivity.pendingCameraPath), "1");
		send(activity, url == null ? null : entity(activity, "202", url, "", ""));
	}

	/**
	 * 上传本地文件，返回文件地址；失败为 null
	 */
	static String upload(String path, String type) {
		// uploadFile is called on the current thread and blocks until it returns.
		String result = new FileUploadUtil().uploadFile(path, type);
		try {
			// A null or malformed response, or one without a "url" key, throws; the catch turns
			// every such case into null.
			return new JSONObject(result).getString("url");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Builds a type "2" message for the current room. It copies the sender's id, role, admin flag,
	 * nickname and avatar, plus the image width and height held by the activity, and leaves the
	 * text empty.
	 */
	static MessageEntity entity(MessageActivity a, String msgType, String src, String duration, String video) {
		MessageEntity entity = new MessageEntity();
		entity.setCtype("2");
		entity.setRoom_id(MessageActivity.getRoomId(a));
		entity.setFrom_user_id(MessageActivity.getCurrentUserId());
		entity.setFrom_role(String.valueOf(a.currentUser.UserRole));
		entity.setFrom_admin(MessageActivity.getMemberRole(a));
		entity.setFrom_nickname(a.currentUser.NickName);
		entity.setFrom_avatar(a.currentUser.Avatar);
		entity.setMsg_text("");
		entity.setMsg_src(src);
		entity.setMsg_duration(duration);
		entity.setMsg_width(String.valueOf(MessageActivity.getImageWidth(a)));
		entity.setMsg_height(String.valueOf(MessageActivity.getImageHeight(a)));
		entity.setMsg_type(msgType);
		entity.setMsg_video(video);
		// The long division drops milliseconds before boxing, e.g. 12345678 ms gives 12345 and the
		// string "12345.0".
		entity.setDate(String.valueOf(Double.valueOf(System.currentTimeMillis() / 1000)));
		return entity;
	}

	/**
	 * 发出消息；entity 为 null（上传失败）时把最后一条本地消息标为发送失败
	 */
	static void send(MessageActivity a, MessageEntity entity) {
		// With no message id given, the last message id in the activity is the one sent or marked.
		send(a, entity, MessageActivity.getLastMessageId(a));
	}

	/**
	 * 重发一条发送失败的文字消息
	 */
	static void resend(MessageActivity a, HMessage message) {
		// Type "201" with an empty src; the text, date and id come from the failed message, so the
		// same local record is resent and updated.
		MessageEntity entity = entity(a, "201", "", "", "");
		entity.setMsg_text(message.getMsg_text());
		entity.setDate(message.getDate());
		send(a, entity, message.get_id());
	}

	static void send(final MessageActivity a, MessageEntity entity, final String messageId) {
		final String roomId = MessageActivity.getRoomId(a);
		final String userId = MessageActivity.getCurrentUserId();
		// Failure is recorded when either there is nothing to send or no service is running.
		if (entity == null || ReceiveMessageService.getService() == null) {
			ChatMessageDAO.updateMessageIsSendOkState(a, userId, roomId, "3", messageId);
		} else {
			// Serialized on the calling thread, so only the hand-off below runs on the main
			// thread.
			final String xml = a.messageParser.serializeChatMessage(entity);
			// 中转请求 (MyAsync) 只能在主线程创建
			a.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ReceiveMessageService.getService().mysendMessage(a, userId, MessageActivity.getMemberIds(a), xml,
							messageId, roomId);
				}
			});
		}
		// Posted in both branches, so the handler runs after a send and after a failure.
		Message msg = Message.obtain();
		msg.what = 3;
		a.handler.sendMessage(msg);
	}
}
