/*
 * Renders each row of a chat-message cursor as one of three looks inside the same inflated row: a
 * left or right chat bubble, a centred system notice or group card, or an empty row. changeCursor
 * caches the column indexes. For every row, newView and bindView call setView, which runs Update
 * to copy the current cursor row into shared string fields and then picks a layout method by the
 * ctype value. The layout methods read those fields and the static mCursor, so they must run right
 * after Update, while the cursor sits on the row being drawn. Avatars load through
 * AsyncImageLoader, emoticon codes become inline drawables through Html.fromHtml, and group
 * notices are parsed from a JSON room_data string.
 */
package com.brirara.message.testchatactivity.adapter;

import User.ChatInfo;
import User.ChatInfo.Member;
import User.UserInfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.Html;
import android.text.Html.ImageGetter;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirara.koudaifudao.R;
import com.brirara.message.testchatactivity.utils.AsyncImageLoader;
import com.brirara.message.testchatactivity.utils.AsyncImageLoader.ImageCallBack;
import com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.chat.DateTimeFormatter;
import com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.chat.database.ChatMessageDAO;
import com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.config.FaceConfig;
import com.brirara.message.testchatactivity.utils.PicUtil;
import com.brirara.message.testchatactivity.utils.StringUtils2;
import com.brirara.message.testchatactivity.utils.TimeUtil;
import com.brirara.message.testchatactivity.view.BubbleImageView;

import gestureApplication.MyAppLication;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


import com.brirara.koudaifudao.view.NewRoundAngleImageView;

/**
 * Every row inflates the same chat_conversation_msg layout and shows one of its three sections
 * (chat bubble, system notice, group card) by visibility, so a recycled row of one kind can be
 * reused for any other.
 */
@SuppressLint("NewApi")
public class ChatConversationAdapter extends CursorAdapter {
	
	/**
	 * Column positions for the older underscore-named columns, filled together with the others in
	 * changeCursor.
	 */
	private int mFormIndex;
	private int mToIndex;
	private int mTimeIndex;
	private int mMarkIndex;
	private int mMessageIndex;
	private int mTypeIndex;
	private int descIndex;
	
	/**
	 * Holds the desc column of the most recently bound row; Update overwrites it on each bind.
	 */
	String desc="";
	String mMark="";
	private String userName;
	private String userHead;
	private String friendName;
	private String friendHead;

	Context mContext;
	private LayoutInflater mInflater;
	private AsyncImageLoader loader;
	/**
	 * Static, so all adapter instances share one cursor; the last constructor or changeCursor call
	 * decides which cursor Update and the layout methods read, and it must be the same object
	 * CursorAdapter positions before each row.
	 */
	public static Cursor mCursor;
	private OnClickListener mListener;
	private OnLongClickListener mLongClickListener;
	private FaceConfig face;
	/**
	 * replace, replaceNew and html are parallel arrays from FaceConfig: the emoticon loop checks
	 * replace[i], replaces the regex replaceNew[i] with html[i], and indexes all three with the
	 * same i, so replaceNew and html must be at least as long as replace.
	 */
	private String[] replace;
	private String[] replaceNew;
	private PicUtil picUtil;
	private String[] html;

	private SharedPreferences users;
	
	/**
	 * Column positions set only in changeCursor; until it has run with a cursor they stay 0, so
	 * Update would read column 0 for every field.
	 */
	public int from_user_idIndex;
	public int to_user_idsIndex;
	public int to_user_namesIndex;
	public int from_user_nameIndex;
	public int room_dataIndex;
	public int op_typeIndex;
	public int ctypeIndex;
	public int room_idIndex;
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
	public int issendokIndex;
	public int imageurlIndex;
	public int vediourlIndex;
	
	/**
	 * Values of the row currently being laid out, copied by Update; they describe only the latest
	 * bound row and are overwritten on the next bind.
	 */
	String to_user_names="";
	String to_user_ids="";
	String from_user_name="";
	String room_data="";
	String op_type="";
	String ctype="";
	String room_id="";
	String from_user_id="";
	String from_role="";
	String from_admin="";
	String from_nickname="";
	String from_avatar="";
	String msg_text="";
	String msg_src="";
	String msg_duration="";
	String msg_width="";
	String msg_height="";
	String msg_type="";
	String msg_video="";
	String date="";
	String issendok="";
	String imageurl="";
	String vediourl="";
	
	/**
	 * All stored users as loaded in the constructor; the first one becomes currentUser.
	 */
	public List<UserInfo> user=null;
	//当前用户
	public UserInfo currentUser=new UserInfo();
	
	
	/**
	 * Keeps the cursor and listeners and builds the image helpers. It then loads the signed-in
	 * user's nickname and avatar, which decide whether a message counts as the user's own, and the
	 * emoticon tables used for text messages.
	 */
	public ChatConversationAdapter(Context context, Cursor c,
			OnClickListener clickListner,
			OnLongClickListener longClickListener,Activity activity) {
		super(context, c);

		mContext = context;
		mCursor = c;
		mListener = clickListner;
		mLongClickListener = longClickListener;
		mInflater = LayoutInflater.from(mContext);
		picUtil=new PicUtil(mContext, activity);
		loader = new AsyncImageLoader(mContext);
		
		try {
			// The first row of the user table is taken as the current user; on SQLException
			// currentUser stays the empty UserInfo created at its declaration.
			user=MyAppLication.userDao.queryForAll();
			currentUser=user.get(0);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Read once here, so a nickname or avatar change is not reflected until a new adapter is
		// built.
		userName=currentUser.NickName;
		userHead=currentUser.Avatar;
		
		// Emoticon tables are fetched once and reused for every text row.
		face = new FaceConfig();
		replace = face.getReplace();
		replaceNew = face.getReplaceNew();
		html=face.getHtml();	
	}

	/*
	 * Bind message data to the row view
	 * @see android.widget.CursorAdapter#bindView(android.view.View,
	 * android.content.Context, android.database.Cursor)
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		// The passed cursor is not used; setView reads the static mCursor, which CursorAdapter has
		// already moved to this row's position.
		setView( mListener,  view, mLongClickListener);
		
	}


	/**
	 * 为每行创建视图
	 * @see android.widget.CursorAdapter#newView(android.content.Context,
	 * android.database.Cursor, android.view.ViewGroup)
	 */
	@Override
	public View newView(Context context, Cursor cursor, final ViewGroup parent) {
		// Inflated with no parent, so the root layout params from XML are not applied. setView
		// runs here as well as in bindView, so a fresh row is filled twice with the same data.
		View view = mInflater.inflate(R.layout.chat_conversation_msg, null);
		setView(mListener, view, mLongClickListener);
		return view;
	}

	/**
	 * 具体设置聊天气泡的位置
	 * @param mListener
	 * @param view
	 * @param mLongClickListener
	 */
	private void setView(OnClickListener mListener, View view,  OnLongClickListener mLongClickListener) {
		//先取出数据
		Log.d("chatadapter", "userid="+mMark);
		// Must come first: every branch below reads the fields Update fills from the current row.
		Update();
		//判断消息类型，如果等于1
		
		//中间显示
		if(ctype.equals(String.valueOf(1))){
			
			// ctype 1 is a system or group event, 2 an ordinary message and 3 a row with nothing
			// shown; any other value leaves the view as it was, including a recycled row's old
			// content.
			SystemchatLayoutinit(view,from_user_id,from_user_name,to_user_names,room_data,op_type,date);
			
		}else if(ctype.equals(String.valueOf(2))){
			
			// For types 202, 203 and 204 the media path comes from msg_src, otherwise from
			// msg_text; either way chatLayoutinit receives it in its msg_text parameter.
			if(msg_type.equals(String.valueOf(202))||msg_type.equals(String.valueOf(203))||msg_type.equals(String.valueOf(204))){
				
				chatLayoutinit(mListener,view,mLongClickListener,from_admin,from_user_id,msg_src,msg_video,msg_type,date,from_avatar);
				
			}else{
				
			chatLayoutinit(mListener,view,mLongClickListener,from_admin,from_user_id,msg_text,msg_video,msg_type,date,from_avatar);
			
			}
			
		}else if(ctype.equals(String.valueOf(3))){
			
			// ctype 3 hides all three sections of the row.
			settingJioninit(view);
			
		}
		
	}

	/**
	 * 获取图片资源
	 * @param picName
	 * @return
	 */
	public int getResourceId(String picName) {
		// Resolves a drawable resource name to its id through reflection on R.drawable, for
		// example an img src in emoticon HTML. Any failure, such as an unknown name, is swallowed
		// and yields 0, which getDrawable then rejects.
		int id = 0;
		try {
			Class drawable = R.drawable.class;
			java.lang.reflect.Field field = drawable.getField(picName);
			id = Integer.parseInt(field.get(null).toString());
		} catch (Exception e) {

		}
		return id;

	}
	
	/**
	 * A cached bitmap is set at once. Otherwise the callback sets it when loading finishes,
	 * unless the reused view has since been bound to another url.
	 */
	private void showImage(final String pic, final NewRoundAngleImageView face) {
		// load image from cache
		face.setTag(pic);
		Bitmap ImageBitmap = loader.loadDrawable(pic,
				new ImageCallBack() {
					@Override
					public void imageLoaded(Bitmap imageDrawable,
							String imageUrl) {
						// The tag comparison keeps a late result from being drawn into a row that
						// was recycled for another avatar url.
						if (pic.equals(face.getTag())) {
							face.setImageBitmap(imageDrawable);
						}
					}
				});
		if (ImageBitmap != null) {
			face.setImageBitmap(ImageBitmap);
		}
	}
	
	/**
	 * Returns CursorAdapter's row count unchanged.
	 */
	@Override
	public int getCount() {
		return super.getCount();
		
	}

	/**
	 * Installs the new cursor in CursorAdapter and in the static mCursor, then looks up every
	 * column index used by Update. The cursor must not be null, since the loop calls moveToFirst
	 * on it straight away.
	 */
	@Override
	public void changeCursor(Cursor cursor) {
		
		super.changeCursor(cursor);
		
		mCursor = cursor;

		// The lookups repeat for each row with the same result; on an empty cursor the body never
		// runs and the indexes keep their earlier values. The loop ends with the cursor past the
		// last row, which is harmless because CursorAdapter repositions it before each row is
		// drawn.
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			// Fetching corresponding columns

			if (mCursor != null) {

				mFormIndex = mCursor.getColumnIndex("_from");
				mToIndex = mCursor.getColumnIndex("_to");
				mMarkIndex = mCursor.getColumnIndex("_userId");
				mTimeIndex = mCursor.getColumnIndex("_time");
				// mMessageIndex and msg_textIndex both point at the msg_text column.
				mMessageIndex = mCursor.getColumnIndex(ChatMessageDAO.msg_text);
				mTypeIndex = mCursor.getColumnIndex("_mType");
				
				to_user_namesIndex=mCursor.getColumnIndex(ChatMessageDAO.to_user_names);
				to_user_idsIndex = mCursor.getColumnIndex(ChatMessageDAO.to_user_ids);
				from_user_nameIndex = mCursor.getColumnIndex(ChatMessageDAO.from_user_name);
				room_dataIndex = mCursor.getColumnIndex(ChatMessageDAO.room_data);
				op_typeIndex = mCursor.getColumnIndex(ChatMessageDAO.op_type);
				ctypeIndex = mCursor.getColumnIndex(ChatMessageDAO.ctype);
				room_idIndex = mCursor.getColumnIndex(ChatMessageDAO.room_id);
				from_user_idIndex = mCursor.getColumnIndex(ChatMessageDAO.from_user_id);
				from_roleIndex = mCursor.getColumnIndex(ChatMessageDAO.from_role);
				from_adminIndex = mCursor.getColumnIndex(ChatMessageDAO.from_admin);
				from_nicknameIndex = mCursor.getColumnIndex(ChatMessageDAO.from_nickname);
				from_avatarIndex = mCursor.getColumnIndex(ChatMessageDAO.from_avatar);
				msg_textIndex = mCursor.getColumnIndex(ChatMessageDAO.msg_text);
				msg_srcIndex = mCursor.getColumnIndex(ChatMessageDAO.msg_src);
				msg_durationIndex = mCursor.getColumnIndex(ChatMessageDAO.msg_duration);
				msg_widthIndex = mCursor.getColumnIndex(ChatMessageDAO.msg_width);
				msg_heightIndex = mCursor.getColumnIndex(ChatMessageDAO.msg_height);
				msg_typeIndex = mCursor.getColumnIndex(ChatMessageDAO.msg_type);
				msg_videoIndex = mCursor.getColumnIndex(ChatMessageDAO.msg_video);
				dateIndex = mCursor.getColumnIndex(ChatMessageDAO.date);
				// These three columns are looked up by literal names rather than ChatMessageDAO
				// constants, so renaming them in the table needs a change here too.
				issendokIndex = mCursor.getColumnIndex("isok");
				imageurlIndex = mCursor.getColumnIndex("_imageUrl");
				vediourlIndex = mCursor.getColumnIndex("_vedioUrl");
				
			}

		}
		
		
	}
	/**
	 * Copies every column of the row the static cursor is on into the shared fields; it assumes
	 * the cursor is on a valid row and that changeCursor has already filled the indexes.
	 */
	public void Update(){
		// The desc index alone is looked up on each call instead of in changeCursor.
		descIndex = mCursor.getColumnIndex(ChatMessageDAO.desc);
		mMark = mCursor.getString(mMarkIndex);
		to_user_names=mCursor.getString(to_user_namesIndex);
		to_user_ids=mCursor.getString(to_user_idsIndex);
		from_user_name=mCursor.getString(from_user_nameIndex);
		room_data=mCursor.getString(room_dataIndex);
		op_type=mCursor.getString(op_typeIndex);
		ctype=mCursor.getString(ctypeIndex);
		room_id=mCursor.getString(room_idIndex);
		from_user_id=mCursor.getString(from_user_idIndex);
		from_role=mCursor.getString(from_roleIndex);
		from_admin=mCursor.getString(from_adminIndex);
		from_nickname=mCursor.getString(from_nicknameIndex);
		from_avatar=mCursor.getString(from_avatarIndex);
		msg_text=mCursor.getString(msg_textIndex);
		msg_src=mCursor.getString(msg_srcIndex);
		msg_duration=mCursor.getString(msg_durationIndex);
		msg_width=mCursor.getString(msg_widthIndex);
		msg_height=mCursor.getString(msg_heightIndex);
		msg_type=mCursor.getString(msg_typeIndex);
		msg_video=mCursor.getString(msg_videoIndex);
		date=mCursor.getString(dateIndex);
		// For messages not sent by the current user, the bubble shows the sender's from_nickname.
		friendName=from_nickname;
		desc = mCursor.getString(descIndex);
		issendok=mCursor.getString(issendokIndex);
		imageurl=mCursor.getString(imageurlIndex);
		vediourl=mCursor.getString(vediourlIndex);
		
	}
	
	/**
	 * Groups the row's widgets by role; setView looks each view up directly with findViewById.
	 */
	static class ViewHolder {
		TextView mTextview;
		RelativeLayout mRelativeLayout;
		TextView mNmaeView;
		TextView mTimeView;
		NewRoundAngleImageView mPhoto;
		TextView mInput;
		ImageButton mInput_media;
		TextView mInput_media_length;
		//后台消息
		TextView coachTv_name,coachTv_teach;
		TextView messageTv;
		RelativeLayout coachmRelativeLayout,systemRelativeLayout;
	}
	/**
	 * 普通消息排版
	 * @param mListener
	 * @param view
	 * @param mLongClickListener
	 * @param from_admin
	 * @param from_user_id
	 * @param msg_text
	 * @param msg_video
	 * @param msg_type
	 * @param date
	 * @param from_avatar
	 */
	public void chatLayoutinit(OnClickListener mListener, View view,
			OnLongClickListener mLongClickListener, String from_admin,
			String from_user_id, String msg_text, String msg_video,
			String msg_type, String date, String from_avatar) {
		// Rows are recycled, so each layout method resets the visibility of all three sections.
		RelativeLayout chat_conversation_msg_layout = (RelativeLayout)view.findViewById(R.id.chat_conversation_msg_layout);
		// The chat section is shown and both notice sections hidden before anything else, because
		// the row may previously have held a system notice.
		chat_conversation_msg_layout.setVisibility(View.VISIBLE);
		RelativeLayout rl_system_message = (RelativeLayout)view.findViewById(R.id.rl_system_message);
		rl_system_message.setVisibility(View.GONE);
		RelativeLayout rl_creat_coach = (RelativeLayout)view.findViewById(R.id.rl_creat_coach);
		rl_creat_coach.setVisibility(View.GONE);
		//初始化
		TextView mTimeView = (TextView)view.findViewById(R.id.chat_conversation_msg_time);
		NewRoundAngleImageView mPhoto = (NewRoundAngleImageView)view.findViewById(R.id.chat_conversation_msg_photo);
		// Clears any avatar url tag left by a recycled row, so a pending load for the old url is
		// not drawn here.
		mPhoto.setTag(null);
		TextView mUsername = (TextView)view.findViewById(R.id.textview);
		TextView mNmaeView = (TextView)view.findViewById(R.id.chat_conversation_msg_username);
		TextView mInput = (TextView)view.findViewById(R.id.chat_conversation_msg_text);
		mInput.setOnClickListener(mListener);
		mInput.setOnLongClickListener(mLongClickListener);
		// Each clickable part carries the cursor position as its tag, so the shared listeners can
		// find which message was tapped or long-pressed.
		mInput.setTag(mCursor.getPosition());
		
		FrameLayout mInput_media_fl =(FrameLayout)view.findViewById(R.id.chat_conversation_msg_media_fl);
		BubbleImageView mInput_media=(BubbleImageView)view.findViewById(R.id.chat_conversation_msg_image_left);
		mInput_media.setOnClickListener(mListener);
		mInput_media.setOnLongClickListener(mLongClickListener);
		mInput_media.setTag(mCursor.getPosition());
		BubbleImageView mInput_media1=(BubbleImageView)view.findViewById(R.id.chat_conversation_msg_image_right);
		mInput_media1.setOnClickListener(mListener);
		mInput_media1.setOnLongClickListener(mLongClickListener);
		mInput_media1.setTag(mCursor.getPosition());
		TextView mInput_media_length =(TextView)view.findViewById(R.id.chat_conversation_msg_media_length);
		LinearLayout mInput_media_ll =(LinearLayout)view.findViewById(R.id.chat_conversation_msg_media_ll);
		mInput_media_ll.setOnClickListener(mListener);
		mInput_media_ll.setOnLongClickListener(mLongClickListener);
		mInput_media_ll.setTag(mCursor.getPosition());
		ImageView mInput_media_vedio  = (ImageView)view.findViewById(R.id.chat_conversation_msg_vedio);
		ImageButton mInput_send_isok = (ImageButton)view.findViewById(R.id.chat_conversation_msg_send_isok);
		mInput_send_isok.setOnClickListener(mListener);
		mInput_send_isok.setOnLongClickListener(mLongClickListener);
		mInput_send_isok.setTag(mCursor.getPosition());
		ProgressBar mInput_send_progressbar = (ProgressBar)view.findViewById(R.id.chat_conversation_msg_load_progress);
		
		//动态设置布局参数
		RelativeLayout.LayoutParams msgLayout = (RelativeLayout.LayoutParams) chat_conversation_msg_layout
				.getLayoutParams();
		RelativeLayout.LayoutParams photo = (RelativeLayout.LayoutParams) mPhoto
				.getLayoutParams();
		RelativeLayout.LayoutParams username = (RelativeLayout.LayoutParams) mNmaeView
				.getLayoutParams();
		RelativeLayout.LayoutParams textview = (RelativeLayout.LayoutParams) mUsername
				.getLayoutParams();
		RelativeLayout.LayoutParams input_media_fl = (RelativeLayout.LayoutParams) mInput_media_fl
				.getLayoutParams();
		RelativeLayout.LayoutParams input = (RelativeLayout.LayoutParams) mInput
				.getLayoutParams();
		RelativeLayout.LayoutParams input_media_length = (RelativeLayout.LayoutParams) mInput_media_length
				.getLayoutParams();
		LinearLayout.LayoutParams input_media_vedio = (LinearLayout.LayoutParams) mInput_media_vedio
				.getLayoutParams();
		RelativeLayout.LayoutParams mInput_send_progressbar1 = (RelativeLayout.LayoutParams) mInput_send_isok
				.getLayoutParams();
		RelativeLayout.LayoutParams mInput_send_progressbar2 = (RelativeLayout.LayoutParams) mInput_send_progressbar
				.getLayoutParams();
	//是否发送成功状态
		if(issendok.equals("3")){
			
			// issendok "3" shows the send-state button, "2" shows the progress bar, and "1" hides
			// both; any other value leaves them as the recycled row had them.
			mInput_send_isok.setVisibility(android.view.ViewGroup.VISIBLE);
			mInput_send_progressbar.setVisibility(android.view.ViewGroup.GONE);
			mInput_media_length.setVisibility(android.view.ViewGroup.GONE);
			
		}else if(issendok.equals("1")){
		
			mInput_send_isok.setVisibility(android.view.ViewGroup.GONE);
			mInput_send_progressbar.setVisibility(android.view.ViewGroup.GONE);
			// Under state 1, text (201) and image (202) rows hide the length label and every other
			// type shows it.
			if(msg_type.equals(String.valueOf(201))||msg_type.equals(String.valueOf(202))){
				mInput_media_length.setVisibility(android.view.ViewGroup.GONE);
			}else{
				mInput_media_length.setVisibility(android.view.ViewGroup.VISIBLE);
			}
			
		}else if(issendok.equals("2")){
		
			mInput_send_isok.setVisibility(android.view.ViewGroup.GONE);
			mInput_send_progressbar.setVisibility(android.view.ViewGroup.VISIBLE);
			mInput_media_length.setVisibility(android.view.ViewGroup.GONE);
			
		}
	//分别处理，收消息和发消息的两种状态
		if(!from_admin.isEmpty()){
		// from_admin "2" puts the bubble on the left and any other non-empty value on the right.
		// When from_admin is empty, nothing below runs: no side layout, content or time label is
		// set.
		if(from_admin.equals("2")){//左侧气泡
			
			mInput_media1.setVisibility(android.view.ViewGroup.GONE);
			mInput_media.setVisibility(android.view.ViewGroup.VISIBLE);

			FrameLayout.LayoutParams back = (FrameLayout.LayoutParams) mInput_media.getLayoutParams();
			//获取当前控件的布局对象
			Display display = ((Activity) mContext). getWindowManager().getDefaultDisplay(); 
			//获取屏幕的Display对象
			int mScreenWidth = display.getWidth();
			int mScreenHeight = display.getHeight();
			//屏幕的宽度和高度
			
			if(mScreenWidth<=480){
				
				// Image bubble size in pixels: 230 wide and 210 high on displays up to 480 pixels
				// wide, otherwise 410 by 410.
				back.height=210;back.width=230;
				
			}else{
				
				back.height=410;back.width=410;
				
			}
			//设置当前控件布局的宽度和高度
			mInput_media.setLayoutParams(back);
			//将设置好的布局参数应用到控件中
		
			//布局
			msgLayout.addRule( RelativeLayout.ALIGN_PARENT_LEFT, -1);
			// In addRule, -1 is RelativeLayout.TRUE and 0 removes the rule. Both sides are set
			// every time because a recycled row may still carry rules from the opposite side.
			msgLayout.addRule( RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			
			photo.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
			photo.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			photo.setMargins(0, 0, 10, 0);
			
			textview.addRule(RelativeLayout.RIGHT_OF, R.id.chat_conversation_msg_photo);
			textview.addRule(RelativeLayout.LEFT_OF, 0);
			textview.setMargins(0, 0, 10, 0);
			
			username.addRule(RelativeLayout.LEFT_OF, 0);
			username.addRule(RelativeLayout.RIGHT_OF, R.id.chat_conversation_msg_photo);
			
			input.addRule(RelativeLayout.RIGHT_OF, R.id.chat_conversation_msg_photo);
			input.addRule(RelativeLayout.LEFT_OF, 0);
			
			input_media_fl.addRule(RelativeLayout.RIGHT_OF, R.id.chat_conversation_msg_photo);
			input_media_fl.addRule(RelativeLayout.LEFT_OF, 0);
			
	
			// The voice icon drawable differs by side, so it is reset on each bind.
			mInput_media_vedio.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.chat_voice_from_palying));
			input_media_length.addRule(RelativeLayout.LEFT_OF, 0);
			input_media_length.addRule(RelativeLayout.RIGHT_OF, R.id.chat_conversation_msg_media_fl);
			input_media_length.setMargins(20, 20, 0, 0);
			
			// Type 201 is text: the text view shows and the media frame hides. The send-state
			// button and progress bar are then anchored beside whichever of the two is visible.
			if(msg_type.equals(String.valueOf(201))){
				
				mInput_media_fl.setVisibility(android.view.ViewGroup.GONE);
				mInput.setVisibility(android.view.ViewGroup.VISIBLE);
				mInput_media_length.setVisibility(android.view.ViewGroup.GONE);
				
				mInput_send_progressbar1.addRule(RelativeLayout.RIGHT_OF, R.id.chat_conversation_msg_text);
				mInput_send_progressbar1.addRule(RelativeLayout.LEFT_OF, 0);
				mInput_send_progressbar2.addRule(RelativeLayout.RIGHT_OF, R.id.chat_conversation_msg_text);
				mInput_send_progressbar2.addRule(RelativeLayout.LEFT_OF, 0);
				
			}else{
				
				mInput_media_fl.setVisibility(android.view.ViewGroup.VISIBLE);
				mInput.setVisibility(android.view.ViewGroup.GONE);
				mInput_media_length.setVisibility(android.view.ViewGroup.VISIBLE);
				
				mInput_send_progressbar1.addRule(RelativeLayout.RIGHT_OF, R.id.chat_conversation_msg_media_fl);
				mInput_send_progressbar1.addRule(RelativeLayout.LEFT_OF, 0);
				mInput_send_progressbar2.addRule(RelativeLayout.RIGHT_OF, R.id.chat_conversation_msg_media_fl);
				mInput_send_progressbar2.addRule(RelativeLayout.LEFT_OF, 0);
				
			}
			
			
			// Whether the message is the user's own is decided by comparing currentUser.Userid
			// with StringUtils2.parseName(from_user_id). Own messages take the stored nickname and
			// avatar; others take the row's nickname and avatar. An empty avatar url falls back to
			// head_max.
			if(String.valueOf(currentUser.Userid).equals(StringUtils2.parseName(from_user_id))){//当前用户发出的消息
				
				mInput.setBackgroundResource(R.drawable.message_text_teacher_bg);
				mInput_media_ll.setBackgroundResource(R.drawable.message_text_teacher_bg);
				mNmaeView.setText(userName);
				if (!(userHead.equals(""))) {
					
					showImage(userHead, mPhoto);
					
				}else{
					
					mPhoto.setImageResource(R.drawable.head_max);
					
				}
				
			}else{
				
				mInput.setBackgroundResource(R.drawable.message_text_left_stu_bg);
				mInput_media_ll.setBackgroundResource(R.drawable.message_text_left_stu_bg);
				mNmaeView.setText(friendName);
				if (!(from_avatar.equals(""))) {
					
					showImage(from_avatar, mPhoto);
					
				}else{
					
					mPhoto.setImageResource(R.drawable.head_max);
					
				}
				
			}
		
		}else{
			
			// Mirror of the left branch: right image bubble, rules attached to the right edge, and
			// the margins swapped.
			mInput_media1.setVisibility(android.view.ViewGroup.VISIBLE);
			mInput_media.setVisibility(android.view.ViewGroup.GONE);

			FrameLayout.LayoutParams back = (FrameLayout.LayoutParams) mInput_media1.getLayoutParams();
			//获取当前控件的布局对象
			Display display = ((Activity) mContext). getWindowManager().getDefaultDisplay(); 
			//获取屏幕的Display对象
			int mScreenWidth = display.getWidth();
			int mScreenHeight = display.getHeight();
			//屏幕的宽度和高度
			
			if(mScreenWidth<=480){
			
				back.height=210;back.width=230;
				
			}else{
				
				back.height=410;back.width=410;
				
			}
			//设置当前控件布局的宽度和高度
			mInput_media1.setLayoutParams(back);
			//将设置好的布局参数应用到控件中
			
			//布局
			msgLayout.addRule( RelativeLayout.ALIGN_PARENT_LEFT, 0);
			// Clearing ALIGN_PARENT_LEFT before setting ALIGN_PARENT_RIGHT keeps both from
			// applying to a row last used for a left bubble.
			msgLayout.addRule( RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			
			photo.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
			photo.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			photo.setMargins(10, 0, 0, 0);
			
			textview.addRule(RelativeLayout.RIGHT_OF, 0);
			textview.addRule(RelativeLayout.LEFT_OF, R.id.chat_conversation_msg_photo);
			textview.setMargins(11, 0, 0, 0);
			
			username.addRule(RelativeLayout.RIGHT_OF, 0);
			username.addRule(RelativeLayout.LEFT_OF, R.id.chat_conversation_msg_photo);
			username.setMargins(0, 10, 0, 0);
			
			input.addRule(RelativeLayout.RIGHT_OF, 0);
			input.addRule(RelativeLayout.LEFT_OF, R.id.chat_conversation_msg_photo);
			
			input_media_fl.addRule(RelativeLayout.RIGHT_OF, 0);
			input_media_fl.addRule(RelativeLayout.LEFT_OF, R.id.chat_conversation_msg_photo);
			
			mInput_media_vedio.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.chat_voice_to_palying));
			input_media_length.addRule(RelativeLayout.RIGHT_OF, 0);
			input_media_length.addRule(RelativeLayout.LEFT_OF, R.id.chat_conversation_msg_media_fl);
			input_media_length.setMargins(0, 10, 20, 0);
			
			// Same text-or-media choice as the left side, with the status widgets now placed to
			// the left of the content.
			if(msg_type.equals(String.valueOf(201))){
				
				mInput_media_fl.setVisibility(android.view.ViewGroup.GONE);
				mInput.setVisibility(android.view.ViewGroup.VISIBLE);
				mInput_media_length.setVisibility(android.view.ViewGroup.GONE);
				
				mInput_send_progressbar1.addRule(RelativeLayout.LEFT_OF, R.id.chat_conversation_msg_text);
				mInput_send_progressbar1.addRule(RelativeLayout.RIGHT_OF, 0);
				mInput_send_progressbar2.addRule(RelativeLayout.LEFT_OF, R.id.chat_conversation_msg_text);
				mInput_send_progressbar2.addRule(RelativeLayout.RIGHT_OF, 0);
				
			}else{
				
				mInput_media_fl.setVisibility(android.view.ViewGroup.VISIBLE);
				mInput.setVisibility(android.view.ViewGroup.GONE);
				mInput_media_length.setVisibility(android.view.ViewGroup.VISIBLE);
				
				mInput_send_progressbar1.addRule(RelativeLayout.LEFT_OF, R.id.chat_conversation_msg_media_fl);
				mInput_send_progressbar1.addRule(RelativeLayout.RIGHT_OF, 0);
				mInput_send_progressbar2.addRule(RelativeLayout.LEFT_OF, R.id.chat_conversation_msg_media_fl);
				mInput_send_progressbar2.addRule(RelativeLayout.RIGHT_OF, 0);
				
			}
			
		
			if(String.valueOf(currentUser.Userid).equals(StringUtils2.parseName(from_user_id))){//当前用户发出的消息
			
				mInput.setBackgroundResource(R.drawable.message_text_right_teacher_bg);
				mInput_media_ll.setBackgroundResource(R.drawable.message_text_right_teacher_bg);
				mNmaeView.setText(userName);
				if (!(userHead.equals(""))) {
					
					showImage(userHead, mPhoto);
					
				}else{
					
					mPhoto.setImageResource(R.drawable.head_max);
					
				}
				
			}else{
				
				mInput.setBackgroundResource(R.drawable.message_text_stu_bg);
				mInput_media_ll.setBackgroundResource(R.drawable.message_text_stu_bg);
				mNmaeView.setText(friendName);
				if (!(from_avatar.equals(""))) {
					
					showImage(from_avatar, mPhoto);
					
				}else{
					
					mPhoto.setImageResource(R.drawable.head_max);
					
				}
				
			}
			
		}
		
		//加载数据
		if(msg_type.equals(String.valueOf(201))){
			
			// Content step: 201 fills the text view, 202 the image bubble, and 203 the voice
			// length label. Other types (such as 204) keep the side layout only.
			mInput_media_fl.setVisibility(android.view.ViewGroup.GONE);
			try {
				
				// Each emoticon code is swapped for its HTML image tag before parsing. For
				// example, if replace[i] occurs in the text, every regex match of replaceNew[i]
				// becomes html[i].
				String strEdGoTo = msg_text;
				for(int i=0;i<replace.length;i++){
					if(strEdGoTo.contains(replace[i])){
						strEdGoTo = strEdGoTo.replaceAll(replaceNew[i], html[i]);
					}
					
				}
				
				// Html.fromHtml calls the ImageGetter for each img tag; it returns the drawable
				// named by the src at its intrinsic size, or null when the name does not resolve,
				// and the text still shows without the image.
				mInput.setText(Html.fromHtml(strEdGoTo, new ImageGetter() {
	
					@Override
					public Drawable getDrawable(String source) {
						Drawable drawable;
						try {
							drawable = mContext.getResources().getDrawable(
									getResourceId(source));
							drawable.setBounds(
									0,
									0,
									drawable.getIntrinsicWidth()
											/ 1,
									drawable.getIntrinsicHeight()
											/ 1);
						} catch (Exception e) {
							drawable = null;
						}
						return drawable;
	
					}
				}, null));
				
			} catch (NumberFormatException e1) {
				e1.printStackTrace();
			} catch (SecurityException e1) {
				e1.printStackTrace();
			} catch (IllegalArgumentException e1) {
				e1.printStackTrace();
			}
			
		}else if(msg_type.equals(String.valueOf(202))){
			
		    // Image rows hide the voice bubble and length label and show only the picture.
		    mInput_media_ll.setVisibility(android.view.ViewGroup.GONE);
		    mInput_media_length.setVisibility(android.view.ViewGroup.GONE);
		   
		    Log.d("tupian", "地址"+msg_text);
		    
		    // The "file:" prefix is removed so the rest can be opened as a local path. The bitmap
		    // goes to whichever image bubble the side branch left visible.
		    Bitmap bitmap = picUtil.decodeUriAsBitmap(new File(msg_text.replace("file:", "")));
		    
		    if(mInput_media.getVisibility()==View.VISIBLE){
		    	
		    	mInput_media.setImageBitmap(bitmap);
		    	
		    }else{
		    	
		    	mInput_media1.setImageBitmap(bitmap);
		    	
		    }
		    
		}else if(msg_type.equals(String.valueOf(203))){
			
			// Voice rows show the voice bubble and hide both image bubbles.
			mInput_media_ll.setVisibility(android.view.ViewGroup.VISIBLE);
			mInput_media.setVisibility(android.view.ViewGroup.GONE);
			mInput_media1.setVisibility(android.view.ViewGroup.GONE);
			
			RelativeLayout.LayoutParams InPut_Media = (RelativeLayout.LayoutParams) mInput_media_fl
					.getLayoutParams();
			
			int videoTime = 0;
			MediaPlayer mediaPlayer;
				// The clip is opened only to read its length; MediaPlayer.create returns null on
				// failure, which leaves the label at 0.
				mediaPlayer = MediaPlayer.create(
						mContext, Uri.parse(msg_text));
				if (mediaPlayer != null) {
					// Milliseconds are converted to whole seconds by truncation: a 4500 ms clip
					// gives 4.5, cast to 4, and the label shows 4".
					videoTime = (int) (mediaPlayer
							.getDuration() / (double) 1000);
					mediaPlayer.reset();
					mediaPlayer.release();
					
				}
			mInput_media_length.setText(new StringBuilder().append(videoTime).append("\"").toString());

		}
		
		
		// date holds seconds, possibly fractional, and is turned into milliseconds: "1.5" becomes
		// 1500.
		long time = (long) (Double.valueOf(date) * 1000);
		// Decides whether to show a time label by peeking at the previous row's date. Every path
		// moves the cursor back one row and then forward one, so it ends on the row being drawn,
		// which CursorAdapter and the remaining binding rely on.
		if (mCursor.getPosition() > 0) {
			mCursor.moveToPosition(mCursor.getPosition() - 1);
			String mTime2 = mCursor.getString(mCursor
					.getColumnIndex(ChatMessageDAO.date));
			if (mTime2 == null) {
				// With no previous date, the cursor is restored and the time label hidden.
				mCursor.moveToPosition(mCursor.getPosition() + 1);
				mTimeView.setVisibility(View.GONE);
			} else {
				Log.d("time", "转换前当前时间mTime2 = " + mTime2);
				long time2 = (long) (Double.valueOf(mTime2) * 1000);
				Log.d("time", "发送时间time = " + time + "当前时间mTime2 = "
						+ mTime2);
				// The label shows the formatted time only when DateTimeFormatter.isOneMinute
				// returns false for this row's and the previous row's milliseconds; otherwise it
				// is hidden.
				if (!DateTimeFormatter.isOneMinute(String.valueOf(time),
						String.valueOf(time2))) {
					mTimeView.setText(DateTimeFormatter.format(
							mContext, String.valueOf(time)));
					mTimeView.setVisibility(View.VISIBLE);
				} else {
					mTimeView.setVisibility(View.GONE);
				}
				mCursor.moveToPosition(mCursor.getPosition() + 1);
			}

		} else {
			// The first row always shows its time through TimeUtil.getChatTime; the cursor steps
			// to -1 and back, so it ends on row 0 again.
			mCursor.moveToPosition(mCursor.getPosition() - 1);
			mTimeView.setText(TimeUtil.getChatTime(time));
			mTimeView.setVisibility(View.VISIBLE);
			mCursor.moveToPosition(mCursor.getPosition() + 1);
		}
		}
	}
	/**
	 * Lays out a system or group event from op_type, using the sender, the comma-separated target
	 * names and the room_data JSON. It hides the chat section and shows either the one-line notice
	 * or the group card; an op_type not listed leaves both notice sections as the recycled row had
	 * them.
	 */
	@SuppressWarnings("null")
	public void SystemchatLayoutinit(View view, String from_user_id, String from_user_name, String to_user_names,
			String room_data, String op_type, String date) {
		// room_data is parsed before any branch, even for op types that never read it.
		ChatInfo chatinfo=parseChatJson(room_data);
		//隐藏聊天相关的界面
		RelativeLayout chat_conversation_msg_layout = (RelativeLayout)view.findViewById(R.id.chat_conversation_msg_layout);
		chat_conversation_msg_layout.setVisibility(View.GONE);
		RelativeLayout rl_system_message = (RelativeLayout)view.findViewById(R.id.rl_system_message);
		RelativeLayout rl_creat_coach = (RelativeLayout)view.findViewById(R.id.rl_creat_coach);
		rl_creat_coach.setOnClickListener(mListener);
		rl_creat_coach.setOnLongClickListener(mLongClickListener);
		rl_creat_coach.setTag(mCursor.getPosition());
		
		TextView tv_system_message = (TextView)view.findViewById(R.id.tv_system_message);
		TextView tv_coach_name = (TextView)view.findViewById(R.id.tv_coach_name);
		TextView tv_coach_teach = (TextView)view.findViewById(R.id.tv_coach_teach);
		// op_type 1 is an invitation: the inviter's name is removed from the invitee list before
		// the text is built.
		if(op_type.equals(String.valueOf(1))){
			rl_system_message.setVisibility(android.view.ViewGroup.VISIBLE);
			rl_creat_coach.setVisibility(android.view.ViewGroup.GONE);
			String getUserName = null;
			// Removes the inviter from the comma-separated invitee list. When the list starts with
			// the inviter, every occurrence is removed, so "A,B" becomes ",B". Otherwise ",A" is
			// removed, so "B,A,C" becomes "B,C". Names are matched literally.
			if(to_user_names.indexOf(from_user_name) == 0){
				getUserName = to_user_names.replaceAll(Pattern.quote(from_user_name),"");
			}else{
				getUserName = to_user_names.replaceAll(Pattern.quote(","+from_user_name),"");
			}
			// When the current user is the inviter, the text is written in the second person.
			if(from_user_name.equals(userName)){
				tv_system_message.setText("你邀请"+getUserName+"加入到聊天");
			}else{
				// The current user's nickname is matched literally as a whole name in the list and
				// shown as "你".
				String specialUserName = getUserName.replaceAll("(^|,)"+Pattern.quote(userName)+"(?=,|$)", "$1你");
				tv_system_message.setText(from_user_name+"邀请"+specialUserName+"加入到聊天");
			}
			
		}else if(op_type.equals(String.valueOf(104))){
			// op_type 104 shows the group card instead of the notice line, with the sender's name
			// and a teacher name taken from the room members.
			rl_system_message.setVisibility(android.view.ViewGroup.GONE);
			rl_creat_coach.setVisibility(android.view.ViewGroup.VISIBLE);
			tv_coach_name.setText(from_user_name+"发起了个辅导");
			String teacherName = "";
			// The last member with MemberRole 2 wins; with none, the teacher name stays empty.
			for(int i=0;i<chatinfo.Members.size();i++){
				if(chatinfo.Members.get(i).getMemberRole()==2){
					teacherName = chatinfo.Members.get(i).UserInfo.NickName;
				}
			}
			tv_coach_teach.setText("老师："+teacherName);
			return ;
		}else if(op_type.equals(String.valueOf(5))){
			rl_system_message.setVisibility(android.view.ViewGroup.VISIBLE);
			rl_creat_coach.setVisibility(android.view.ViewGroup.GONE);
			// op_type 5 shows the new group name read from room_data.
			tv_system_message.setText("辅导名称被更名为："+chatinfo.ChatName);
		}else if(op_type.equals(String.valueOf(3))){//请出辅导群
			rl_system_message.setVisibility(android.view.ViewGroup.VISIBLE);
			rl_creat_coach.setVisibility(android.view.ViewGroup.GONE);
			// op_type 3 names the removed users, and whoever removed them, in the second person
			// when that was the current user.
			if(from_user_name.equals(userName)){
				tv_system_message.setText(to_user_names+"被你请出辅导");
			}else{
				tv_system_message.setText(to_user_names+"被"+from_user_name+"请出辅导");
			}
		}else if(op_type.equals(String.valueOf(4))){
			rl_system_message.setVisibility(android.view.ViewGroup.VISIBLE);
			rl_creat_coach.setVisibility(android.view.ViewGroup.GONE);
			tv_system_message.setText(to_user_names+"退出辅导群");
		}else if(op_type.equals(String.valueOf(2))){
			rl_system_message.setVisibility(android.view.ViewGroup.VISIBLE);
			rl_creat_coach.setVisibility(android.view.ViewGroup.GONE);
			// op_type 2 uses different wording when the joining name equals the current user's
			// nickname.
			if(to_user_names.equals(userName)){
				tv_system_message.setText(to_user_names+"加入到辅导群");
			}else{
				tv_system_message.setText(to_user_names+"申请加入到辅导群");
			}
		}else if(op_type.equals(String.valueOf(6))){
			rl_system_message.setVisibility(android.view.ViewGroup.VISIBLE);
			rl_creat_coach.setVisibility(android.view.ViewGroup.GONE);
			tv_system_message.setText("辅导群开启验证加入");
		}else if(op_type.equals(String.valueOf(7))){
			rl_system_message.setVisibility(android.view.ViewGroup.VISIBLE);
			rl_creat_coach.setVisibility(android.view.ViewGroup.GONE);
			tv_system_message.setText("辅导群关闭验证加入");
		}
		
		
		
	}
	/**
	 * 隐藏该行的聊天和系统消息布局
	 * @param view
	 */
	@SuppressWarnings("deprecation")
	public void settingJioninit(View view) {
		// Hides the chat bubble, notice line and group card, so a ctype 3 row shows nothing even
		// when the view was recycled. The group card is still given the listeners and the position
		// tag.
		RelativeLayout chat_conversation_msg_layout = (RelativeLayout)view.findViewById(R.id.chat_conversation_msg_layout);
		chat_conversation_msg_layout.setVisibility(View.GONE);
		RelativeLayout rl_system_message = (RelativeLayout)view.findViewById(R.id.rl_system_message);
		RelativeLayout rl_creat_coach = (RelativeLayout)view.findViewById(R.id.rl_creat_coach);
		rl_creat_coach.setOnClickListener(mListener);
		rl_creat_coach.setOnLongClickListener(mLongClickListener);
		rl_creat_coach.setTag(mCursor.getPosition());
		
		TextView tv_system_message = (TextView)view.findViewById(R.id.tv_system_message);
		TextView tv_coach_name = (TextView)view.findViewById(R.id.tv_coach_name);
		TextView tv_coach_teach = (TextView)view.findViewById(R.id.tv_coach_teach);
		rl_system_message.setVisibility(View.GONE);
		rl_creat_coach.setVisibility(View.GONE);
		return;
	}

	/**
	 * Builds a ChatInfo from the room JSON with strict getters, so any missing or mistyped key
	 * throws JSONException. The exception is only printed, and the partly filled ChatInfo is
	 * returned, with the fields read before the failure set.
	 */
	public ChatInfo parseChatJson(String ChatInfoStr){
		
		ChatInfo chatinfo=new ChatInfo();
		try {  
			JSONObject jsonObject2= new JSONObject(ChatInfoStr); 
			chatinfo.ChatId=jsonObject2.getInt("ChatId");
			chatinfo.ChatName=jsonObject2.getString("ChatName");
			chatinfo.MemberCount=jsonObject2.getInt("MemberCount");
			chatinfo.QrCodeImg=jsonObject2.getString("QrCodeImg");
			chatinfo.Pid=jsonObject2.getInt("Pid");
			chatinfo.JoinVerify=jsonObject2.getInt("JoinVerify");
			JSONArray groupArray2=jsonObject2.getJSONArray("Members");
			// The list is sized from the JSON array, and members are appended in array order.
			chatinfo.Members=new ArrayList<Member>(groupArray2.length());
			for( int i=0;i<groupArray2.length();i++){
			JSONObject group2=groupArray2.getJSONObject(i);
			Member member=new Member();
			member.MemberRole=group2.getInt("MemberRole");
			member.NoticeFlag=group2.getInt("NoticeFlag");
			member.UserInfo=new UserInfo();
			JSONObject userInfo=group2.getJSONObject("UserInfo");
			// Each member's user fields are copied from the nested UserInfo object; the key is
			// "UserId" in the JSON and Userid in the object.
			member.UserInfo.Userid=userInfo.getInt("UserId");
			member.UserInfo.Avatar=userInfo.getString("Avatar");
			member.UserInfo.NickName=userInfo.getString("NickName");
			member.UserInfo.Sign=userInfo.getString("Sign");
			member.UserInfo.UserRole=userInfo.getInt("UserRole");
            member.UserInfo.BackgroundImg=userInfo.getString("BackgroundImg");
            member.UserInfo.Sex=userInfo.getString("Sex");
			member.UserInfo.Province=userInfo.getString("Province");
			member.UserInfo.City=userInfo.getString("City");
			member.UserInfo.District=userInfo.getString("District");
			member.UserInfo.IsFriend=userInfo.getInt("IsFriend");
			member.UserInfo.Distance=userInfo.getInt("Distance");
			member.UserInfo.QRCodeImg=userInfo.getString("QRCodeImg");
			chatinfo.Members.add(member);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Never null: a parse failure yields the ChatInfo filled as far as parsing got.
		return chatinfo;
		
	}

}
