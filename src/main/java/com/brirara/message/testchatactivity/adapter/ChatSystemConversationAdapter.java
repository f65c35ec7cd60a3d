/*
 * Binds rows of a chat-message cursor into one list-item layout. Each message becomes a left or
 * right bubble with avatar, name, text with inline face images, a local image or a voice length, a
 * send-state marker and a time header. changeCursor finds every column position by name and keeps
 * the cursor. For each row, setView copies that row's columns into string fields and, by
 * conversation type, hands a chosen subset to chatLayoutinit, which reads the send state back from
 * those fields. The time header is decided by briefly stepping the cursor to the previous row and
 * back.
 */
package com.brirara.message.testchatactivity.adapter;

import User.UserInfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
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
import com.brirara.message.testchatactivity.utils.AsyncImageLoader;
import com.brirara.message.testchatactivity.utils.AsyncImageLoader.ImageCallBack;
import com.brirara.message.testchatactivity.utils.PicUtil;
import com.brirara.message.testchatactivity.utils.StringUtils2;
import com.brirara.message.testchatactivity.utils.TimeUtil;
import com.brirara.message.testchatactivity.view.BubbleImageView;

import gestureApplication.MyAppLication;

import java.io.File;
import java.sql.SQLException;
import java.util.List;


import com.brirara.koudaifudao.view.NewRoundAngleImageView;

@SuppressLint("NewApi")
public class ChatSystemConversationAdapter extends CursorAdapter {

	/**
	 * Hides CursorAdapter's own protected mCursor field, so inside this class the name means this
	 * copy, which only changeCursor assigns; the constructor's cursor is not stored here, so
	 * changeCursor must run before any row is bound.
	 */
	public Cursor mCursor;
	/**
	 * Column positions looked up by name in changeCursor; getColumnIndex gives -1 for a name the
	 * cursor lacks.
	 */
	private int mFormIndex, mMarkIndex, mTimeIndex, mMessageIndex, mTypeIndex, mToIndex, descIndex;
	/**
	 * These String fields hold columns of the row being bound; setView refills them from the
	 * cursor on every bind, and chatLayoutinit reads issendok from here rather than from a
	 * parameter, so setView must fill them for the same row first.
	 */
	String desc = "";
	String mMark = "";
	public int to_user_namesIndex;
	String to_user_names = "";
	public int to_user_idsIndex;
	String to_user_ids = "";
	public int from_user_nameIndex;
	String from_user_name = "";
	public int room_dataIndex;
	String room_data = "";
	public int op_typeIndex;
	String op_type = "";
	public int ctypeIndex;
	String ctype = "";
	public int room_idIndex;
	String room_id = "";
	public int from_user_idIndex;
	String from_user_id = "";
	public int from_roleIndex;
	String from_role = "";
	public int from_adminIndex;
	String from_admin = "";
	public int from_nicknameIndex;
	String from_nickname = "";
	public int from_avatarIndex;
	String from_avatar = "";
	public int msg_textIndex;
	String msg_text = "";
	public int msg_srcIndex;
	String msg_src = "";
	public int msg_durationIndex;
	String msg_duration = "";
	public int msg_widthIndex;
	String msg_width = "";
	public int msg_heightIndex;
	String msg_height = "";
	public int msg_typeIndex;
	String msg_type = "";
	public int msg_videoIndex;
	String msg_video = "";
	public int dateIndex;
	String date = "";
	public int issendokIndex;
	String issendok = "";
	public int imageurlIndex;
	String imageurl = "";
	public int vediourlIndex;
	String vediourl = "";
	
	/**
	 * Cast to Activity in chatLayoutinit to read the display width, so the adapter must be built
	 * with an Activity context.
	 */
	Context mContext;
	private LayoutInflater mInflater;
	private View.OnClickListener mListener;
	private View.OnLongClickListener mLongClickListener;

	/**
	 * userName and userHead come from the stored current user once, at construction; friendName is
	 * reset to the row's from_nickname in setView and may be replaced in chatLayoutinit.
	 */
	private String userName;
	private String userHead;
	private String friendName;
	private String friendHead;

	/**
	 * Filled by the constructor from userDao; the first entry becomes currentUser, and the default
	 * empty UserInfo stays if the query throws SQLException.
	 */
	public List<UserInfo> user = null;
	public UserInfo currentUser = new UserInfo();
	private SharedPreferences users;

	/**
	 * The user table must hold at least one row, since only SQLException is caught around get(0).
	 * The face arrays are fetched once here and shared by every bind.
	 */
	public ChatSystemConversationAdapter(Context context, Cursor c,
			View.OnClickListener listener, View.OnLongClickListener longlistener, Activity activity) {
		super(context, c);
		mContext = context;
		mListener = listener;
		mLongClickListener = longlistener;
		mInflater = LayoutInflater.from(mContext);
		
		picUtil = new PicUtil(context,activity);
		loader = new AsyncImageLoader(context);
		try {
			user = MyAppLication.userDao.queryForAll();
			currentUser = user.get(0);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		userName = currentUser.NickName;
		userHead = currentUser.Avatar;
		face = new FaceConfig();
		replace = face.getReplace();
		replaceNew = face.getReplaceNew();
		html = face.getHtml();
	}

	/**
	 * Ignores the cursor argument and binds from mCursor, which CursorAdapter has already moved to
	 * the row; because getView calls bindView after newView, a newly inflated row is laid out
	 * twice.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		setView(mListener, view, mLongClickListener);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = mInflater.inflate(R.layout.chat_system_conversation_msg, null);
		setView(mListener, view, mLongClickListener);
		return view;
	}

	/**
	 * Reads the current row of mCursor into the fields, then routes by ctype. "4" passes an empty
	 * from_admin, so the message always takes the left layout with text from msg_text. "2" keeps
	 * from_admin and, for msg_type 202, 203 or 204, takes the content from msg_src instead of
	 * msg_text. "3" and any other ctype change nothing in the view. Example: ctype "2", msg_type
	 * "202" passes msg_src on as the image path.
	 */
	private void setView(View.OnClickListener listener, View view,
			View.OnLongClickListener longlistener) {
		
		mMark = mCursor.getString(mMarkIndex);
		to_user_names = mCursor.getString(to_user_namesIndex);
		to_user_ids = mCursor.getString(to_user_idsIndex);
		from_user_name = mCursor.getString(from_user_nameIndex);
		room_data = mCursor.getString(room_dataIndex);
		op_type = mCursor.getString(op_typeIndex);
		ctype = mCursor.getString(ctypeIndex);
		room_id = mCursor.getString(room_idIndex);
		from_user_id = mCursor.getString(from_user_idIndex);
		from_role = mCursor.getString(from_roleIndex);
		from_admin = mCursor.getString(from_adminIndex);
		from_nickname = mCursor.getString(from_nicknameIndex);
		from_avatar = mCursor.getString(from_avatarIndex);
		msg_text = mCursor.getString(msg_textIndex);
		msg_src = mCursor.getString(msg_srcIndex);
		msg_duration = mCursor.getString(msg_durationIndex);
		msg_width = mCursor.getString(msg_widthIndex);
		msg_height = mCursor.getString(msg_heightIndex);
		msg_type = mCursor.getString(msg_typeIndex);
		msg_video = mCursor.getString(msg_videoIndex);
		date = mCursor.getString(dateIndex);
		friendName = from_nickname;
		issendok = mCursor.getString(issendokIndex);
		imageurl = mCursor.getString(imageurlIndex);
		vediourl = mCursor.getString(vediourlIndex);
		mCursor.getString(descIndex);
		
		/**
		 * 聊天内容的布局
		 */
		// 按会话类型区分
		if(ctype.equals(String.valueOf(4) )){
			chatLayoutinit(listener, view, longlistener,
					"", from_user_id, msg_text, msg_video, msg_type, date,from_avatar);
		}else if(ctype.equals(String.valueOf(2) ) ){
			// 媒体消息取 msg_src
			if(msg_type.equals(String.valueOf(202) )||msg_type.equals(String.valueOf(203) )||msg_type.equals(String.valueOf(204) )){
				chatLayoutinit(listener, view, longlistener,
						from_admin, from_user_id, msg_src, msg_video, msg_type, date,from_avatar);
			} else {
				chatLayoutinit(listener, view, longlistener,
						from_admin, from_user_id, msg_text, msg_video, msg_type, date,from_avatar);
			}
		} else if(ctype.equals(String.valueOf(3) ) ){
		}
	}
	/**
	 * Finds the R.drawable field with exactly this name by reflection and returns its int id; any
	 * failure, such as no such field, yields 0. The ImageGetter in chatLayoutinit passes each img
	 * source name through here.
	 */
	public int getResourceId(String pVariableName) {  
        try {  
            return Integer.parseInt(R.drawable.class.getField(pVariableName).get(null).toString());  
        } catch (Exception e) {  
            return 0;  
           }  
	}

	private void showImage(final String url, final NewRoundAngleImageView image) {
		// A non-null return is set at once. Otherwise the callback sets the image when loading
		// finishes, unless the reused view has since been bound to another url.
		image.setTag(url);
		Bitmap bitmap = loader.loadDrawable(url, new ImageCallBack() {
			@Override
			public void imageLoaded(Bitmap bitmap, String imageUrl) {
				if (url.equals(image.getTag())) {
					image.setImageBitmap(bitmap);
				}
			}
		});
		if (bitmap != null) {
			image.setImageBitmap(bitmap);
		}
	}
	/**
	 * Unlike the overload above, this one keeps no tag; the bitmap becomes the view's background
	 * through a BitmapDrawable, at once on a cached hit and later from the callback.
	 */
	private void showImage(final String url, final ImageView image) {
		Bitmap bitmap = loader.loadDrawable(url, new ImageCallBack() {
			@Override
			public void imageLoaded(Bitmap bitmap, String imageUrl) {
				BitmapDrawable bd = new BitmapDrawable(bitmap);
				image.setBackground(bd);
			}
		});
		if (bitmap != null) {
			image.setBackground(new BitmapDrawable(bitmap));
		}
	}
	/**
	 * Hands the cursor to CursorAdapter first, then keeps it here and looks up every column
	 * position by name; a null cursor only clears mCursor. The lookups repeat for each row but
	 * give the same positions. The walk leaves the cursor past the last row, which CursorAdapter
	 * undoes by moving it to each row before binding. An empty cursor skips the loop and keeps the
	 * old positions.
	 */
	@Override
	public void changeCursor(Cursor cursor) {
		super.changeCursor(cursor);
		mCursor = cursor;
		if (cursor == null) {
			return;
		}
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			if (cursor != null) {
				mFormIndex = mCursor.getColumnIndex("_from");
				mToIndex = mCursor.getColumnIndex("_to");
				mMarkIndex = mCursor.getColumnIndex("_userId");
				mTimeIndex = mCursor.getColumnIndex("_time");
				mMessageIndex = mCursor.getColumnIndex(ChatMessageDAO.msg_text);
				mTypeIndex = mCursor.getColumnIndex("_mType");
				
				
			     to_user_namesIndex = mCursor.getColumnIndex(ChatMessageDAO.to_user_names);
				 to_user_idsIndex = mCursor.getColumnIndex(ChatMessageDAO.to_user_ids );
				 from_user_nameIndex = mCursor.getColumnIndex(ChatMessageDAO.from_user_name );
				 room_dataIndex = mCursor.getColumnIndex(ChatMessageDAO.room_data );
				 op_typeIndex = mCursor.getColumnIndex(ChatMessageDAO.op_type );
				 ctypeIndex = mCursor.getColumnIndex(ChatMessageDAO.ctype);
				 room_idIndex = mCursor.getColumnIndex(ChatMessageDAO.room_id);
				 from_user_idIndex = mCursor.getColumnIndex(ChatMessageDAO.from_user_id);
				 from_roleIndex = mCursor.getColumnIndex(ChatMessageDAO.from_role);
				 from_adminIndex = mCursor.getColumnIndex(ChatMessageDAO.from_admin );
				 from_nicknameIndex = mCursor.getColumnIndex(ChatMessageDAO.from_nickname );
				 from_avatarIndex = mCursor.getColumnIndex(ChatMessageDAO.from_avatar);
				 msg_textIndex = mCursor.getColumnIndex(ChatMessageDAO.msg_text);
				 msg_srcIndex = mCursor.getColumnIndex(ChatMessageDAO.msg_src);
				 msg_durationIndex = mCursor.getColumnIndex(ChatMessageDAO.msg_duration);
				 msg_widthIndex = mCursor.getColumnIndex(ChatMessageDAO.msg_width);
				 msg_heightIndex = mCursor.getColumnIndex(ChatMessageDAO.msg_height);
				 msg_typeIndex = mCursor.getColumnIndex(ChatMessageDAO.msg_type);
				 msg_videoIndex = mCursor.getColumnIndex(ChatMessageDAO.msg_video);
				 dateIndex = mCursor.getColumnIndex(ChatMessageDAO.date);
				 descIndex = mCursor.getColumnIndex(ChatMessageDAO.desc);
				 issendokIndex = mCursor.getColumnIndex("isok");
				 imageurlIndex = mCursor.getColumnIndex("_imageUrl");
				 vediourlIndex = mCursor.getColumnIndex("_vedioUrl");
			}
			cursor.moveToNext();
		}
	}
	
	/**
	 * Parallel arrays from FaceConfig: entry i of each belongs together, and the loop in
	 * chatLayoutinit runs over replace.length while indexing the other two, so replaceNew and html
	 * must be at least as long.
	 */
	private String[]replace;
	private String[]replaceNew;
	private String[]html;
	private FaceConfig face;
	private PicUtil picUtil;
	private AsyncImageLoader loader;
	
	/**
	 * Lays one row out as a conversation bubble. Its String parameters hide the same-named fields,
	 * so here from_admin, msg_text and the rest are the values setView chose. Views are recycled,
	 * so every visibility and layout rule is set explicitly on each call.
	 */
	@SuppressWarnings("deprecation")
	public void chatLayoutinit(View.OnClickListener listener, View view,
			View.OnLongClickListener longlistener, 
			String from_admin,String from_user_id,String msg_text,String msg_video,String msg_type,String date,String from_avatar) {
		// Only the conversation layout is shown; the system-message layout and the coach card are
		// hidden, since a recycled view may have shown either.
		RelativeLayout conversationLayout = (RelativeLayout) view.findViewById(R.id.chat_conversation_msg_layout);
		conversationLayout.setVisibility(View.VISIBLE);
		
		RelativeLayout sys = (RelativeLayout) view.findViewById(R.id.rl_system_message);
		sys.setVisibility(View.GONE);
		
		RelativeLayout coach_l = (RelativeLayout) view.findViewById(R.id.rl_creat_all_coach);
		TextView tv_msg_title = (TextView) view.findViewById(R.id.tv_msg_title);
		TextView tv_msg_time = (TextView) view.findViewById(R.id.tv_msg_time);
		TextView tv_msg_content = (TextView) view.findViewById(R.id.tv_msg_content);
		coach_l.setVisibility(View.GONE);
		
		TextView time = (TextView) view.findViewById(R.id.chat_conversation_msg_time);
		
		NewRoundAngleImageView photo = (NewRoundAngleImageView) view.findViewById(R.id.chat_conversation_msg_photo);
		// Clearing the tag means a pending showImage callback for the previous row's avatar no
		// longer matches this view, so it cannot overwrite the default head set below when the new
		// row has no avatar.
		photo.setTag(null);
		TextView textView = (TextView) view.findViewById(R.id.textview);
		TextView userName = (TextView) view.findViewById(R.id.chat_conversation_msg_username);
		TextView text = (TextView) view.findViewById(R.id.chat_conversation_msg_text);
		text.setOnClickListener(listener);
		text.setOnLongClickListener(longlistener);
		// Each clickable part carries the cursor position as its tag, so the shared listeners can
		// tell which row was clicked.
		text.setTag(mCursor.getPosition());
		FrameLayout mediaLayout2 = (FrameLayout) view.findViewById(R.id.chat_conversation_msg_media_fl);
		BubbleImageView leftImageView = (BubbleImageView) view.findViewById(R.id.chat_conversation_msg_image_left);
		leftImageView.setOnClickListener(listener);
		leftImageView.setOnLongClickListener(longlistener);
		leftImageView.setTag(mCursor.getPosition());
		BubbleImageView rightImageView = (BubbleImageView) view.findViewById(R.id.chat_conversation_msg_image_right);
		rightImageView.setOnClickListener(listener);
		rightImageView.setOnLongClickListener(longlistener);
		rightImageView.setTag(mCursor.getPosition());
		TextView time2 = (TextView) view.findViewById(R.id.chat_conversation_msg_media_length);
		LinearLayout vedioLayout = (LinearLayout) view.findViewById(R.id.chat_conversation_msg_media_ll);
		vedioLayout.setOnClickListener(listener);
		vedioLayout.setOnLongClickListener(longlistener);
		vedioLayout.setTag(mCursor.getPosition());
		ImageView vedio = (ImageView) view.findViewById(R.id.chat_conversation_msg_vedio);
		ImageView sendissok = (ImageView) view
				.findViewById(R.id.chat_conversation_msg_send_isok);
		ProgressBar loading = (ProgressBar) view
				.findViewById(R.id.chat_conversation_msg_load_progress);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) conversationLayout
				.getLayoutParams();
		RelativeLayout.LayoutParams photoLayout = (RelativeLayout.LayoutParams) photo
				.getLayoutParams();
		RelativeLayout.LayoutParams usernameLayout = (RelativeLayout.LayoutParams) userName
				.getLayoutParams();
		RelativeLayout.LayoutParams textViewLayout = (RelativeLayout.LayoutParams) textView
				.getLayoutParams();
		RelativeLayout.LayoutParams mediaLayout = (RelativeLayout.LayoutParams)mediaLayout2.getLayoutParams();
		RelativeLayout.LayoutParams textLayout = (RelativeLayout.LayoutParams) text
				.getLayoutParams();
		RelativeLayout.LayoutParams timeLayout = (RelativeLayout.LayoutParams) time2
				.getLayoutParams();
		android.widget.LinearLayout.LayoutParams videoLayout = (android.widget.LinearLayout.LayoutParams) vedio.getLayoutParams();
		RelativeLayout.LayoutParams okLayout = (RelativeLayout.LayoutParams) sendissok
				.getLayoutParams();
		RelativeLayout.LayoutParams loadingLayout = (RelativeLayout.LayoutParams) loading
				.getLayoutParams();
		// Send state "3" shows the sendissok marker, and "2" shows the progress bar. "1" shows
		// neither and keeps the length label only for types other than 201 and 202. Any other
		// value leaves these views as a previous row left them. The side branches below set time2
		// again by message type, and the 202 branch hides it, so its visibility here is
		// provisional.
		if (issendok.equals("3")) {
			sendissok.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);
			time2.setVisibility(View.GONE);
		} else if (issendok.equals("1")) {
			sendissok.setVisibility(View.GONE);
			loading.setVisibility(View.GONE);
			if (!msg_type.equals(String.valueOf(201)) &&
					!msg_type.equals(String.valueOf(202)) ) {
				time2.setVisibility(View.VISIBLE);
			}else{
				time2.setVisibility(View.GONE);
			}
		} else if (issendok.equals("2")) {
			sendissok.setVisibility(View.GONE);
			loading.setVisibility(View.VISIBLE);
			time2.setVisibility(View.GONE);
		}
		Log.d("from", from_admin);
		// 判断是不是from
		if (from_admin.equals("")) {
			
			rightImageView.setVisibility(View.GONE);
			leftImageView.setVisibility(View.VISIBLE);
			FrameLayout.LayoutParams leftParams = (FrameLayout.LayoutParams) leftImageView.getLayoutParams();
			// Bubble image size follows display width in pixels. Width 480 or less gives 230 by
			// 210 here and 130 by 110 on the right; wider gives 330 by 310 on both sides, so a
			// 720-pixel display gets 330 by 310.
			Display display = ((Activity)mContext).getWindowManager().getDefaultDisplay();
			int width = display.getWidth(); 
			display.getHeight(); 
			if (width<=480) {
				leftParams.height = 210;
				leftParams.width = 230;
			}else{
				leftParams.height = 310;
				leftParams.width = 330;
			}
			leftImageView.setLayoutParams(leftParams);
			// 外部RelativeLayout置于左边
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			// 头像置于左边
			photoLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
			photoLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			photoLayout.setMargins(0, 0, 10, 0);
			textViewLayout.addRule(RelativeLayout.RIGHT_OF, R.id.chat_conversation_msg_photo);
			textViewLayout.addRule(RelativeLayout.LEFT_OF, 0);
			textViewLayout.setMargins(0, 0, 10, 0);

			usernameLayout.addRule(RelativeLayout.LEFT_OF, 0);
			usernameLayout.addRule(RelativeLayout.RIGHT_OF, R.id.chat_conversation_msg_photo);
			textLayout.addRule(RelativeLayout.RIGHT_OF, R.id.chat_conversation_msg_photo);
			textLayout.addRule(RelativeLayout.LEFT_OF, 0);

			mediaLayout.addRule(RelativeLayout.RIGHT_OF, R.id.chat_conversation_msg_photo);
			mediaLayout.addRule(RelativeLayout.LEFT_OF, 0);
			vedio.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.chat_voice_from_palying));

			timeLayout.addRule(RelativeLayout.LEFT_OF, 0);
			timeLayout.addRule(RelativeLayout.RIGHT_OF, R.id.chat_conversation_msg_media_fl);
			timeLayout.setMargins(20, 20, 0, 0);
			// Type 201 is text: the text bubble shows and the send marker and progress sit beside
			// it; every other type shows the media frame with the markers beside that.
			if(msg_type.equals(String.valueOf(201)) ){
				mediaLayout2.setVisibility(View.GONE);
				text.setVisibility(View.VISIBLE);
				time2.setVisibility(View.GONE);
				okLayout.addRule(RelativeLayout.RIGHT_OF, R.id.chat_conversation_msg_text);
				okLayout.addRule(RelativeLayout.LEFT_OF, 0);
				
				loadingLayout.addRule(RelativeLayout.RIGHT_OF, R.id.chat_conversation_msg_text);
				loadingLayout.addRule(RelativeLayout.LEFT_OF, 0);
			}else{
				mediaLayout2.setVisibility(View.VISIBLE);
				text.setVisibility(View.GONE);
				time2.setVisibility(View.VISIBLE);
				okLayout.addRule(RelativeLayout.RIGHT_OF, R.id.chat_conversation_msg_media_fl);
				okLayout.addRule(RelativeLayout.LEFT_OF, 0);
				
				loadingLayout.addRule(RelativeLayout.RIGHT_OF, R.id.chat_conversation_msg_media_fl);
				loadingLayout.addRule(RelativeLayout.LEFT_OF, 0);
			}
			// 当前用户发送的消息
			if (String.valueOf(currentUser.Userid).equals(StringUtils2.parseName(from_user_id))) {
				text.setBackgroundResource(R.drawable.message_text_teacher_bg);
				vedioLayout.setBackgroundResource(R.drawable.message_text_teacher_bg);
				userName.setText(this.userName);
				if (!userHead.equals("")) {
					showImage(userHead, photo);
				}else{
					photo.setImageResource(R.drawable.head_max);
				}
				
				 
			} else {
				// On the left side a message from anyone else is labelled with this fixed name
				// instead of the sender's nickname.
				friendName = "示例客服";
				text.setBackgroundResource(R.drawable.message_text_left_stu_bg);
				vedioLayout.setBackgroundResource(R.drawable.message_text_left_stu_bg);
				userName.setText(friendName);
				if (!from_avatar.equals("")) {
					showImage(from_avatar, photo);
				}else{
					photo.setImageResource(R.drawable.head_max);
				}
			}

		} else {
			rightImageView.setVisibility(View.VISIBLE);
			leftImageView.setVisibility(View.GONE);
			FrameLayout.LayoutParams leftParams = (FrameLayout.LayoutParams) rightImageView.getLayoutParams();
			Display display = ((Activity)mContext).getWindowManager().getDefaultDisplay();
			int width = display.getWidth(); 
			display.getHeight(); 
			if (width<=480) {
				leftParams.height = 110;
				leftParams.width = 130;
			}else{
				leftParams.height = 310;
				leftParams.width = 330;
			}
			rightImageView.setLayoutParams(leftParams);
			// 外部RelativeLayout置于列表的右边
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			// 头像置于右边
			photoLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
			photoLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			photoLayout.setMargins(10, 0, 0, 0);
			textViewLayout.addRule(RelativeLayout.LEFT_OF, R.id.chat_conversation_msg_photo);
			textViewLayout.addRule(RelativeLayout.RIGHT_OF, 0);
			textViewLayout.setMargins(11, 0, 0, 0);

			usernameLayout.addRule(RelativeLayout.RIGHT_OF, 0);
			usernameLayout.addRule(RelativeLayout.LEFT_OF, R.id.chat_conversation_msg_photo);
			usernameLayout.setMargins(0, 10, 0, 0);
			textLayout.addRule(RelativeLayout.RIGHT_OF, 0);
			textLayout.addRule(RelativeLayout.LEFT_OF, R.id.chat_conversation_msg_photo);

			mediaLayout.addRule(RelativeLayout.RIGHT_OF, 0);
			mediaLayout.addRule(RelativeLayout.LEFT_OF, R.id.chat_conversation_msg_photo);
			vedio.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.chat_voice_to_palying));

			timeLayout.addRule(RelativeLayout.RIGHT_OF, 0);
			timeLayout.addRule(RelativeLayout.LEFT_OF, R.id.chat_conversation_msg_media_fl);
			timeLayout.setMargins(0, 10, 20, 0);
			if(msg_type.equals(String.valueOf(201)) ){
				mediaLayout2.setVisibility(View.GONE);
				text.setVisibility(View.VISIBLE);
				time2.setVisibility(View.GONE);
				okLayout.addRule(RelativeLayout.LEFT_OF, R.id.chat_conversation_msg_text);
				okLayout.addRule(RelativeLayout.RIGHT_OF, 0);
				
				loadingLayout.addRule(RelativeLayout.LEFT_OF, R.id.chat_conversation_msg_text);
				loadingLayout.addRule(RelativeLayout.RIGHT_OF, 0);
			}else{
				mediaLayout2.setVisibility(View.VISIBLE);
				text.setVisibility(View.GONE);
				time2.setVisibility(View.VISIBLE);
				okLayout.addRule(RelativeLayout.LEFT_OF, R.id.chat_conversation_msg_media_fl);
				okLayout.addRule(RelativeLayout.RIGHT_OF, 0);
				
				loadingLayout.addRule(RelativeLayout.LEFT_OF, R.id.chat_conversation_msg_media_fl);
				loadingLayout.addRule(RelativeLayout.RIGHT_OF, 0);
			}
			
			// 当前用户发送的消息
			if (String.valueOf(currentUser.Userid).equals(StringUtils2.parseName(from_user_id))) {
				text.setBackgroundResource(R.drawable.message_text_right_teacher_bg);
				vedioLayout.setBackgroundResource(R.drawable.message_text_right_teacher_bg);
				userName.setText(this.userName);
				if (!userHead.equals("")) {
					showImage(userHead, photo);
				}else{
					photo.setImageResource(R.drawable.head_max);
				}
				
			} else{

				text.setBackgroundResource(R.drawable.message_text_stu_bg);
				vedioLayout.setBackgroundResource(R.drawable.message_text_stu_bg);
				userName.setText(friendName);
				if (!from_avatar.equals("")) {
					showImage(from_avatar, photo);
				}else{
					photo.setImageResource(R.drawable.head_max);
				}
				
			}
		}
		
		//文本
		if(msg_type.equals(String.valueOf(201)) ){
			mediaLayout2.setVisibility(View.GONE);
			
			StringBuilder sb = new StringBuilder(msg_text);
			try {
				for (int i = 0; i < replace.length; i++) {
					
					if (sb.toString().contains(replace[i])) {
						String startTag = sb.toString().replaceAll(
								replaceNew[i], html[i]);
						sb = new StringBuilder(startTag);
					}
				}
			
			text.setText(Html.fromHtml(sb.toString(),
					new Html.ImageGetter() {

						// Resolves each img source as a drawable name via getResourceId and sizes
						// it to its intrinsic width and height; a name with no matching drawable
						// makes getDrawable throw, which is caught, and null is returned.
						public Drawable getDrawable(
								String source) {
							Drawable drawable = null;
							try {
								drawable = mContext
										.getResources()
										.getDrawable(
												getResourceId(source));

								drawable.setBounds(
										0,
										0,
										1 * drawable
												.getIntrinsicWidth(),
										1 * drawable
												.getIntrinsicHeight());

							} catch (Exception e) {
								drawable = null;
							}
							return drawable;
						}
					}, null));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}else{
			//图片语音
			if(msg_type.equals(String.valueOf(202) )){
				vedioLayout.setVisibility(View.GONE);
				time2.setVisibility(View.GONE);
				Bitmap bitmap =picUtil.decodeUriAsBitmap(new File(msg_text.replace("file:", "")));
				 if(leftImageView.getVisibility() == View.VISIBLE){
				 leftImageView.setImageBitmap(bitmap);
				 }else{
				 rightImageView.setImageBitmap(bitmap);
				 }
			}else if(msg_type.equals(String.valueOf(203) )){
				// Type 203 is voice: the clip is opened with MediaPlayer only to read its length
				// in milliseconds, which is divided by 1000 and truncated, so 4500 ms shows as 4";
				// if create returns null the label shows 0". The player is released at once, and
				// this runs on every bind of the row.
				vedioLayout.setVisibility(View.VISIBLE);
				leftImageView.setVisibility(View.GONE);
				rightImageView.setVisibility(View.GONE);
				RelativeLayout.LayoutParams vedioParams = (RelativeLayout.LayoutParams) mediaLayout2.getLayoutParams();
				int duration = 0;
				MediaPlayer mPlayer = MediaPlayer.create(mContext, Uri.parse(msg_text));
				if (mPlayer != null) {
					duration = (int) ((mPlayer.getDuration()) / 1000.00);
					mPlayer.reset();
					mPlayer.release();
				}
				time2.setText(duration+"\"");
			}
		}
		// The header shows only when this message is not within a minute of the previous row, per
		// DateTimeFormatter.isOneMinute. The cursor steps back one row to read that date and moves
		// forward again on every path, because the same cursor serves the rest of this bind and
		// the adapter. A null previous date hides the header.
		if(mCursor.getPosition()>0){
		mCursor.moveToPosition(mCursor.getPosition() - 1);
		String time2_s = mCursor.getString(mCursor.getColumnIndex(ChatMessageDAO.date));
		if (time2_s == null) {
			mCursor.moveToPosition(mCursor.getPosition() + 1);
			time.setVisibility(View.GONE);
		}else{
		// date holds seconds as a decimal string, so "12.5" becomes 12500 ms; both times are
		// passed to DateTimeFormatter as millisecond strings.
		long time_s = (long) (Double.valueOf(date)*1000);
		Log.d("time", "转换前当前时间mTime2 = " + time2_s);
		long time2sl = (long) (Double.valueOf(time2_s)*1000);
		Log.d("time", "发送时间time = " + time_s +"当前时间mTime2 = " + time2_s);
		boolean boll = DateTimeFormatter.isOneMinute(String.valueOf(time_s), String.valueOf(time2sl));
		if (!boll) {
			time.setText(DateTimeFormatter.format(mContext,
					String.valueOf(time_s)));
			time.setVisibility(View.VISIBLE);
		}else{
			time.setVisibility(View.GONE);
		}
		mCursor.moveToPosition(mCursor.getPosition() + 1);
		}
		}else{
			// The first row always shows a header from TimeUtil.getChatTime; stepping back and
			// forward leaves the cursor where it was.
			long time_s = (long) (Double.valueOf(date)*1000);
			mCursor.moveToPosition(mCursor.getPosition() - 1);
			time.setText(TimeUtil.getChatTime(time_s));
			time.setVisibility(View.VISIBLE);
			mCursor.moveToPosition(mCursor.getPosition() + 1);
		}
	}
	
	/**
	 * Fills a notice card: title from desc_0 in fake bold, body from msg_text, and, when imageurl
	 * is not empty, an image loaded as the pic view's background. The conversation and
	 * system-message layouts are hidden. The card gets the adapter's own listeners and the inner
	 * show panel gets the ones passed in; both carry the row position as tag.
	 */
	public void SystemchatLayoutinit(View.OnClickListener listener, View view,
			View.OnLongClickListener longlistener, 
			String from_admin,String from_user_id,String msg_text0,String msg_text,String msg_type,String date,String imageurl,String vediourl,String desc_0) {
		RelativeLayout conversationLayout = (RelativeLayout) view.findViewById(R.id.chat_conversation_msg_layout);
		conversationLayout.setVisibility(View.GONE);
		
		RelativeLayout sys = (RelativeLayout) view.findViewById(R.id.rl_system_message);
		sys.setVisibility(View.GONE);
		
		RelativeLayout coach_l = (RelativeLayout) view.findViewById(R.id.rl_creat_all_coach);
		coach_l.setOnClickListener(mListener);// 设置监听
		coach_l.setOnLongClickListener(mLongClickListener);// 长按监听
        coach_l.setTag(mCursor.getPosition());// 设置tag
        TextView tv_msg_title = (TextView) view.findViewById(R.id.tv_msg_title);
		TextView tv_msg_time = (TextView) view.findViewById(R.id.tv_msg_time);
		TextView tv_msg_content = (TextView) view.findViewById(R.id.tv_msg_content);
		ImageView pic = (ImageView) view.findViewById(R.id.tv_msg_pic);
		RelativeLayout show = (RelativeLayout) view.findViewById(R.id.tv_msg_show);
		show.setOnClickListener(listener);
		show.setOnLongClickListener(longlistener);
		show.setTag(mCursor.getPosition());
		tv_msg_title.getPaint().setFakeBoldText(true);
		tv_msg_title.setText(desc_0);
		tv_msg_content.setText(msg_text);
		if (!imageurl.equals("")) {
			showImage(imageurl, pic);
		}
	}
}
