/*
 * Shows and edits the settings of one chat group: the member grid, name, owner, join-verification
 * switch, "save as my coaching" switch, pending-join badge, sharing, QR code, clearing history and
 * leaving. setRootView loads the group from the local store by the ChatId extra. onResume and the
 * push hooks rebuild the grid list src from it: the members, then an add cell and, for the owner
 * only, a delete cell. Each server action posts through KJHttp, and its callback updates info, the
 * local KJDB rows and the views. Membership and verification changes then refetch the group,
 * insert a local notice and forward it through XMLPaser and XmppContentInfo.
 */
package com.brirara.koudaifudao.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.adapter.ChatMessageChageInfoAdapter;
import com.brirara.koudaifudao.bean.CoachChatInfo;
import com.brirara.koudaifudao.bean.JoinUserInfo;
import com.brirara.koudaifudao.bean.MemberInfo;
import com.brirara.koudaifudao.bean.MessageInfo;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.bean.XMLPaser;
import com.brirara.koudaifudao.bean.XmppContentInfo;
import com.brirara.koudaifudao.utils.SingletonDB;
import com.brirara.koudaifudao.view.AVLoadingIndicatorView;
import com.brirara.koudaifudao.view.ChatInfoGridView;
import com.brirara.koudaifudao.view.CheckSwitchButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.StringUtils;

public class ChatMessageChageInfo extends BaseActivity {
	@BindView(id = R.id.gridview)
	ChatInfoGridView	  gridview;
	@BindView(id = R.id.chatname)
	TextView		  chatname;
	@BindView(id = R.id.chatname_chage, click = true)
	RelativeLayout	  chatname_chage;
	@BindView(id = R.id.progressBar2, click = true)
	AVLoadingIndicatorView progressBar2;
	@BindView(id = R.id.share_coach, click = true)
	RelativeLayout	  share_coach;
	@BindView(id = R.id.delete_chat_message, click = true)
	RelativeLayout	  delete_chat_message;
	@BindView(id = R.id.chat_setting_apply_layout, click = true)
	RelativeLayout	  chat_setting_apply_layout;
	@BindView(id = R.id.exit_layout, click = true)
	RelativeLayout	  exit_layout;
	@BindView(id = R.id.titlebar_text_title)
	TextView		  titlebar_text_title;
	@BindView(id = R.id.chatteach, click = true)
	TextView		  chatteach;
	@BindView(id = R.id.titlebar_img_back, click = true)
	ImageView		  titlebar_img_back;
	@BindView(id = R.id.class_cirle_message_icon)
	RelativeLayout	  class_cirle_message_icon;
	@BindView(id = R.id.class_cirle_message_icon_num, click = true)
	TextView		  class_cirle_message_icon_num;
	@BindView(id = R.id.qcode_layout, click = true)
	RelativeLayout	  qcode_layout;
	@BindView(id = R.id.join_layout)
	RelativeLayout    join_layout;
	@BindView(id = R.id.join_text)
	TextView		  join_text;
	@BindView(id = R.id.imageView1)
	ImageView		  imageView1;
	@BindView(id = R.id.save_tocoach_layout)
	RelativeLayout	  save_tocoach_layout;
	/**
	 * The group being shown. onResume replaces it with the local copy, InitMember with a pushed
	 * copy and GetChatinfo with the server copy, so handlers read whatever was loaded last.
	 */
	CoachChatInfo		  info;
	int		  ChatId;
	ChatMessageChageInfoAdapter adapter;
	/**
	 * Backing list of the grid adapter: real members first, then the add and delete pseudo-cells
	 * that InitMember and initWidget append.
	 */
	List<MemberInfo>	  src;
	private UserInfo		  user;
	private KJDB		  db;
	/**
	 * NoticeFlag values that mark the two pseudo-cells in src. The click handler switches on them,
	 * and every other NoticeFlag value is treated as a real member.
	 */
	public static final int	  add	    = -100;				// 添加成员
	public static final int	  delete    = -200;				// 删除成员

	private final String	  ExitChat  = Config.HttpUrl + "/chat/exit";	// 退出群聊
	private final String	  ChatUpdata= Config.HttpUrl + "/chat/update";	// 更新群聊设置
	
	//审核按钮
	CheckSwitchButton checkSWitchButton;
	//保存为我的辅导
	CheckSwitchButton saveCoachButton;
	//是否已保存为我的辅导(1表示已保存)
	int				  saveflag;
	String ChatInfo  = Config.HttpUrl + "/chat/info"; // 获取群组信息
	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.activity_chatchageinfo);
		// A missing extra gives 0, which is then looked up like any other group id.
		ChatId = getIntent().getIntExtra("ChatId", 0);
		info = CoachChatInfo.GetChatInfo(ChatId);
		info.Members = CoachChatInfo.GetMembers(info.memlist);
		// db must be assigned before the findAll below; the signed-in user is taken as the first
		// UserInfo row.
		db 			= SingletonDB.getInstance().db;
		src 		= new ArrayList<MemberInfo>();
		// info, src and user set here are read later by initWidget, InitMember and every request
		// builder.
		src.addAll(info.Members);
		user = db.findAll(UserInfo.class).get(0);
		
	}

	@Override  
	protected void onResume() {
		super.onResume();
		// Reloads from the local store so edits made in child screens, such as a rename or added
		// members, show on return.
		info = CoachChatInfo.GetChatInfo(ChatId);
		info.Members = CoachChatInfo.GetMembers(info.memlist);
		titlebar_text_title.setText("辅导设置");
		if(StringUtils.isEmpty(info.ChatName))
		chatname.setText("未命名");
		else
			chatname.setText(info.ChatName);
		this.InitMember(info);
	    Icon_Visibility();
	}

	/**
	 * A null coachinfo, or one without Members, keeps the current info, so a partial push still
	 * redraws from the last known group.
	 */
	void InitMember(CoachChatInfo coachinfo) {
		if (coachinfo != null && coachinfo.Members != null)
			info = coachinfo;
		// Clearing first keeps the pseudo-cells from piling up: initWidget has already appended
		// them once, and each resume or push rebuilds the whole list.
		src.clear();
		src.addAll(info.Members);
		MemberInfo mem = new MemberInfo();
		mem.NoticeFlag = add;
		mem.UserInfo = new UserInfo();
		mem.UserInfo.NickName = "添加";
		src.add(mem);

		// Ownership is decided by comparing the user's nickname with OwnerName. Only the owner
		// gets the delete cell and the join-request row.
		if (user.NickName.equals(info.OwnerName)) {
			MemberInfo tmp = new MemberInfo();
			tmp.NoticeFlag = delete;
			tmp.UserInfo = new UserInfo();
			tmp.UserInfo.NickName = "删除";
			src.add(tmp);
			this.chat_setting_apply_layout.setVisibility(View.VISIBLE);
			join_layout.setVisibility(View.VISIBLE);
		}
		// Uses the adapter built in initWidget, so this must not run before initWidget has created
		// it.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void initData() {
		super.initData();
	}

	@Override
	public void initWidget() {
		
		super.initWidget();
		share_coach.setOnClickListener(this);
		if(StringUtils.isEmpty(info.OwnerName))
		chatteach.setText("无");
		else
			chatteach.setText(info.OwnerName);
		this.chat_setting_apply_layout.setVisibility(View.GONE);
		titlebar_img_back.setImageResource(R.drawable.back_selector);

		// Same pseudo-cells as in InitMember. Here imageView1 is also shown for the owner and
		// hidden for everyone else.
		MemberInfo mem = new MemberInfo();
		mem.NoticeFlag = add;
		mem.UserInfo = new UserInfo();
		mem.UserInfo.NickName = "添加";
		src.add(mem);
		this.imageView1.setVisibility(View.INVISIBLE);
		if (user.NickName.equals(info.OwnerName)) {
			MemberInfo tmp = new MemberInfo();
			tmp.NoticeFlag = delete;
			tmp.UserInfo = new UserInfo();
			tmp.UserInfo.NickName = "删除";
			src.add(tmp);
			this.chat_setting_apply_layout.setVisibility(View.VISIBLE);
			this.imageView1.setVisibility(View.VISIBLE);
		}

		// Grid taps. With isdel true the adapter is in delete mode: tapping delete leaves that
		// mode, add leaves it and opens friend selection, and a member is removed through
		// ExitChat. With isdel false, delete enters delete mode, add opens selection and a member
		// opens a profile.
		adapter = new ChatMessageChageInfoAdapter(this, src,
				new ChatMessageChageInfoAdapter.OnItemListener() {
					@Override
					public void OnTouchItemEvent(View v, int index,
							boolean isdel ) {
						// A kicking value of 1 blocks every grid action, including the add and
						// delete cells.
						if(info.kicking == 1){
							ViewInject.toast("你没有在该辅导,无法对该辅导进行操作");
							return;
						}
						if (isdel) {
							switch (src.get(index).NoticeFlag) {
							case delete:
								adapter.SetDelFlag(false);
								break;
							case add:
								adapter.SetDelFlag(false);
								openSelectFriend();
								break;
							default:
								// The signed-in user's own cell is skipped, so removal from the
								// grid always targets another member.
								if(src.get(index).UserInfo.UserId != user.UserId)
								ExitChat(src.get(index), src.get(index).UserInfo,
										ChatId);
								break;
							}
							// Delete mode resets the data on the adapter after each tap; normal
							// mode only asks it to redraw.
							adapter.setDatas(src);
						} else {
							switch (src.get(index).NoticeFlag) {
							case delete:
								adapter.SetDelFlag(true);
								break;
							case add:
								openSelectFriend();
								break;
							default:
								if(src.get(index).UserInfo.UserId != user.UserId)
								{
								Intent it = new Intent();
								it.putExtra("ID",
										src.get(index).UserInfo.UserId);
								it.setClass(ChatMessageChageInfo.this,
										UserInformationActivity.class);
								startActivity(it);
								}
								break;
							}
							adapter.notifyDataSetChanged();
						}
					}
				}, user);

		gridview.setAdapter(adapter);
		// Both switches are looked up by hand rather than bound like the other views.
		checkSWitchButton = (CheckSwitchButton) findViewById(R.id.proving);
		saveCoachButton = (CheckSwitchButton) findViewById(R.id.save_proving);
		if(info.JoinVerify == 0)
			checkSWitchButton.setChecked(false);
		else
			checkSWitchButton.setChecked(true);
		
		// Asynchronous; the save switch keeps its layout default until the reply sets it and
		// saveflag.
		isSaveCoach(info.ChatId);
		
		checkSWitchButton
	    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	        @Override
	        public void onCheckedChanged(CompoundButton buttonView,
	                boolean isChecked) {
	        	// Re-entry guard. Each revert path writes info.JoinVerify before calling
	        	// setChecked, so if the listener fires again the two agree and it returns without
	        	// posting. Example: after a failed enable, JoinVerify is 0 and isChecked is false,
	        	// so false == false and it returns.
	        	if (isChecked == (info.JoinVerify != 0))
	        		return;
	        	int flagtype;
	        	if (isChecked) {
	        		info.JoinVerify = 1;
	        		flagtype = 1;
	        	}
	        	else
	        	{
	        		info.JoinVerify = 0;
	        		flagtype = 0;
	        	}
	            checkSWitchButton.setChecked(isChecked);
	            checkButton(flagtype,info.ChatId);
	        }


	    });
		
		saveCoachButton
	    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	        @Override
	        public void onCheckedChanged(CompoundButton buttonView,
	                boolean isChecked) {
	        	// Checking posts a save only while saveflag is not 1. Unchecking always clears
	        	// saveflag and posts a cancel.
	        	if (isChecked) {
	        		saveCoachButton.setChecked(isChecked);	
	        		if(saveflag != 1)
	        	    {
	        	    	SaveCoachButton(info.ChatId);
	        	    }
	        	}
	        	else
	        	{
	        		saveCoachButton.setChecked(isChecked);
	        		saveflag = 0;
	        		CancleSaveCoachButton(info.ChatId);
	        	}
	        }
	    });
		
		Icon_Visibility();
	}
	
	void Icon_Visibility(){
		// Counts rows still awaiting a decision (Joinflag=0) for this group only.
		List<JoinUserInfo> joinlist = db.findAllByWhere(JoinUserInfo.class, "ChatId="+ChatId+" AND Joinflag=0");
		join_text.setText(joinlist.size()+"人申请加入辅导");
		// Example: 3 matching rows give the label "3人申请加入辅导" and a visible badge reading 3. With 0
		// rows the badge is hidden but its text is still set to 0.
		if (joinlist.size() > 0) {
			class_cirle_message_icon.setVisibility(View.VISIBLE);
			class_cirle_message_icon_num.setText(joinlist.size() + "");
		}
		else {
			class_cirle_message_icon.setVisibility(View.GONE);
			class_cirle_message_icon_num.setText(joinlist.size()+"");
		}
	}
    
	
	/**
	 * Posts the new joinVerify flag for the group. On success it refetches the group, and
	 * GetChatinfo then announces the change; on failure or a non-1 status it flips info and the
	 * switch back.
	 */
	void checkButton(final int flagtype,final int chatid){
		KJHttp kjh = new KJHttp();
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("userId", user.UserId);
		params.put("chatId", chatid);
	    params.put("joinVerify", flagtype);
		
		kjh.post(ChatUpdata, params, new HttpCallBack() {

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				// Restores the previous value. Example: a failed enable (flagtype 1) sets
				// JoinVerify to 0 and unchecks the switch, and the listener guard then ignores
				// that change.
				info.JoinVerify = flagtype == 1 ? 0 : 1;
				checkSWitchButton.setChecked(flagtype != 1);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Gson gson = new Gson();
			    java.lang.reflect.Type type = new TypeToken<HashMap<String,Integer>>() {}.getType();
				// This endpoint answers with a status field, unlike the save endpoints, which use
				// code.
				int ret = ((HashMap<String, Integer>) gson.fromJson(t, type)).get("status");
				if (ret == 1) {
					ViewInject.toast("修改成功");
					GetChatinfo(info.ChatId);
				}
				else 
				{
					ViewInject.toast("修改失败");
					// Inverts the current flag, which checkButton's listener set to the requested
					// value, and so restores what the switch showed before the tap.
					boolean isChecked= false;
					if(info.JoinVerify == 0)
					{
						info.JoinVerify = 1;
						isChecked = true;
					}
					else
					{
						info.JoinVerify = 0;
						isChecked = false;
					}
					checkSWitchButton.setChecked(isChecked);
				}
			}
			
		});
		
	}
	
	
	/**
	 * 判断是否保存为我的辅导
	 */
	void isSaveCoach(int chatid)
	{
        KJHttp kjh = new KJHttp();
        kjh.cleanCache();
        HttpParams params = new HttpParams();
        params.put("userId", user.UserId);
        params.put("chatId", chatid);
        kjh.post(Config.HttpUrl + "/Chat/IsSave", params, new HttpCallBack() {

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Gson gson = new Gson();
                java.lang.reflect.Type type = new TypeToken<HashMap<String,Integer>>() {}.getType();
                // A code of 1 means the group is already saved for this user.
                int ret = ((HashMap<String, Integer>) gson.fromJson(t, type)).get("code");
                boolean isChecked= true;
                if (ret == 1) {
                	isChecked= true;
                	// saveflag is written before setChecked, so if the save listener fires it sees
                	// 1 and posts no second save.
                	saveflag = 1;
                }
                else 
                {
                	isChecked= false;
                	saveflag = 0;
                }
                saveCoachButton.setChecked(isChecked);
            }
            
        });
        
	}
	
	/**
	 * 保存为我的辅导
	 */
	void SaveCoachButton(int chatid)
	{
		KJHttp kjh = new KJHttp();
        kjh.cleanCache();
        HttpParams params = new HttpParams();
        params.put("userId", user.UserId);
        params.put("chatId", chatid);
        kjh.post(Config.HttpUrl + "/Chat/Save", params, new HttpCallBack() {

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                JSONObject json;
                try {
                    json = new JSONObject(t);
                    // The cast assumes code arrives as an integer; any parse or cast error is
                    // caught and only printed, so no toast is shown.
                    int code = (Integer) json.get("code");
                    if(code == 1)
                    {
                    	ViewInject.toast("保存成功");
                    }
                    else
                    {
                    	ViewInject.toast("保存失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
	}
	
	/**
	 * 取消保存为我的辅导
	 */
	void CancleSaveCoachButton(int chatid)
	{
		KJHttp kjh = new KJHttp();
        kjh.cleanCache();
        HttpParams params = new HttpParams();
        params.put("userId", user.UserId);
        params.put("chatId", chatid);
        kjh.post(Config.HttpUrl + "/Chat/Save", params, new HttpCallBack() {

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                JSONObject json;
                try {
                    json = new JSONObject(t);
                    int code = (Integer) json.get("code");
                    if(code == 1)
                    {
                    	ViewInject.toast("取消保存成功");
                    }
                    else
                    {
                    	ViewInject.toast("取消保存失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
	}
	/**
	 * Variant used just before leaving: the same request, but the reply is parsed and then
	 * discarded.
	 */
	void CancleSaveCoachButton1(int chatid)
	{
		KJHttp kjh = new KJHttp();
        kjh.cleanCache();
        HttpParams params = new HttpParams();
        params.put("userId", user.UserId);
        params.put("chatId", chatid);
        kjh.post(Config.HttpUrl + "/Chat/Save", params, new HttpCallBack() {

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                JSONObject json;
                try {
                    json = new JSONObject(t);
                    int code = (Integer) json.get("code");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
	}
	/**
	 * Refetches the group after a join-verification change, stores it locally and spreads the
	 * change. The reply is parsed into a fresh CoachChatInfo, given Weight 1000 and the current
	 * time as date, has its members serialized into memlist, and replaces info.
	 */
	void GetChatinfo(final int chatid) {
		final HttpConfig config = new HttpConfig();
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
				java.lang.reflect.Type type = new TypeToken<CoachChatInfo>() {
				}.getType();
				CoachChatInfo tmp = (CoachChatInfo) gson.fromJson(t,
						type);
				tmp.Weight = 1000;
				tmp.date = System.currentTimeMillis() + "";
				// For an unnamed group the member nicknames are appended to ChatNameAlias, each
				// followed by two spaces. Example: members A and B append "A  B  ".
				if (StringUtils.isEmpty(tmp.ChatName)) {
					for (MemberInfo mem : tmp.Members) {
						tmp.ChatNameAlias += mem.UserInfo.getNickName() + "  ";
					}
				}
				tmp.memlist = CoachChatInfo.Memlist2Json(gson, tmp.Members);
				tmp.Weight = 1000;
				tmp.date = System.currentTimeMillis() + "";

				info = tmp;
				// Matches the local row by the id the server returned, not by the id that was
				// passed in.
				db.update(info, "ChatId='" + tmp.ChatId+"'");
				// Unix time in seconds, as a string, for the XMPP message.
				java.lang.String f = (System.currentTimeMillis() / 1000) + "";
				//消息类型 6:打开验证加入, 7:关闭验证加入
				int optype;
				String msg;
				// The announced type follows the refetched JoinVerify: 0 gives type 7 and the
				// "closed" notice, anything else type 6 and the "opened" notice.
				if(info.JoinVerify == 0)
				{
					optype = 7;
					msg = "辅导群关闭验证加入";
				}
				else 
				{	
					optype = 6;
					msg = "辅导群打开验证加入";
				}
				
				// The notice is first stored as a local message, then broadcast inside the app,
				// then sent over XMPP with the raw server reply as content.
				MessageInfo msginfo = MessageInfo.InsertMessage(info.ChatId, msg, user.UserId);
				XMLPaser.SendBroadcasMsg(ChatMessageChageInfo.this, info, msginfo);
				
				XmppContentInfo.submitXmpp(
						1,
						"",
						"",
						user.UserId + "",
						user.NickName,
						t,
						f,
						optype,
						CoachChatInfo.getTo(tmp.Members, chatid, user));
			}
		});
	}

	/**
	 * Overload that does no local processing: it hands the raw reply to face, which may be null.
	 * Failures are not reported to face.
	 */
	void GetChatinfo(int chatid, final ChatinfoRetface face) {
		final HttpConfig config = new HttpConfig();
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
				if (face != null)
					face.onSuccess(t);
			}
		});
	}

	void openSelectFriend() {
		Intent it = new Intent();
		it.putExtra("TYPE", 1);
		it.putExtra("ChatId", ChatId);
		it.setClass(this, SelectFriendInChatActivity.class);
		startActivity(it);
	}

	/**
	 * Serves both removing another member from the delete-mode grid and leaving the chat from
	 * exit_layout, where meminfo is null. userId carries the current user's id and memberUserId the
	 * id of the member who leaves.
	 */
	public void ExitChat(final MemberInfo meminfo, final UserInfo user,
			final int chatId) {
		// The spinner is hidden again on failure and on any reply.
		progressBar2.setVisibility(View.VISIBLE);
		KJHttp kjh = new KJHttp();
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		// The user parameter shadows the field. The field, reached through
		// ChatMessageChageInfo.this, is the signed-in user; the parameter is the member who
		// leaves.
		params.put("userId", ChatMessageChageInfo.this.user.UserId);
		params.put("chatId", chatId);
		params.put("memberUserId", user.UserId);
		
		kjh.post(ExitChat, params, new HttpCallBack() {

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				ViewInject.toast(strMsg);
				progressBar2.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				progressBar2.setVisibility(View.GONE);
				final Gson gson = new Gson();
				java.lang.reflect.Type type = new TypeToken<HashMap<String,Integer>>() {}.getType();
				HashMap<String,Integer> ret = gson.fromJson(t, type);
				int status = ret.get("status");
				// Only status 1 triggers a refetch, whose reply is forwarded as the XMPP content.
				if (status == 1) {
					GetChatinfo(chatId, new ChatinfoRetface() {
						@Override
						public void onSuccess(String s) {
							MessageInfo msginfo = null;
							String toid = user.UserId+"";
							String toname = user.NickName;
							int optype;
							// Another member was removed: they are dropped from src and info, the
							// count is decremented, memlist is rebuilt, ContentNum is reset, and
							// the row is saved before a local "请出" notice is created with type 3.
							if (user.UserId != ChatMessageChageInfo.this.user.UserId) {
								src.remove(meminfo);
								info.Members.remove(meminfo);
								info.MemberCount--;
								info.memlist = CoachChatInfo.Memlist2Json(gson,
										info.Members);
								info.ContentNum = 0;
								db.update(info, "ChatId="+ChatId);
								adapter.setDatas(src);
								String Msg = "你将" + toname + "请出了辅导";
								msginfo = MessageInfo.InsertMessage(info.ChatId, Msg, user.UserId);
								optype = 3;
							}
							else
							{	
								//自己退出时删除本地群聊
								db.deleteByWhere(CoachChatInfo.class, "ChatId="+chatId);
								
								Intent it = new Intent();
		        				it.setClass(ChatMessageChageInfo.this, MainActivity.class);
		        				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        				startActivity(it);
								// When the user leaves, type 4 is sent with an empty toid, so the
								// recipient list ends with a trailing comma.
								toid  = "";
								optype = 4;
							}
							
							
							XMLPaser.SendBroadcasMsg(ChatMessageChageInfo.this, info, msginfo);
							java.lang.String f = (System.currentTimeMillis() / 1000) + "";
							// Recipients are derived from info.Members, which for a removal no
							// longer holds the removed member; toid appends them back.
							String to = CoachChatInfo.getTo(info.Members, ChatId, user);
							XmppContentInfo.submitXmpp(
								1,
								toname,
								toid,
								ChatMessageChageInfo.this.user.UserId + "",
								ChatMessageChageInfo.this.user.NickName,
								s,
								f,
								optype,
								to+","+toid);
						}
					});
				} else if (user.UserId == ChatMessageChageInfo.this.user.UserId) {
					//自己退出、状态不为1时删除本地群聊
					db.deleteByWhere(CoachChatInfo.class, "ChatId="+ChatId);
					Intent it = new Intent();
    				it.setClass(ChatMessageChageInfo.this, MainActivity.class);
    				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    				startActivity(it);
    				// Only this branch calls finish; the status-1 exit relies on
    				// FLAG_ACTIVITY_CLEAR_TOP alone.
    				ChatMessageChageInfo.this.finish();
				}
			}
		});
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		Intent intent;
		// Click dispatch for the views bound with click = true, plus share_coach, which is
		// registered by hand in initWidget.
		switch (v.getId()) {
		case R.id.qcode_layout:
			intent= new Intent();
            // QcodeChatActivity receives the id under the key "ChatID", while other screens get
            // "Room_Id" or "ChatId".
            intent.putExtra("ChatID", info.ChatId);
			intent.setClass(this, QcodeChatActivity.class);
			startActivity(intent);
			
			break;
		case R.id.chat_setting_apply_layout:
			openJoin();
			break;
		case R.id.titlebar_img_back:
			finish();
			break;
		case R.id.chatname_chage:
			// Renaming is offered only when the nickname matches OwnerName; for others the tap
			// does nothing.
			if(user.NickName.equals(info.OwnerName))
			{
				intent = new Intent();
	            intent.setClass(this, ChatMsgChageName.class);
	            intent.putExtra("Room_Id", ChatId);
	            startActivity(intent);
			}
			break;
		case R.id.exit_layout:
			// Leaving first cancels a saved state without any toast, then exits.
			if(saveCoachButton.isChecked())
				CancleSaveCoachButton1(info.ChatId);
			ExitChat(null, user, info.ChatId);
			break;
		case R.id.delete_chat_message:
			deletemessage();
			break;
		case R.id.share_coach:
			Bundle bundle = new Bundle();
			intent = new Intent();
			intent.setClass(this, ShareChatActivity.class);
			intent.putExtra("type", 3);
		    intent.putExtra("Room_Id", ChatId);
		    intent.putExtra("MemberCount", info.MemberCount);
			intent.putExtra("chat_member_names", info.ChatName);
			// The owner's name and avatar are looked up from the member list, not taken from
			// info.OwnerName.
			intent.putExtra("teachname", chat_main_name());
			intent.putExtra("chat_title_img",chat_title_img());
			intent.putExtras(bundle);
			startActivity(intent);
		default:
			break;
		}
	}
	/**
	 * 获取群主名字
	 * */
	public String chat_main_name(){
		// Returns the nickname of the first member whose MemberRole is 2, or "无" if none has it.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < info.Members.size(); i++) {
			if(info.Members.get(i).MemberRole == 2){
				sb.append(info.Members.get(i).UserInfo.NickName);
				return sb.toString();
			}
		}
		return "无";
	}
	// 获取群主头像
	public String chat_title_img() {
		// Returns the avatar of the first member whose MemberRole is 2, or an empty string when
		// none matches or the avatar text is empty.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < info.Members.size(); i++) {
			if(info.Members.get(i).MemberRole == 2){
				sb.append(info.Members.get(i).UserInfo.Avatar);
				break;
			}
			
		}
		return sb.length()>0?sb.toString():"";
	}
	
	void deletemessage() {
		AlertDialog.Builder aler = new AlertDialog.Builder(this);
		aler.setMessage("确认清除聊天消息？");
		aler.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Clears the static in-memory message list of ChatMessageActivity as well as the
				// stored rows and LastContent, so both the open chat and the chat list show no
				// history.
				ChatMessageActivity.l_msg.clear();
				db.deleteByWhere(MessageInfo.class, "ChatId="+info.ChatId);
				info.LastContent="";
				db.update(info, "ChatId="+info.ChatId);
				dialog.dismiss();
			}
		});

		aler.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();

			}
		});

		aler.create().show();
	}
	
	/**
	 * Opens the pending join-request screen for this group; the row is visible only to the owner.
	 */
	void openJoin(){
		Intent it = new Intent();
		it.putExtra("Room_Id", info.ChatId);
		it.setClass( this,  JoinChatActivity.class);
		startActivity(it);
	}

	/**
	 * Callback for the raw group-info reply, used by ExitChat through the two-argument
	 * GetChatinfo.
	 */
	public static interface ChatinfoRetface {
		public void onSuccess(String s);
	}
	@Override
	void PushData(int ChatId, MessageInfo info, CoachChatInfo coachinfo) {
		if(this.ChatId == ChatId)
			InitMember(coachinfo);
	}
	@Override
	void PushFriendData(int ChatId) {
		if(ChatId == info.ChatId)
			Icon_Visibility();
	}
}
