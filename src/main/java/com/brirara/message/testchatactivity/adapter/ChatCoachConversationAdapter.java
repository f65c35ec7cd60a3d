/*
 * Binds chat conversation rows from a database cursor into one row layout that holds a chat bubble
 * panel, a system-notice panel and a coach-card panel. changeCursor resolves the column indexes.
 * Each newView or bindView then runs setView, which has Update copy the current row into the
 * shared string fields and picks a renderer by ctype: 1 builds a system notice, 2 a chat bubble,
 * and 3 hides every panel. The renderers read those shared fields and step mCursor back one row to
 * decide the time header, so they rely on mCursor being the cursor the base class has just
 * positioned. Caller-supplied click and long-click listeners are attached with the row position as
 * the tag.
 */
package com.brirara.message.testchatactivity.adapter;

import User.ChatInfo;
import User.ChatInfo.Member;
import User.UserInfo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirara.koudaifudao.R;
import com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.chat.DateTimeFormatter;
import com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.chat.database.ChatMessageDAO;
import com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.config.FaceConfig;
import com.brirara.message.testchatactivity.utils.PicUtil;
import com.brirara.message.testchatactivity.utils.StringUtils2;
import com.brirara.message.testchatactivity.utils.TimeUtil;
import com.brirara.message.testchatactivity.view.BubbleImageView;

import gestureApplication.MyAppLication;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ImageLoader;
import unnamed.StringUtil2;

public class ChatCoachConversationAdapter extends CursorAdapter {
	/**
	 * Same object handed to changeCursor; Update and the renderers read it and reposition it, and
	 * every move away from the bound row is undone before the renderer returns.
	 */
	public Cursor mCursor;
	Context mContext;
	/**
	 * Column indexes resolved in changeCursor; getColumnIndex gives -1 for a column the cursor
	 * lacks.
	 */
	private int mFormIndex;
	private int mToIndex;
	private int mMarkIndex;
	private int mTimeIndex;
	private int mMessageIndex;
	private int mTypeIndex;

	private LayoutInflater mInflater;
	private int descIndex;
	private SharedPreferences users;
	/**
	 * Scratch copies of the row being bound, overwritten by Update on every bind; the renderers
	 * also read several of them (issendok, imageurl, msg_duration) directly rather than through
	 * parameters.
	 */
	String desc="",mMark="",to_user_names="",to_user_ids="",from_user_name="",room_data="",op_type="",ctype="",room_id="",
			from_user_id="",from_role="",from_admin="",from_nickname="",from_avatar="",msg_text="",msg_src="",
			msg_duration="",msg_width="",msg_height="",msg_type="",msg_video="",date="",issendok="",imageurl="",vediourl="";
	public List<UserInfo> user =null;
   public UserInfo currentUser=new UserInfo();
	private View.OnClickListener mListener;
	public int ctypeIndex;
	public int to_user_namesIndex;
	public int to_user_idsIndex;
	public int from_user_nameIndex;
	public int room_dataIndex;
	public int op_typeIndex;
	public int room_idIndex;
	public int from_user_idIndex;
	public int from_roleIndex;
	public int from_adminIndex;
	public int from_nicknameIndex;
	public int from_avatarIndex;
	public int msg_textIndex;
	public int msg_srcIndex;
	public int msg_durationIndex;
	public int msg_widthIndex;
	public int msg_heightIndex;
	public int msg_typeIndex;
	public int msg_videoIndex;
	public int dateIndex;
	/**
	 * Cached from the stored current user in the constructor; used for the sender's own rows and
	 * for the name comparisons in system notices.
	 */
	private String userHead;
	private String userName;
	private View.OnLongClickListener mLongClickListener;
	/**
	 * Parallel emoticon tables from FaceConfig: for index j, replace[j] is the marker tested with
	 * contains, replaceNew[j] is the regex that gets replaced, and html[j] is the markup put in
	 * its place.
	 */
	private String[] replace;
	private String[] replaceNew;
	private String[] html;
	private FaceConfig face;
	public int issendokIndex ;
	public int imageurlIndex;
	public int vediourlIndex;
	public int num=0;
	private PicUtil picUtil;
 /**
  * Display name for other senders' rows; Update sets it from the from_nickname column.
  */
 private String friendName;
	/**
	 * aContext must be an Activity, because chatLayoutinit casts mContext to Activity to read the
	 * display width; the separate Activity argument is only handed to PicUtil.
	 */
	public ChatCoachConversationAdapter(Context aContext, Cursor cursor ,
			View.OnClickListener mListener, View.OnLongClickListener ListenerLong, Activity context) {
		super(aContext, cursor);
		this.mContext = aContext;
		this.mListener =mListener;
		this.mLongClickListener =ListenerLong;
		mInflater = LayoutInflater.from(mContext);
		picUtil=new PicUtil(aContext, context);
		// Takes the first stored user as the current user; on SQLException the default empty
		// UserInfo stays, and an empty table makes get(0) throw out of the constructor.
		try {
			user=MyAppLication.userDao.queryForAll();
			currentUser=user.get(0);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		userName=currentUser.NickName;
		userHead=currentUser.Avatar;
		face=new FaceConfig();
		replace=face.getReplace();
		replaceNew=face.getReplaceNew();
		html=face.getHtml();	
	}

	/**
	 * Ignores the cursor argument and reads through mCursor instead, which changeCursor sets to
	 * the same object the base class positions on this row.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		setView(mListener,view,mLongClickListener);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = mInflater.inflate(
				R.layout.chat_coach_conversation_msg, null);
		setView(mListener,view,mLongClickListener);
		return view;
	}

	
	/**
	 * Update must run first, because ctype, msg_type and every other value tested below come from
	 * the fields it fills. For msg_type 202, 203 and 204 the msg_src column is passed in the
	 * msg_text slot, so inside chatLayoutinit that parameter holds the media source rather than
	 * the text.
	 */
	private void setView(View.OnClickListener mListener, View view, View.OnLongClickListener mLongClickListener) {
		Update();
		if (ctype.equals(String.valueOf(1))) {//系统消息
			SystemchatLayoutinit(view,from_user_id,from_user_name,to_user_names,room_data,op_type,date);
		}else if(ctype.equals(String.valueOf(2))){//正常消息
			if(msg_type.equals(String.valueOf(202))||msg_type.equals(String.valueOf(203))||msg_type.equals(String.valueOf(204))){
				chatLayoutinit(mListener, view,mLongClickListener,from_admin, from_user_id, msg_src, msg_video, msg_type, date, from_avatar);
			}else {
				chatLayoutinit(mListener, view,mLongClickListener,from_admin, from_user_id, msg_text, msg_video, msg_type, date, from_avatar);	
			}
		}else if(ctype.equals(String.valueOf(3))){
			settingJioninit(view);
		}
	}



/**
 * Looks up a drawable id by field name on R.drawable through reflection; any failure, such as a
 * name with no matching field, is swallowed and gives 0. The emoticon ImageGetter feeds it the src
 * of each img tag.
 */
public int getResourceId(String name) {
	try {
		return Integer.parseInt(R.drawable.class.getField(name).get(null).toString());
	} catch (Exception e) {
	}
	return 0;
}
	
	
	@Override
	public void changeCursor(Cursor cursor) {
		super.changeCursor(cursor);
		mCursor = cursor;
		if (mCursor != null) mCursor.moveToFirst();
		// Column indexes depend only on the cursor's columns, so every pass stores the same
		// values. An empty cursor skips the loop and leaves the old indexes. A non-empty cursor
		// ends up after its last row, and CursorAdapter moves it to each position again before
		// binding.
		while (mCursor != null && !mCursor.isAfterLast()) {//循环获取消息的各字段值
			if (mCursor != null) {

				mFormIndex = mCursor.getColumnIndex("_from");
				mToIndex = mCursor.getColumnIndex("_to");
				mMarkIndex = mCursor.getColumnIndex("_userId");
				mTimeIndex = mCursor.getColumnIndex("_time");
				mMessageIndex = mCursor.getColumnIndex(ChatMessageDAO.msg_text);
				mTypeIndex = mCursor.getColumnIndex("_mType");
				to_user_namesIndex=mCursor.getColumnIndex(ChatMessageDAO.to_user_names);
				to_user_idsIndex=mCursor.getColumnIndex(ChatMessageDAO.to_user_ids);
				from_user_nameIndex=mCursor.getColumnIndex(ChatMessageDAO.from_user_name);
				room_dataIndex=mCursor.getColumnIndex(ChatMessageDAO.room_data);
				op_typeIndex=mCursor.getColumnIndex(ChatMessageDAO.op_type);
				ctypeIndex=mCursor.getColumnIndex(ChatMessageDAO.ctype);
				room_idIndex=mCursor.getColumnIndex(ChatMessageDAO.room_id);
				from_user_idIndex=mCursor.getColumnIndex(ChatMessageDAO.from_user_id);
				from_roleIndex=mCursor.getColumnIndex(ChatMessageDAO.from_role);
				from_adminIndex=mCursor.getColumnIndex(ChatMessageDAO.from_admin);
				from_nicknameIndex=mCursor.getColumnIndex(ChatMessageDAO.from_nickname);
				from_avatarIndex=mCursor.getColumnIndex(ChatMessageDAO.from_avatar);
				msg_textIndex=mCursor.getColumnIndex(ChatMessageDAO.msg_text);
				msg_srcIndex=mCursor.getColumnIndex(ChatMessageDAO.msg_src);
				msg_durationIndex=mCursor.getColumnIndex(ChatMessageDAO.msg_duration);
				msg_widthIndex=mCursor.getColumnIndex(ChatMessageDAO.msg_width);
				msg_heightIndex=mCursor.getColumnIndex(ChatMessageDAO.msg_height);
				msg_typeIndex=mCursor.getColumnIndex(ChatMessageDAO.msg_type);
				msg_videoIndex=mCursor.getColumnIndex(ChatMessageDAO.msg_video);
				dateIndex=mCursor.getColumnIndex(ChatMessageDAO.date);
				descIndex=mCursor.getColumnIndex(ChatMessageDAO.desc);
				issendokIndex =mCursor.getColumnIndex("isok");
				imageurlIndex=mCursor.getColumnIndex("_imageUrl");
				vediourlIndex=mCursor.getColumnIndex("_vedioUrl");
			}
			mCursor.moveToNext();
		}
	
	}
	

	
/**
 * Stores the value and notifies observers, first that the data changed and then that it is
 * invalid.
 */
public void setUpdateNum(int mum){	
	this.num=mum;
	notifyDataSetChanged();
	notifyDataSetInvalidated();
}

	/**
	 * Lays out one chat bubble in order: send-state widgets from issendok, side and owner styling
	 * from from_admin and the sender id, content by msg_type (201 text, 202 image, 203 voice, 204
	 * video), then the time header from the previous row's date.
	 */
	public void chatLayoutinit(View.OnClickListener mListener, View view,View.OnLongClickListener	mLongClickListener,String from_admin,String from_user_id,
			String msg_text,String msg_video,String msg_type,String date,String from_avatar){
		
		RelativeLayout mRl = (RelativeLayout) view.findViewById(R.id.chat_conversation_msg_layout);
		RelativeLayout mRlSystem = (RelativeLayout) view.findViewById(R.id.rl_system_message);
		RelativeLayout mRlCoach = (RelativeLayout) view.findViewById(R.id.rl_creat_coach);
		// Rows are reused, so all three panels are set on every bind.
		mRl.setVisibility(View.VISIBLE);
		mRlSystem.setVisibility(View.GONE);
		mRlCoach.setVisibility(View.GONE);
		
		TextView mTvTime = (TextView) view.findViewById(R.id.chat_conversation_msg_time);
		ImageView mIvPhoto = (ImageView) view.findViewById(R.id.chat_conversation_msg_photo);
		mIvPhoto.setOnClickListener(mListener);
		// Position tags let the shared listeners find which row was clicked.
		mIvPhoto.setTag(mCursor.getPosition());
		TextView mTv = (TextView) view
				.findViewById(R.id.textview);
		TextView mTvUserName = (TextView) view
				.findViewById(R.id.chat_conversation_msg_username);
		TextView mTvText = (TextView) view
				.findViewById(R.id.chat_conversation_msg_text);
		mTvText.setOnClickListener(mListener);
		mTvText.setOnLongClickListener(mLongClickListener);
		mTvText.setTag(mCursor.getPosition());
		FrameLayout mFlMedia = (FrameLayout) view.findViewById(R.id.chat_conversation_msg_media_fl);
		BubbleImageView mIconLeft = (BubbleImageView) view.findViewById(R.id.chat_conversation_msg_image_left);
		mIconLeft.setOnClickListener(mListener);
		mIconLeft.setOnLongClickListener(mLongClickListener);
		mIconLeft.setTag(mCursor.getPosition());
		BubbleImageView mIconRight = (BubbleImageView) view.findViewById(R.id.chat_conversation_msg_image_right);
		mIconRight.setOnClickListener(mListener);
		mIconRight.setOnLongClickListener(mLongClickListener);
		mIconRight.setTag(mCursor.getPosition());
		TextView mTvMediaLength = (TextView) view.findViewById(R.id.chat_conversation_msg_media_length);
		ImageView mIvMedia = (ImageView) view.findViewById(R.id.chat_conversation_msg_vedio);
		LinearLayout mLlMedia = (LinearLayout) view.findViewById(R.id.chat_conversation_msg_media_ll);
		mLlMedia.setOnClickListener(mListener);
		mLlMedia.setOnLongClickListener(mLongClickListener);
		mLlMedia.setTag(mCursor.getPosition());
		ImageView mIvSendOk = (ImageView) view.findViewById(R.id.chat_conversation_msg_send_isok);
		ProgressBar mPb = (ProgressBar) view.findViewById(R.id.chat_conversation_msg_load_progress);
		// These are the views' own LayoutParams objects, so the addRule and setMargins calls below
		// edit them in place.
		RelativeLayout.LayoutParams mLayoutRl=(RelativeLayout.LayoutParams) mRl.getLayoutParams();
		RelativeLayout.LayoutParams mLayoutIvPhoto=(RelativeLayout.LayoutParams) mIvPhoto.getLayoutParams();
		RelativeLayout.LayoutParams mLayoutTvUserName=(RelativeLayout.LayoutParams) mTvUserName.getLayoutParams();
		RelativeLayout.LayoutParams mLayoutTv=(RelativeLayout.LayoutParams) mTv.getLayoutParams();
		RelativeLayout.LayoutParams mLayoutMedia=(RelativeLayout.LayoutParams) mFlMedia.getLayoutParams();
		RelativeLayout.LayoutParams mLayoutTvText=(RelativeLayout.LayoutParams) mTvText.getLayoutParams();
		RelativeLayout.LayoutParams mLayoutTvMediaLength=(RelativeLayout.LayoutParams) mTvMediaLength.getLayoutParams();
		LinearLayout.LayoutParams mLayoutIvMedia=(LinearLayout.LayoutParams) mIvMedia.getLayoutParams();
		RelativeLayout.LayoutParams mLayoutIvSendOk=(RelativeLayout.LayoutParams) mIvSendOk.getLayoutParams();
		RelativeLayout.LayoutParams mLayoutPb=(RelativeLayout.LayoutParams) mPb.getLayoutParams();
		// issendok 3 shows the send-state icon, clickable and tagged with the position; 1 hides
		// the icon and progress bar; 2 shows the progress bar. Other values leave these two views
		// as the reused row had them. The media-length visibility set here is always overwritten
		// by the msg_type branches further down.
		if (issendok.equals("3")) {
			mIvSendOk.setOnClickListener(this.mListener);
			mIvSendOk.setTag(mCursor.getPosition());
			mIvSendOk.setVisibility(View.VISIBLE);
			mPb.setVisibility(View.GONE);
			mTvMediaLength.setVisibility(View.GONE);
		}else if(issendok.equals("1")){
			mIvSendOk.setVisibility(View.GONE);
			mPb.setVisibility(View.GONE);	
			if (msg_type.equals(String.valueOf(201))
					||msg_type.equals(String.valueOf(202))) {
				mTvMediaLength.setVisibility(View.GONE);
			}else {	
				mTvMediaLength.setVisibility(View.VISIBLE);
			}
		}else if(issendok.equals("2")){
			mIvSendOk.setVisibility(View.GONE);
			mPb.setVisibility(View.VISIBLE);
			mTvMediaLength.setVisibility(View.GONE);
		}
		// from_admin 2 puts the bubble on the left and any other value puts it on the right. Each
		// side sets one rule and clears its opposite with 0 (-1 is RelativeLayout.TRUE), because a
		// recycled row may still carry the other side's anchors.
		if (from_admin.equals("2")) {
			mIconRight.setVisibility(View.GONE);
			mIconLeft.setVisibility(View.VISIBLE);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mIconLeft.getLayoutParams();
			// Screens 480 px wide or less get a 230x210 left image bubble; wider ones get 330x310.
			Display display3 = ((Activity) mContext).getWindowManager().getDefaultDisplay();
			int dispW3 = display3.getWidth();
			int dispH3 = display3.getHeight();
			if (dispW3<=480) {
				params.width=230;
				params.height=210;
			}else {
		        params.width=330;
		        params.height=310; 
			}
			mIconLeft.setLayoutParams(params);
			mLayoutRl.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
			mLayoutRl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);//左显示
			mLayoutIvPhoto.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
			mLayoutIvPhoto.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			mLayoutIvPhoto.setMargins(0, 0, 10, 0);
			mLayoutTv.addRule(RelativeLayout.RIGHT_OF,R.id.chat_conversation_msg_photo);
			mLayoutTv.addRule(RelativeLayout.LEFT_OF, 0);
			mLayoutTv.setMargins(0, 0, 10, 0);
			mLayoutTvUserName.addRule(RelativeLayout.LEFT_OF,0);
			mLayoutTvUserName.addRule(RelativeLayout.RIGHT_OF,R.id.chat_conversation_msg_photo);
			mLayoutTvText.addRule(RelativeLayout.RIGHT_OF, R.id.chat_conversation_msg_photo);
			mLayoutTvText.addRule(RelativeLayout.LEFT_OF, 0);
			mLayoutMedia.addRule(RelativeLayout.RIGHT_OF, R.id.chat_conversation_msg_photo);
			mLayoutMedia.addRule(RelativeLayout.LEFT_OF, 0);
			//取不同的图片 播放中
			mIvMedia.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.chat_voice_from_palying));
			mLayoutTvMediaLength.addRule(RelativeLayout.LEFT_OF,0);
			mLayoutTvMediaLength.addRule(RelativeLayout.RIGHT_OF,R.id.chat_conversation_msg_media_fl);
			mLayoutTvMediaLength.setMargins(20, 20, 0, 0);
			
			// Text rows show the text view and anchor the send icon and progress bar beside it;
			// every other type anchors them beside the media frame.
			if (msg_type.equals(String.valueOf(201))) {
				mFlMedia.setVisibility(View.GONE);
				mTvText.setVisibility(View.VISIBLE);
				mTvMediaLength.setVisibility(View.GONE);
				mLayoutIvSendOk.addRule(RelativeLayout.RIGHT_OF, R.id.chat_conversation_msg_text);
				mLayoutIvSendOk.addRule(RelativeLayout.LEFT_OF,0);
				mLayoutPb.addRule(RelativeLayout.RIGHT_OF, R.id.chat_conversation_msg_text);
				mLayoutPb.addRule(RelativeLayout.LEFT_OF,0);
			}else {
				mFlMedia.setVisibility(View.VISIBLE);
				mTvText.setVisibility(View.GONE);
				mTvMediaLength.setVisibility(View.VISIBLE);
				mLayoutIvSendOk.addRule(RelativeLayout.RIGHT_OF, R.id.chat_conversation_msg_media_fl);
				mLayoutIvSendOk.addRule(RelativeLayout.LEFT_OF,0);
				mLayoutPb.addRule(RelativeLayout.RIGHT_OF,R.id.chat_conversation_msg_media_fl);
				mLayoutPb.addRule(RelativeLayout.LEFT_OF, 0);
			}
			// The row is the user's own when the user id as a string equals what
			// StringUtils2.parseName returns for from_user_id. Own rows use the cached name and
			// avatar; other rows use the row's nickname and avatar, with head_max when the avatar
			// string is empty.
			if (String.valueOf(currentUser.Userid).equals(StringUtils2.parseName(from_user_id))) {
				mTvText.setBackgroundResource(R.drawable.message_text_teacher_bg);
				mLlMedia.setBackgroundResource(R.drawable.message_text_teacher_bg);
				mTvUserName.setText(userName);
			if (!userHead.equals("")) {
				ImageLoader.getInstance().display(userHead, mIvPhoto);
			}else {
				mIvPhoto.setImageResource(R.drawable.head_max);
			}
			}else {
				mTvText.setBackgroundResource(R.drawable.message_text_left_stu_bg);
				mLlMedia.setBackgroundResource(R.drawable.message_text_left_stu_bg);
				mTvUserName.setText(friendName);
			if (!from_avatar.equals("")) {
				ImageLoader.getInstance().display(from_avatar, mIvPhoto);
			}else {
				mIvPhoto.setImageResource(R.drawable.head_max);
			}
			}
		}else {
			mIconRight.setVisibility(View.VISIBLE);
			mIconLeft.setVisibility(View.GONE);
			
			FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) mIconRight.getLayoutParams();
			Display display2 = ((Activity) mContext).getWindowManager().getDefaultDisplay();
			int dispW2 = display2.getWidth();
			int dispH2 = display2.getHeight();
			
			// Right image bubble: 130x110 at widths of 480 px or less, otherwise 330x310.
			if (dispW2<=480) {
				params2.width=130;
				params2.height=110;
			}else {
		        params2.width=330;
		        params2.height=310; 
			}
			mIconRight.setLayoutParams(params2);
			
			mLayoutRl.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);//右显示
			mLayoutRl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			mLayoutIvPhoto.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
			mLayoutIvPhoto.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			mLayoutIvPhoto.setMargins(10, 0, 0, 0);
			mLayoutTv.addRule(RelativeLayout.LEFT_OF, R.id.chat_conversation_msg_photo);
			mLayoutTv.addRule(RelativeLayout.RIGHT_OF,0);
			mLayoutTv.setMargins(11, 0, 0, 0);
			mLayoutTvUserName.addRule(RelativeLayout.RIGHT_OF, 0);
			mLayoutTvUserName.addRule(RelativeLayout.LEFT_OF, R.id.chat_conversation_msg_photo);
			mLayoutTvUserName.setMargins(0, 10, 0, 0);
			mLayoutTvText.addRule(RelativeLayout.RIGHT_OF, 0);
			mLayoutTvText.addRule(RelativeLayout.LEFT_OF, R.id.chat_conversation_msg_photo);
			mLayoutMedia.addRule(RelativeLayout.RIGHT_OF, 0);
			mLayoutMedia.addRule(RelativeLayout.LEFT_OF, R.id.chat_conversation_msg_photo);
			mIvMedia.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.chat_voice_to_palying));
			
			mLayoutTvMediaLength.addRule(RelativeLayout.RIGHT_OF, 0);
			mLayoutTvMediaLength.addRule(RelativeLayout.LEFT_OF, R.id.chat_conversation_msg_media_fl);
			mLayoutTvMediaLength.setMargins(0, 10, 20, 0);
			if (msg_type.equals(String.valueOf(201))) {
				mFlMedia.setVisibility(View.GONE);
				mTvText.setVisibility(View.VISIBLE);
				mTvMediaLength.setVisibility(View.GONE);
				mLayoutIvSendOk.addRule(RelativeLayout.LEFT_OF, R.id.chat_conversation_msg_text);
				mLayoutIvSendOk.addRule(RelativeLayout.RIGHT_OF, 0);
				mLayoutPb.addRule(RelativeLayout.LEFT_OF, R.id.chat_conversation_msg_text);
				mLayoutPb.addRule(RelativeLayout.RIGHT_OF, 0);
			}else {
				mFlMedia.setVisibility(View.VISIBLE);
				mTvText.setVisibility(View.GONE);
				mTvMediaLength.setVisibility(View.VISIBLE);
				mLayoutIvSendOk.addRule(RelativeLayout.LEFT_OF, R.id.chat_conversation_msg_media_fl);
				mLayoutIvSendOk.addRule(RelativeLayout.RIGHT_OF,0);
				mLayoutPb.addRule(RelativeLayout.LEFT_OF, R.id.chat_conversation_msg_media_fl);
				mLayoutPb.addRule(RelativeLayout.RIGHT_OF,0);
			}
			if (String.valueOf(currentUser.Userid).equals(StringUtils2.parseName(from_user_id))) {
				mTvText.setBackgroundResource(R.drawable.message_text_right_teacher_bg);
				mLlMedia.setBackgroundResource(R.drawable.message_text_right_teacher_bg);
				mTvUserName.setText(userName);
			if (!userHead.equals("")) {
				ImageLoader.getInstance().display(userHead, mIvPhoto);
			}else {
				mIvPhoto.setImageResource(R.drawable.head_max);
			}
			}else {
				mTvText.setBackgroundResource(R.drawable.message_text_stu_bg);
				mLlMedia.setBackgroundResource(R.drawable.message_text_stu_bg);
				mTvUserName.setText(friendName);
			if (!from_avatar.equals("")) {
				ImageLoader.getInstance().display(from_avatar, mIvPhoto);
			}else {
				mIvPhoto.setImageResource(R.drawable.head_max);
			}
			}
			
		}
		if (msg_type.equals(String.valueOf(201))) {
			mFlMedia.setVisibility(View.GONE);
			try {
				String data = msg_text;
				// Each marker found in the text has its replaceNew pattern replaced by the html
				// markup. A bad pattern throws PatternSyntaxException, an IllegalArgumentException
				// caught below, and the text view then keeps whatever text it had.
				for (int j = 0; j < replace.length; j++) {
					if (data.contains(replace[j])) {
						data = data.replaceAll(replaceNew[j], html[j]);
					}
				}
				mTvText.setText(Html
				.fromHtml(data, new Html.ImageGetter() {
					
					@Override
					public Drawable getDrawable(String source) {
						// Each img source is resolved as a drawable name and drawn at half its
						// intrinsic size, so a 64x64 emoticon appears as 32x32; a failed lookup,
						// including id 0 from getResourceId, yields null.
						Drawable d;
						try {
							d=mContext.getResources().getDrawable(getResourceId(source));
						    d.setBounds(0, 0,d.getIntrinsicWidth()/2,
						    		d.getIntrinsicHeight()/2);
						} catch (Exception e) {
							d=null;
						}
					   
						return d;
					}
				}, null));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		
		} else if (msg_type.equals(String.valueOf(202))) {
			mLlMedia.setVisibility(View.GONE);
			mTvMediaLength.setVisibility(View.GONE);
			// Remote images are requested with a 300x300 size query appended to imageurl. When
			// StringUtil2.isLocalUrl accepts imageurl, the msg_text parameter (msg_src, from
			// setView) is displayed as is. The bubble used is whichever side the from_admin branch
			// made visible.
			String uriStr=imageurl+"?w=300&h=300";
			if (mIconLeft.getVisibility()==View.VISIBLE) {
			if (StringUtil2.isLocalUrl(imageurl)) {
				ImageLoader.getInstance().display(msg_text, mIconLeft);
			}else {
			ImageLoader.getInstance().display(uriStr, mIconLeft);
			}
			}else {
			if (StringUtil2.isLocalUrl(imageurl)) {
				ImageLoader.getInstance().display(msg_text, mIconRight);
			}else {	
			ImageLoader.getInstance().display(uriStr, mIconRight);
			}
			}	
		} else if (msg_type.equals(String.valueOf(203))) {
			//设置语音布局
			mLlMedia.setVisibility(View.VISIBLE);
			mIconLeft.setVisibility(View.GONE);
			mIconRight.setVisibility(View.GONE);
			final RelativeLayout.LayoutParams mrlparams = (RelativeLayout.LayoutParams) mFlMedia.getLayoutParams();
			// The duration is parsed as a double, truncated and then incremented, so "3.4" shows
			// as 4" and is written back to the msg_duration field; the column must hold a number,
			// since parseDouble's exception is not caught here.
			int l=(int)Double.parseDouble(msg_duration)+1;
			msg_duration=l+"";
			mTvMediaLength.setText(msg_duration+"\"");
		} else if (msg_type.equals(String.valueOf(204))) {
			//视频
			mLlMedia.setVisibility(View.GONE);
			mTvMediaLength.setVisibility(View.VISIBLE);
			String uriStr=imageurl+"?w=300&h=300";
			if (mIconLeft.getVisibility()==View.VISIBLE) {
			ImageLoader.getInstance().display(uriStr, mIconLeft);
			}else {
			ImageLoader.getInstance().display(uriStr, mIconRight);
			}
			// Video adds 1 before truncating: "3.4" gives 4.4 and shows 4". The thumbnail comes
			// from imageurl with the same 300x300 query as images.
			int l=(int)(Double.parseDouble(msg_duration)+1);
			mTvMediaLength.setText(l+"\"");
		}
		// For any row after the first, mCursor is stepped back to read the previous date. Dates
		// are seconds, possibly fractional, scaled to milliseconds, so "12.5" becomes 12500. Both
		// branches return the cursor to this row, leaving it where the base class put it.
		int poss=mCursor.getPosition();
	    if(poss>0){
	    	mCursor.moveToPosition(poss-1);
	    	  long curTime=(long) (Double.valueOf(date)*1000);
		    	String date2=mCursor.getString(mCursor.getColumnIndex(ChatMessageDAO.date));
		    	// A previous row with no date hides the header.
		    	if(date2==null){
		    		mCursor.moveToPosition(poss);
		    		mTvTime.setVisibility(View.GONE);
		    	}else {
		    		 Log.d("time", "转换前当前时间mTime2 = " + date2);
						long itemTime=(long) (Double.valueOf(date2)*1000);
			    	 // The header is shown, formatted from this row's time, only when
			    	 // DateTimeFormatter.isOneMinute returns true for the previous and current
			    	 // millisecond values.
			    	 boolean je=DateTimeFormatter.isOneMinute(String.valueOf(itemTime),String.valueOf( curTime));
						if (!je) {
							mTvTime.setVisibility(TextView.GONE);		
						}else {
							 String timeStr = DateTimeFormatter.format(mContext, String.valueOf(curTime));
							mTvTime.setText(timeStr);
							mTvTime.setVisibility(View.VISIBLE);	
						}
					mCursor.moveToPosition(poss);	 
		    	}
	    }else {
	    	 // The first row always shows a header from TimeUtil.getChatTime; the move to position
	    	 // -1 and back leaves the cursor on row 0.
	    	 long curTime=(long) (Double.valueOf(date)*1000);
	    	 mCursor.moveToPosition(poss-1); 
			    String time_Str = TimeUtil.getChatTime(curTime);
			    mTvTime.setText(time_Str);
			    mTvTime.setVisibility(View.VISIBLE);
			mCursor.moveToPosition(poss);
		}
	
	
	}
	
	/**
	 * Builds the ctype 1 notice by op_type and hides the chat bubble panel. It shows the plain
	 * notice for 1, 2, 3, 4, 5, 6 and 7, or the coach card for 104. room_data is parsed up front
	 * even for types that never use it. Any other op_type leaves both panels' visibility as the
	 * reused row had it.
	 */
	public void SystemchatLayoutinit(View view , String from_user_id , String from_user_name , String to_user_names , String room_data , String op_type , String date){
		ChatInfo chatInfo=parseChatJson(room_data);
		//统一处理
		RelativeLayout mRlchat = (RelativeLayout) view.findViewById(R.id.chat_conversation_msg_layout);
		mRlchat.setVisibility(View.GONE);
		
		//系统消息和创建班级
		RelativeLayout mRlSystem = (RelativeLayout) view.findViewById(R.id.rl_system_message);
		RelativeLayout mRlCoach = (RelativeLayout) view.findViewById(R.id.rl_creat_coach);
		
		//系统消息
		TextView tv_systemmessage = (TextView) view.findViewById(R.id.tv_system_message);
		
		//创建班级
		TextView tv_coach_name = (TextView) view.findViewById(R.id.tv_coach_name);
		TextView tv_coach_teach = (TextView) view.findViewById(R.id.tv_coach_teach);
		
		mRlCoach.setOnClickListener(mListener);
		mRlCoach.setOnLongClickListener(mLongClickListener);
		mRlCoach.setTag(mCursor.getPosition());
		
		
		//1邀请
		if(op_type.equals(String.valueOf(1))){
			mRlSystem.setVisibility(View.VISIBLE);
			mRlCoach.setVisibility(View.GONE);
			// Whether the sender is the current user is decided by comparing display names, not
			// ids.
			if (from_user_name.equals(userName)) {
				tv_systemmessage.setText("你邀请"+to_user_names+"加入到辅导");
			}else {
			     // userName is matched literally as a whole name in the comma-separated invitee
			     // list and becomes "你", so "A,B" with userName "B" becomes "A,你".
			     String to_user_nam1s=to_user_names.replaceAll("(^|,)"+Pattern.quote(userName)+"(?=,|$)", "$1你");
			tv_systemmessage.setText(from_user_name+"邀请"+to_user_nam1s+"加入到辅导");
			}
		}
		//104创建辅导班
		else if(op_type.equals(String.valueOf(104))){
			mRlSystem.setVisibility(View.GONE);
			mRlCoach.setVisibility(View.VISIBLE);
			tv_coach_name.setText(from_user_name+"发起了个辅导");
		   String teacher_name="";
		   // The last member with role 2 wins, so roles [1, 2, 2] name the third member; with none
		   // the label shows only its prefix. Members is only filled when parseChatJson reached
		   // the Members array.
		   for (int i = 0; i < chatInfo.Members.size(); i++) {
			if (chatInfo.Members.get(i).getMemberRole()==2) {
			  teacher_name= chatInfo.Members.get(i).UserInfo.NickName;
			}
		   }
		   tv_coach_teach.setText("老师："+teacher_name);
		}//5更名
		else if(op_type.equals(String.valueOf(5))){
			mRlSystem.setVisibility(View.VISIBLE);
			mRlCoach.setVisibility(View.GONE);
			tv_systemmessage.setText("辅导群名称被更名为："+chatInfo.ChatName);
		}else if(op_type.equals(String.valueOf(3))){
			mRlSystem.setVisibility(View.VISIBLE);
			mRlCoach.setVisibility(View.GONE);
			// As with invitations, the sender is matched to the current user by display name.
			if (from_user_name.equals(userName)) {//群主将群员移除群聊
				tv_systemmessage.setText(to_user_names+"被你请出辅导");
			}else{//被群主请出辅导
			tv_systemmessage.setText(to_user_names+"被"+from_user_name+"请出辅导");
			}
		}//4 退出
		else if(op_type.equals(String.valueOf(4))){
			mRlSystem.setVisibility(View.VISIBLE);
			mRlCoach.setVisibility(View.GONE);
			tv_systemmessage.setText(to_user_names+"退出辅导群");
		}//2 加入
		else if(op_type.equals(String.valueOf(2))){
			mRlSystem.setVisibility(View.VISIBLE);
			mRlCoach.setVisibility(View.GONE);
			// Commas are dropped without a separator, so "A,B" displays as "AB".
			String joiner=to_user_names.replace(",", "");
			tv_systemmessage.setText(joiner+"加入辅导");
		}//6验证开启
		else if(op_type.equals(String.valueOf(6))){
			mRlSystem.setVisibility(View.VISIBLE);
			mRlCoach.setVisibility(View.GONE);
			tv_systemmessage.setText("辅导群开启验证加入");
		}//7验证关闭
		else if(op_type.equals(String.valueOf(7))){
			mRlSystem.setVisibility(View.VISIBLE);
			mRlCoach.setVisibility(View.GONE);
			tv_systemmessage.setText("辅导群关闭验证加入");
		}
	}
	
	
	
	/**
	 * 解析创建辅导班JSON
	 * @param  str
	 * @return cInfo
	 */
	public ChatInfo parseChatJson(String str){
		// Every key is read with a strict getter, so a missing or mistyped key throws
		// JSONException. The exception is printed and the ChatInfo is returned with only the
		// fields set before that key; Members stays unassigned if the failure comes before the
		// array.
		ChatInfo cInfo = new ChatInfo();
		JSONObject json;
		try {
			json = new JSONObject(str);
			cInfo.ChatId = json.getInt("ChatId");
			cInfo.ChatName = json.getString("ChatName");
			cInfo.MemberCount = json.getInt("MemberCount");
			cInfo.QrCodeImg = json.getString("QrCodeImg");
			cInfo.Pid= json.getInt("Pid");
			cInfo.JoinVerify= json.getInt("JoinVerify");
			
			JSONArray ars = json.getJSONArray("Members");
			// Capacity is preset to the member count; each entry must carry a UserInfo object
			// holding every key read below.
			cInfo.Members = new ArrayList<Member>(ars.length());
			for (int j = 0; j < ars.length(); j++) {
				JSONObject entry = ars.getJSONObject(j);
				Member mInfo = new Member();
				mInfo.MemberRole =  entry.getInt("MemberRole");
				mInfo.NoticeFlag = entry.getInt("NoticeFlag");
				mInfo.UserInfo = new UserInfo();
				JSONObject uInfo = entry.getJSONObject("UserInfo");			
				mInfo.UserInfo.Userid = uInfo.getInt("UserId");
				mInfo.UserInfo.Avatar = uInfo.getString("Avatar");
				mInfo.UserInfo.NickName = uInfo.getString("NickName");
				mInfo.UserInfo.Sign = uInfo.getString("Sign");
				mInfo.UserInfo.UserRole = uInfo.getInt("UserRole");
				mInfo.UserInfo.BackgroundImg = uInfo.getString("BackgroundImg");
				mInfo.UserInfo.Sex = uInfo.getString("Sex");
				mInfo.UserInfo.Province = uInfo.getString("Province");
				mInfo.UserInfo.City = uInfo.getString("City");
				mInfo.UserInfo.District = uInfo.getString("District");
				mInfo.UserInfo.IsFriend =  uInfo.getInt("IsFriend");
				mInfo.UserInfo.Distance = uInfo.getInt("Distance");
				mInfo.UserInfo.QRCodeImg = uInfo.getString("QRCodeImg");		
				cInfo.Members.add(mInfo);
				}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cInfo;
		
	}
	/**
	 * Copies each column of mCursor's current row into the string fields, using the indexes from
	 * changeCursor; changeCursor must therefore have run on this cursor first. Only descIndex is
	 * re-resolved here.
	 */
	public void Update(){
	    descIndex=mCursor.getColumnIndex(ChatMessageDAO.desc);	
		mMark=mCursor.getString(mMarkIndex );
		to_user_names=mCursor.getString(to_user_namesIndex );
		to_user_ids=mCursor.getString(to_user_idsIndex );
		from_user_name=mCursor.getString(from_user_nameIndex );
		room_data=mCursor.getString(room_dataIndex );
		op_type=mCursor.getString(op_typeIndex );
		ctype=mCursor.getString(ctypeIndex );
		room_id=mCursor.getString(room_idIndex );
		from_user_id=mCursor.getString(from_user_idIndex );
		from_role=mCursor.getString(from_roleIndex );
		from_admin=mCursor.getString(from_adminIndex );
		from_nickname=mCursor.getString(from_nicknameIndex );
		from_avatar=mCursor.getString(from_avatarIndex );
		msg_text=mCursor.getString(msg_textIndex );
		msg_src=mCursor.getString(msg_srcIndex );
		msg_duration=mCursor.getString(msg_durationIndex );
		msg_width=mCursor.getString(msg_widthIndex );
		msg_height=mCursor.getString(msg_heightIndex );
		msg_type=mCursor.getString(msg_typeIndex );
		msg_video=mCursor.getString(msg_videoIndex );
		date=mCursor.getString(dateIndex );
		friendName=from_nickname;
		desc=mCursor.getString(descIndex);
		issendok=mCursor.getString(issendokIndex);
		imageurl=mCursor.getString(imageurlIndex );
		vediourl=mCursor.getString(vediourlIndex );
	}
	/**
	 * Used for ctype 3: all three panels are hidden so the row shows nothing, although the coach
	 * panel still gets the listeners and the position tag.
	 */
	public void settingJioninit(View view){
		
		RelativeLayout mRl = (RelativeLayout) view.findViewById(R.id.chat_conversation_msg_layout);
		mRl.setVisibility(View.GONE);
		
		//系统消息和创建班级
		RelativeLayout mRlSystem = (RelativeLayout) view.findViewById(R.id.rl_system_message);
		RelativeLayout mRlCoach = (RelativeLayout) view.findViewById(R.id.rl_creat_coach);
		
		mRlCoach.setOnClickListener(mListener);
		mRlCoach.setOnLongClickListener(mLongClickListener);
		mRlCoach.setTag(mCursor.getPosition());
		
		//系统消息
		TextView tv_systemmessage = (TextView) view.findViewById(R.id.tv_system_message);
		
		//创建班级
		TextView tv_coach_name = (TextView) view.findViewById(R.id.tv_coach_name);
		TextView tv_coach_teach = (TextView) view.findViewById(R.id.tv_coach_teach);
		
		
		mRlSystem.setVisibility(View.GONE);
		mRlCoach.setVisibility(View.GONE);
    
	}

	
}
