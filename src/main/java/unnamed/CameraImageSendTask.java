/*
 * Runs off the main thread to upload the last camera photo and send it to the support chat as an
 * image message. run uploads, builds a type 202 entity only when the upload returns a url, and
 * hands it to send; send either pushes the serialized message through the message service or marks
 * the local record failed, then posts message 3 to the activity's handler.
 */
package unnamed;

import android.os.Message;

import com.brirara.koudaifudao.MessageSystemActivity;
import com.brirara.message.testchatactivity.qstingda.classcirle.student.entity.MessageEntity;
import com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.chat.database.ChatMessageDAO;
import com.brirara.message.testchatactivity.service.ReceiveMessageService;

/**
 * 客服会话页：上传刚拍的照片（本地副本为 tempPhotoPath 去掉后缀），再把图片消息发给客服
 */
public class CameraImageSendTask extends Thread {
	MessageSystemActivity activity;

	public CameraImageSendTask(MessageSystemActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The upload blocks this thread; a null url means it failed and becomes a null entity for
		// send.
		String url = SendImageThread.upload(MessageSystemActivity.stripExtension(MessageSystemActivity.tempPhotoPath), "1");
		send(activity, url == null ? null : entity(activity, "202", url, ""), MessageSystemActivity.getLastMessageId(activity));
	}

	/**
	 * Builds a support chat entity with ctype 2 from the activity's room, user and image size;
	 * msgType, src and duration vary by media while text and video stay empty.
	 */
	static MessageEntity entity(MessageSystemActivity a, String msgType, String src, String duration) {
		MessageEntity entity = new MessageEntity();
		entity.setCtype("2");
		entity.setRoom_id(MessageSystemActivity.getRoomId(a));
		entity.setFrom_user_id(MessageSystemActivity.getMyUserId(a));
		entity.setFrom_role(String.valueOf(a.currentUser.UserRole));
		entity.setFrom_admin(MessageSystemActivity.getAdminFlag(a));
		entity.setFrom_nickname(a.currentUser.NickName);
		entity.setFrom_avatar(a.currentUser.Avatar);
		entity.setMsg_text("");
		entity.setMsg_src(src);
		entity.setMsg_duration(duration);
		entity.setMsg_width(String.valueOf(MessageSystemActivity.getImageWidth(a)));
		entity.setMsg_height(String.valueOf(MessageSystemActivity.getImageHeight(a)));
		entity.setMsg_type(msgType);
		entity.setMsg_video("");
		// Integer division drops the milliseconds before the Double conversion, so 1234567 ms
		// becomes the string 1234.0.
		entity.setDate(String.valueOf(Double.valueOf(System.currentTimeMillis() / 1000)));
		return entity;
	}

	/**
	 * 发给客服；entity 为 null（上传失败）或消息服务未起时把这条本地消息标为发送失败
	 */
	static void send(MessageSystemActivity a, MessageEntity entity, String messageId) {
		String roomId = MessageSystemActivity.getRoomId(a);
		String userId = MessageSystemActivity.getMyUserId(a);
		// State 3 is written to the local row with messageId both for a failed upload and for an
		// absent message service.
		if (entity == null || ReceiveMessageService.getService() == null) {
			ChatMessageDAO.updateMessageIsSendOkState(a, userId, roomId, "3", messageId);
		} else {
			String xml = a.messageParser.serializeChatMessage(entity);
			ReceiveMessageService.getService().mysendMessage(a, userId, MessageSystemActivity.getPeerId(a), xml,
					messageId, roomId);
		}
		// Posted on both paths, so the activity hears about success and failure alike.
		Message msg = Message.obtain();
		msg.what = 3;
		a.handler.sendMessage(msg);
	}
}
