/*
 * Turns each incoming chat payload into a MessageEntity and acts on its ctype. Chat messages are
 * stored, and image, voice and video ones are stored only after their files download on background
 * threads. Chat-room operations and join requests are stored and copied into the chat and member
 * tables. Friend requests, approvals and removals are rebroadcast. startOnParserListener is the
 * entry point: it records the listener and reads "content", "from" and "to" from the Message
 * bundle. userJID is loaded from the first user row at construction and reloaded in insertDB, and
 * receivers tell events apart by the "flage" extra of APPLP_FRIENDS broadcasts.
 */
package com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter;

import User.ApplyFriend;
import User.ChatInfo;
import User.ChatMembers;
import User.JoinMember;
import User.UserInfo;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.koudaifudao.FirstLoginActivity;
import com.brirara.koudaifudao.R;
import com.brirara.message.testchatactivity.qstingda.classcirle.student.entity.MessageEntity;
import com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.chat.bean.HMessage;
import com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.chat.database.ChatMessageDAO;
import com.brirara.message.testchatactivity.utils.FileConfig;
import com.brirara.message.testchatactivity.utils.FileUploadUtil;
import com.brirara.message.testchatactivity.utils.SharedPerUtils;
import com.brirara.message.testchatactivity.utils.StringUtils2;
import com.brirara.message.testchatactivity.xmlparser.parser.ChatMessageParser;

import gestureApplication.MyAppLication;

import java.io.File;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IMessageParser; one instance holds the reusable broadcast Intent, the sound-only
 * Notification and the cached user id used by every handler below.
 */
public class MessageParser implements IMessageParser{

	private static final String LOG = "MessageParser";
	private static final String TAG = MessageParser.class.getName();
	private Context mcontext;
	/**
	 * Compared against ChatMembers.getPid() in insertMessTypeOperatoDB; it is private and not
	 * reassigned in this class, so that comparison is always against "0".
	 */
	private String pid="0";
    /**
     * Action string for every broadcast sent here, so one receiver gets friend, group and join
     * events and tells them apart by the "flage" extra.
     */
    public static final String  APPLP_FRIENDS = "APPLP_FRIENDS";
	/**
	 * Reused for all three friend broadcasts, so extras from earlier ones ("apply", "agree",
	 * "delete") stay on it; only "flage" is overwritten each time.
	 */
	private Intent mIntent=new Intent(APPLP_FRIENDS);
	public UserInfo currentUser = new UserInfo() ;
	private NotificationManager manger;
	private Notification notification;
	String userJID;
	/**
	 * Compared against the entity's ctype after Integer.parseInt in startOnParserListener.
	 */
	public static final int KDInstructionTypeOperator = 1;					//聊天室人员操作指令
	public static final int KDInstructionTypeChatMessage = 2;				//普通消息
	public static final int KDInstructionTypeJoinAndCheck = 3;				//消息群组操作
	public static final int KDInstructionTypeSystem = 4;					//系统消息
	public static final int KDInstructionTypeAPPlyFriendCheck = 801;		//申请加好友
	public static final int KDInstructionTypeAgreeFriendCheck = 802;		//好友同意添加
	public static final int KDInstructionTypeDeleteFriend = 804;			//删除好友
	/**
	 * Forwards any message it receives to the listener last passed to startOnParserListener, on
	 * the looper of the thread that built this parser.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mpListener.onParserListener(msg);
		}
	};
	/**
	 * Builds one notification that only sets the default sound; it is posted later under id 1 in
	 * insertMessTypeJoinAndCheckDB.
	 */
	public MessageParser(Context context) {
		this.mcontext = context;
		manger = (NotificationManager)mcontext.getSystemService(Context.NOTIFICATION_SERVICE);  
    	notification = new Notification();  
		notification.defaults =Notification.DEFAULT_SOUND;
		
		try {
			// Takes the first row of the user table as the logged-in user; if the table is empty
			// or the query fails, userJID stays null until insertDB reloads it.
			currentUser = MyAppLication.userDao.queryBuilder().queryForFirst();
			if(currentUser != null){
				userJID = String.valueOf(currentUser.Userid);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	String sacle;
	/**
	 * 数据接收返回的消息类型
	 **/
	@Override
	public void startOnParserListener(MessageParserListener mpListener,Message msg) {
		// The listener must be stored before any dispatch so the handler has a target.
		this.mpListener=mpListener;
		 /** 获取服务器返回的实体是：content 每次只有一条 **/
		String getMessage = (String) msg.getData().get("content");
		String from = (String) msg.getData().get("from");
		String to = (String) msg.getData().get("to");
		// The content string is parsed as XML, and only the first parsed entity is used.
		MessageJsonUtil utils = new MessageJsonUtil(getMessage);
		MessageEntity entity = utils.xmlToObject();
		// Null means parsing failed or produced no entity, so nothing is stored or broadcast.
		if (entity == null) {
			return;
		}
		// A ctype that is not an integer makes parseInt throw here, and this method does not catch
		// it; unknown numeric values fall to default and are ignored.
		switch (Integer.parseInt(entity.getCtype())) {
		case KDInstructionTypeChatMessage:
			//普通消息存数据库
			insertMessDB(from,to, entity, KDInstructionTypeChatMessage);
			
			break;
		case KDInstructionTypeOperator:
			//系统消息存数据库
			insertMessTypeOperatoDB(from,to, entity, KDInstructionTypeOperator);	
			break;
		case KDInstructionTypeJoinAndCheck://处理加群
			insertMessTypeJoinAndCheckDB(from,to, entity, KDInstructionTypeJoinAndCheck);	
			break;
		case KDInstructionTypeAPPlyFriendCheck:
			/** 申请添加好友 **/
			mIntent.putExtra("flage", 0);
			// The raw sender address goes out unchanged; the receiver must strip it if needed.
			mIntent.putExtra("apply", from);
			mcontext.sendBroadcast(mIntent);
			break;
		case KDInstructionTypeAgreeFriendCheck:
			/** 同意好友申请 **/
			mIntent.putExtra("flage", 1);
			mIntent.putExtra("agree", from);
			mcontext.sendBroadcast(mIntent);
			
			break;
		case KDInstructionTypeDeleteFriend:
			/** 删除好友 **/
			String userid=from.substring(0, from.lastIndexOf("@"));
			try {
				// Removes the matching ApplyFriend row, if any; a non-numeric id is caught and
				// only logged.
				ApplyFriend str = MyAppLication.applyFriendDao.queryBuilder().where().eq("Userid", Integer.parseInt(userid)).queryForFirst();
				if(str!=null)MyAppLication.applyFriendDao.delete(str);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
			// Sent whether or not a row was found, with the bare id instead of the full address.
			mIntent.putExtra("flage",-100);
			mIntent.putExtra("delete", userid);
			mcontext.sendBroadcast(mIntent);
			break;
		default:
			break;
		}

	}

	MessageParserListener mpListener;

	/**
	 * 普通消息 存数据库
	 * */
	private void insertMessDB(final String from,final String to,final MessageEntity entity,final int intent) {
		// For text messages, a non-empty remark (monicker) from the local friend row replaces the
		// sender's nickname; media messages below keep the nickname from the entity.
		UserInfo info = null;
		try {
			info= MyAppLication.friendDao.queryBuilder().where().eq("Userid", entity.getFrom_user_id()).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		String nickName = entity.getFrom_nickname();
		if(info != null){
			if(info.getMonicker() != null && !info.getMonicker().equals("")){
				nickName = info.getMonicker();
			}
		}
		FileConfig.initFiles();
		if (null != entity) {
			final String isMessType=entity.getMsg_type();
			/** 普通消息 **/
			if (Integer.valueOf(isMessType).equals(201)) {
				final HMessage hMessage = new HMessage();
				hMessage.setFrom(from);
				hMessage.setTo(to);
				// Room id "-1" is replaced by the sender's user id, so a direct message from user
				// 42 is filed under room 42.
				if(entity.getRoom_id().equals("-1")){
					hMessage.setRoom_id(entity.getFrom_user_id());
				}else{
					hMessage.setRoom_id(entity.getRoom_id());
				}
				hMessage.setMsg_webimage(entity.getMsg_src());
				hMessage.setFrom_role(entity.getFrom_role());
				hMessage.setFrom_user_id(entity.getFrom_user_id());
				hMessage.setFrom_admin(entity.getFrom_admin());
				hMessage.setFrom_nickname(nickName);
				hMessage.setFrom_avatar(entity.getFrom_avatar());
				hMessage.setMsg_text(entity.getMsg_text());
				hMessage.setMsg_src(entity.getMsg_src());
				hMessage.setMsg_duration(entity.getMsg_duration());
				hMessage.setMsg_height(entity.getMsg_height());
				hMessage.setMsg_width(entity.getMsg_width());
				hMessage.setMsg_type(entity.getMsg_type());
				hMessage.setMsg_video(entity.getMsg_video());
				hMessage.setDate(entity.getDate());
				hMessage.setCtype(entity.getCtype());
				// Marks the message as sent successfully.
				hMessage.setIssendok("1");
				this.insertDB(hMessage, intent);
				
			} else {
				/**图片类型的存数据库**/
				if (Integer.valueOf(isMessType).equals(202)) {//图片类型的存数据库
					// Image download runs on a new thread so network work stays off the caller's
					// thread; insertDB is then called from that thread.
					new Thread() {
						public void run() {
							final String imagePaht = entity.getMsg_src();
							final String webPaht = imagePaht;
							Log.d("gesturedownload", "webPaht="+webPaht+"----sub=----newPath="+webPaht);
							// The timestamp becomes the file name, for example 123456 saved into
							// the room's image folder.
							final long currentTimeMillis = System.currentTimeMillis();
							// Non-numeric room ids end the thread without storing anything; "-1"
							// still passes because it parses as an integer.
							if (!isRoomId(entity.getRoom_id())) {
								return;
							}
							final String url = FileConfig.getImagePATH(userJID, entity.getRoom_id()) ;
							// A return of -1 from downFile is treated as failure below.
							int result=	new FileUploadUtil().downFile(webPaht, FileConfig.getImagePATH(userJID, entity.getRoom_id()),""+currentTimeMillis);
							// Rebuilds the saved file's path from the same folder and name passed
							// to downFile; with folder F and time 123456 it is F+"123456".
							String newPath=(url+currentTimeMillis);
							// The message is stored only when the download did not return -1 and
							// the file exists on disk; otherwise it is silently dropped.
							if(result !=-1&& new File(newPath).exists()){
								final HMessage hMessage = new HMessage();
								hMessage.setFrom(from);
								hMessage.setTo(to);
								if(entity.getRoom_id().equals("-1")){
									hMessage.setRoom_id(entity.getFrom_user_id());
								}else{
									hMessage.setRoom_id(entity.getRoom_id());
								}
								hMessage.setMsg_webimage(webPaht);
								hMessage.setFrom_role(entity.getFrom_role());
								hMessage.setFrom_user_id(entity.getFrom_user_id());
								hMessage.setFrom_admin(entity.getFrom_admin());
								hMessage.setFrom_nickname(entity.getFrom_nickname());
								hMessage.setFrom_avatar(entity.getFrom_avatar());
								hMessage.setMsg_text(entity.getMsg_text());
								// msg_src is replaced by the local path, while the web URL is kept
								// in msg_webimage and imageurl.
								hMessage.setMsg_src(newPath);
								hMessage.setMsg_duration(entity.getMsg_duration());
								hMessage.setMsg_height(entity.getMsg_height());
								hMessage.setMsg_width(entity.getMsg_width());
								hMessage.setMsg_type(entity.getMsg_type());
								hMessage.setMsg_video(entity.getMsg_video());
								hMessage.setDate(entity.getDate());
								hMessage.setCtype(entity.getCtype());
								hMessage.setIssendok("1");
								hMessage.setImageurl(webPaht);
								insertDB(hMessage, intent);
							}
						}
					}.start();
				}
				/**语音类型的存数据库**/
				else {
					// Same flow as images, but the file gets an ".mp3" suffix and imageurl is not
					// set.
					if (Integer.valueOf(isMessType).equals(203)) {//语音类型的存数据库
						new Thread() {
							public void run() {
								final String imagePaht = entity.getMsg_src();
								final String webPaht = imagePaht;
								String sub=imagePaht;
								String newPath="";
								Log.d("gesturedownload", "webPaht="+webPaht+"----sub="+sub);
								final long currentTimeMillis = System.currentTimeMillis();
								if (!isRoomId(entity.getRoom_id())) {
									return;
								}
								final String url = FileConfig.getImagePATH(userJID, entity.getRoom_id()) ;
								int result =new FileUploadUtil().downFile(webPaht, FileConfig.getImagePATH(userJID, entity.getRoom_id()),""+currentTimeMillis+".mp3");
								// Must match the name passed to downFile, including ".mp3", or the
								// exists check below fails.
								newPath=(url+currentTimeMillis+".mp3");
								if(result !=-1 &&new File(newPath).exists()){
									final HMessage hMessage = new HMessage();
									hMessage.setFrom(from);
									hMessage.setTo(to);
									if(entity.getRoom_id().equals("-1")){
										hMessage.setRoom_id(entity.getFrom_user_id());
									}else{
										hMessage.setRoom_id(entity.getRoom_id());
									}
									hMessage.setMsg_webimage(webPaht);
									hMessage.setFrom_role(entity.getFrom_role());
									hMessage.setFrom_user_id(entity.getFrom_user_id());
									hMessage.setFrom_admin(entity.getFrom_admin());
									hMessage.setFrom_nickname(entity.getFrom_nickname());
									hMessage.setFrom_avatar(entity.getFrom_avatar());
									hMessage.setMsg_text(entity.getMsg_text());
									hMessage.setMsg_src(newPath);
									hMessage.setMsg_duration(entity.getMsg_duration());
									hMessage.setMsg_height(entity.getMsg_height());
									hMessage.setMsg_width(entity.getMsg_width());
									hMessage.setMsg_type(entity.getMsg_type());
									hMessage.setMsg_video(entity.getMsg_video());
									hMessage.setDate(entity.getDate());
									hMessage.setCtype(entity.getCtype());
									hMessage.setIssendok("1");
									insertDB(hMessage, intent);
								}
							}
						}.start();
					}
					/**视频类型存数据库**/
					else {
						// Video messages skip the room-id check and copy room_id unchanged, with
						// no "-1" mapping.
						if (Integer.valueOf(isMessType).equals(204)) {
							/*** 下载 msg_src（图片）和 msg_video（视频）到 /koudai/ ***/
							new Thread() {
								public void run() {
									final String imagePaht = entity.getMsg_src();
									final String vedioPath = entity.getMsg_video();
									Log.d("gesturedownload", "imagePaht="+imagePaht+"----webPaht.hashCode()="+imagePaht.hashCode());
									Log.d("gesturedownload", "vedioPath="+imagePaht+"----vedioPath.hashCode()="+vedioPath.hashCode());
									final long currentTimeMillis = System.currentTimeMillis();
									// The thumbnail and the video share one timestamp, so the pair
									// is saved as N and N.mp4 in a fixed folder under external
									// storage, not in the per-room folder.
									final String url = Environment.getExternalStorageDirectory().getPath()+"/koudai/"+currentTimeMillis ;
									final String filepath = Environment.getExternalStorageDirectory().getPath()+"/koudai/"+currentTimeMillis+".mp4" ;
									int result =new FileUploadUtil().downFile(imagePaht, Environment.getExternalStorageDirectory().getPath()+"/koudai/",""+currentTimeMillis);
									int result2 =new FileUploadUtil().downFile(vedioPath, Environment.getExternalStorageDirectory().getPath()+"/koudai/",""+currentTimeMillis+".mp4");
									// Both downloads must avoid -1 before storing; file existence
									// is not checked here.
									if(result !=-1&& result2 !=-1){
										Log.d("filepath", url+"");
										Log.d("filepath", filepath+"");
										final HMessage hMessage = new HMessage();
										hMessage.setFrom(from);
										hMessage.setTo(to);
										hMessage.setRoom_id(entity.getRoom_id());
										hMessage.setFrom_role(entity.getFrom_role());
										hMessage.setFrom_user_id(entity.getFrom_user_id());
										hMessage.setFrom_admin(entity.getFrom_admin());
										hMessage.setFrom_nickname(entity.getFrom_nickname());
										hMessage.setFrom_avatar(entity.getFrom_avatar());
										hMessage.setMsg_text(entity.getMsg_text());
										// Unlike the image and voice cases, the stored record
										// keeps the remote URLs in msg_src, imageurl, msg_video
										// and vediourl.
										hMessage.setMsg_src(entity.getMsg_src());
										hMessage.setMsg_duration(entity.getMsg_duration());
										hMessage.setMsg_height(entity.getMsg_height());
										hMessage.setMsg_width(entity.getMsg_width());
										hMessage.setMsg_type(entity.getMsg_type());
										hMessage.setImageurl(entity.getMsg_src());
										hMessage.setMsg_video(entity.getMsg_video());
										hMessage.setVediourl(entity.getMsg_video());
										hMessage.setDate(entity.getDate());
										hMessage.setCtype(entity.getCtype());
										hMessage.setIssendok("1");
										insertDB(hMessage, intent);
									}
								}
							}.start();
						}
					}
				}
			}

		}
	}
	/**
	 * True only for strings Integer.parseInt accepts, for example "15" or "-1"; null, "", "abc"
	 * and "3000000000" (too large for int) return false.
	 */
	private static boolean isRoomId(String roomId) {
		if (roomId == null) {
			return false;
		}
		try {
			Integer.parseInt(roomId);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
	/**系统消息 存数据库**/
	private void insertMessTypeOperatoDB(String from,String to,MessageEntity entity,int kdtype) {
		// Broadcast as "flage"; it stays 2 unless an op_type 3 event is addressed to the current
		// user, which makes it 3.
		int acceptFriendGroup =2;
		if (null != entity) {
			ChatMembers chatMember = new ChatMembers();
			int mesState = SharedPerUtils.getInstanse(mcontext).getMessState();
			/**解析JSONObject**/
			final HMessage hMessage = new HMessage();
			// room_data is a JSON object that Gson maps onto ChatMembers; malformed JSON throws
			// from Gson and is not caught here.
			MessageJsonUtil utils = new MessageJsonUtil(entity.getRoom_data());
			chatMember = utils.JsonToObject();
			hMessage.setFrom(from);
			hMessage.setFrom_admin("2");
			hMessage.setCtype(entity.getCtype());
			hMessage.setTo_user_ids(entity.getTo_user_ids());
			hMessage.setTo_user_names(entity.getTo_user_names());
			hMessage.setFrom_user_id(entity.getFrom_user_id());
			hMessage.setFrom_user_name(entity.getFrom_user_name());
			hMessage.setRoom_data(entity.getRoom_data());
			long date = 0;
			// The date may arrive with a fraction, so it is rounded, for example "1500.6" becomes
			// 1501; the rounded value also becomes the chat's orderBy.
			double first = Double.parseDouble(entity.getDate());
			date = Math.round(first);
			hMessage.setDate(""+date);

			/**pid 与当前 pid 不同时按操作类型保存**/
			if(!chatMember.getPid().equals(pid)){
				if( entity.getOp_type().equals(String.valueOf(1))){
					hMessage.setRoom_id(chatMember.getChatId());
					hMessage.setTo(to);
					hMessage.setOp_type(String.valueOf(1));
					ChatMessageDAO.onSaveMessage(mcontext, hMessage,userJID,0, kdtype);
				}
				else if(entity.getOp_type().equals(String.valueOf(104))){
					hMessage.setRoom_id(chatMember.getPid());
					hMessage.setTo(chatMember.getChatId());
					hMessage.setOp_type(String.valueOf(104));
					ChatMessageDAO.onSaveMessage(mcontext, hMessage,userJID,0, kdtype);
					hMessage.setRoom_id(chatMember.getChatId());
					hMessage.setTo(to);
					hMessage.setOp_type(String.valueOf(1));
					ChatMessageDAO.onSaveMessage(mcontext, hMessage,userJID,0, kdtype);

				}
				else{
					hMessage.setRoom_id(chatMember.getChatId());
					hMessage.setTo(to);
					hMessage.setOp_type(entity.getOp_type());
					ChatMessageDAO.onSaveMessage(mcontext, hMessage,userJID,0, kdtype);
				}
			}
			else{
				hMessage.setRoom_id(chatMember.getChatId());
				hMessage.setTo(to);
				hMessage.setOp_type(entity.getOp_type());
				ChatMessageDAO.onSaveMessage(mcontext, hMessage,userJID,0, kdtype);
			}

			/**说明说群相关的信息 刷新群列表**/
			if(entity.getOp_type().equals(String.valueOf(1))
					|| entity.getOp_type().equals(String.valueOf(2))
					|| entity.getOp_type().equals(String.valueOf(3))
					|| entity.getOp_type().equals(String.valueOf(4))
					|| entity.getOp_type().equals(String.valueOf(5))
					|| entity.getOp_type().equals(String.valueOf(104))
					|| entity.getOp_type().equals(String.valueOf(6))
					|| entity.getOp_type().equals(String.valueOf(7))){

				ChatInfo chatinfo = new ChatInfo();
				// Integer.valueOf throws if ChatMembers holds a non-numeric id, count, pid or
				// verify flag.
				chatinfo.ChatId= Integer.valueOf(chatMember.getChatId());
				chatinfo.ChatName = chatMember.getChatName();
				chatinfo.MemberCount = Integer.valueOf(chatMember.getMemberCount());
				chatinfo.QrCodeImg = chatMember.getQrCodeImg();
				chatinfo.Pid = Integer.valueOf(chatMember.getPid());
				chatinfo.JoinVerify = Integer.valueOf(chatMember.getJoinVerify());
				chatinfo.orderBy = date+"";
				chatinfo.ChatIcon = chatMember.getChatIcon();
				try {
					// The member count is recomputed from the length of the "Members" array,
					// replacing the value from ChatMembers; if this JSON step fails, the Gson
					// value stays.
					JSONObject object = new JSONObject((entity.getRoom_data()));
					chatinfo.members=object.getString("Members");
					chatinfo.MemberCount = object.getJSONArray("Members").length();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Every branch does the same upsert; the only difference is that op 3 addressed to
				// the current user sets flage to 3.
				if(entity.getOp_type().equals(String.valueOf(3))){
					if(userJID.equals(entity.getTo_user_ids()) ){
						try {
							// createIfNotExists inserts a new chat, and the following update
							// writes the new values over an existing row.
							MyAppLication.chatDao.createIfNotExists(chatinfo);
							MyAppLication.chatDao.update(chatinfo); 
						} catch (SQLException e) {
							e.printStackTrace();
						}
						int n =3;
						acceptFriendGroup = n;
					}else{
						try {
							MyAppLication.chatDao.createIfNotExists(chatinfo);
							MyAppLication.chatDao.update(chatinfo); 
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				}else{
					try {
						MyAppLication.chatDao.createIfNotExists(chatinfo);
						MyAppLication.chatDao.update(chatinfo); 
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				// A fresh Intent is used here, so it carries none of the friend extras held by
				// mIntent.
				Intent msgIntent = new Intent();
				msgIntent.setAction(APPLP_FRIENDS);
				msgIntent.putExtra("flage", acceptFriendGroup);
				msgIntent.putExtra("intent", 3);
				msgIntent.putExtra("chatid",chatMember.getChatId());
				msgIntent.putExtra("getOp_type", entity.getOp_type());
				mcontext.sendBroadcast(msgIntent);
			}

		}
	}
	/**群成员完毕  存数据库**/
	private void insertMessTypeJoinAndCheckDB(String from,String to,MessageEntity entity,int kdtype) {
		// Join requests are saved as messages and also as a JoinMember row for the room with
		// unread set to 0.
		if (null != entity) {
			int mesState = SharedPerUtils.getInstanse(mcontext).getMessState();
			String friendId=	SharedPerUtils.getInstanse(mcontext).getFriendId();
			final HMessage hMessage = new HMessage();
			hMessage.setFrom(from);
			hMessage.setTo(to);
			hMessage.setRoom_id(entity.getRoom_id());
			hMessage.setFrom_role(entity.getFrom_role());
			hMessage.setFrom_user_id(entity.getFrom_user_id());
			hMessage.setFrom_nickname(entity.getFrom_nickname());
			hMessage.setFrom_avatar(entity.getFrom_avatar());
			hMessage.setDesc(entity.getDesc());
			hMessage.setDate(entity.getDate());
			hMessage.setCtype(entity.getCtype());
			ChatMessageDAO.onSaveMessage(mcontext, hMessage,userJID,0, kdtype);

			JoinMember joinmember = new JoinMember();
			// Room and sender ids must be numeric; Integer.valueOf and parseInt throw otherwise,
			// after the message has already been saved above.
			joinmember.setRoom_id(Integer.valueOf(entity.getRoom_id()));
			joinmember.setNickName(entity.getFrom_nickname());
			joinmember.setDate(entity.getDate());
			joinmember.setAvatar(entity.getFrom_avatar());
			joinmember.setDesc(entity.getDesc());
			joinmember.setUnread(0);
			joinmember.setChatId(Integer.parseInt(entity.getRoom_id()));
			joinmember.Userid=Integer.valueOf(entity.getFrom_user_id());
			try {
				// Inserts the member if absent; update then refreshes an existing row with the new
				// nickname, avatar, desc and date.
				MyAppLication.joinMemberDao.createIfNotExists(joinmember);
				MyAppLication.joinMemberDao.update(joinmember); 
			} catch (SQLException e1) {
				e1.printStackTrace();
			}

			Intent msgIntent = new Intent();
			msgIntent.setAction(APPLP_FRIENDS);
			// flage 5 marks a join event for receivers of APPLP_FRIENDS.
			msgIntent.putExtra("flage", 5);
			mcontext.sendBroadcast(msgIntent);

			// Sound alert only when the assistant setting is on: message state 0 always alerts,
			// and state 1 alerts unless the sender, as StringUtils2.parseName extracts it, equals
			// the stored friend id.
			if(SharedPerUtils.getInstanse(mcontext).getAssisFouction()){
				if(mesState == 0){
					// Id 1 is reused, so each alert replaces the previous one instead of stacking.
					manger.notify(1, notification);
				}else if (mesState == 1 ){
					String from_jid=StringUtils2.parseName(hMessage.getFrom());
					if(from_jid.equals(friendId)){
						//正在跟这个人聊天，不用提醒
					}else{
						manger.notify(1, notification);
					}
				}
			}
		}
	}
	/**存数据库**/
	protected void insertDB(HMessage hMessage,int kdtype){
		// The user row is reloaded on every insert, so userJID follows whichever user is logged in
		// now rather than the one at construction.
		int mesState = SharedPerUtils.getInstanse(mcontext).getMessState();
		String friendId=	SharedPerUtils.getInstanse(mcontext).getFriendId();
		/** 存手机当前登录的用户ID **/
		try {
			currentUser = MyAppLication.userDao.queryBuilder().queryForFirst();
			if(currentUser != null){
				userJID = String.valueOf(currentUser.Userid);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Message state 0 passes 0 as the fourth argument to onSaveMessage; any other state passes
		// 1.
		if (mesState == 0) {
			ChatMessageDAO.onSaveMessage(mcontext, hMessage, userJID,0, kdtype);
		} else {
			ChatMessageDAO.onSaveMessage(mcontext, hMessage, userJID,1, kdtype);
		}
	}
	/**
	 * 在通知栏上显示消息
	 * @param context
	 * @param text
	 * @param caption
	 * @param jId 通知的 tag
	 */
	Intent notificationIntent;

	/**
	 * The text reads caption, a full-width colon, then text. The tap target comes from the saved
	 * "thisactivity" preference: "tutorship" reopens the caller's own class, and an empty value
	 * opens FirstLoginActivity. Any other value reuses whatever notificationIntent a previous call
	 * left.
	 */
	private void showNotifi(Context context, String text, String caption,String jId) {

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		long when = System.currentTimeMillis();
		Notification notification = new Notification(R.drawable.push_d,"您有新的消息", when);
		Context context2 = context.getApplicationContext();
		String contentTitle = "口袋辅导";
		String contentText=caption+"："+text;
		String activityName = context.getSharedPreferences("activity",  Context.MODE_PRIVATE).getString("thisactivity", "");
		if(activityName.equals("tutorship")){
			notificationIntent = new Intent(context, context.getClass());
		}else if(activityName.equals("")){
			notificationIntent = new Intent(context, FirstLoginActivity.class);
		}
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,notificationIntent, 0);
		notification.setLatestEventInfo(context2, contentTitle, contentText,contentIntent);
		// Auto-cancel removes the notification once it is tapped.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		if(nm != null){
			// Cancelling first under tag jId and id 0 keeps at most one notification per jId.
			nm.cancel(jId, 0);
		}

		nm.notify(jId, 0, notification);
	}

	/**
	 * 判断自己的app是否在最前端
	 * 
	 * @param activity
	 * @return
	 */
	protected static boolean isTopActivity(Activity activity) {
		// Compares the package of the single top running task with a fixed package name and
		// returns false when no task is reported.
		boolean isTop = false;
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
		int size = list.size();
		if(size > 0){
			System.out.println("---------------包名-----------" + list.get(0).topActivity.getPackageName());
			if ("com.example.gesture".equals(list.get(0).topActivity.getPackageName())) {
				isTop = true;
			}
		}
		return isTop;
	}
	/**
	 * Returns true only when the top task belongs to another package; an empty task list counts as
	 * foreground.
	 */
	public static boolean isApplicationBroughtToBackground(final Context context) {     
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);     
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);     
		if (!tasks.isEmpty()) {         
			ComponentName topActivity = tasks.get(0).topActivity;         
			if (!topActivity.getPackageName().equals(context.getPackageName())) {             
				return true;         
			}     
		}     
		return false; 
	}     

	/**
	 * Callback that receives parse results as an android.os.Message.
	 */
	public interface MessageParserListener {
		/**
		 * 解析完毕返回值
		 * **/
		void onParserListener(Message msg );

	}

	/**
	 * Wraps one string that is read either as chat XML by ChatMessageParser or as JSON by Gson,
	 * depending on which method is called.
	 */
	public class MessageJsonUtil {

		private Gson gson;
		private String mxml;

		public MessageJsonUtil(String xml) {
			gson = new Gson();
			mxml = xml;
		}

		// 解析 xml，每次只接收一条，返回第一条实体
		public MessageEntity xmlToObject() {
			// Any parse exception is logged and leaves the list empty, so the method returns null
			// instead of throwing.
			ChatMessageParser msgParser = new ChatMessageParser();
			List<MessageEntity> messageList = new ArrayList<MessageEntity>();
			try {
				messageList = msgParser.messageparse(mxml);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Only the first parsed entity is returned; any others are ignored.
			return messageList.isEmpty() ? null : messageList.get(0);
		}
		//json转成对象  JsonToObject
		public ChatMembers JsonToObject() {
			ChatMembers chatmemberentity = new ChatMembers();
			Type type = new TypeToken<ChatMembers>() {
			}.getType();
			// The TypeToken yields the ChatMembers type for Gson, and the object built above is
			// not what gets returned.
			return gson.fromJson(mxml, type);
		}

	}
}
