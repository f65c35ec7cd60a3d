/*
 * Shows the settings screen for one group chat or tutoring session; the "coach" intent extra picks
 * the mode, labels and visible rows. onCreate registers the broadcast receiver, reads the chat id
 * and the first stored user, then calls unregisterConnectionReceiver to load the chat row into
 * chatInfo.Members. Only after that does registerConnectionReceiver bind views and the member
 * grid, because the binding reads that list and canEditMembers. The nested MsgReceiver1 reruns the
 * load and refreshes the grid or the join-request count when app broadcasts arrive. exitGroup
 * turns a server member list into an XML notice and sends it through MyAppLication.sendMessage.
 */
package com.brirara.koudaifudao;

import MyControl.MyGridView;

import User.ChatInfo;
import User.ChatInfo.Member;
import User.JoinMember;
import User.UserInfo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.content.BroadcastReceiver;

import com.brirara.NetWork.MyAsync;

import gestureApplication.MyAppLication;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BackClickListener3;
import unnamed.ChatInfoCallback;
import unnamed.ChatNameClickListener;
import unnamed.ChatRecordClickListener;
import unnamed.ClearRecordCancelListener;
import unnamed.ClearRecordOkListener;
import unnamed.ExitChatClickListener;
import unnamed.ApplyChatClickListener;
import unnamed.GroupMemberAdapter;
import unnamed.JoinVerifyCheckListener;
import unnamed.MemberItemClickListener;
import unnamed.QrCodeClickListener;
import unnamed.ShareChatClickListener;

import com.brirara.koudaifudao.view.CheckSwitchButton;

public class GroupChatActivitySettings extends BaseActivity{

	public UserInfo currentUser = null;
	public ChatInfo chatInfo ;
	private MsgReceiver1 msgReceiver;
	/**
	 * Static, so all instances share it; each onCreate overwrites it, and refreshJoinCount and
	 * getChatId read it.
	 */
	private static String currentChatId;
	public CheckSwitchButton provingSwitch;
	TextView chatNameText , masterNameText ;
	ImageButton backButton;
	TextView titleText,joinNumText,unreadNumText;
	RelativeLayout qrCodeLayout,messageLayout,applyChatLayout,chatRecordLayout,exitChatLayout,chatNameLayout ,shareChatLayout,provingLayout;
	TextView exitText,chatNameLabel,masterLabel;
	MyGridView memberGrid;
	public GroupMemberAdapter memberAdapter;
	public RelativeLayout numLayout;
	RelativeLayout titleLayout;
	/**
	 * Read by exitGroup only when userRole is 3, as the member named in the notice.
	 */
	public ChatInfo.Member targetMember;
	public int selectedPosition;
	/**
	 * Read by exitGroup to choose the recipients, the target fields and the op_type code; it stays
	 * 0 unless set elsewhere.
	 */
	public int userRole = 0;
	/**
	 * Set true only when the delete entry is appended during a load; it gates chat-name editing,
	 * the join-verification rows and the refresh in onResume.
	 */
	public boolean canEditMembers = false;
	/**
	 * After onCreate it holds one of two title strings, and the rest of the class compares against
	 * the tutoring one to choose the mode.
	 */
	private String settingsType = "";
	/**
	 * Null until refreshJoinCount runs its query.
	 */
	public  List<JoinMember> joinMembers = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.groupchat);
		msgReceiver = new MsgReceiver1(this);
		IntentFilter intentFilter = new IntentFilter();
		// Only broadcasts carrying this action reach MsgReceiver1.
		intentFilter.addAction("APPLP_FRIENDS");
		// On Android 13 and later the receiver is registered as not exported, so it gets
		// broadcasts only from this app or the system.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(msgReceiver, intentFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(msgReceiver, intentFilter);
		}
		Intent intent = getIntent();
		GroupChatActivitySettings.currentChatId = intent.getStringExtra("ChatID");
		settingsType = intent.getStringExtra("coach");
		// Any value other than "coach" puts the screen in group-chat mode.
		if( settingsType.equals("coach"))
			settingsType = "辅导设置";
		else
			settingsType = "群聊设置";
		try {
			// The first row of the user table is taken as the signed-in user; on SQLException
			// currentUser stays null.
			currentUser = MyAppLication.userDao.queryBuilder().queryForFirst();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		// The load must run before view binding, since binding reads chatInfo.Members, MemberCount
		// and canEditMembers.
		unregisterConnectionReceiver();
		registerConnectionReceiver();
	}
	
	
	/**
	 * Fetches the chat row for currentChatId and rebuilds Members as a new list from its JSON
	 * member string. Each element needs MemberRole, NoticeFlag and a UserInfo object with every
	 * listed key. A missing key throws JSONException, which is caught and leaves the list holding
	 * only the members parsed before it.
	 */
	void unregisterConnectionReceiver(){
		 try {
			chatInfo = MyAppLication.chatDao.queryBuilder().where().eq("ChatId", currentChatId).queryForFirst();
			JSONArray jsonArray = new JSONArray(chatInfo.members);
			chatInfo.Members = new ArrayList<ChatInfo.Member>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				ChatInfo.Member member = new ChatInfo.Member();
				member.MemberRole = jsonObject.getInt("MemberRole");
				member.NoticeFlag= jsonObject.getInt("NoticeFlag");
				member.UserInfo = new UserInfo();
				JSONObject userJSONObject = jsonObject.getJSONObject("UserInfo");
				member.UserInfo.Userid = userJSONObject.getInt("UserId");
				member.UserInfo.Avatar= userJSONObject.getString("Avatar");
				member.UserInfo.NickName= userJSONObject.getString("NickName");
				member.UserInfo.QRCodeImg= userJSONObject.getString("QRCodeImg");
				member.UserInfo.UserRole= userJSONObject.getInt("UserRole");
				member.UserInfo.Sex= userJSONObject.getString("Sex");
				member.UserInfo.Province= userJSONObject.getString("Province");
				member.UserInfo.City= userJSONObject.getString("City");
				member.UserInfo.District= userJSONObject.getString("District");
				member.UserInfo.Sign= userJSONObject.getString("Sign");
				member.UserInfo.BackgroundImg= userJSONObject.getString("BackgroundImg");
				chatInfo.Members.add(member);
			}
			// selfIndex is -1 when the current user is not in the list; then no add or delete
			// entries are appended and canEditMembers keeps its value.
			selfIndex = findSelfIndex();
			// ids -100 and -200 are placeholder grid entries for the add and delete buttons
			if(selfIndex >= 0){
				// In group mode every member gets the add entry and only role 2 also gets delete.
				// In tutoring mode role 2 gets both and others get neither. Example: a group with
				// three members where the user has role 1 ends with four entries, the last being
				// add.
				if(!settingsType.equals("辅导设置")){
					if(isNotMember(-100)){
						Member add = new Member();
						add.UserInfo = new UserInfo();
						add.UserInfo.Userid = -100;
						add.UserInfo.NickName = "添加";
						chatInfo.Members.add(add);
					}
					if(chatInfo.Members.get(selfIndex).MemberRole == 2  && isNotMember(-200 )){
						Member delete = new Member();
						delete.UserInfo = new UserInfo();
						delete.UserInfo.Userid = -200;
						delete.UserInfo.NickName = "刪除";
						chatInfo.Members.add(delete);
						canEditMembers = true;
					}
				}else{
					selfIndex = findSelfIndex();
					if(chatInfo.Members.get(selfIndex).MemberRole == 2){
						if(isNotMember(-100)){
							Member add = new Member();
							add.UserInfo = new UserInfo();
							add.UserInfo.Userid = -100;
							add.UserInfo.NickName = "添加";
							chatInfo.Members.add(add);
						}
						if(isNotMember(-200 )){
							Member delete = new Member();
							delete.UserInfo = new UserInfo();
							delete.UserInfo.Userid = -200;
							delete.UserInfo.NickName = "刪除";
							chatInfo.Members.add(delete);
							canEditMembers = true;
						}
					}
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	void registerConnectionReceiver(){
		titleText = (TextView) findViewById(R.id.textv_title_name);
		titleText.setText(settingsType);
		chatNameText = (TextView) findViewById(R.id.chatname);
		masterNameText = (TextView) findViewById(R.id.HarmastName);
		applyChatLayout = (RelativeLayout) findViewById(R.id.applychat);
		
		provingLayout= (RelativeLayout) findViewById(R.id.proving_layout);
		provingSwitch = (CheckSwitchButton) findViewById(R.id.proving);
		
		chatNameLayout = (RelativeLayout) findViewById(R.id.chatname_layout);
		qrCodeLayout = (RelativeLayout) findViewById(R.id.QRCode);
		memberGrid = (MyGridView) findViewById(R.id.chatgrid);
		messageLayout = (RelativeLayout) findViewById(R.id.message_layout);
		exitText = (TextView) findViewById(R.id.exittext);
		backButton = (ImageButton) findViewById(R.id.icon_back);
		chatRecordLayout = (RelativeLayout) findViewById(R.id.chatrecord);
		chatNameLabel = (TextView) findViewById(R.id.chatnametext);
		masterLabel = (TextView) findViewById(R.id.chatmain);
		titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		shareChatLayout = (RelativeLayout) findViewById(R.id.ShareChat);
		
		shareChatLayout.setOnClickListener(new ShareChatClickListener(this));
		backButton.setOnClickListener(new BackClickListener3(this));

		if(settingsType.equals("辅导设置")){
			qrCodeLayout.setVisibility(View.GONE);
			messageLayout.setVisibility(View.GONE);
			chatRecordLayout.setVisibility(View.GONE);
			applyChatLayout.setVisibility(View.GONE);
			exitText.setText("退出辅导");
			provingLayout.setVisibility(View.GONE);
			masterLabel.setText("辅导老师");
			chatNameLabel.setText("辅导名称");
			titleText.setTextColor(Color.BLACK);
			backButton.setImageResource(R.drawable.coach_back_selector);
			titleLayout.setBackgroundColor(Color.rgb(248, 248, 248));
		}
		else
			exitText.setText("退出群聊");
		qrCodeLayout.setOnClickListener(new QrCodeClickListener(this));
		chatRecordLayout.setOnClickListener(new ChatRecordClickListener(this));
		
		exitChatLayout = (RelativeLayout) findViewById(R.id.exitchat);
		exitChatLayout.setOnClickListener(new ExitChatClickListener(this));
		
		// An empty name shows the placeholder text.
		if("".equals(chatInfo.ChatName)){
			chatNameText.setText("未命名");
		}else{
			chatNameText.setText(chatInfo.ChatName);
		}
		
		// The count includes the appended entries; three real members plus add and delete gives 5.
		chatInfo.MemberCount = chatInfo.Members.size();
		masterNameText.setText(getOwnerNickName());
		
		if(canEditMembers){
			chatNameLayout.setOnClickListener(new ChatNameClickListener(this));
		}
		// The join-verification and apply rows appear only in group mode for a user who may edit
		// members.
		if(canEditMembers && !settingsType.equals("辅导设置")){
			provingLayout.setVisibility(View.VISIBLE);
			applyChatLayout.setVisibility(View.VISIBLE);

			applyChatLayout.setOnClickListener(new ApplyChatClickListener(this));
			initJoinViews();
			// A JoinVerify of 0 shows unchecked and any other value checked. The listener is
			// attached afterwards, so setting this starting state does not trigger it.
			if(chatInfo.JoinVerify == 0){
				provingSwitch.setChecked(false);
			}else {
				provingSwitch.setChecked(true);
			}
			provingSwitch.setOnCheckedChangeListener(new JoinVerifyCheckListener(this));
		}
		else{
			provingLayout.setVisibility(View.GONE);
		}
		// The adapter gets the same list object that the load built; later reloads make a new
		// list, which is why MsgReceiver1 passes it in again.
		memberAdapter = new GroupMemberAdapter(this,chatInfo.Members ,currentUser.Userid);
		memberGrid.setAdapter(memberAdapter);
		memberGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		memberGrid.setOnItemClickListener(new MemberItemClickListener(this));	
	}
	public int selfIndex ;
	/**
	 * Linear scan by user id; returns true when no entry matches, including on an empty list.
	 */
	boolean isNotMember(int  uid){
		for(int i= 0 ; i<chatInfo.Members.size(); i++){
			if(uid == chatInfo.Members.get(i).UserInfo.Userid){
				return false ;
			}
		}
		return true;
	}
	
	/**
	 * Returns the position of the first entry whose id equals the current user's, or -1.
	 */
	int findSelfIndex(){
		int uid = currentUser.Userid;
		for(int i= 0 ; i<chatInfo.Members.size(); i++){
			if(uid == chatInfo.Members.get(i).UserInfo.Userid){
				return i ;
			}
		}
		return -1;
	}
	
	/**
	 * The owner is the first member with role 2; with none, an empty string is shown.
	 */
	String getOwnerNickName(){
		for(int i= 0 ; i<chatInfo.Members.size(); i++){
			if(chatInfo.Members.get(i).MemberRole == 2){
				return chatInfo.Members.get(i).UserInfo.NickName;
			}
		}
		return "";
	}
	
	/**
	 * Posts the user and chat ids and hands the reply to ChatInfoCallback. If a put throws, the
	 * request is still sent with the fields added before the failure.
	 */
	public void requestChatInfo(){
    	JSONObject object = new JSONObject();
    	try {
			object.put("userId", currentUser.Userid);
			object.put("chatId", chatInfo.ChatId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	MyAsync async = new MyAsync(GroupChatActivitySettings.this, false ,  "http://api.chatapp.example/chat/info" , object, null, "", 13);
    	async.setChatInfoListener(new ChatInfoCallback(this));
    	async.startRequest();
    }

	/**
	 * Stores the server's Members string back into the local chat row first, then collects every
	 * UserId in it into a comma-terminated recipient list. For example, ids 5 and 9 give "5,9,",
	 * and with userRole 3 the target id is appended: "5,9,7".
	 */
	public void exitGroup(String groupInfoJson){
		String from_user_id = currentUser.Userid + "" , to_user_ids = "";
		ChatInfo item = null;
		try {
			item = MyAppLication.chatDao.queryBuilder().where().eq("ChatId", chatInfo.ChatId).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		try {
			JSONObject jsonObject = new JSONObject(groupInfoJson);  
			if(item != null ){
				item.members = jsonObject.getString("Members");
				try {
					MyAppLication.chatDao.update(item);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			JSONArray jsonArray = jsonObject.getJSONArray("Members");  
			for (int i = 0; i < jsonArray.length(); i++) {  
				JSONObject itemObject = jsonArray.getJSONObject(i);
				JSONObject userObject =itemObject.getJSONObject("UserInfo");
				to_user_ids += userObject.getInt("UserId") + ",";
				
			}
			if(userRole == 3){
				to_user_ids += targetMember.UserInfo.Userid;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}  
		// Seconds since the epoch with a fractional part; 1500 ms becomes 1.5.
		double ctime = System.currentTimeMillis()/1000.0;
		String from_user_name = currentUser.NickName;
		String to_user_names = "";
		String target_user_ids = "";
		// The target written into the body is the current user for role 2, targetMember for role
		// 3, and empty otherwise.
		if(userRole == 2){
			to_user_names = currentUser.NickName;
			target_user_ids = currentUser.Userid+"";
		}
		else if( userRole == 3){
			to_user_names = targetMember.UserInfo.NickName;
			target_user_ids = targetMember.UserInfo.Userid+"";
		}
      
        // Names and the raw JSON are escaped so characters such as < or & cannot break the XML.
        // The id fields are numbers built here and go in unescaped.
        String to_user_names_item="<to_user_names>" + escapeXmlText(to_user_names) + "</to_user_names>";
        String to_user_ids_item="<to_user_ids>" + target_user_ids + "</to_user_ids>";
        String from_user_id_item="<from_user_id>" + from_user_id + "</from_user_id>";
        String from_user_name_item="<from_user_name>" + escapeXmlText(from_user_name) + "</from_user_name>";
        String room_data_item="<room_data>" + escapeXmlText(groupInfoJson) + "</room_data>";
        String ctime_item="<date>" + ctime +  "</date>";
        String op_type ="";
       // Each op_type string also closes the content element opened below, so the body is complete
       // only when one of these branches runs.
       if(userRole == 0){
    	  op_type="<op_type>7</op_type></content>";
      }else if(userRole == 1 ){
    	  op_type="<op_type>6</op_type></content>";
      }else if(userRole == 2){
    	  op_type="<op_type>4</op_type></content>";
      }else if(userRole == 3){
    	  op_type="<op_type>3</op_type></content>";
      }
        String body="";
        body += "<content ctype=\"1\">";
        body += to_user_names_item;
        body += to_user_ids_item;
        body += from_user_id_item;
        body += from_user_name_item;
        body += room_data_item;
        body += ctime_item;
        body += op_type;
  		Log.d("body", "退出群" + body);
  		// Recipients are the comma list built from the member array, which is separate from the
  		// target ids written inside the body.
  		MyAppLication.sendMessage(body,from_user_id , to_user_ids , this );
	}

	/**
	 * Escapes markup characters through TextUtils.htmlEncode; null is returned unchanged.
	 */
	private static String escapeXmlText(String value){
		return value == null ? null : TextUtils.htmlEncode(value);
	}
	
	/**
	 * Must run before refreshJoinCount, which writes into the views bound here.
	 */
	void initJoinViews(){
		joinNumText = (TextView) findViewById(R.id.joinNum);
		numLayout = (RelativeLayout)findViewById(R.id.numlayout);
		unreadNumText = (TextView) findViewById(R.id.unreadNum);
		refreshJoinCount();
	}
	
	/**
	 * Queries every join request for the shared chat id. The text shows the total and the badge
	 * counts entries whose unread field is 0: four requests with two such entries show "4人申请加入"
	 * and a badge of 2, and a count of 0 hides the badge.
	 */
	void refreshJoinCount(){
		try {
			joinMembers = MyAppLication.joinMemberDao.queryBuilder().where().eq("ChatId", GroupChatActivitySettings.currentChatId).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		joinNumText.setText(joinMembers.size()+"人申请加入");
		int unread=0;
		for( JoinMember item : joinMembers){
			if(item.unread == 0)
				unread++;
		}
		if(unread>0){
			numLayout.setVisibility(View.VISIBLE);
			unreadNumText.setText(unread+"");
		}
		else{
			numLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns the avatar of the first role-2 member, or an empty string when there is none.
	 */
	public String getOwnerAvatar(){
		StringBuffer buffer=new StringBuffer();
		for(int i= 0 ; i<chatInfo.Members.size(); i++){
			if(chatInfo.Members.get(i).MemberRole == 2){
				return buffer.append( chatInfo.Members.get(i).UserInfo.Avatar).toString();
			}
		}
		return "";
	}
	
	/**
	 * Same owner lookup as getOwnerNickName, but it falls back to "无" instead of an empty string.
	 */
	public String getOwnerNameOrDefault(){
		StringBuffer buffer=new StringBuffer();
		for(int i= 0 ; i<chatInfo.Members.size(); i++){
			if(chatInfo.Members.get(i).MemberRole == 2){
				return buffer.append(chatInfo.Members.get(i).UserInfo.NickName).toString();
			}
		}
		return "无";
	}
    @Override  
    protected void onDestroy() { 
        // Pairs with the registration in onCreate, so the receiver stops before the activity is
        // gone.
        unregisterReceiver(msgReceiver);  
        super.onDestroy();  
    } 
	
    /**
     * The custom layout is set on the window after show(), because showing an AlertDialog installs
     * its own content and would replace anything set earlier.
     */
    public void showClearRecordDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.switch_dialog);
		TextView bodyText = (TextView)window.findViewById(R.id.body);
		bodyText.setText("确认要清除聊天记录吗?");
		Button okButton = (Button)window.findViewById(R.id.ok);
		Button cancelButton = (Button)window.findViewById(R.id.cancel);
		okButton.setOnClickListener(new ClearRecordOkListener(this,dialog));
		cancelButton.setOnClickListener(new ClearRecordCancelListener(this,dialog));
	}

	@Override
	protected void onResume() {
		// Uses the same condition as the one that bound the join views, so the refresh runs only
		// when those views exist.
		if(canEditMembers && !settingsType.equals("辅导设置"))
			refreshJoinCount();
		super.onResume();
	}
	
	/**
	 * Returns the static id, which belongs to whichever instance last ran onCreate.
	 */
	public static String getChatId(){
		return currentChatId;
	}
	public static String getSettingsType(GroupChatActivitySettings instance){
		return instance.settingsType;
	}
	public void showToast(String message){
		Toast.makeText(this, message,Toast.LENGTH_SHORT).show();
	}
	

	/**
	 * Holds its activity and dispatches on the int extra "flage": 2 reloads members and refreshes
	 * the name, owner and grid; 3 reloads and refreshes only the grid; 5 recounts join requests.
	 * Any other value, or a missing extra read as -1, is ignored.
	 */
	public static class MsgReceiver1 extends BroadcastReceiver
	{
	  final GroupChatActivitySettings activity;

	  public MsgReceiver1(GroupChatActivitySettings settings) { this.activity = settings; }

	  @Override
	  public void onReceive(Context context, Intent intent)
	  {
	    // After leaving the chat its row is gone and the screen is closing.
	    if (this.activity.isFinishing()) return;
	    switch (intent.getIntExtra("flage", -1))
	    {
	    default:
	      return;
	    case 2:
	      this.activity.unregisterConnectionReceiver();
	      if ("".equals(this.activity.chatInfo.ChatName))
	      {
	        this.activity.chatNameText.setText("未命名");
	      }
	      else
	      {
	        this.activity.chatNameText.setText(this.activity.chatInfo.ChatName);
	      }
	      this.activity.masterNameText.setText(this.activity.getOwnerNickName());
	      // A reload creates a new Members list, so it must be handed to the adapter again or the
	      // grid keeps showing the old list.
	      this.activity.memberAdapter.setMembers(this.activity.chatInfo.Members);
	      this.activity.memberAdapter.notifyDataSetInvalidated();
	      Log.e("MsgReceiver", "MsgReceiver");
	      return;
	    case 3:
	      this.activity.unregisterConnectionReceiver();
	      this.activity.memberAdapter.setMembers(this.activity.chatInfo.Members);
	      this.activity.memberAdapter.notifyDataSetInvalidated();
	      return;
	    case 5:
	      // Recounts join requests without reloading the member list.
	      this.activity.refreshJoinCount();
	      return;
	    }
	  }
	}
}
