/*
 * Shows another user's profile from the server, merged with any locally stored contact row, and
 * handles the actions offered from that profile. initData loads the local user, clears the static
 * friend and posts the info request. Its callback stores the result in friend, writes it to the
 * local database and calls init to fill the views. The submit button branches on IsFriend and
 * flag: apply for friendship, accept a pending request, or open or create a two-member coaching
 * chat through isChat, requestChatInfo and GetChatinfo. Most handlers read friend, which stays
 * null until the info response arrives.
 */
package com.brirara.koudaifudao.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.bean.CharacterParser;
import com.brirara.koudaifudao.bean.CoachChatInfo;
import com.brirara.koudaifudao.bean.FriendInfo;
import com.brirara.koudaifudao.bean.MemberInfo;
import com.brirara.koudaifudao.bean.MessageInfo;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.bean.XMLPaser;
import com.brirara.koudaifudao.bean.XmppContentInfo;
import com.brirara.koudaifudao.utils.JSONHelper;
import com.brirara.koudaifudao.utils.SingletonDB;
import com.brirara.koudaifudao.view.AVLoadingIndicatorView;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 个人信息主页
 */
public class UserInformationActivity extends BaseActivity {
	/**
	 * Set in initData; its db holds the local UserInfo, FriendInfo and CoachChatInfo rows read and
	 * written here.
	 */
	SingletonDB singletonDB;
	@BindView(id = R.id.titlebar_text_title)
	TextView titlebar_text_title;
	@BindView(id = R.id.coursewareimg)
	ImageView coursewareimg;// 介绍性课件
	@BindView(click = true, id = R.id.titlebar_img_back)
	ImageView titlebar_img_back;
	@BindView(click = true, id = R.id.edit_img)
	ImageView edit_img;
	@BindView(click = true, id = R.id.titlebar_img_menu)
	ImageView titlebar_img_menu;
	@BindView(click = true, id = R.id.perfect_submit)
	RelativeLayout perfect_submit;
	@BindView(id = R.id.submit_text)
	TextView submit_text;
	@BindView(click = true, id = R.id.headportrait)
	ImageView headportrait;// 用户头像
	@BindView(click = true, id = R.id.personal_homepage)
	RelativeLayout personal_homepage;// 个人主页
	@BindView(id = R.id.area)
	TextView area;// 地区
	@BindView(id = R.id.sign)
	TextView sign;// 签名
	@BindView(id = R.id.subject)
	TextView subject;// 科目
	@BindView(id = R.id.section)
	TextView section;// 学段
	@BindView(click = true, id = R.id.sex_img)
	ImageView sex_img;// 性别
	@BindView(id = R.id.nike_name)
	TextView nike_name;// 昵称
	@BindView(id = R.id.alias)
	TextView alias;// 备注名
	@BindView(id = R.id.userinfo_mainlayout)
	LinearLayout userinfo_mainlayout;
	@BindView(id = R.id.subject_layout)
	LinearLayout subject_layout;
	@BindView(id = R.id.progressBar2)
	AVLoadingIndicatorView progressBar2;
	@BindView(id = R.id.image_item_role)
	ImageView image_item_role;
	@BindView(id = R.id.layout_show)
	RelativeLayout layout_show;

	/**
	 * Static, so it outlives this instance. onResume, the click handlers and the menu all read
	 * whatever the last completed info response stored here, and it is null until this screen's
	 * response arrives.
	 */
	public static FriendInfo friend; // 联系人
	/**
	 * The first UserInfo row in the local database, used as the signed-in user for every request.
	 */
	UserInfo user; // 用户信息
	/**
	 * Read from the intent extra "ID" (default 0); sent as lookUserId and used as the complaint
	 * target.
	 */
	int UserId;// 查看的用户ID
	boolean ismyself = false; // 是不是自己的
	List<FriendInfo> friends;
	/**
	 * Assigned in the info callback and used there to build the contact's sort letter.
	 */
	private CharacterParser characterParser;// 汉字转换成拼音的类
	/**
	 * Reused scratch list: cleared and given only friend before it is passed to
	 * SelectOwnerHostActivtiy or used to address the XMPP notice.
	 */
	List<FriendInfo> addfriends = new ArrayList<FriendInfo>();// 创建群组列表
	// 头像属性
	DisplayImageOptions RoundedOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.imgload_default)
			.displayer(new RoundedBitmapDisplayer(10))
			.showImageOnFail(R.drawable.imgload_default).cacheInMemory(true)
			.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).build();
	/**
	 * openMenu's switch maps tap positions 0 to 3 to this order: recommend, report, delete,
	 * cancel.
	 */
	final String arrayFruit[] = new String[] { "推荐给其他好友", "投诉举报", "从通讯录删除",
			"取消" };
	/**
	 * Read from the intent extra "flag". Any value other than 0 takes the friend-verification
	 * path, which changes the submit label and action.
	 */
	int flag = 0; // 0表示从联系人进来 1表示从好友验证进来

	/**
	 * Re-reads friend.Alias on each resume, so an alias stored on the shared friend while another
	 * screen was on top shows on return. Nothing is set while friend is null.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (friend != null) {
			if (StringUtils.isEmpty(friend.Alias)) {
				alias.setText("备注");
			} else {
				alias.setText(friend.Alias);
			}
		}
	}

	@Override
	public void initData() {
		super.initData();
		singletonDB = SingletonDB.getInstance();
		// get(0) requires at least one saved UserInfo row.
		user = singletonDB.db.findAll(UserInfo.class).get(0);
		// Clears whatever a previous instance left in the static field, so onResume and the
		// handlers do not act on another user's data before this screen's response arrives.
		friend = null;
		progressBar2.setVisibility(View.VISIBLE);
		// The request is asynchronous; the views are filled in its callback.
		GetHttpFirendInfo();

	}

	@Override
	public void initWidget() {
		super.initWidget();
		titlebar_text_title.setText("用户信息");
		titlebar_img_back.setImageResource(R.drawable.back_selector);
		titlebar_img_menu.setImageResource(R.drawable.details);
		// These two are declared with click=true too; the listener is set here again so their
		// clicks go to widgetClick.
		personal_homepage.setOnClickListener(this);
		perfect_submit.setOnClickListener(this);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);

		switch (v.getId()) {
		case R.id.titlebar_img_back:
			finish();
			break;
		case R.id.titlebar_img_menu:
			openMenu();
			break;
		case R.id.perfect_submit:
			// 已经是好友了直接加入课堂
			if (friend.IsFriend == 1) {
				joinFriendCoach();
			} else {
				// flag 0: send a friend application to the viewed user.
				if (flag == 0) {
					FriendInfo.ApplyFriend(user.UserId, friend.UserId,
							new HttpCallBack() {
								@Override
								public void onFailure(int errorNo, String strMsg) {
									super.onFailure(errorNo, strMsg);
								}

								@Override
								public void onSuccess(String t) {
									super.onSuccess(t);
									Gson gson = new Gson();
									Type type = new TypeToken<HashMap<String, Integer>>() {
									}.getType();
									HashMap<String, Integer> map = gson
											.fromJson(t, type);
									// Status -1 means failure, 0 already friends, 1 added and 2
									// awaiting verification; any other value shows nothing.
									int status = map.get("status");
									switch (status) {
									case -1:
										ViewInject.toast("添加好友失败");
										break;
									case 0:
										ViewInject.toast("已是好友");
										break;
									case 1:
										ViewInject.toast("添加好友成功");
										// On an immediate add, fetches the new contact's details
										// into the local database.
										FriendInfo.getFriendInfo(
												friend.UserId,
												singletonDB.db,
												UserInformationActivity.this);
										break;
									case 2:
										ViewInject.toast("等待验证");

										break;
									}
								}
							});
					// Runs right after the request is queued, so the screen closes without waiting
					// for the result; the callback still shows the toast later.
					finish();
				} else {
					// 同意好友申请
					FriendInfo.ApplyAgree(user.UserId, friend.UserId + "",
							new FriendInfo.ApplyAgreeface() {
								@Override
								public void onSuccess(String ret) {
									// 成功
									Gson gson = new Gson();
									Type type = new TypeToken<HashMap<String, Integer>>() {
									}.getType();
									HashMap<String, Integer> map = gson
											.fromJson(ret, type);
									int status = map.get("status");
									// Only -1 counts as failure; any other status marks the
									// contact as a friend.
									if (status == -1) {
										ViewInject.toast("通过失败");
									} else {
										// 更新好友的状态
										friend.IsFriend = 1;
										// Overwrites the local rows with this UserId using the
										// in-memory friend, which now has IsFriend = 1.
										SingletonDB.getInstance().db.update(
												friend,
												"UserId=" + friend.UserId);
										// 跳转到主页
										Intent it = new Intent(
												UserInformationActivity.this,
												MainActivity.class);
										// If MainActivity is already on the back stack, the
										// activities above it are removed, including this one.
										it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(it);
										finish();
									}
								}
							});
				}
			}
			break;
		case R.id.edit_img:
			// 进入备注页面
			Intent intent = new Intent(this, AliasActivity.class);
			startActivity(intent);
			break;
		case R.id.headportrait:
			// The viewer gets a one-element list holding the avatar URL, shown from index 0.
			Intent intent2 = new Intent();
			intent2.setClass(this, ShowOrDeleteImageActivity.class);
			Bundle bundle = new Bundle();
			ArrayList<String> chatPic = new ArrayList<String>();
			chatPic.add(friend.Avatar);
			bundle.putStringArrayList("origin_imgpath", chatPic);
			bundle.putInt("img_position", 0);// 默认显示第一张
			intent2.putExtras(bundle);
			startActivity(intent2);
			break;
		case R.id.personal_homepage:
			Intent pintent = new Intent(this,
					FriendCircleHomePageActivity.class);
			Bundle pbundle = new Bundle();
			// The homepage screen receives both user ids and the whole serialized FriendInfo.
			pbundle.putInt("currentUserId", user.UserId);
			pbundle.putInt("otherUserId", friend.UserId);
			pbundle.putSerializable("friendInfo", friend);
			pintent.putExtras(pbundle);
			startActivity(pintent);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a list dialog from arrayFruit; which is the index of the tapped item.
	 */
	void openMenu() {
		// 创建构建器
		Dialog alertDialog = new AlertDialog.Builder(this)
				.setItems(arrayFruit, new DialogInterface.OnClickListener() {
					// DialogInterface 转自 android.content
					// which 转自点击的下标
					@Override
					public void onClick(DialogInterface dialog, int which) {

						Intent it = new Intent();
						switch (which) {
						case 0:
							// Recommending needs the loaded card fields, so it does nothing until
							// friend is set.
							if (friend == null) {
								break;
							}
							it.setClass(UserInformationActivity.this,
									ShareCoachFriendActivity.class);
							Bundle b = new Bundle();
							b.putInt("type", 8);
							b.putInt("cardId", friend.UserId);
							b.putString("cardavatar", friend.Avatar);
							b.putString("cardname", friend.NickName);
							it.putExtras(b);
							startActivity(it);
							break;
						case 1:

							// 投诉举报
							Intent it2 = new Intent();
							it2.setClass(UserInformationActivity.this,
									ComplainActivity.class);
							// Uses the id from the intent, not friend, so reporting works before
							// the profile has loaded.
							it2.putExtra("ID", UserId);
							startActivity(it2);
							break;
						case 2:
							// 从通讯录删除
							AlertDialog.Builder builder = new AlertDialog.Builder(
									UserInformationActivity.this);
							// The confirmation cannot be dismissed by tapping outside; only the
							// positive button calls DeleteFriend.
							builder.setMessage("删除后你也会从对方联系人列表中消失")
									.setCancelable(false)
									.setTitle("确认删除")
									.setPositiveButton("确认",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int id) {
													DeleteFriend();
												}
											})
									.setNegativeButton(
											"取消",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int id) {
													dialog.cancel();
												}
											});
							AlertDialog alert = builder.create();
							alert.show();
							break;
						case 3:
							dialog.dismiss();
							break;
						}
					}
				}).create(); // 创建Dialog;
		alertDialog.show();
	}

	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.activity_userinformation);
		UserId = this.getIntent().getIntExtra("ID", 0);
		flag = this.getIntent().getIntExtra("flag", 0);
	}

	/**
	 * 从通讯录删除好友
	 */
	void DeleteFriend() {
		// Posts userId and friendUserId. Any status other than 0 counts as success: the local
		// FriendInfo rows for this user are deleted and the screen closes. Status 0 or a failure
		// leaves both unchanged.
		String _URL = Config.HttpUrl + "/friends/DeleteFriend151";
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		// Clears KJHttp's cache before posting.
		kjh.cleanCache();
		if (friend == null) {
			ViewInject.toast("无法获取好友信息，无法删除好友");
		} else {
			HttpParams params = new HttpParams();
			params.put("userId", user.UserId);
			params.put("friendUserId", friend.UserId);
			kjh.post(_URL, params, new HttpCallBack() {
				@Override
				public void onFailure(int errorNo, String strMsg) {
					super.onFailure(errorNo, strMsg);
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					Gson gson = new Gson();
					Type type = new TypeToken<HashMap<String, Integer>>() {
					}.getType();
					HashMap<String, Integer> map = gson.fromJson(t, type);
					int status = map.get("status");
					if (status != 0) {
						// 操作成功在处理
						singletonDB.db.deleteByWhere(FriendInfo.class,
								"UserId=" + friend.UserId);
						finish();
					}
				}
			});
		}
	}

	/**
	 * 加入好友辅导
	 */
	void joinFriendCoach() {
		// Looks for a locally saved two-member chat that already contains both users.
		CoachChatInfo ChatInfo = isChat();

		if (ChatInfo != null) {
			Intent it = new Intent();
			it.putExtra("ChatId", ChatInfo.ChatId);
			it.putExtra("ChatName", ChatInfo.ChatName);
			// The saved row stores members as a JSON string; it is parsed into Members before the
			// chat is serialized. A parse failure still opens the chat, without the parsed list.
			if (!StringUtils.isEmpty(ChatInfo.memlist)) {
				try {
					ChatInfo.Members = (List<MemberInfo>) JSONHelper
							.parseCollection(ChatInfo.memlist, List.class,
									MemberInfo.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			Bundle b = new Bundle();
			b.putSerializable("CoachChatInfo", ChatInfo);
			it.putExtras(b);
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			it.setClass(this, ChatMessageActivity.class);
			startActivity(it);
			finish();
		} else {
			// 两个聊天的关系？同是学员也不能聊天
			perfect_submit.setEnabled(false);
			// A chat is created only between a role-1 user and a user with a higher role; the
			// higher-role side is passed as manager. Example: user role 1, friend role 2 gives
			// requestChatInfo(friend.UserId, user.UserId). Two role-1 users, or two above 1, go to
			// SelectOwnerHostActivtiy instead.
			if (user.UserRole == 1) {
				if (friend.UserRole > 1) {
					requestChatInfo(friend.UserId, user.UserId);
				} else {
					perfect_submit.setEnabled(true);
					addfriends.clear();
					Intent it = new Intent(this,
							SelectOwnerHostActivtiy.class);
					addfriends.add(friend);
					it.putExtra("list", (Serializable) addfriends);
					startActivity(it);
				}
			} else {
				if (user.UserRole > 1 && friend.UserRole == 1) {
					requestChatInfo(user.UserId, friend.UserId);
				} else {
					perfect_submit.setEnabled(true);
					addfriends.clear();
					Intent it = new Intent(this,
							SelectOwnerHostActivtiy.class);
					addfriends.add(friend);
					it.putExtra("list", (Serializable) addfriends);
					startActivity(it); // 跳转到发起辅导界面
				}
			}
		}
	}

	/**
	 * 查找群组
	 */
	CoachChatInfo isChat() {
		// Returns the first match or null. A JSON parse failure ends the scan and returns null,
		// because any earlier match would already have broken out of the loop.
		CoachChatInfo chatinfo = null;
		List<CoachChatInfo> mDatas = singletonDB.db.findAllByWhere(
				CoachChatInfo.class, "MemberCount=2");
		for (CoachChatInfo info : mDatas) {
			try {
				List<MemberInfo> l = (List<MemberInfo>) JSONHelper.parseCollection(
						info.memlist, List.class, MemberInfo.class);
				// Only the first two parsed members are compared; a chat matches when both friend
				// and user are among them.
				int id1 = l.get(0).UserInfo.UserId;
				int id2 = l.get(1).UserInfo.UserId;
				boolean isf = false;
				boolean ismy = false;
				if (friend.UserId == id1 || friend.UserId == id2) {
					isf = true;
				}
				if (user.UserId == id1 || user.UserId == id2) {
					ismy = true;
				}

				if (isf && ismy) {
					chatinfo = info;
					break;
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// 解析失败时停止查找
				break;
			}
		}
		return chatinfo;
	}

	/**
	 * Fills the profile views from friend; does nothing while friend is null.
	 */
	void init() {
		if (friend != null) {
			ImageLoader.getInstance().displayImage(friend.Avatar,
					headportrait, RoundedOptions);
			if (StringUtils.isEmpty(friend.CoursewareImg)) {
				coursewareimg.setVisibility(View.GONE);
			} else {
				ImageLoader.getInstance().displayImage(friend.CoursewareImg,
						coursewareimg);
			}

			// Province, city and district are joined with two spaces each.
			area.setText(friend.Province + "  " + friend.City + "  "
					+ friend.District);
			sign.setText(friend.Sign);
			subject.setText(friend.Subject);
			section.setText(friend.Grade);
			nike_name.setText(friend.NickName);
			// Resets to the placeholder first, so a stale alias is not left when the new one is
			// empty.
			alias.setText("备注");
			if (!StringUtils.isEmpty(friend.Alias)) {
				alias.setText(friend.Alias);
			}
			// Role-1 users have the subject and grade block hidden.
			if (friend.UserRole == 1) {
				subject_layout.setVisibility(View.GONE);
			}
			// "0" shows the girl icon and any other non-null value the boy icon; null leaves the
			// layout's image.
			if (friend.Sex != null) {
				if (friend.Sex.equals("0")) {
					sex_img.setImageResource(R.drawable.girlsx);
				} else {
					sex_img.setImageResource(R.drawable.boysx);
				}
			}
			// Another user: the menu and submit button are shown. For non-friends the edit icon,
			// alias, sex icon and menu are hidden, and the label depends on flag. The user's own
			// profile hides both the menu and the button.
			if (friend.UserId != user.UserId) {
				titlebar_img_menu.setVisibility(View.VISIBLE); // 菜单显示，修改，等操作
				perfect_submit.setVisibility(View.VISIBLE); // 流程入口显示
				if (friend.IsFriend == 1) {
					submit_text.setText("邀请辅导");
					edit_img.setVisibility(View.VISIBLE);
					alias.setVisibility(View.VISIBLE);
					sex_img.setVisibility(View.VISIBLE);
					titlebar_img_menu.setVisibility(View.VISIBLE);
				} else {
					if (flag == 0) {
						submit_text.setText("邀请好友");
					} else {
						submit_text.setText("验证通过");
					}
					edit_img.setVisibility(View.GONE);
					alias.setVisibility(View.GONE);
					sex_img.setVisibility(View.GONE);
					titlebar_img_menu.setVisibility(View.GONE);
				}

			} else {
				titlebar_img_menu.setVisibility(View.GONE); // 菜单显示，修改，等操作
				perfect_submit.setVisibility(View.GONE); // 流程入口显示
			}
			// Role 1 hides the badge, 2 shows gold and 4 green; any other role keeps the badge
			// visible with the layout's image.
			image_item_role.setVisibility(View.VISIBLE);
			switch (friend.UserRole) {
			case 1:
				image_item_role.setVisibility(View.GONE);
				break;
			case 2:
				image_item_role.setImageResource(R.drawable.icon_gold);
				break;
			case 4:
				image_item_role.setImageResource(R.drawable.icon_greent);
				break;
			}
		}
	}

	/**
	 * 请求群聊对话信息
	 */
	String CreatChat = Config.HttpUrl + "/chat/create";
	/**
	 * In joinFriendCoach, a local CoachChatInfo variable with this same name hides this URL field.
	 */
	String ChatInfo = Config.HttpUrl + "/chat/info";

	/**
	 * memberUserIds is "manager,user"; for example, managerID 7 and userid 3 give "7,3". The
	 * response is read as a string map.
	 */
	void requestChatInfo(int managerID, int userid) {
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		String finalUserID = managerID + "," + userid;
		params.put("userid", userid);
		params.put("memberUserIds", finalUserID);
		params.put("manageUserId", managerID);

		kjh.post(CreatChat, params, new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				perfect_submit.setEnabled(true);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Gson gson = new Gson();
				Type type = new TypeToken<HashMap<String, String>>() {
				}.getType();
				HashMap<String, String> map = gson.fromJson(t, type);
				String chatId = map.get("chatId");
				int chatid;
				try {
					// A missing or non-numeric chatId makes parseInt throw, which re-enables the
					// button and stops.
					chatid = Integer.parseInt(chatId);
				} catch (NumberFormatException e) {
					perfect_submit.setEnabled(true);
					return;
				}
				GetChatinfo(chatid);
			}
		});

	}

	// 根据聊天ID获取群聊详情出来成功跳转到聊天窗口
	void GetChatinfo(final int chatid) {
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("userId", user.UserId);
		params.put("chatId", chatid);

		kjh.post(ChatInfo, params, new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				perfect_submit.setEnabled(true);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// Re-enabled first, so the button is usable again whatever happens below.
				perfect_submit.setEnabled(true);
				Gson gson = new Gson();
				Type type = new TypeToken<CoachChatInfo>() {
				}.getType();
				CoachChatInfo info = gson.fromJson(t, type);
				if (StringUtils.isEmpty(info.ChatName)) {
					// 更改昵称
					info.ChatNameAlias = "";
					for (MemberInfo infos : info.Members) {
						if (infos.UserInfo.UserId != user.UserId) {
							// Each other member's nickname is followed by " ,"; dropping the last
							// character turns "Li ,Wang ," into "Li ,Wang ".
							info.ChatNameAlias += infos.UserInfo.getNickName()
									+ " ,";
						}
					}
					if (!StringUtils.isEmpty(info.ChatNameAlias)) {
						info.ChatNameAlias = info.ChatNameAlias.substring(0,
								info.ChatNameAlias.length() - 1);
					}
				}
				// 成员数为2，则聊天封面为对方的封面
				if (info.MemberCount == 2) {
					for (MemberInfo infos : info.Members) {
						if (infos.UserInfo.UserId != user.UserId) {
							info.ChatIcon = infos.UserInfo.Avatar;
						}
					}
				}

				String Msg = "你邀请了"
						+ CoachChatInfo.getToName(info.Members, user)
						+ "加入了辅导";
				// 刷新前端
				info.memlist = CoachChatInfo.Memlist2Json(gson, info.Members);
				// The XMPP timestamp is in seconds, while date below keeps milliseconds.
				String timeStamp = System.currentTimeMillis() / 1000 + "";
				info.Weight = 1000;
				info.date = System.currentTimeMillis() + "";
				info.LastContent = Msg;
				// Saved so the next invite finds this chat through isChat instead of creating
				// another.
				singletonDB.db.save(info);
				final MessageInfo mg = MessageInfo.InsertMessage(info.ChatId,
						Msg, user.UserId);
				// 跳转到消息窗口
				Intent it = new Intent();
				it.putExtra("ChatId", info.ChatId);
				it.putExtra("ChatName", info.ChatName);
				Bundle b = new Bundle();
				b.putSerializable("CoachChatInfo", info);
				it.putExtras(b);
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				it.setClass(UserInformationActivity.this,
						ChatMessageActivity.class);
				startActivity(it);
				addfriends.clear();
				// The XMPP names and recipients are built from just the friend; the raw response t
				// is sent as the content.
				addfriends.add(friend);
				XmppContentInfo.submitXmpp(1,
						CoachChatInfo.getToNames(addfriends, user),
						CoachChatInfo.getTo(addfriends, user), user.UserId
								+ "", user.NickName, t, timeStamp, 1,
						CoachChatInfo.getTo(info.Members, chatid, user));
				XMLPaser.SendBroadcasMsg(UserInformationActivity.this, info, mg);
			}
		});
	}

	/**
	 * 获取联系人信息
	 */
	void GetHttpFirendInfo() {
		// Posts lookUserId and stores the response as the static friend.
		KJHttp http = new KJHttp(); // KJFrame框架的Http
		http.cleanCache();

		HttpParams params = new HttpParams(); // 向服务器传输参数

		params.put("lookUserId", UserId);
		String url = Config.HttpUrl + "/Account/Info"; // 请求的URL地址

		http.post(url, params, new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				progressBar2.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				String pinyin;
				characterParser = CharacterParser.getInstance();
				Gson gson = new Gson();
				Type type = new TypeToken<FriendInfo>() {
				}.getType();
				friend = gson.fromJson(t, type);
				List<FriendInfo> infos = singletonDB.db.findAllByWhere(
						FriendInfo.class, "UserId=" + friend.UserId);
				// When the contact is already stored, the local IsFriend and Alias replace the
				// server's values. A non-empty Mark then overrides Alias and is used for pinyin
				// instead of NickName.
				if (infos.size() > 0) {
					friend.IsFriend = infos.get(0).IsFriend;
					friend.Alias = infos.get(0).Alias;
					if (!StringUtils.isEmpty(friend.Mark)) {
						pinyin = characterParser.getSelling(friend.Mark);
						friend.Alias = friend.Mark;
					} else {
						pinyin = characterParser.getSelling(friend.NickName);
					}
					// An empty pinyin becomes "#" so that substring(0, 1) has a character to take.
					if (StringUtils.isEmpty(pinyin)) {
						pinyin = "#";
					}
					// Takes the first letter and uppercases it: "zhang" gives "Z", which GetSort
					// turns into the stored sortLetters.
					String sortString = pinyin.substring(0, 1).toUpperCase();
					friend.sortLetters = FriendInfo.GetSort(sortString);
				}
				// Runs whether or not a local row was found, with the merged values.
				singletonDB.db.update(friend, "UserId=" + friend.UserId);
				init();
				// The main layout is shown only here. A failed request just hides the spinner.
				userinfo_mainlayout.setVisibility(View.VISIBLE);
				progressBar2.setVisibility(View.GONE);
			}
		});

	}
}
