/*
 * Renames a group chat. The chat record comes from the Room_Id extra, and its current name is
 * shown for editing. On submit, the trimmed name is posted to the chat update endpoint. When the
 * server answers with status 1, the name is saved locally, and a notice message is inserted and
 * broadcast. GetChatinfo then fetches the chat's full info and passes it to
 * XmppContentInfo.submitXmpp before closing the screen. The user, ChatID and info loaded in
 * initData serve both requests, and reName carries the submitted name into the success callback.
 */
package com.brirara.koudaifudao.activity;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.bean.CoachChatInfo;
import com.brirara.koudaifudao.bean.MessageInfo;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.bean.XMLPaser;
import com.brirara.koudaifudao.bean.XmppContentInfo;
import com.brirara.koudaifudao.utils.ProgressDialogUtils;
import com.brirara.koudaifudao.utils.SingletonDB;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * 修改群聊名称
 */
public class ChatMsgChageName extends BaseActivity {

	@BindView(id = R.id.titlebar_text_title)
	TextView tvTitle;

	@BindView(click = true, id = R.id.titlebar_img_back)
	ImageView back;

	@BindView(id = R.id.et_reset_name)
	EditText etResetName;

	@BindView(click = true, id = R.id.iv_submit)
	ImageView ivSubmit;
	@BindView(click = true, id = R.id.iv_del)
	ImageView ivDel;

	private KJDB db;
	private UserInfo user;

	private KJHttp kjh;
	private ProgressDialog progressDialog;

	/**
	 * Chat id read from the Room_Id extra, or 0 when the extra is absent.
	 */
	int ChatID;
	/**
	 * Loaded once in initData, renamed in place on success and written back with db.update.
	 */
	CoachChatInfo info;

	private final String ChatUpdata = Config.HttpUrl + "/chat/update";
	String ChatInfo = Config.HttpUrl + "/chat/info";

	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.activity_chage_chatname);
	}

	@Override
	public void initData() {
		super.initData();
		db = SingletonDB.getInstance().db;
		// Uses the first stored UserInfo row as the current user, so at least one row must exist.
		user = db.findAll(UserInfo.class).get(0);
		ChatID = getIntent().getIntExtra("Room_Id", 0);
		info = CoachChatInfo.GetChatInfo(ChatID);
		// Fills Members from memlist so that getTo can later address the chat members.
		info.Members = CoachChatInfo.GetMembers(info.memlist);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		tvTitle.setText("修改名称");
		back.setImageResource(R.drawable.back_selector);
		etResetName.setText(info.ChatName);
		// Places the cursor after the existing name, so typing continues at its end.
		etResetName.setSelection(info.ChatName.length());
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.iv_submit:
			submit();
			break;
		case R.id.iv_del:
			etResetName.setText("");
			break;
		case R.id.titlebar_img_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Carries the trimmed name from submit into the asynchronous success callback, which copies it
	 * into info.
	 */
	private String reName;


	// 修改群聊名称
	private void submit() {

		HttpConfig config = new HttpConfig();
		kjh = new KJHttp(config);
		// Whitespace-only input such as "   " trims to empty, so it gets the toast and no request
		// is sent.
		if (!etResetName.getText().toString().trim().isEmpty()) {
			reName = etResetName.getText().toString().trim();

			HttpParams params = new HttpParams();
			params.put("userId", user.getUserId());
			params.put("chatId", ChatID);
			params.put("chatName", reName);

			kjh.post(ChatUpdata, params, new HttpCallBack() {
				@Override
				public void onPreStart() {
					super.onPreStart();
					progressDialog = ProgressDialogUtils.getProgressDialog(ChatMsgChageName.this, getResources().getString(R.string.loading_data));
					progressDialog.show();
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					Gson gson = new Gson();
					Type type = new TypeToken<HashMap<String, Integer>>() {
					}.getType();
					@SuppressWarnings("unchecked")

					HashMap<String, Integer> map = gson.fromJson(t, type);
					// The reply is parsed as a map from string to integer, and only a status of 1
					// counts as success.
					int status = map.get("status");
					if (status == 1) {
						info.ChatName = reName;
						// Updates the row matching the chat id, for example the condition
						// "ChatId=12".
						db.update(info,"ChatId="+ info.ChatId);
						String Msg = "辅导名称更改为:" + reName;
						MessageInfo msg = MessageInfo.InsertMessage(info.ChatId, Msg, user.UserId);
						XMLPaser.SendBroadcasMsg(ChatMsgChageName.this, info, msg);
						// The screen closes only when this follow-up request succeeds. If it
						// fails, the screen stays open.
						GetChatinfo(info.ChatId);
					} else {
						ViewInject.toast("修改名字失败");
					}

					progressDialog.dismiss();
				}

				@Override
				public void onFailure(int errorNo, String strMsg) {
					super.onFailure(errorNo, strMsg);
					progressDialog.dismiss();
				}
			});

		} else {
			ViewInject.toast("名字不能为空，请重新填写");
		}
	}


	void GetChatinfo(final int chatid) {
		HttpConfig config = new HttpConfig();
		final KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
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
				Type type = new TypeToken<CoachChatInfo>() {	}.getType();
				CoachChatInfo tmp = gson.fromJson(t, type);
				// Operation type 5 is passed to submitXmpp together with the raw info JSON in t.
				int optype=5;
				// Converts milliseconds to whole seconds as text, for example 12345678 ms becomes
				// "12345".
				String f = System.currentTimeMillis() / 1000 + "";
				// Recipients come from the members loaded in initData, combined with the chat id
				// returned by the server.
				XmppContentInfo.submitXmpp(1, "", "", user.UserId + "", user.NickName, t, f, optype, CoachChatInfo.getTo(info.Members, tmp.ChatId, user));
				ChatMsgChageName.this.finish();
			}
		});
	}
}
