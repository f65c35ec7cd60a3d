/*
 * Shows a tutoring group's QR code and lets the current user either enter that group or join it.
 * initData looks up the group in the local KJDB table using the "ChatID" extra. When no row
 * exists, it fetches the group from /chat/info and fills the screen once the reply arrives. The
 * submit button has three outcomes: it opens ChatMessageActivity for an existing member, messages
 * the owner over XMPP when the group needs owner approval, or runs ApplyJoinChat. A successful
 * ApplyJoinChat calls GetChatinfo, which fetches, stores and announces the joined group before
 * opening the chat. The fields chatinfo, list and issave are shared by these steps and must be set
 * before a submit click is handled.
 */
package com.brirara.koudaifudao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.bean.CoachChatInfo;
import com.brirara.koudaifudao.bean.MemberInfo;
import com.brirara.koudaifudao.bean.MessageInfo;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.bean.XmppContentInfo;
import com.brirara.koudaifudao.utils.JSONHelper;
import com.brirara.koudaifudao.utils.SingletonDB;
import com.brirara.koudaifudao.view.AVLoadingIndicatorView;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.StringUtils;

public class QcodeChatActivity extends BaseActivity {
	@BindView(click = true, id = R.id.titlebar_img_back)
	ImageView titlebar_img_back;// 返回按钮
	@BindView(id = R.id.titlebar_text_title)
	TextView titlebar_text_title; // 标题
	@BindView(click = true, id = R.id.qcode_img)
	ImageView qcode_img;
	@BindView(id = R.id.progressBar2)
	AVLoadingIndicatorView progressBar2;
	@BindView(click = true, id = R.id.qcode_layout)
	RelativeLayout qcode_layout;
	@BindView(id = R.id.chat_name)
	TextView chat_name;
	@BindView(id = R.id.chat_teach_name)
	TextView chat_teach_name;
	@BindView(click = true, id = R.id.submit)
	RelativeLayout submit;
	@BindView(id = R.id.submit_text)
	TextView submit_text;
	private KJDB db;
	private UserInfo user;
	private int ChatId;// 辅导群ID
	/**
	 * Group being shown. It stays null until initData reads the local row or getChatInfoUrl's
	 * reply arrives, and the later methods dereference it.
	 */
	CoachChatInfo chatinfo = null;
	/**
	 * Local rows matching ChatId. A non-empty list means a stored copy exists: OnSubmitClick then
	 * allows direct entry, and GetChatinfo updates that row instead of saving a new one.
	 */
	List<CoachChatInfo> list;
	String submittext = "";
	/**
	 * Copied from the "Flag" extra. A value of 0 makes init hide the submit button; any other
	 * value shows it with submittext.
	 */
	int flag = 0;
	boolean issave = false;// 用户是否在该辅导群

	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.activity_chat_qcode);
	}

	@Override
	public void initData() {
		super.initData();
		db = SingletonDB.getInstance().db;
		// Takes the first stored UserInfo row as the signed-in user, so at least one row must
		// exist.
		user = db.findAll(UserInfo.class).get(0);
		ChatId = getIntent().getIntExtra("ChatID", 0);
		flag = getIntent().getIntExtra("Flag", 0);
		// Members are stored as a JSON string in memlist, so initMember must run before issave()
		// can read chatinfo.Members.
		list = db.findAllByWhere(CoachChatInfo.class, "ChatId=" + ChatId);
		if (list.size() > 0) {// 本地存在
			chatinfo = list.get(0);
			initMember();
			if (issave()) {// 属于参与者
				issave = true;
				submittext = "进入该辅导群";
			} else {
				issave = false;
				submittext = "加入该辅导群";
			}
		} else {
			// 本地不存在 从服务器中拉去
			getChatInfoUrl(ChatId);
			// Membership is not checked for a group fetched from the server, so issave stays false
			// and the button offers joining.
			submittext = "加入该辅导群";
		}
	}

	/**
	 * Linear scan comparing the user's id with each member's id. An empty member list gives false.
	 */
	boolean issave() {
		boolean isjion = false;
		for (MemberInfo member : chatinfo.Members) {
			if (user.UserId == member.UserInfo.UserId) {
				isjion = true;
				break;
			}
		}
		return isjion;
	}

	void initMember() {
		try {
			// Fills Members from the stored memlist JSON. On a parse error the stack trace is
			// printed and Members keeps its previous value.
			chatinfo.Members = (List<MemberInfo>) JSONHelper.parseCollection(chatinfo.memlist,
					List.class, MemberInfo.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	void init() {
		// Titles read "name(N人)". For example, an unnamed group with 5 members shows "辅导(5人)".
		if (StringUtils.isEmpty(chatinfo.ChatName)) {
			chat_name.setText("辅导(" + chatinfo.MemberCount + "人)");
		} else {
			chat_name.setText(chatinfo.ChatName + "(" + chatinfo.MemberCount
					+ "人)");
		}
		if (StringUtils.isEmpty(chatinfo.OwnerName)) {
			chat_teach_name.setText("辅导老师:无");
		} else {
			chat_teach_name.setText("辅导老师:" + chatinfo.OwnerName);
		}

		ImageLoader.getInstance().displayImage(chatinfo.QrCodeImg, qcode_img);
		// The spinner is hidden and the QR block revealed here because init also runs from the
		// network callback, after initWidget has shown the spinner.
		progressBar2.setVisibility(View.GONE);
		qcode_layout.setVisibility(View.VISIBLE);
		if (flag == 0) {
			submit.setVisibility(View.GONE);
		} else {
			submit.setVisibility(View.VISIBLE);
			submit_text.setText(submittext);
		}

	}

	@Override
	public void initWidget() {
		super.initWidget();
		progressBar2.setVisibility(View.VISIBLE);
		titlebar_text_title.setText("辅导二维码");
		titlebar_img_back.setImageResource(R.drawable.back_selector);
		// Only a locally found group is ready at this point. A fetched group is drawn later by
		// getChatInfoUrl's callback.
		if (chatinfo != null) {
			init();
		}
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.titlebar_img_back:
			finish();
			break;
		case R.id.submit:
			// A member count of 0 is treated as a dissolved group, so no join or entry is
			// attempted.
			if (chatinfo.MemberCount == 0) {
				ViewInject.toast("该辅导群已解散");
			} else {
				OnSubmitClick();
			}
			break;
		}
	}

	void OnSubmitClick() {
		// Direct entry needs both a local copy and membership. Every other case goes through the
		// join paths below.
		if (list.size() > 0 && issave) {
			Intent it = new Intent();
			it.putExtra("ChatId", chatinfo.ChatId);
			it.putExtra("ChatName", chatinfo.ChatName);
			Bundle bundle = new Bundle();
			bundle.putSerializable("CoachChatInfo", chatinfo);
			it.putExtras(bundle);
			it.setClass(this, ChatMessageActivity.class);
			startActivity(it);
		} else {
			if (chatinfo.JoinVerify == 1) {
				// 需要房主验证
				int OwnerChatId = CoachChatInfo.GetOwnerChatId(chatinfo.Members);// 房主ID
				// A non-positive owner id means no owner was found among the members, so no
				// request is sent and no toast appears.
				if (OwnerChatId > 0) {
					// 发送消息给房主
					XmppContentInfo.submitXmpp(3,
							chatinfo.ChatId + "", user.UserId + "",
							user.UserRole + "", user.NickName, user.Avatar,
							user.UserId, OwnerChatId);
					ViewInject.toast("等待房主验证");
				}
			} else {
				progressBar2.setVisibility(View.VISIBLE);
				// Clicks are blocked while the join runs. GetChatinfo's success callback, or a
				// failed or refused request, re-enables the button.
				submit.setClickable(false);
				ApplyJoinChat();
			}
		}
	}

	/**
	 * 申请加入辅导群
	 */
	private String ApplyJoin = Config.HttpUrl + "/Chat/ApplyJoin";
	String ChatInfo = Config.HttpUrl + "/chat/info";

	void ApplyJoinChat() {
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		// 2.填充上传参数
		HttpParams params = new HttpParams();
		params.put("userId", user.UserId);
		params.put("chatId", chatinfo.ChatId);
		kjh.post(ApplyJoin, params, new HttpCallBack() {

			@Override
			public void onFailure(int errorNo, String strMsg) {
				progressBar2.setVisibility(View.GONE);
				submit.setClickable(true);
				super.onFailure(errorNo, strMsg);
			}

			public void onSuccess(String t) {
				super.onSuccess(t);
				Gson gson = new Gson();
				Type type = new TypeToken<HashMap<String, Object>>() {
				}.getType();
				// Gson maps a JSON number inside an Object map to Double, so status is turned into
				// text and parsed back. For example, 1 arrives as 1.0, becomes "1.0", then 1.
				HashMap<String, Object> hash = gson.fromJson(t, type);
				if (Double.valueOf(""+hash.get("status")).intValue()==1) {
					GetChatinfo(chatinfo.ChatId);
				} else {
					progressBar2.setVisibility(View.GONE);
					submit.setClickable(true);
					ViewInject.toast(hash.get("msg").toString());
				}
			}
		});
	}

	void GetChatinfo(int chatid) {
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params1 = new HttpParams();
		params1.put("userId", user.UserId);
		params1.put("chatId", chatid);
		kjh.post(ChatInfo, params1, new HttpCallBack() {
			public void onFailure(int errorNo, String strMsg) {
				progressBar2.setVisibility(View.GONE);
				submit.setClickable(true);
				ViewInject.toast("无法获取辅导信息");
				super.onFailure(errorNo, strMsg);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Gson gson = new Gson();
				Type type = new TypeToken<CoachChatInfo>() {
				}.getType();
				CoachChatInfo tmp = gson.fromJson(t, type);
				tmp.Weight = 1000;
				tmp.date = System.currentTimeMillis() + "";
				tmp.LastContent = "我加入了该辅导群";
				// For an unnamed group, builds a display alias from the other members' nicknames.
				// For example, members self, A and B give "A,B,", and the trailing comma is then
				// cut to give "A,B".
				if (StringUtils.isEmpty(tmp.ChatName)) {
					tmp.ChatNameAlias = "";// 改名列表
					for (MemberInfo member : tmp.Members) {
						if (member.UserInfo.UserId != user.UserId) {
							tmp.ChatNameAlias += member.UserInfo.getNickName()
									+ ",";// 改名
						}
					}

					if (!StringUtils.isEmpty(tmp.ChatNameAlias)) {
						tmp.ChatNameAlias = tmp.ChatNameAlias.substring(0,
								tmp.ChatNameAlias.length() - 1);
					}
				}
				// Members are written back into memlist as JSON because the stored row holds the
				// list only in that string form.
				tmp.memlist = Memlist2Json(gson, tmp.Members);

				// An existing row keeps its own icon and is overwritten by ChatId. A new
				// two-person group takes the other member's avatar as its icon before being saved.
				if (list.size() > 0) {
					tmp.ChatIcon = list.get(0).ChatIcon;
					db.update(tmp, "ChatId=" + chatinfo.ChatId);
				} else {
					// 更新本地的单聊信息
					if (tmp.MemberCount == 2) {
						for (MemberInfo info : tmp.Members) {
							if (info.UserInfo.UserId != user.UserId) {
								tmp.ChatIcon = info.UserInfo.Avatar;
							}
						}
					}
					db.save(tmp);
				}
				progressBar2.setVisibility(View.GONE);
				submit.setClickable(true);

				// 添加聊天记录
				MessageInfo.InsertMessage(tmp.ChatId, tmp.LastContent,
						user.UserId);
				// Whole seconds since the epoch, as text; for example, 12345678 ms becomes
				// "12345". It is sent, together with the raw reply t, in the XMPP notice to the
				// recipients chosen by CoachChatInfo.getTo.
				String timetemp = System.currentTimeMillis() / (long) 1000+"";
				// 告诉其它用户(教师和学生端)
				XmppContentInfo.submitXmpp(1, "", "",
						user.UserId + "", user.NickName, t,
						timetemp, 1, CoachChatInfo.getTo(tmp.Members, chatid,
								user));
				// 进入聊天界面
				Intent it = new Intent();
				it.putExtra("ChatId", tmp.ChatId);
				it.putExtra("ChatName", tmp.ChatName);
				Bundle bundle = new Bundle();
				bundle.putSerializable("CoachChatInfo", tmp);
				it.putExtras(bundle);
				it.setClass(QcodeChatActivity.this, ChatMessageActivity.class);
				startActivity(it);
			}
		});
	}

	/**
	 * Serializes the member list with Gson. The StringBuffer only passes the same text through.
	 */
	String Memlist2Json(Gson gson, List<MemberInfo> list) {
		StringBuffer sb = new StringBuffer();
		sb.append(gson.toJson(list));
		return sb.toString();
	}

	/**
	 * 通过ChatID得到辅导群详细信息
	 */
	void getChatInfoUrl(int ChatId) {
		// On success, replaces chatinfo with the parsed reply and draws it with init. On failure,
		// only the spinner is hidden and chatinfo stays as it was.
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		// 2.填充上传参数
		HttpParams params = new HttpParams();
		params.put("userid", user.UserId);
		params.put("chatId", ChatId);
		kjh.post(Config.HttpUrl + "/chat/info", params, new HttpCallBack() {
			public void onFailure(int errorNo, String strMsg) {
				progressBar2.setVisibility(View.GONE);
				ViewInject.toast("无法获取辅导信息");
				super.onFailure(errorNo, strMsg);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Gson gson = new Gson();
				Type type = new TypeToken<CoachChatInfo>() {
				}.getType();
				// Members come straight from the reply JSON on this path, so initMember is not
				// needed.
				chatinfo = gson.fromJson(t, type);
				init();
			}
		});

	}
}
