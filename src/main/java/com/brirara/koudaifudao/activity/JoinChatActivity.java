/*
 * Shows the pending join requests for one chat room and lets the user invite each requester in.
 * initData loads the room's unhandled requests (Joinflag=0), newest first, and a tap on a row
 * calls InviteFriend. When that post returns a nonzero status, GetChatinfo fetches the room,
 * stores it, records and broadcasts an invite message, marks the request handled and sends an XMPP
 * notice. The two requests run in that order, and both read the shared field selectJoin to know
 * which request they act on; the back arrow just closes the screen.
 */
package com.brirara.koudaifudao.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.adapter.JoinChatAdapter;
import com.brirara.koudaifudao.bean.CoachChatInfo;
import com.brirara.koudaifudao.bean.JoinUserInfo;
import com.brirara.koudaifudao.bean.MemberInfo;
import com.brirara.koudaifudao.bean.MessageInfo;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.bean.XMLPaser;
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
import org.kymjs.kjframe.utils.StringUtils;

public class JoinChatActivity extends BaseActivity {
	@BindView(id = R.id.titlebar_text_title)
	TextView titlebar_text_title;
	@BindView(id = R.id.titlebar_img_back, click = true)
	ImageView titlebar_img_back;
	@BindView(id = R.id.join_list)
	private ListView mList;
	@BindView(id = R.id.progressBar2, click = true)
	AVLoadingIndicatorView progressBar2;
	JoinChatAdapter adapter;
	List<JoinUserInfo> joinlist;
	JoinUserInfo selectJoin;
	private KJDB db;
	
	private UserInfo user;
	/**
	 * Room id from the launching intent's "Room_Id" extra; it is 0 when the extra is absent.
	 */
	int ChatId;
	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.activity_join);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.titlebar_img_back:
			finish();
			break;
		}
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}



	@Override
	public void initData() {
		super.initData();
		ChatId = getIntent().getIntExtra("Room_Id", 0);
		
		db = SingletonDB.getInstance().db;
		// Expects at least one stored UserInfo and takes the first as the signed-in user; an empty
		// table throws here.
		user = db.findAll(UserInfo.class).get(0);
		joinlist= db.findAllByWhere(JoinUserInfo.class, "ChatId="+ChatId +" AND Joinflag=0" , "date desc");
		adapter = new JoinChatAdapter(this, joinlist, new JoinChatAdapter.OnItemListener() {
			
			@Override
			public void OnTouchItemEvent(View v, int index) {
				// Each invite keeps the entry tapped for it, and its chat-info reply acts on
				// that entry.
				selectJoin= joinlist.get(index);
				InviteFriend(selectJoin.UserId);
			}
		}, user);
	}
	
	String Invitation = Config.HttpUrl+"/chat/Invitation";
	void InviteFriend(int finalUserID){
		final JoinUserInfo join = selectJoin;
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("userid", user.UserId);
		params.put("memberUserIds", finalUserID);
		params.put("chatId", ChatId);
		kjh.post(Invitation,params, new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
			}
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Gson gson = new Gson();
				java.lang.reflect.Type type = new TypeToken<HashMap<String, Integer>>() {
					}.getType();
				HashMap<String, Integer> data = gson.fromJson(t, type);
				// The reply must be a JSON object of integer values with a status key; a missing
				// key throws when unboxed, and status 0 ends the chain here with nothing updated.
				int status = data.get("status");
				if (status != 0) {
					// GetChatinfo reads the field rather than a parameter, so the entry captured
					// at send time is put back first; otherwise a row tapped while the invite was
					// in flight would be the one marked joined.
					selectJoin = join;
					GetChatinfo(ChatId);
				}
			}
		});
	}
	
	String ChatInfo = Config.HttpUrl+"/chat/info";
	void GetChatinfo(int chatid){
		final JoinUserInfo join = selectJoin;
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("userId", user.UserId);
		params.put("chatId", chatid);
		kjh.post(ChatInfo,params, new HttpCallBack() {
				@Override
				public void onFailure(int errorNo, String strMsg) {
					super.onFailure(errorNo, strMsg);
				}
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					Gson gson = new Gson();
					java.lang.reflect.Type type = new TypeToken<CoachChatInfo>() {
						}.getType();
					CoachChatInfo tmp = gson.fromJson(t, type);
					if (StringUtils.isEmpty(tmp.ChatName)) {
						// build the name from the members; avoid a leading "null"
						if (tmp.ChatName == null) {
							tmp.ChatName = "";
						}
						// Each nickname gets two trailing spaces, so members named A and B give
						// the name "A  B  ".
						for (MemberInfo member : tmp.Members) {
							tmp.ChatName+= member.UserInfo.getNickName()+"  ";
						}
					}
					// Members are written to the memlist JSON string and rebuilt from it; a parse
					// error is only printed, and the list from the reply is kept.
					tmp.memlist = CoachChatInfo.Memlist2Json(gson, tmp.Members);
					if(!StringUtils.isEmpty(tmp.memlist)){
						try {
							tmp.Members = (List<MemberInfo>) JSONHelper.parseCollection(tmp.memlist, List.class,MemberInfo.class);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Current time in whole seconds as text, e.g. 1700000000999 ms gives
					// "1700000000"; it is passed to submitXmpp.
					String f="";
					f += System.currentTimeMillis() / 1000;
					tmp.Weight=1000;
					// Overwrites the stored chat row with the same ChatId, carrying the built name
					// and Weight 1000.
					db.update(tmp, "ChatId='" + tmp.ChatId + "'");
					String Msg = ("你邀请了"+join.NickName+"加入了辅导");
					MessageInfo msginfo = MessageInfo.InsertMessage(ChatId, Msg, user.UserId);
					XMLPaser.SendBroadcasMsg(JoinChatActivity.this, tmp,
							msginfo);
					// Setting Joinflag to 1 keeps this request out of the Joinflag=0 query the
					// next time the screen loads.
					join.Joinflag=1;
					db.update(join, "ChatId="+ChatId+" AND UserId="+join.UserId);
					adapter.setDatas(joinlist);
					XmppContentInfo.submitXmpp(1, join.NickName,
							join.UserId + "", user.UserId + "",
							user.NickName, t, f, 1, CoachChatInfo.getTo(tmp.Members, chatid, user));
				}
			});
	}
	
	@Override
	public void initWidget() {
		super.initWidget();
		// Relies on initData having created the adapter before this runs.
		mList.setAdapter(adapter);
		titlebar_text_title.setText("验证请求");
		titlebar_img_back.setImageResource(R.drawable.back_selector);
		
	}
	
}
