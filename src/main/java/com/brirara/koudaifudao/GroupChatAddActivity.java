/*
 * Screen for picking users to add to a chat. onCreate loads the chat row named by the "ChatID"
 * extra, parses its stored members JSON into Member objects, and builds a candidate list, which is
 * then pinyin-sorted and shown with a side letter bar. In the "辅导设置" mode the candidates are
 * parent-chat members not yet in this chat, and the acting user becomes the member with role 2. In
 * any other mode the candidates are local friends not yet in the chat. A pick is recorded in three
 * places that must stay in step: tag "1" on the UserInfo, an entry in the static selectedUsers
 * list, and an avatar view in imageLayout.
 */
package com.brirara.koudaifudao;

import User.ChatInfo;
import User.ChatInfo.Member;
import User.UserInfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chat.entity.SelectChatUserInfoEntity;
import chat.view.hlistview.MyLinearLayout;

import com.brirara.NetWork.MyAsync;
import com.brirara.message.testchatactivity.xmlparser.parser.ChatMessageParser;
import com.brirara.koudaifudao.view.SideBar;

import gestureApplication.MyAppLication;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ChatInfoCallback;
import unnamed.InvitationCallback;
import unnamed.MemberItemClickListener;
import unnamed.OkClickListener;
import unnamed.SearchClickListener;
import unnamed.LetterChangedListener;
import unnamed.BackClickListener;
import unnamed.ScrollToEndRunnable;
import unnamed.CharacterParser;
import unnamed.PinyinComparator;
import unnamed.StringUtil2;
import unnamed.UserListAdapter;

public class GroupChatAddActivity extends BaseActivity {// 群聊天管理

	// 列表显示
	private TextView dialogText;
	/**
	 * Candidate users; each item's tag is "0" when unpicked and "1" once picked.
	 */
	private List<UserInfo> userList;
	private ListView listView;
	private SideBar sideBar;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	// 添加按钮显示
	private Button okButton;
	/**
	 * Holds one avatar view per picked user, followed by avatarLayout as the last child; new
	 * avatars go in at childCount - 1, so child i lines up with selectedUsers entry i.
	 */
	public LinearLayout imageLayout;
	// 被选中的人
	private static List<SelectChatUserInfoEntity> selectedUsers;
	private SelectChatUserInfoEntity selectedEntity;
	private UserListAdapter adapter;
	private ImageView searchImage;
	private HorizontalScrollView selectedScroll;
	RelativeLayout titleLayout;

	// 界面初始化
	TextView titleText;
	TextView descText;
	private TextView backText;
	LayoutInflater inflater;// 加载布局

	// Add Members
	MyLinearLayout avatarLayout;
	/**
	 * Same list object as currentChat.Members once onCreate has parsed it; still null after
	 * onCreate means loading failed and the activity closes.
	 */
	public ArrayList<Member> members;
	String chatId;
	public ChatInfo currentChat;
	/**
	 * Position of the acting user in members, from the "myIndex" extra (default -1); in the "辅导设置"
	 * mode it is replaced by ownerIndex. Every request and message uses members.get(myIndex) as
	 * the sender, so it must point into members.
	 */
	public int myIndex;
	/**
	 * Position of the first member with MemberRole 2, or -1; sendShareMessage uses that member as
	 * the receiver.
	 */
	int ownerIndex;
	public static ChatInfo sharedChatInfo;
	ChatMessageParser messageParser;

	String mode;
	/**
	 * When true, sendRoomMessage uses ctype 1 and sends to all chat members; when false it uses
	 * ctype 3 and an empty receiver.
	 */
	public boolean isMultiSelect = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aa_chat);
		inflater = LayoutInflater.from(this);
		imageLayout = (LinearLayout) findViewById(R.id.image_layout);

		((TextView) findViewById(R.id.titleName_tutoring)).setText("邀请加入");
		descText = (TextView) findViewById(R.id.desc);// 选择列表
		descText.setText("选择好友加入辅导");

		
		// selectedUsers is static, so each new instance replaces the list that the static
		// getSelectedUsers returns.
		selectedUsers = new ArrayList<SelectChatUserInfoEntity>();
		characterParser = CharacterParser.getInstance();// 人的拼音区分首字母
		pinyinComparator = new PinyinComparator();// 拼音比较器初始化
		sharedChatInfo = new ChatInfo();
		messageParser = new ChatMessageParser();
		
		avatarLayout = new MyLinearLayout(GroupChatAddActivity.this);
		imageLayout.addView(avatarLayout);
		avatarLayout.setIsVisible("visible");
		
		selectedUsers = new ArrayList<SelectChatUserInfoEntity>();// 被选中的人的信息

		// Mode string from the "scatch" extra; it is compared with "辅导设置" here and again in
		// initViews.
		mode = getIntent().getStringExtra("scatch");
		chatId = getIntent().getStringExtra("ChatID");
		myIndex = getIntent().getIntExtra("myIndex", -1);
		titleText = (TextView) findViewById(R.id.titleName_tutoring);
		descText = (TextView) findViewById(R.id.desc);
		descText.setVisibility(View.GONE);

		// Parses this chat's stored members JSON. A JSON or SQL failure is printed and leaves
		// members null, because the assignment below comes after the loop; the null check then
		// ends the activity.
		try {
			currentChat = MyAppLication.chatDao.queryBuilder().where()
					.eq("ChatId", chatId).queryForFirst();
			
			JSONArray jsonUserArray = new JSONArray(currentChat.members);
			currentChat.Members = new ArrayList<ChatInfo.Member>();
			for (int j = 0; j < jsonUserArray.length(); j++) {
				JSONObject userObject = jsonUserArray.getJSONObject(j);
				Member oneMember = new Member();
				oneMember.MemberRole = userObject.getInt("MemberRole");
				oneMember.NoticeFlag = userObject.getInt("NoticeFlag");
				oneMember.UserInfo = new UserInfo();
				JSONObject oneRoom = userObject.getJSONObject("UserInfo");
				oneMember.UserInfo.Userid = oneRoom.getInt("UserId");
				oneMember.UserInfo.Avatar = oneRoom.getString("Avatar");
				oneMember.UserInfo.NickName = oneRoom.getString("NickName");
				oneMember.UserInfo.QRCodeImg = oneRoom.getString("QRCodeImg");
				currentChat.Members.add(oneMember);
			}
			
			members = currentChat.Members;

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (members == null) {
			finish();
			return;
		}
		// The owner index is found before the mode branch because the "辅导设置" case makes the owner
		// the acting user.
		ownerIndex = registerConnectionReceiver();
		if (mode.equals("辅导设置")) {
			myIndex = ownerIndex;
			userList = unregisterConnectionReceiver();
		} else {
			// loadLocalUsers must fill userList first, because getFriendsNotInGroup filters
			// userList against members; any friend whose Userid is already a member is dropped.
			userList = loadLocalUsers();
			userList = getFriendsNotInGroup();
		}

		// initViews assigns the views that setListeners attaches handlers to, so these two calls
		// must keep this order.
		initViews();// list的设置
		setListeners();// 按钮事件添加
	
	}
	
	/**
	 * Linear search over currentChat.Members. Since members is the same list, it gives the same
	 * answer as isGroupMember.
	 */
	boolean isMemberOfChat(int userid) {
		for (int i = 0; i < currentChat.Members.size(); i++) {
			if (currentChat.Members.get(i).UserInfo.Userid == userid)
				return true;
		}
		return false;
	}
	
	// 父群中不在当前群里的成员
	List<UserInfo> unregisterConnectionReceiver() {
		// Loads the parent chat (the row whose ChatId equals currentChat.Pid), parses its members
		// and keeps each one not already in this chat. A failure is printed, and whatever was
		// collected before it is still returned.
		List<UserInfo> delta = new ArrayList<UserInfo>();
		try {

			ChatInfo rootChat = MyAppLication.chatDao.queryBuilder().where()
					.eq("ChatId", currentChat.Pid).queryForFirst();

			JSONArray jsonUserArray = new JSONArray(rootChat.members);
			rootChat.Members = new ArrayList<ChatInfo.Member>();
			for (int j = 0; j < jsonUserArray.length(); j++) {
				JSONObject userObject = jsonUserArray.getJSONObject(j);
				Member oneMember = new Member();
				oneMember.MemberRole = userObject.getInt("MemberRole");
				oneMember.NoticeFlag = userObject.getInt("NoticeFlag");

				oneMember.UserInfo = new UserInfo();
				JSONObject oneRoom = userObject.getJSONObject("UserInfo");
				oneMember.UserInfo.Userid = oneRoom.getInt("UserId");
				oneMember.UserInfo.Avatar = oneRoom.getString("Avatar");

				oneMember.UserInfo.NickName = oneRoom.getString("NickName");

				oneMember.UserInfo.QRCodeImg = oneRoom.getString("QRCodeImg");

				rootChat.Members.add(oneMember);
				if (!isMemberOfChat(oneMember.UserInfo.Userid))
					delta.add(oneMember.UserInfo);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Resets each candidate to unpicked and derives its index letter from the first pinyin
		// character; for example, pinyin "wang" gives "W". An empty pinyin, or a first character
		// outside A–Z, gives "#".
		for (int i = 0; i < delta.size(); i++) {
			delta.get(i).setTag("0");
			String pinyin = characterParser.toPinyin(delta.get(i).NickName);
			if (StringUtil2.isEmpty(pinyin)) {
				pinyin = "#";
			}
			String sortString = pinyin.substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				delta.get(i).setSortLetters(sortString.toUpperCase());
			} else {
				delta.get(i).setSortLetters("#");
			}
		}
		
		return delta;
	}
	
	// 群主（MemberRole为2）的下标，没有则为-1
	int registerConnectionReceiver() {
		// Returns the index of the first member whose MemberRole is 2, or -1 if there is none; for
		// example, roles [1, 2, 2] give 1.
		int index = -1;
		for (int i = 0; i < members.size(); i++) {
			if (members.get(i).MemberRole == 2) {
				index = i;
				break;
			}
		}

		return index;
	}
	/**
	 * Sends a share message for each candidate tagged "1". Each sendShareMessage call also calls
	 * finish, which does not stop this loop.
	 */
	public void sendSelectedMessages() {
		for (int i = 0; i < userList.size(); i++) {
			if (userList.get(i).getTag().equals("1")) {
				sendShareMessage(userList.get(i));
			}
		}
	}

	/**
	 * Posts the acting user's id and this chat's id; the reply goes to ChatInfoCallback, which is
	 * registered before startRequest.
	 */
	public void requestChatInfo() {
		JSONObject sharedInfo = new JSONObject();
		try {
			sharedInfo.put("userId", members.get(myIndex).UserInfo.Userid);
			sharedInfo.put("chatId", currentChat.ChatId);
		} catch (JSONException e) {

			e.printStackTrace();
		}

		MyAsync mChatInfoAsync = new MyAsync(GroupChatAddActivity.this, false,
				"http://api.app.example/chat/info", sharedInfo, null, "",
				13);
		mChatInfoAsync.setChatInfoListener(new ChatInfoCallback(this));
		mChatInfoAsync.startRequest();

	}

	/**
	 * Joins the picked user ids with commas and then drops the last character, the trailing comma;
	 * picks 5 and 9 give "5,9". The reply goes to InvitationCallback.
	 */
	public void inviteMembers() {
		int ChatId = currentChat.ChatId;
		int userId = members.get(myIndex).UserInfo.Userid;
		String MemberUserIds = "";
		for (int i = 0; i < selectedUsers.size(); i++) {
			MemberUserIds = MemberUserIds + selectedUsers.get(i).getUserID()
					+ ",";
		}
		MemberUserIds = MemberUserIds.substring(0, MemberUserIds.length() - 1);

		JSONObject sharedInfo = new JSONObject();
		try {
			sharedInfo.put("userId", userId);
			sharedInfo.put("chatId", ChatId);
			sharedInfo.put("memberUserIds", MemberUserIds);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		MyAsync mInivitaAsync = new MyAsync(GroupChatAddActivity.this, true,
				"http://api.app.example/chat/Invitation", sharedInfo, null, "用户添加",
				15);
		mInivitaAsync.setUserInfoListener(new InvitationCallback(this));
		mInivitaAsync.startRequest();

	}
	/**
	 * Builds a ctype 3 content body describing the invited user, sends it from the acting user to
	 * the owner found by ownerIndex, then closes the screen. Only the nickname is HTML-encoded;
	 * the other fields are inserted as they are.
	 */
	void sendShareMessage(UserInfo invitedMember) {

		// sender
		String fromUserId = members.get(myIndex).UserInfo.Userid + "";
		// receiver
		String toUserId = members.get(ownerIndex).UserInfo.Userid + "";
		String opTypeStr = "";
		// Seconds since the epoch with a fractional part; for example, 1500 ms gives 1.5.
		double date = System.currentTimeMillis() / 1000.0;
		opTypeStr += "<room_id>" + currentChat.ChatId + "</room_id>";
		opTypeStr += "<from_user_id>" + invitedMember.Userid + "</from_user_id>";
		opTypeStr += "<from_role>" + invitedMember.UserRole + "</from_role>";
		opTypeStr += "<from_nickname>" + TextUtils.htmlEncode(String.valueOf(invitedMember.NickName))
				+ "</from_nickname>";
		opTypeStr += "<from_avatar>" + invitedMember.Avatar + "</from_avatar>";
		opTypeStr += "<date>" + date + "</date>";
		String body = "<content ctype=\"3\">";
		body += opTypeStr;
		body += "</content>";

		MyAppLication.sendChatMessage(body, fromUserId, toUserId, this);
		this.finish();
	}
	/**
	 * The members parameter is JSON text and shadows the field, so the field is reached through
	 * this.members.
	 */
	public void sendRoomMessage(String members) {
		String fromUserId = this.members.get(myIndex).UserInfo.Userid	+ "";

		String toUserId = "";
		// In multi-select mode the chat row is re-read, its members column is replaced by the
		// "Members" text from the parameter and saved, and the receiver becomes every listed
		// UserId joined with commas, e.g. "5,9," with a trailing comma.
		if (isMultiSelect) {
			ChatInfo chat = null;
			try {
				chat = MyAppLication.chatDao.queryBuilder().where()
						.eq("ChatId", this.currentChat.ChatId).queryForFirst();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			JSONObject Members;
			try {
				Members = new JSONObject(members);
				chat.members = Members.getString("Members");
				try {
					MyAppLication.chatDao.update(chat);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				JSONArray jsonUserArray = Members.getJSONArray("Members");
				toUserId = "";
				for (int i = 0; i < jsonUserArray.length(); i++) {

					JSONObject jsonObjectRoom = jsonUserArray.getJSONObject(i);
					JSONObject userObject = jsonObjectRoom.getJSONObject(
							"UserInfo");
					toUserId +=  userObject.getInt("UserId")+",";

				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		double date = System.currentTimeMillis() / 1000.0;
		String to_user_names = "";
		String to_user_ids = "";
		// Both lists end with a comma; picks 5 and 9 give "5,9,". Names are HTML-encoded, ids are
		// not.
		for (int j = 0; j < selectedUsers.size(); j++) {
			to_user_ids += selectedUsers.get(j).getUserID() + ",";
			to_user_names += TextUtils.htmlEncode(String.valueOf(selectedUsers.get(j).getUserName())) + ",";
		}

		String ctype = isMultiSelect ? "<content ctype=\"1\">" : "<content ctype=\"3\">";
		String to_user_namesStr = "<to_user_names>" + to_user_names
				+ "</to_user_names>";
		String to_user_idsStr = "<to_user_ids>" + to_user_ids
				+ "</to_user_ids>";
		String from_user_idStr = "<from_user_id>"
				+ this.members.get(myIndex).UserInfo.Userid
				+ "</from_user_id>";
		String from_user_nameStr = "<from_user_name>"
				+ TextUtils.htmlEncode(String.valueOf(this.members.get(myIndex).UserInfo.NickName))
				+ "</from_user_name>";
		// The whole members JSON is carried, HTML-encoded, inside room_data.
		String room_dataStr = "<room_data>" + TextUtils.htmlEncode(members) + "</room_data>";
		String dateStr = "<date>" + date + "</date>";

		String opType = "<op_type>1</op_type>";
		String body = ctype + to_user_namesStr + to_user_idsStr
				+ from_user_idStr + from_user_nameStr + room_dataStr
				+ dateStr + opType + "</content>";

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("from", fromUserId);
			jsonObject.put("to", toUserId);
			jsonObject.put("body", body);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The receiver is the comma list built above, or empty when isMultiSelect is false.
		MyAppLication.sendChatMessage(body, fromUserId, toUserId, this);
		this.finish();
	}
	/**
	 * Keeps the users from userList whose Userid is not in members, in their original order.
	 */
	List<UserInfo> getFriendsNotInGroup() {
		List<UserInfo> delta = new ArrayList<UserInfo>();
		for (int i = 0; i < userList.size(); i++) {
			if (!this.isGroupMember(userList.get(i).Userid))
				delta.add(userList.get(i));
		}
		return delta;
	}
	boolean isGroupMember(int userid) {
		boolean IsMember = false;
		for (int i = 0; i < members.size(); i++) {
			if (userid == members.get(i).UserInfo.Userid) {
				IsMember = true;
				break;
			}
		}
		return IsMember;
	}

	/**
	 * Static accessors that take the activity as a parameter give code outside this class access
	 * to its private fields.
	 */
	public static ListView getListView(GroupChatAddActivity context) {
		return context.listView;
	}

	public static List getUserList(GroupChatAddActivity context) {
		return context.userList;
	}

	public static void setSelectedEntity(GroupChatAddActivity context,
			SelectChatUserInfoEntity selectedEntity) {
		context.selectedEntity = selectedEntity;
	}

	public static SelectChatUserInfoEntity getSelectedEntity(
			GroupChatAddActivity context) {
		return context.selectedEntity;
	}

	public static List getSelectedUsers() {
		return selectedUsers;
	}

	public static UserListAdapter getAdapter(GroupChatAddActivity context) {
		return context.adapter;
	}

	public static Button getOkButton(GroupChatAddActivity context) {
		return context.okButton;
	}

	public static HorizontalScrollView getSelectedScroll(
			GroupChatAddActivity context) {
		return context.selectedScroll;
	}

	private void setListeners() {// 按钮事件添加
		// 列表按钮事件
		listView.setOnItemClickListener(new MemberItemClickListener(this));
		// 确定
		okButton.setOnClickListener(new OkClickListener(this));
		// 搜索按钮点击事件
		searchImage.setOnClickListener(new SearchClickListener(this));
		// 设置右侧触摸监听
		sideBar.setTextView(dialogText);
		sideBar.setOnTouchingLetterChangedListener(new LetterChangedListener(this));
		// 返回按钮
		backText.setOnClickListener(new BackClickListener(this));
	}

	/**
	 * Sorts userList with pinyinComparator before the adapter is built over it, so rows appear in
	 * index-letter order.
	 */
	private void initViews() {
		// 根据a-z进行排序源数据
		Collections.sort(userList, pinyinComparator);
		titleLayout = (RelativeLayout) findViewById(R.id.activity_title);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialogText = (TextView) findViewById(R.id.dialog);
		okButton = (Button) findViewById(R.id.ok_btn);
		searchImage = (ImageView) findViewById(R.id.search_image);

		// 界面初始化
		backText = (TextView) findViewById(R.id.chat_back);

		// listview
		listView = (ListView) findViewById(R.id.chat_listview);
		adapter = new UserListAdapter(this, userList);
		listView.setAdapter(adapter);

		selectedScroll = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);

		// The "辅导设置" mode restyles the title bar as dark text on a light background and hides the
		// description and the search icon.
		if (mode.equals("辅导设置")) {
			titleText.setText("邀请加入");
			titleText.setTextColor(Color.BLACK);
			backText.setBackgroundResource(R.drawable.icon_backb);
			descText.setVisibility(View.GONE);
			searchImage.setVisibility(View.GONE);
			titleLayout.setBackgroundColor(Color.rgb(248, 248, 248));
		}
	}

	// 获取本地通讯录人信息
	private List<UserInfo> loadLocalUsers() {
		// Reads all stored friends and sets each display name to monicker when it is non-null and
		// non-empty, otherwise to NickName. That display name, not NickName, feeds the pinyin
		// index letter below.
		List<UserInfo> localUserList = null;
		try {
			localUserList = MyAppLication.friendDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		for (int i = 0; i < localUserList.size(); i++) {

			if (!(localUserList.get(i).monicker == null)
					&& !localUserList.get(i).monicker.equals("")) {

				localUserList.get(i).name = localUserList.get(i).monicker;
			} else {
				localUserList.get(i).name = localUserList.get(i).NickName;
			}
		}

		for (int i = 0; i < localUserList.size(); i++) {
			localUserList.get(i).setTag("0");
			String pinyin = characterParser.toPinyin(localUserList.get(i).name);
			if (StringUtil2.isEmpty(pinyin)) {
				pinyin = "#";
			}
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				localUserList.get(i).setSortLetters(sortString.toUpperCase());
			} else {
				localUserList.get(i).setSortLetters("#");
			}
		}

		return localUserList;
	}

	/**
	 * Removes the picked entry whose avatar view at the same index has the given id. This relies
	 * on child i of imageLayout matching selectedUsers entry i.
	 */
	public List<SelectChatUserInfoEntity> removeSelectedById(int id, Context context) {

		for (int i = 0; i < selectedUsers.size(); i++) {
			if (imageLayout.getChildAt(i).getId() == id) {
				selectedUsers.remove(i);
				imageLayout.removeViewAt(i);
			}
		}
		return selectedUsers;
	}

	/**
	 * Back clears the adapter's selection before closing; the method returns false for every key,
	 * back included.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			adapter.clearSelection();
			this.finish();
		}
		return false;
	}


	/**
	 * Request code 9 is the search screen's result. When its "search" extra is "activity", the
	 * user whose id equals "search_id" (default 0) is picked, unless that user is already tagged
	 * "1".
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)// 用于搜索的返回
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 9:
			String str = data == null ? null : data.getStringExtra("search");
			if (str != null && str.equals("activity")) {
				int searchId = data.getIntExtra("search_id", 0);
				for (int i = 0; i < userList.size(); i++) {
					if (userList.get(i).getUserid() == searchId
							&& !"1".equals(userList.get(i).getTag())) {
						// A pick updates all three selection records together: the adapter
						// selection, a new entity in selectedUsers and the "1" tag, then an avatar
						// view.
						selectedEntity = new SelectChatUserInfoEntity();
						adapter.select(i);
						adapter.notifyDataSetChanged();

						selectedEntity.setUserImage(userList.get(i).getAvatar());
						selectedEntity.setUserName(userList.get(i).getNickName());
						selectedEntity.setUserID(userList.get(i).getUserid());
						selectedEntity.setUserTag(userList.get(i).getUserRole());

						selectedUsers.add(selectedEntity);
						userList.get(i).setTag("1");

						MyLinearLayout childTag = new MyLinearLayout(this,
								userList.get(i).getUserid());
						childTag.showAvatar(userList.get(i)
								.getAvatar(),
								userList.get(i)
										.getUserRole());
						// Inserting at childCount - 1 keeps avatarLayout as the last child and
						// keeps the avatar order the same as the selectedUsers order.
						imageLayout.addView(childTag, imageLayout.getChildCount() - 1);
						System.out.println("weight="
								+ imageLayout.getWidth() + "size="
								+ okButton.getWidth());
						// The runnable is posted to selectedScroll's message queue, so it runs
						// after this method returns rather than immediately.
						selectedScroll.post(new ScrollToEndRunnable(
								this));
					}
				}
			}
			break;
		default:
			break;
		}
	}

}
