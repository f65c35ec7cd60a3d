/*
 * Shows a coaching group's name, teacher and QR code image, and lets the current user join the
 * group or open its chat. initData reads the single stored user and the ChatID and Flag extras,
 * then looks for a locally stored CoachChatInfo. When one is found, its member JSON is parsed and
 * issave records whether the user is already a member. Otherwise the group is fetched from
 * /chat/info and init fills the views when the response arrives. On submit, a stored group the
 * user belongs to opens ChatMessageActivity directly. A group that needs verification gets an XMPP
 * request to its owner, and any other group is joined through ApplyJoin and then GetChatinfo,
 * which stores the group, inserts a join message, sends an XMPP notice and opens the chat.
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

public class FriendQcodeChatActivity extends BaseActivity {
	@BindView(id = R.id.titlebar_text_title)
	TextView titlebar_text_title;
	@BindView(id = R.id.titlebar_img_back, click = true)
	ImageView titlebar_img_back;
	@BindView(id = R.id.submit, click = true)
	RelativeLayout submit;
	@BindView(id = R.id.qcode_layout, click =true)
	RelativeLayout qcode_layout;
	@BindView(id = R.id.submit_text)
	TextView submit_text;
	@BindView(id = R.id.chat_teach_name)
	TextView chat_teach_name;
	@BindView(id = R.id.chat_name)
	TextView chat_name;
	@BindView(id = R.id.qcode_img,click = true)
	ImageView qcode_img;
	@BindView(id = R.id.progressBar2)
	AVLoadingIndicatorView progressBar2;
	private KJDB db;
	private UserInfo user;
	/**
	 * Rows from the local database whose ChatId matches the intent value. Its size later tells
	 * OnSubmitClick and GetChatinfo whether the group was stored locally.
	 */
	List<CoachChatInfo> list;
	/**
	 * Stays null until a local row is found or getChatInfoUrl's response arrives. widgetClick and
	 * init dereference it without a check.
	 */
	CoachChatInfo chatinfo = null;
	private int ChatId;
	/**
	 * Button label, set at the end of initData and applied by init only when flag is non-zero.
	 */
	String submittext = "";
	/**
	 * From the Flag extra: 0 makes init hide the submit button, and any other value shows it.
	 */
	int flag = 0;
	/**
	 * True only when the locally stored group lists the current user as a member. It stays false
	 * when the group came from the server.
	 */
	boolean issave = false;
	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.activity_chat_qcode);
	}

	@Override
	public void initData() {
		super.initData();
		db = SingletonDB.getInstance().db;
		// The first stored UserInfo row is the current user. The table must be non-empty or get(0)
		// throws.
		user = db.findAll(UserInfo.class).get(0);
		// A missing ChatID extra defaults to 0, which then goes into the query and the request.
		ChatId = getIntent().getIntExtra("ChatID", 0);
		flag = getIntent().getIntExtra("Flag", 0);
		// The where clause is built by concatenating the int id, e.g. ChatId=42.
		list = db.findAllByWhere(CoachChatInfo.class, "ChatId="+ ChatId);
		if(list.size() > 0){
			chatinfo = list.get(0);
			// Members must be parsed from memlist first, because issave() walks chatinfo.Members.
			initMember();
			
			if(issave()){
				issave = true;				
			}else{
				issave = false;
			}
		}else{
			// No local row, so chatinfo stays null here and is filled later by the response
			// callback.
			getChatInfoUrl(ChatId);
		}
		submittext = "加入该辅导群";
	}
	/**
	 * Linear scan comparing numeric user ids. An empty member list gives false.
	 */
	boolean issave(){
		boolean temp = false;
		for(MemberInfo m : chatinfo.Members){
			if(user.UserId == m.UserInfo.UserId){
				temp = true;
				break;
			}
		}
		return temp;
	}
	/**
	 * Deserializes the memlist JSON string into MemberInfo objects. On a JSONException the stack
	 * trace is printed and Members keeps its previous value.
	 */
	void initMember(){
		try {
			chatinfo.Members = (List<MemberInfo>)JSONHelper.parseCollection(chatinfo.memlist, List.class,MemberInfo.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Fills the views from chatinfo, hides the loading indicator and reveals the QR layout. For
	 * example, an empty ChatName with MemberCount 5 shows 辅导(5人).
	 */
	void init(){
		if(StringUtils.isEmpty(chatinfo.ChatName)){
			chat_name.setText("辅导(" + chatinfo.MemberCount + "人)");
		}else
		chat_name.setText(chatinfo.ChatName + "(" + chatinfo.MemberCount + "人)");
		if(StringUtils.isEmpty(chatinfo.OwnerName)){
			chat_teach_name.setText("辅导老师:无");
		}else
		chat_teach_name.setText("辅导老师:" + chatinfo.OwnerName);
		ImageLoader.getInstance().displayImage(chatinfo.QrCodeImg, qcode_img);
		progressBar2.setVisibility(View.GONE);
		qcode_layout.setVisibility(View.VISIBLE);
		if(flag == 0)
			submit.setVisibility(View.GONE);
		else{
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
		// If chatinfo is still null here, the indicator stays visible until getChatInfoUrl's
		// success callback calls init.
		if(chatinfo != null){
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
			// A member count of zero blocks joining and only shows a toast.
			if(chatinfo.MemberCount == 0){
				ViewInject.toast("该辅导群已解散");
			}else{
				OnSubmitClick();
			}
			break;
		default:
			break;
		}
	}
	void OnSubmitClick(){
		// A user who is a member of a locally stored group goes straight to the chat with the
		// stored info instead of joining again.
		if(list.size() > 0 && issave){
			Intent it = new Intent();
			it.putExtra("ChatId", chatinfo.ChatId);
			it.putExtra("ChatName", chatinfo.ChatName);
			Bundle bundle = new Bundle();
			bundle.putSerializable("CoachChatInfo", chatinfo);
			it.putExtras(bundle);
			it.setClass(FriendQcodeChatActivity.this, ChatMessageActivity.class);
			FriendQcodeChatActivity.this.startActivity(it);
		}else{
			// With JoinVerify 1, an XMPP request of type 3 is sent to the owner id and no HTTP
			// call is made. If no owner id above 0 is found, nothing happens.
			if(chatinfo.JoinVerify == 1){
				int ownerId = CoachChatInfo.GetOwnerChatId(chatinfo.Members);
				if(ownerId > 0){
					XmppContentInfo.submitXmpp(3,chatinfo.ChatId + "",user.UserId + "",user.UserRole + "",user.NickName,user.Avatar,user.UserId,ownerId);
					ViewInject.toast("等待房主验证");
				}
			}else{
				progressBar2.setVisibility(View.VISIBLE);
				// The button stays disabled until GetChatinfo succeeds or a request fails.
				submit.setClickable(false);
				ApplyJoinChat();
			}
		}
	}
	//加入辅导
	private String ApplyJoin = Config.HttpUrl + "/Chat/ApplyJoin";
	String ChatInfo = Config.HttpUrl + "/chat/info";
	/**
	 * Posts userId and chatId to ApplyJoin and parses the response as an untyped map.
	 */
	void ApplyJoinChat(){
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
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
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Gson gson = new Gson();
				Type type = new TypeToken<HashMap<String, Object>>() {
				}.getType();
				HashMap<String, Object> hash = gson.fromJson(t, type);
				// Gson stores numbers in an Object map as Double, so status is converted through
				// its string form, e.g. 1.0 becomes 1.
				if(Double.valueOf("" + hash.get("status")).intValue() == 1){
					// Only status 1 continues to GetChatinfo, which keeps the indicator visible
					// and the button disabled until it finishes.
					GetChatinfo(chatinfo.ChatId);
				}else{
					progressBar2.setVisibility(View.GONE);
					submit.setClickable(true);
					ViewInject.toast(hash.get("msg").toString());
				}
			}	
		});
	}
	/**
	 * Fetches the full group after joining, prepares it for the conversation list, stores it and
	 * opens the chat.
	 */
	void GetChatinfo(int chatid) {
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("userId", user.UserId);
		params.put("chatId", chatid);
		kjh.post(ChatInfo, params, new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				progressBar2.setVisibility(View.GONE);
				submit.setClickable(true);
				super.onFailure(errorNo, strMsg);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Gson gson = new Gson();
				Type type = new TypeToken<CoachChatInfo>() {
				}.getType();
				CoachChatInfo tmp = gson.fromJson(t, type);
				// Weight, date and LastContent are set locally before saving. date is the current
				// epoch milliseconds as a string.
				tmp.Weight = 1000;
				tmp.date = System.currentTimeMillis() + "";
				tmp.LastContent = "我加入了该辅导群";
				// Unnamed groups get an alias made of the other members' nicknames. For example,
				// members A, B and the user give "A,B,", and the trailing comma is then cut to
				// "A,B".
				if(StringUtils.isEmpty(tmp.ChatName)){
					tmp.ChatNameAlias = "";
					for(MemberInfo m : tmp.Members){
						if(m.UserInfo.UserId != user.UserId){
							tmp.ChatNameAlias += m.UserInfo.getNickName() + ",";
						}
					}
					if(!StringUtils.isEmpty(tmp.ChatNameAlias)){
						tmp.ChatNameAlias = tmp.ChatNameAlias.substring(0,tmp.ChatNameAlias.length() - 1);
					}
				}
				// Members are serialized back to JSON into memlist, the form initMember parses.
				tmp.memlist = Memlist2Json(gson, tmp.Members);
				// An existing local row is updated in place and keeps its old ChatIcon. A new row
				// is saved with the other member's avatar as its icon when the group has exactly
				// two members.
				if (list.size() > 0) {
					tmp.ChatIcon = list.get(0).ChatIcon;
					db.update(tmp, "ChatId=" + chatinfo.ChatId);
				} else {
					if (tmp.MemberCount == 2) {
						for (MemberInfo member : tmp.Members) {
							if (member.UserInfo.UserId != user.UserId) {
								tmp.ChatIcon = member.UserInfo.Avatar;
							}
						}
					}
					db.save(tmp);
				}
				progressBar2.setVisibility(View.GONE);
				submit.setClickable(true);
				MessageInfo.InsertMessage(tmp.ChatId, tmp.LastContent, user.UserId);
				// Epoch seconds as a string, sent in the XMPP notice together with the raw
				// response body t.
				String f = System.currentTimeMillis()/1000 + "";
				XmppContentInfo.submitXmpp(1,
						"", "", user.UserId + "", user.NickName, t,
						f, 1, CoachChatInfo.getTo(tmp.Members, chatid, user));
				Intent it = new Intent();
				it.putExtra("ChatId", tmp.ChatId);
				it.putExtra("ChatName", tmp.ChatName);
				Bundle bundle = new Bundle();
				bundle.putSerializable("CoachChatInfo", tmp);
				it.putExtras(bundle);
				it.setClass(FriendQcodeChatActivity.this, ChatMessageActivity.class);
				FriendQcodeChatActivity.this.startActivity(it);
			}
		});
	}
	/**
	 * Serializes the list with the given Gson. The StringBuffer only copies the result.
	 */
	String Memlist2Json(Gson gson,List<MemberInfo> list){
		StringBuffer sb = new StringBuffer();
		String memlist = gson.toJson(list);
		sb.append(memlist);
		return sb.toString();
	}
	/**
	 * Runs when no local row exists, and the ChatId parameter shadows the field. The user id goes
	 * under the key userid here, whereas GetChatinfo uses userId.
	 */
	void getChatInfoUrl(int ChatId){
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("userid", user.UserId);
		params.put("chatId", ChatId);
		kjh.post(Config.HttpUrl + "/chat/info", params, new HttpCallBack() {
			@Override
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
				// On this path list is empty, so OnSubmitClick always takes a join branch rather
				// than opening the chat.
				chatinfo = gson.fromJson(t, type);
				init();
			}
		});
	}
}
