/*
 * Lets the user pick one of the locally stored chats and posts each collected item passed in the
 * launching intent into it as a share message. setRootView reads the "collectList" extra and the
 * first stored UserInfo, and initWidget fills the list with CoachChatInfo rows. Tapping a row
 * saves a MessageInfo per item through AddMsg with IsLoad 2, resets and saves that chat's
 * counters, and builds the recipient list with getTo. With no recipients the message is marked
 * IsLoad 1 and the screen closes; otherwise XmlSeriali builds an XML body that sendxml posts, and
 * its callbacks set IsLoad to 1 on success or 3 on failure.
 */
package com.brirara.koudaifudao.activity;

import android.util.Xml;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.adapter.ShareCoachAdapter;
import com.brirara.koudaifudao.bean.CoachChatInfo;
import com.brirara.koudaifudao.bean.CoverImageData;
import com.brirara.koudaifudao.bean.MemberInfo;
import com.brirara.koudaifudao.bean.MessageInfo;
import com.brirara.koudaifudao.bean.MyCollectData;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.JSONHelper;
import com.brirara.koudaifudao.utils.SingletonDB;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.StringUtils;
import org.xmlpull.v1.XmlSerializer;

public class ShareMoreToCoachFriendActivity extends BaseActivity {
	@BindView(id = R.id.coach_list)
	private ListView coach_list;
	private KJDB db;
	private UserInfo user;
	/**
	 * Static list that the adapter shows; click handling indexes it by the tapped row's position,
	 * so its order must match what is on screen.
	 */
	public static List<CoachChatInfo> mDatas;
	/**
	 * Collected items from the intent; only entries with fromType 1 or 2 are shared, and any other
	 * fromType is passed over.
	 */
	ArrayList<MyCollectData> mCourseData;
	private ShareCoachAdapter adapter;
	/**
	 * The chat picked by the last tap; XmlSeriali, ReadDbInfo and the four-argument AddMsg with
	 * name and Avatar read it, so it has to be set before they run.
	 */
	CoachChatInfo info;
	int position;
	/**
	 * Declaration text removed from the serialized XML before sending; replace only drops an exact
	 * match, so any different serializer output keeps its header.
	 */
	public static final String xmlv = "<?xml version='1.0' encoding='utf-8' standalone='yes' ?>";

	@BindView(id = R.id.titlebar_img_back, click = true)
	ImageView back;

	@BindView(id = R.id.titlebar_text_title)
	TextView titlebar_text_title;

	@Override
	public void setRootView() {
		setContentView(R.layout.frag_coach);
		// Needs extras holding a "collectList" list of MyCollectData.
		mCourseData = (ArrayList<MyCollectData>) this.getIntent().getExtras()
				.get("collectList");
		db = SingletonDB.getInstance().db;
		// Takes the first stored user as the sender; an empty UserInfo table makes get(0) throw.
		user = db.findAll(UserInfo.class).get(0);
	}

	@Override
	public void initData() {
		super.initData();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		back.setImageResource(R.drawable.back_selector);
		back.setOnClickListener(this);
		titlebar_text_title.setText("选择");
		// Only chats whose Weight is 1000 are offered, newest date first.
		mDatas = SingletonDB.getInstance().db.findAllByWhere(CoachChatInfo.class,
				"Weight=" + 1000, " date desc");
		adapter = new ShareCoachAdapter(this,
				ShareMoreToCoachFriendActivity.mDatas);
		coach_list.setAdapter(adapter);
		coach_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> oginAdapter, View arg1,
					int position, long arg3) {
				MessageInfo mi;
				info = mDatas.get(position);
				for (int i = 0; i < mCourseData.size(); i++) {
					if(mCourseData.get(i).getFromType() == 1){
						// Message text joins title and entry id with "$", e.g. title "Intro" and
						// id 42 give "Intro$42".
						String name = mCourseData.get(i).getEntity().getTitle()+"$"+mCourseData.get(i).getEntity().getEntryId(); 
						// fromType 1 becomes type 205; the first cover image URL is stored as both
						// image and video.
						mi = AddMsg(
								205, name, info,mCourseData.get(i).getEntity().getCoverImage().get(0).getUrl());
						try {

							// Members come from the chat's memlist JSON; if parsing throws, the
							// exception is printed and Members keeps its earlier value.
							info.Members = (List<MemberInfo>) JSONHelper
									.parseCollection(
											mDatas.get(position).memlist,
											List.class, MemberInfo.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Unread and content counters are zeroed and the row is saved by ChatId so
						// the list reflects the read state.
						info.UnMessage = 0;
						mDatas.get(position).UnMessage = 0;
						info.ContentNum = 0;
						mDatas.get(position).ContentNum = 0;
						info.ChatNameAlias = mDatas.get(position).ChatNameAlias;
						info.ChatIcon = mDatas.get(position).ChatIcon;
						SingletonDB
								.getInstance()
								.db.update(ShareMoreToCoachFriendActivity.this.info,
										"ChatId=" + info.ChatId);
						adapter.setDatas(mDatas);
						String to = "";
						to = getTo(ShareMoreToCoachFriendActivity.this.info.Members,
								ShareMoreToCoachFriendActivity.this.info.ChatId);
						// An empty recipient string means nobody else gets the message, so it is
						// marked delivered locally and nothing is posted.
						if ("".equals(to)) {
							mi.IsLoad = 1;
							db.update(mi, "GUID='" + mi.GUID + "'");
							ViewInject.toast("分享成功");
							finish();
							continue;
						}
						String xml = XmlSeriali(mi,
								ShareMoreToCoachFriendActivity.this.info.ChatId).replace(
								xmlv, "");
						// For a negative ChatId the recipient is its absolute value, the same
						// value getTo returns for that case.
						if (info.ChatId < 0) {
							to = Math.abs(ShareMoreToCoachFriendActivity.this.info.ChatId)
									+ "";
						}
						sendxml(user.UserId + "", to, xml, mi);
					}else if(mCourseData.get(i).getFromType() == 2){
						String name = mCourseData.get(i).getEntity().getTitle()+"$"+mCourseData.get(i).getEntity().getEntryId(); 
						// fromType 2 follows the same steps as fromType 1 but with type 207.
						mi = AddMsg(
								207, name, info,mCourseData.get(i).getEntity().getCoverImage().get(0).getUrl());
						try {

							info.Members = (List<MemberInfo>) JSONHelper
									.parseCollection(
											mDatas.get(position).memlist,
											List.class, MemberInfo.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						info.UnMessage = 0;
						mDatas.get(position).UnMessage = 0;
						info.ContentNum = 0;
						mDatas.get(position).ContentNum = 0;
						info.ChatNameAlias = mDatas.get(position).ChatNameAlias;
						info.ChatIcon = mDatas.get(position).ChatIcon;
						SingletonDB
								.getInstance()
								.db.update(ShareMoreToCoachFriendActivity.this.info,
										"ChatId=" + info.ChatId);
						adapter.setDatas(mDatas);
						String to = "";
						to = getTo(ShareMoreToCoachFriendActivity.this.info.Members,
								ShareMoreToCoachFriendActivity.this.info.ChatId);
						if ("".equals(to)) {
							mi.IsLoad = 1;
							db.update(mi, "GUID='" + mi.GUID + "'");
							ViewInject.toast("分享成功");
							finish();
							continue;
						}
						String xml = XmlSeriali(mi,
								ShareMoreToCoachFriendActivity.this.info.ChatId).replace(
								xmlv, "");
						if (info.ChatId < 0) {
							to = Math.abs(ShareMoreToCoachFriendActivity.this.info.ChatId)
									+ "";
						}
						sendxml(user.UserId + "", to, xml, mi);
					}
				}
			}
		});

	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_img_back:
			finish();
			break;
		default:
			break;
		}
		// The base class still gets the click after the back button is handled.
		super.widgetClick(v);
	}

	/**
	 * Posts from, to and body as form parameters; the callbacks find the saved message by GUID,
	 * setting IsLoad 3 on failure, or IsLoad 1 with a toast and closing the screen on success.
	 */
	void sendxml(String from, String to, String body, final MessageInfo mi) {
		HttpConfig conf = new HttpConfig();
		KJHttp http = new KJHttp(conf);
		HttpParams params = new HttpParams();
		params.put("from", from);
		params.put("to", to);
		params.put("body", body);
		http.post("http://im.example:8651/plugins/xuexiba/tongzhi.json",
				params, new HttpCallBack() {

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						mi.IsLoad = 3;
						db.update(mi, "GUID='" + mi.GUID + "'");
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						mi.IsLoad = 1;
						db.update(mi, "GUID='" + mi.GUID + "'");
						ViewInject.toast("分享成功");
						finish();
					}

				});
	}

	// Comma-separated ids of the other members, or the absolute chat id for negative chat ids.
	String getTo(List<MemberInfo> Members, int ChatId) {
		// Walks the members and skips the current user, e.g. members 5, 7, 9 with user 7 give
		// "5,9"; a null member list throws when ChatId is not negative.
		String String = "";
		if (ChatId >= 0) {
			for (MemberInfo e : Members) {
				if (e.UserInfo.UserId != user.UserId) {
					String = String + e.UserInfo.UserId + ",";
				}
			}
			// Drops the trailing comma; the result stays empty when the user is the only member.
			if (!StringUtils.isEmpty(String))
				String = String.substring(0, String.length() - 1);
		} else {
			String = Math.abs(ChatId) + "";
		}
		return String;
	}

	int INDEX = 0;

	/**
	 * Writes a content element with ctype 2 holding one child per message field; any exception is
	 * printed and whatever was written so far is returned.
	 */
	private String XmlSeriali(MessageInfo msg, int ChatId) {
		StringWriter writer = new StringWriter();
		try {
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(writer);
			serializer.startDocument("utf-8", true);
			serializer.startTag(null, "content");
			serializer.attribute(null, "ctype", "2");
			serializer.startTag(null, "room_id");
			// Negative chats send room_id -1, since the target travels in the "to" parameter.
			if (ChatId < 0) {
				serializer.text("-1");
			} else {
				serializer.text(ChatId + "");
			}
			serializer.endTag(null, "room_id");
			serializer.startTag(null, "msg_text");
			serializer.text(msg.Msg);
			serializer.endTag(null, "msg_text");
			serializer.startTag(null, "msg_src");
			// Type 201 gets an empty msg_src; every other type sends its Image.
			if (msg.Type != 201) {
				serializer.text(msg.Image);
			} else {
				serializer.text("");
			}
			serializer.endTag(null, "msg_src");
			serializer.startTag(null, "date");
			// Date is stored in milliseconds and sent in seconds, e.g. "12345678" becomes "12345";
			// a non-numeric Date throws and ends the output early.
			long datelong = Long.parseLong(msg.Date) / 1000;
			String date = datelong + "";
			serializer.text(date);
			serializer.endTag(null, "date");
			serializer.startTag(null, "msg_duration");
			// An empty duration is sent as 0.
			if (StringUtils.isEmpty(msg.MusicTime)) {
				serializer.text("0");
			} else {
				serializer.text(msg.MusicTime + "");
			}
			serializer.endTag(null, "msg_duration");
			serializer.startTag(null, "msg_width");
			serializer.text(msg.Width + "");
			serializer.endTag(null, "msg_width");
			serializer.startTag(null, "msg_height");
			serializer.text(msg.Height + "");
			serializer.endTag(null, "msg_height");
			serializer.startTag(null, "msg_type");
			serializer.text(msg.Type + "");
			serializer.endTag(null, "msg_type");
			serializer.startTag(null, "msg_video");
			// Only type 204 carries a video value; the 205 and 207 shares send it empty.
			if (msg.Type == 204) {
				serializer.text(msg.Video + "");
			} else {
				serializer.text("");
			}
			serializer.endTag(null, "msg_video");
			serializer.startTag(null, "from_user_id");
			serializer.text(user.UserId + "");
			serializer.endTag(null, "from_user_id");
			serializer.startTag(null, "from_admin");
			// from_admin is 2 when the chat owner name equals the user's nickname; unlike AddMsg
			// this does not check that ChatId is positive.
			if (info.OwnerName != null
					&& info.OwnerName.equals(user.NickName)) {
				serializer.text("2");
			} else {
				serializer.text("1");
			}
			serializer.endTag(null, "from_admin");
			serializer.startTag(null, "from_nickname");
			serializer.text(user.NickName + "");
			serializer.endTag(null, "from_nickname");
			serializer.startTag(null, "from_avatar");
			serializer.text(user.Avatar + "");
			serializer.endTag(null, "from_avatar");
			serializer.startTag(null, "from_role");
			serializer.text(user.UserRole + "");
			serializer.endTag(null, "from_role");
			serializer.endTag(null, "content");
			serializer.endDocument();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return writer.toString();
	}

	/**
	 * Pages the selected chat's messages ten at a time, newest first, with index as the offset,
	 * e.g. index 20 yields rows 21 to 30.
	 */
	List<MessageInfo> ReadDbInfo(int index) {
		return db.findAllByWhere(
				MessageInfo.class,
				"ChatId = " + info.ChatId
						+ " ORDER BY date DESC LIMIT 10 OFFSET " + index);
	}

	/**
	 * Builds and saves an outgoing message marked IsLoad 2 before any send, then hides the soft
	 * keyboard if a window exists. Image starts as msg for any type but 201; 204 to 207 replace it
	 * with img, and 205 to 207 also copy img into Video.
	 */
	MessageInfo AddMsg(int type, String msg, CoachChatInfo sinfo, String img) {
		MessageInfo cm = new MessageInfo();
		cm.setChatId(sinfo.ChatId);
		cm.setMsg(msg);
		cm.setType(type);
		cm.setDate(System.currentTimeMillis() + "");
		if (type != 201) {
			cm.setImage(msg);
		}
		if (type == 204) {
			cm.setImage(img);
		}
		if (type == 207 || type == 206 || type == 205) {
			cm.setImage(img);
			cm.setVideo(img);
		}
		cm.IsLoad = 2;
		cm.setNikeName(user.NickName);
		cm.setUserId(user.UserId);
		cm.setHeadPortrait(user.Avatar);
		// Admin 2 is given only in a positive-id chat whose owner name matches the user's
		// nickname.
		if (sinfo.ChatId > 0 && user.NickName.equals(sinfo.OwnerName)) {
			cm.Admin = 2;
		} else {
			cm.Admin = 1;
		}
		// A random GUID is the key later updates use to find this row.
		cm.GUID = UUID.randomUUID().toString();
		db.save(cm);
		View localView = getWindow().peekDecorView();
		if (localView != null) {
			InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService("input_method");
			mInputMethodManager.hideSoftInputFromWindow(
					localView.getWindowToken(), 0);
		}
		return cm;
	}

	/**
	 * Same as AddMsg except type 204 also records a 640 by 640 size, the video path and the
	 * duration.
	 */
	MessageInfo AddMsgs(int type, String msg, CoachChatInfo sinfo, String img,
			String video, String MusicTime) {
		MessageInfo cm = new MessageInfo();
		cm.setChatId(sinfo.ChatId);
		cm.setMsg(msg);
		cm.setType(type);
		cm.setDate(System.currentTimeMillis() + "");
		if (type != 201) {
			cm.setImage(msg);
		}
		if (type == 204) {
			cm.setImage(img);
			cm.setWidth(640);
			cm.setHeight(640);
			cm.setVideo(video);
			cm.setMusicTime(MusicTime);
		}
		if (type == 207 || type == 206 || type == 205) {
			cm.setImage(img);
			cm.setVideo(img);
		}
		cm.IsLoad = 2;
		cm.setNikeName(user.NickName);
		cm.setUserId(user.UserId);
		cm.setHeadPortrait(user.Avatar);
		if (sinfo.ChatId > 0 && user.NickName.equals(sinfo.OwnerName)) {
			cm.Admin = 2;
		} else {
			cm.Admin = 1;
		}
		cm.GUID = UUID.randomUUID().toString();
		db.save(cm);
		View localView = getWindow().peekDecorView();
		if (localView != null) {
			InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService("input_method");
			mInputMethodManager.hideSoftInputFromWindow(
					localView.getWindowToken(), 0);
		}
		return cm;
	}

	/**
	 * Targets the selected chat in info instead of a passed chat, storing Avatar as the image and
	 * name as the video for every type.
	 */
	MessageInfo AddMsg(int type, String msg, String name, String Avatar) {
		MessageInfo cm = new MessageInfo();
		cm.setChatId(info.ChatId);
		cm.setMsg(msg);
		cm.setType(type);
		cm.setDate(System.currentTimeMillis() + "");
		cm.setImage(Avatar);
		cm.setVideo(name);
		cm.IsLoad = 2;
		cm.setNikeName(user.NickName);
		cm.setUserId(user.UserId);
		cm.setHeadPortrait(user.Avatar);
		if (info.ChatId > 0 && user.NickName.equals(info.OwnerName)) {
			cm.Admin = 2;
		} else {
			cm.Admin = 1;
		}
		cm.GUID = UUID.randomUUID().toString();
		db.save(cm);
		View localView = getWindow().peekDecorView();
		if (localView != null) {
			InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService("input_method");
			mInputMethodManager.hideSoftInputFromWindow(
					localView.getWindowToken(), 0);
		}
		return cm;
	}
}
