/*
 * Parses XML chat payloads from remote peers, reads the ctype attribute of the first content
 * element, and routes it to one of five handlers: chat-group events (1), chat messages (2), join
 * requests (3), friend refresh (801/802) and friend removal (804). Each handler writes to the
 * shared KJDB tables (FriendInfo, JoinUserInfo, CoachChatInfo, MessageInfo) and then sends a
 * broadcast on one fixed action. The "type" extra of that broadcast (0, 1 or 2) tells receivers
 * which kind of record changed. Friend data and unknown chats are fetched over HTTP, and their
 * callbacks finish the database write and broadcast. The constructor must run before parse,
 * because it fills the static context, database and current user that every other method reads.
 */
package com.brirara.koudaifudao.bean;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.utils.SingletonDB;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.List;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.kymjs.kjframe.utils.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLPaser {
	/**
	 * These three fields are static, so each new instance overwrites them. Every instance, and any
	 * HTTP callback still pending, then uses the most recently constructed parser's context and
	 * user.
	 */
	private static Context mcontext;
	static KJDB mdb;
	static UserInfo user;
	/**
	 * Holds the ctype of the latest parse call; each call overwrites it.
	 */
	int ctype;
	final static String TAG = "XMLPaser";
	private CharacterParser characterParser;

	/**
	 * Takes the first stored UserInfo row as the current user. With an empty UserInfo table,
	 * get(0) throws IndexOutOfBoundsException, so a user row must exist before construction.
	 */
	public XMLPaser(Context context) {
		mcontext = context;
		mdb = SingletonDB.getInstance().db;
		user = mdb.findAll(UserInfo.class).get(0);
		characterParser = CharacterParser.getInstance();
	}

	/**
	 * FromId is read only for ctype 801, 802 and 804, and there it must be a decimal integer or
	 * Integer.parseInt throws. source is turned into bytes with the platform default charset.
	 */
	public void parse(String FromId, String source)
			throws ParserConfigurationException, SAXException, IOException {
		InputStream is = new ByteArrayInputStream(source.getBytes());

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// incoming messages come from remote peers; do not expand entities
		factory.setExpandEntityReferences(false);

		int type;
		DocumentBuilder builder = factory.newDocumentBuilder();
		// Every external entity or DTD reference resolves to an empty reader, so the parser reads
		// nothing beyond the given string.
		builder.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		Document doc = builder.parse(is);
		doc.getDocumentElement().normalize();
		// Only the first "content" element anywhere in the document is used. If there is none,
		// item(0) is null and getAttribute throws NullPointerException. A missing ctype attribute
		// yields an empty string, and parseInt then throws NumberFormatException.
		Element eleRoot = (Element) doc.getElementsByTagName("content").item(0);
		ctype = Integer.parseInt(eleRoot.getAttribute("ctype"));
		switch (ctype) {
		case 1:
			CreateCoachChatInfo(eleRoot);
			break;
		case 2:
			// The message is stored and its chat summary updated first. Then a msg_video of "1" or
			// "2" adds a local system message attributed to the current user. That message is
			// broadcast with a null chat, so the ChatId extra comes from the message. Any other
			// non-empty value adds nothing.
			MessageInfo info = CreateMessage(eleRoot);
			MessageSave(info);
			if (!StringUtils.isEmpty(info.Video)) {
				MessageInfo systeminfo;
				if (info.Video.equals("1")) {
					systeminfo = MessageInfo.InsertMessage(info.ChatId,
							info.NikeName + "\u5411\u8001\u5e08\u95ee\u4e86\u4e00\u9053\u9898", user.UserId);
					SendBroadcasMsg(mcontext, null, systeminfo);
				} else if (info.Video.equals("2")) {
					systeminfo = MessageInfo.InsertMessage(info.ChatId,
							info.NikeName + "\u8bf7\u8001\u5e08\u68c0\u67e5\u4f5c\u4e1a", user.UserId);
					SendBroadcasMsg(mcontext, null, systeminfo);
				}
			}
			break;
		case 3:
			CreateJoinFriendInfo(eleRoot);
			break;

		// 801 and 802 both reload the sender's profile from the server. Only 802 marks the friend
		// with IsFriend = 1 and clears the icon flag in the callback.
		case 801:
			type = 801;
			GetHttpFirendInfo(Integer.parseInt(FromId), type);
			break;
		case 802:
			type = 802;
			GetHttpFirendInfo(Integer.parseInt(FromId), type);
			break;
		// Removal happens synchronously: every FriendInfo row for the sender is deleted, the
		// "friend_icon_not" flag in the "first" preferences is set to false, and a type-1
		// broadcast carries 804.
		case 804:
			type = 804;
			mdb.deleteByWhere(FriendInfo.class, "UserId=" + Integer.parseInt(FromId));
			PreferenceHelper.write(mcontext, "first", "friend_icon_not", false);
			SendBroadcasMsg(type);
			break;
		default:

			break;
		}

	}

	/**
	 * Posts lookUserId to /Account/Info after clearing KJHttp's cache. onFailure only calls super,
	 * so a failed request stores nothing and sends no broadcast.
	 */
	void GetHttpFirendInfo(int UserId, final int roletype) {
		KJHttp kjh = new KJHttp();
		kjh.cleanCache();
		final HttpParams params = new HttpParams();
		params.put("lookUserId", UserId);
		String url = Config.HttpUrl + "/Account/Info";
		kjh.post(url, params, new HttpCallBack() {

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Gson gson = new Gson();
				Type type = new TypeToken<FriendInfo>() {
				}.getType();
				// The response body is read as a single FriendInfo JSON object.
				FriendInfo friend = gson.fromJson(t, type);
				if (roletype == 802) {
					friend.IsFriend = 1;
				}
				// If a local row exists, its Alias is kept and drives sorting, and the row is
				// updated. Otherwise the server nickname drives sorting and a new row is saved.
				// Example: an alias whose pinyin is "zhang" passes "Z" to FriendInfo.GetSort, and
				// an empty pinyin passes "#".
				List<FriendInfo> list = mdb.findAllByWhere(FriendInfo.class, "UserId=" + friend.UserId);
				String pinyin;
				if(list.size()>0){
					friend.Alias=list.get(0).Alias;
					pinyin=characterParser
							.getSelling(list.get(0).Alias);
					if (StringUtils.isEmpty(pinyin)) {
						// Setting "#" means pinyin is never empty when substring(0, 1) runs.
						pinyin="#";
					} 
					friend.sortLetters=FriendInfo.GetSort(pinyin.substring(0,
							1).toUpperCase());
					mdb.update(friend, "UserId=" + friend.UserId);
				}else{
				 pinyin = characterParser
						.getSelling(friend.NickName);
				if (StringUtils.isEmpty(pinyin)) {
					pinyin="#";
				} 
				friend.sortLetters=FriendInfo.GetSort(pinyin.substring(0,
						1).toUpperCase());
				mdb.save(friend);
				}
				// Any roletype other than 802 (here 801) sets "friend_icon_not" to true; 802 sets
				// it to false.
				if (roletype!= 802) {
					PreferenceHelper.write(mcontext, "first", "friend_icon_not", true);
					}else{
						PreferenceHelper.write(mcontext, "first", "friend_icon_not", false);
					}
				SendBroadcasMsg(roletype);

			}

		});

	}

	/**
	 * Type-1 broadcast: receivers get only the friend event code in the "ctype" extra, with no
	 * friend data attached.
	 */
	void SendBroadcasMsg(int ctype) {
		Intent intent = new Intent();
		// 设置Action
		intent.setAction("com.brirara.classcirle.service.XmppReceiverMessage");
		intent.putExtra("type", 1);
		intent.putExtra("ctype", ctype);
		mcontext.sendBroadcast(intent);
	}

	/**
	 * The date element holds seconds, possibly fractional. It is truncated before scaling, so
	 * "1500000000.7" becomes 1500000000000 ms.
	 */
	void CreateJoinFriendInfo(Element eleRoot) {
		Double d = Double.valueOf(getElementValue(eleRoot, "date"));
		long doub = d.longValue() * 1000l;
		JoinUserInfo joininfo = new JoinUserInfo();
		joininfo.ChatId = Integer.parseInt(getElementValue(eleRoot, "room_id"));
		joininfo.UserId = Integer.parseInt(getElementValue(eleRoot,
				"from_user_id"));
		joininfo.UserRole = Integer.parseInt(getElementValue(eleRoot,
				"from_role"));
		joininfo.Avatar = getElementValue(eleRoot, "from_avatar");
		joininfo.NickName = getElementValue(eleRoot, "from_nickname");
		joininfo.date = doub+"";
		joininfo.Joinflag = 0;

		// The upsert is keyed on UserId alone, so a user has at most one join row across all
		// rooms. A repeat request overwrites ChatId and date and resets Joinflag to 0.
		List<JoinUserInfo> joinlist = mdb.findAllByWhere(JoinUserInfo.class,
				"UserId=" + joininfo.UserId);
		if (joinlist.size() > 0) {
			mdb.update(joininfo, "UserId=" + joininfo.UserId);
		} else {
			mdb.save(joininfo);
		}
		SendBroadcasMsg(joininfo);
	}

	/**
	 * Type-2 broadcast: the only payload is the ChatId of the join request.
	 */
	void SendBroadcasMsg(JoinUserInfo joininfo) {
		Intent intent = new Intent();
		// 设置Action
		intent.setAction("com.brirara.classcirle.service.XmppReceiverMessage");
		intent.putExtra("type", 2);
		intent.putExtra("ChatId", joininfo.ChatId);
		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
		mcontext.sendBroadcast(intent);
	}

	/**
	 * Synchronized on this instance so the save and the summary update of one message run
	 * together. When a summary row exists, its preview, date and unread flag are replaced,
	 * ContentNum goes up by one, and a broadcast is sent. Otherwise the chat is fetched over HTTP,
	 * and that callback broadcasts.
	 */
	synchronized void MessageSave(MessageInfo info) {
		mdb.save(info);
		List<CoachChatInfo> coach = mdb.findAllByWhere(CoachChatInfo.class,
				"ChatId=" + info.ChatId);
		if (coach.size() > 0) {
			coach.get(0).LastContent = getMessage(info, info.Type);
			coach.get(0).date = info.Date;
			coach.get(0).UnMessage = 1;
			coach.get(0).ContentNum++;
			mdb.update(coach.get(0), "ChatId=" + info.ChatId);
			SendBroadcasMsg(mcontext, coach.get(0), info);
		} else {
			GetChatinfo(info.ChatId, info);
		}
	}

	/**
	 * Returns the text of the first element with the given tag name, or an
	 * empty string when it has none.
	 * 
	 * @param eleRoot
	 * @param TagName
	 * @return
	 */
	public static String getElementValue(Element eleRoot, String TagName) {
		// getElementsByTagName searches descendants at any depth and item(0) takes the first match
		// in document order.
		NodeList ChatIdList = eleRoot.getElementsByTagName(TagName);
		Element eleChatId = (Element) ChatIdList.item(0);
		if (eleChatId == null) {
			return "";
		}
		// Only the first child node's value is read, so text after a nested element or comment is
		// not returned. Text that is present but empty also yields "".
		return (eleChatId.getChildNodes().getLength() > 0 && !StringUtils.isEmpty(eleChatId
				.getChildNodes().item(0).getNodeValue())) ? eleChatId
				.getChildNodes().item(0).getNodeValue() : "";
	}

	/**
	 * Builds the one-line chat-list preview. 201 gives "nickname:text". 202 to 207 give the
	 * nickname plus a fixed bracketed label. 209 and 210 wrap Msg between fixed phrases after the
	 * nickname. Any other type, such as 208, gives "".
	 */
	String getMessage(MessageInfo info, int type) {
		String result = "";
		switch (type) {
		case 201:
			result = info.NikeName + ":" + info.Msg;
			break;
		case 202:
			result = info.NikeName + ":" + "[\u56fe\u7247]";
			break;
		case 203:
			result = info.NikeName + ":" + "[\u8bed\u97f3]";
			break;
		case 204:
			result = info.NikeName + ":" + "[\u677f\u4e66]";
			break;
		case 205:
			result = info.NikeName + ":" + "[\u8bfe\u7a0b]";
			break;
		case 206:
			result = info.NikeName + ":" + "[\u8bd5\u9898]";
			break;
		case 207:
			result = info.NikeName + ":" + "[\u8bdd\u9898]";
			break;
		case 209:
			result = info.NikeName + "\u732e\u7ed9" + info.Msg + "\u4e00\u676f\u70ed\u8336";
			break;
		case 210:
			result = info.NikeName + "\u732e\u7ed9" + info.Msg + "\u4e00\u675f\u9c9c\u82b1";
			break;
		default:
			break;
		}
		return result;
	}

	MessageInfo CreateMessage(Element eleRoot) {
		MessageInfo message = new MessageInfo();
		message.ChatId = Integer
				.parseInt(getElementValue(eleRoot, "room_id"));
		message.Type = Integer.parseInt(getElementValue(eleRoot, "msg_type"));
		// Seconds are converted to milliseconds as in CreateJoinFriendInfo; a missing date makes
		// Double.valueOf("") throw NumberFormatException.
		Double d = Double.valueOf(getElementValue(eleRoot, "date"));
		long doub = d.longValue() * 1000l;
		message.Date = doub + "";
		String stime = getElementValue(eleRoot, "msg_duration");
		if (!StringUtils.isEmpty(stime) && !"null".equals(stime)) {
			// The duration is truncated and then increased by one, so "3.6" is stored as "4" and
			// "0" as "1". An empty value or the literal "null" leaves MusicTime unset.
			int time = Float.valueOf(stime).intValue();
			message.MusicTime = (time+1) + "";
		}
		String w = getElementValue(eleRoot, "msg_width");
		// Width and height are truncated floats, and a missing element gives 0; "120.9" becomes
		// 120.
		message.Width = StringUtils.isEmpty(w) ? 0 : Float.valueOf(w)
				.intValue();
		String h = getElementValue(eleRoot, "msg_height");
		message.Height = StringUtils.isEmpty(h) ? 0 : Float.valueOf(h)
				.intValue();
		message.Video = getElementValue(eleRoot, "msg_video");
		message.UserId = Integer.parseInt(getElementValue(eleRoot,
				"from_user_id"));
		// A negative room_id is replaced by the negated sender id. For example, room_id -1 from
		// user 57 becomes ChatId -57, so every negative-room message from one sender shares one
		// ChatId.
		message.ChatId = message.ChatId < 0 ? -message.UserId : message.ChatId;
		// A missing from_admin defaults to 1, and a missing from_role defaults to 2.
		message.Admin = !StringUtils.isEmpty(getElementValue(eleRoot,
				"from_admin")) ? Integer.parseInt(getElementValue(eleRoot,
				"from_admin")) : 1;
		message.IsLoad = 1;
		message.NikeName = getElementValue(eleRoot, "from_nickname");
		message.HeadPortrait = getElementValue(eleRoot, "from_avatar");
		message.Role = !StringUtils.isEmpty(getElementValue(eleRoot,
				"from_role")) ? Integer.parseInt(getElementValue(eleRoot,
				"from_role")) : 2;
		message.Image = getElementValue(eleRoot, "msg_src");
		message.Msg = getElementValue(eleRoot, "msg_text");
		// The local receive time and a random GUID give each stored copy its own identity, even
		// for identical payloads.
		message.LoctionTime = System.currentTimeMillis() + "";
		message.setGUID(UUID.randomUUID().toString());
		return message;
	}

	/**
	 * The text of room_data is parsed as a JSON CoachChatInfo. Member data, ChatId, ChatName and
	 * MemberCount therefore come from that JSON, not from XML elements. The summary date is the
	 * local receive time.
	 */
	synchronized CoachChatInfo CreateCoachChatInfo(Element eleRoot) {
		String room_data = getElementValue(eleRoot, "room_data");
		int op_type = Integer.parseInt(getElementValue(eleRoot, "op_type"));
		String to_user_names = getElementValue(eleRoot, "to_user_names");
		String to_user_ids = getElementValue(eleRoot, "to_user_ids");
		String from_user_id = getElementValue(eleRoot, "from_user_id");
		String from_user_name = getElementValue(eleRoot, "from_user_name");
		Double d = Double.valueOf(getElementValue(eleRoot, "date"));
		long doub = d.longValue() * 1000l;
		String date = doub + "";
		CoachChatInfo info = xml2CoachInfo(room_data);
		Gson gson = new Gson();
		info.Weight = 1000;
		info.memlist = CoachChatInfo.Memlist2Json(gson, info.Members);
		info.UnMessage = 1;
		info.date = System.currentTimeMillis()+"";
		// An unnamed chat gets an alias made of the other members' nicknames joined with commas.
		// The trailing comma is cut, so members me, B and C give "B,C".
		if (StringUtils.isEmpty(info.ChatName)) {
			info.ChatNameAlias = "";
			for (MemberInfo member : info.Members) {
				if (member.UserInfo.UserId != user.UserId) {
					info.ChatNameAlias = info.ChatNameAlias
							+ member.UserInfo.getNickName() + ",";
				}
			}
			if (!StringUtils.isEmpty(info.ChatNameAlias))
				info.ChatNameAlias = info.ChatNameAlias.substring(0,
						info.ChatNameAlias.length() - 1);

		}
		// In a two-member chat, the other member's avatar and nickname replace the icon and the
		// alias built above.
		if (info.MemberCount == 2) {
			for (MemberInfo member : info.Members) {
				if (member.UserInfo.UserId != user.UserId) {
					info.ChatIcon = member.UserInfo.Avatar;
					info.ChatNameAlias = member.UserInfo.NickName;
				}

			}
		}
		// Holds the stored row, if any. When a row exists, its ContentNum is the base that each
		// case increments.
		List<CoachChatInfo> list = mdb.findAllByWhere(CoachChatInfo.class,
				"ChatId=" + info.ChatId);
		String msgcontent;
		int toid;
		// Each op_type sets LastContent by where the current user stands (sender, target or
		// bystander). It then upserts the chat row by ChatId with ContentNum set to the old value
		// + 1, or 1 for a new row whose ChatName takes the alias. Finally it inserts a local
		// system message and broadcasts. An unknown op_type writes nothing and sends nothing.
		switch (op_type) {
		case 1:// 添加辅导团队成员
			toid = 0;
			// to_user_ids is read as one integer only in two-member chats, where it must then be a
			// single id. Otherwise toid stays 0 and the bystander or sender text is used.
			if (!StringUtils.isEmpty(to_user_ids)
					&& info.MemberCount == 2) {
				toid = Integer.parseInt(to_user_ids);
			}
			if (Integer.parseInt(from_user_id) == user.UserId) {
				info.LastContent = "\u4f60\u9080\u8bf7\u4e86" + to_user_names + "\u52a0\u5165\u8f85\u5bfc";
			} else if (toid == user.UserId) {
				info.LastContent = from_user_name + "\u9080\u8bf7\u4e86\u4f60\u52a0\u5165\u8f85\u5bfc";
			} else {
				info.LastContent = from_user_name + "\u9080\u8bf7\u4e86" + to_user_names
						+ "\u52a0\u5165\u8f85\u5bfc";
			}
			if ( isCoachChatInfo(info.ChatId)) {
				info.ContentNum = list.get(0).ContentNum + 1;
				mdb.update(info, "ChatId=" + info.ChatId);
			} else {
				info.ContentNum = 1;
				info.ChatName = info.ChatNameAlias;
				mdb.save(info);
			}
			// In op_types 1 and 2 the system message is attributed to the sender; from op_type 3
			// on it is attributed to the current user.
			MessageInfo msg = MessageInfo.InsertMessage(info.ChatId,
					info.LastContent, Integer.parseInt(from_user_id));
			SendBroadcasMsg(mcontext, info, msg);
			break;
		case 2:// 加入辅导
			toid = 0;
			if (Integer.parseInt(from_user_id) == user.UserId) {
				info.LastContent = to_user_names + "\u52a0\u5165\u4e86\u8f85\u5bfc";
			} else if (toid == user.UserId) {
				info.LastContent = "\u4f60\u52a0\u5165\u8f85\u5bfc";
			} else {
				info.LastContent = to_user_names + "\u52a0\u5165\u8f85\u5bfc";
			}
			if (isCoachChatInfo(info.ChatId)) {
				info.ContentNum = list.get(0).ContentNum + 1;
				mdb.update(info, "ChatId=" + info.ChatId);
			} else {
				info.ContentNum = 1;
				info.ChatName = info.ChatNameAlias;
				mdb.save(info);
			}
			msg = MessageInfo.InsertMessage(info.ChatId, info.LastContent,
					Integer.parseInt(from_user_id));
			SendBroadcasMsg(mcontext, info, msg);
			break;
		case 3:// 请出辅导
			toid = 0;
			if (!StringUtils.isEmpty(to_user_ids)) {
				toid = Integer.parseInt(to_user_ids);
			}
			// When the current user is the one removed, kicking = 1 is stored on the chat row.
			if (toid == user.UserId) {
				msgcontent = "\u4f60\u88ab" + from_user_name + "\u8bf7\u51fa\u4e86\u8f85\u5bfc";
				info.kicking = 1;
			} else if (Integer.parseInt(from_user_id) == user.UserId) {
				msgcontent = "\u4f60\u5c06" + to_user_names + "\u8bf7\u51fa\u4e86\u8f85\u5bfc";
			} else {
				msgcontent = to_user_names + "\u88ab\u662f\u8bf7\u51fa\u4e86\u8f85\u5bfc";
			}
			if (list.size() > 0) {
				info.ContentNum = list.get(0).ContentNum + 1;
				info.LastContent = msgcontent;
				mdb.update(info, "ChatId=" + info.ChatId);
			} else {
				info.ContentNum = 1;
				info.LastContent = msgcontent;
				info.ChatName = info.ChatNameAlias;
				mdb.save(info);
			}
			msg = MessageInfo.InsertMessage(info.ChatId, msgcontent,
					user.UserId);
			SendBroadcasMsg(mcontext, info, msg);
			break;
		case 4:// 退出辅导群
			msgcontent = from_user_name + "\u9000\u51fa\u4e86\u8f85\u5bfc\u7fa4";
			if (list.size() > 0) {
				info.ContentNum = list.get(0).ContentNum + 1;
				info.LastContent = msgcontent;
				mdb.update(info, "ChatId=" + info.ChatId);
			} else {
				info.ContentNum = 1;
				info.LastContent = msgcontent;
				info.ChatName = info.ChatNameAlias;
				mdb.save(info);
			}
			msg = MessageInfo.InsertMessage(info.ChatId, msgcontent,
					user.UserId);
			SendBroadcasMsg(mcontext, info, msg);
			break;
		case 5:// 修改辅导名称
			// The new name is the ChatName carried in room_data.
			msgcontent = from_user_name + "\u66f4\u6539\u8f85\u5bfc\u540d\u79f0\u4e3a:" + info.ChatName;
			if (list.size() > 0) {
				info.ContentNum = list.get(0).ContentNum + 1;
				info.LastContent = msgcontent;
				mdb.update(info, "ChatId=" + info.ChatId);
			} else {
				info.ContentNum = 1;
				info.LastContent = msgcontent;
				info.ChatName = info.ChatNameAlias;
				mdb.save(info);
			}
			msg = MessageInfo.InsertMessage(info.ChatId, msgcontent,
					user.UserId);
			SendBroadcasMsg(mcontext, info, msg);
			break;
		case 6:// 辅导开启验证加入
			msgcontent = "\u8f85\u5bfc\u7fa4\u5f00\u542f\u9a8c\u8bc1\u52a0\u5165";
			if (list.size() > 0) {
				info.ContentNum = list.get(0).ContentNum + 1;
				info.LastContent = msgcontent;
				mdb.update(info, "ChatId=" + info.ChatId);
			} else {
				info.ContentNum = 1;
				info.LastContent = msgcontent;
				info.ChatName = info.ChatNameAlias;
				mdb.save(info);
			}
			msg = MessageInfo.InsertMessage(info.ChatId, msgcontent,
					user.UserId);
			SendBroadcasMsg(mcontext, info, msg);
			break;
		case 7:// 辅导群关闭验证加入
			msgcontent = "\u8f85\u5bfc\u7fa4\u5173\u95ed\u9a8c\u8bc1\u52a0\u5165";
			if (list.size() > 0) {
				info.ContentNum = list.get(0).ContentNum + 1;
				info.LastContent = msgcontent;
				mdb.update(info, "ChatId=" + info.ChatId);
			} else {
				info.ContentNum = 1;
				info.LastContent = msgcontent;
				info.ChatName = info.ChatNameAlias;
				mdb.save(info);
			}
			msg = MessageInfo.InsertMessage(info.ChatId, msgcontent,
					user.UserId);
			SendBroadcasMsg(mcontext, info, msg);
			break;
		case 8:// 学生删除一个辅导提问
			if (Integer.parseInt(from_user_id) == user.UserId) {
				msgcontent = "\u4f60\u64a4\u9500\u4e86\u63d0\u95ee";
			} else {
				msgcontent = from_user_name + "\u64a4\u9500\u4e86\u63d0\u95ee";
			}
			msg = MessageInfo.InsertMessage(info.ChatId, msgcontent,
					user.UserId);
			info.LastContent = msgcontent;
			 if (isCoachChatInfo(info.ChatId)) {
			 info.ContentNum = list.get(0).ContentNum + 1;
			 mdb.update(info, "ChatId=" + info.ChatId);
			 } else {
			 info.ContentNum = 1;
			 info.ChatName = info.ChatNameAlias;
			 mdb.save(info);
			 }
			SendBroadcasMsg(mcontext, info, msg);
			break;
		case 9:// 老师删除一个辅导作业
			if (Integer.parseInt(from_user_id) == user.UserId) {
				msgcontent = "\u4f60\u64a4\u9500\u4e86\u67e5\u4f5c\u4e1a";
			} else {
				msgcontent = from_user_name + "\u64a4\u9500\u4e86\u67e5\u4f5c\u4e1a";
			}
			info.LastContent = msgcontent;
			msg = MessageInfo.InsertMessage(info.ChatId, msgcontent,
					user.UserId);
			 if (isCoachChatInfo(info.ChatId)) {
			 info.ContentNum = list.get(0).ContentNum + 1;
			 mdb.update(info, "ChatId=" + info.ChatId);
			 } else {
			 info.ContentNum = 1;
			 info.ChatName = info.ChatNameAlias;
			 mdb.save(info);
			 }
			SendBroadcasMsg(mcontext, info, msg);
			break;
		case 10:// 学生确认提问题
			if (Integer.parseInt(from_user_id) == user.UserId) {
				msgcontent = "\u4f60\u786e\u8ba4\u4e86\u63d0\u95ee\u9898";
			} else {
				msgcontent = from_user_name + "\u786e\u8ba4\u4e86\u63d0\u95ee\u9898";
			}
			msg = MessageInfo.InsertMessage(info.ChatId, msgcontent,
					user.UserId);
			info.LastContent = msgcontent;
			 if (isCoachChatInfo(info.ChatId)) {
			 info.ContentNum = list.get(0).ContentNum + 1;
			 mdb.update(info, "ChatId=" + info.ChatId);
			 } else {
			 info.ContentNum = 1;
			 info.ChatName = info.ChatNameAlias;
			 mdb.save(info);
			 }
			SendBroadcasMsg(mcontext, info, msg);
			break;
		case 11:// 老师确认查作业
			if (Integer.parseInt(from_user_id) == user.UserId) {
				msgcontent = "\u4f60\u786e\u8ba4\u4e86\u67e5\u4f5c\u4e1a";
			} else {
				msgcontent = from_user_name + "\u786e\u8ba4\u4e86\u67e5\u4f5c\u4e1a";
			}
			msg = MessageInfo.InsertMessage(info.ChatId, msgcontent,
					user.UserId);// 处理本地信息
			info.LastContent = msgcontent;
			 if (isCoachChatInfo(info.ChatId)) {
			 info.ContentNum = list.get(0).ContentNum + 1;
			 mdb.update(info, "ChatId=" + info.ChatId);
			 } else {
			 info.ContentNum = 1;
			 info.ChatName = info.ChatNameAlias;
			 mdb.save(info);
			 }
			SendBroadcasMsg(mcontext, info, msg);
			break;
		default:
			break;
		}
		return info;
	}

	/**
	 * 当解析到辅导数据的时候发送广播
	 */
	public static void SendBroadcasMsg(Context context, CoachChatInfo Coachinfo,
			MessageInfo msginfo) {
		Intent intent = new Intent();
		// 设置Action
		intent.setAction("com.brirara.classcirle.service.XmppReceiverMessage");
		intent.putExtra("type", 0);
		intent.putExtra("type", 0);
		if (Coachinfo == null) {
			intent.putExtra("ChatId", msginfo.ChatId);
		} else {
			intent.putExtra("ChatId", Coachinfo.ChatId);
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("MessageInfo", msginfo);
		bundle.putSerializable("CoachChatInfo", Coachinfo);
		intent.putExtras(bundle);

		context.sendBroadcast(intent);
	}

	/**
	 * Despite the name, the input string is read as JSON by Gson.
	 */
	CoachChatInfo xml2CoachInfo(String t) {
		Gson gson = new Gson();

		Type type = new TypeToken<CoachChatInfo>() {
		}.getType();

		CoachChatInfo tmp = gson.fromJson(t, type);
		return tmp;
	}

	/**
	 * Returns true when at least one CoachChatInfo row has this ChatId.
	 */
	boolean isCoachChatInfo(int ChatId) {
		boolean isSave = false;
		List<CoachChatInfo> list = mdb.findAllByWhere(CoachChatInfo.class,
				"ChatId=" + ChatId);
		if (list.size() > 0) {
			isSave = true;
		}
		return isSave;
	}

	/**
	 * Posts userId and chatId to /chat/info for a message whose chat has no local row, and builds
	 * the summary from the response. onFailure only calls super, so on error the message stays
	 * stored with no chat row and no broadcast.
	 */
	void GetChatinfo(final int chatid, final MessageInfo msginfo) {
		final String ChatInfo = Config.HttpUrl + "/chat/info";
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		final HttpParams params = new HttpParams();
		params.put("userId", user.UserId);
		params.put("chatId", chatid);
		kjh.post(ChatInfo, params, new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Gson gson = new Gson();
				Type type = new TypeToken<CoachChatInfo>() {
				}.getType();
				CoachChatInfo tmp = gson.fromJson(t, type);
				// A row may have been created while the request was pending, for example by a
				// group event. In that case the response is dropped so the newer row is not
				// overwritten.
				if(isCoachChatInfo(chatid)){
					return ;
				}
				tmp.Weight = 1000;
				// This concatenated alias survives only when the chat has a name and more than two
				// members. The blocks below replace it in the other cases.
				tmp.ChatNameAlias = msginfo.NikeName + user.NickName;
				tmp.LastContent = getMessage(msginfo, msginfo.Type);
				tmp.date = msginfo.Date;
				tmp.UnMessage = 1;
				tmp.ContentNum = 1;
				boolean ismyuser = false;
				for (MemberInfo member : tmp.Members) {
					if (member.UserInfo.UserId == user.UserId) {
						ismyuser = true;
						break;
					}
				}
				// The summary is stored and broadcast only when the current user is listed among
				// the members. Otherwise the response is ignored.
				if (ismyuser) {
					if (StringUtils.isEmpty(tmp.ChatName)) {
						tmp.ChatNameAlias = "";
						for (MemberInfo member : tmp.Members) {
							if (member.UserInfo.UserId != user.UserId) {
								tmp.ChatNameAlias = tmp.ChatNameAlias
										+ member.UserInfo.getNickName() + ",";
							}
						}
						if (!StringUtils.isEmpty(tmp.ChatNameAlias))
							tmp.ChatNameAlias = tmp.ChatNameAlias.substring(0,
									tmp.ChatNameAlias.length() - 1);

					}
					if (tmp.MemberCount == 2) {
						for (MemberInfo member : tmp.Members) {
							if (member.UserInfo.UserId != user.UserId) {
								tmp.ChatIcon = member.UserInfo.Avatar;
								tmp.ChatNameAlias = member.UserInfo.NickName;
							}

						}
					}
					// memlist holds the members serialized through Memlist2Json, matching what
					// CreateCoachChatInfo stores.
					tmp.memlist = CoachChatInfo.Memlist2Json(gson, tmp.Members);
					List<CoachChatInfo> coach = mdb.findAllByWhere(CoachChatInfo.class, "ChatId="+chatid);
					if(coach.size()>0){
           			 mdb.update(tmp, "ChatId="+chatid);
           		 }else{
           			mdb.save(tmp); 
           		 }
					
					SendBroadcasMsg(mcontext, tmp, msginfo);
				}
			}
		});
	}

}
