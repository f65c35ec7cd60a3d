/*
 * Shows a share composer for one of two kinds of content, chosen by the "type" intent extra. Type
 * 2 shares a courseware item with a comment, and type 3 shares a tutoring chat room. onCreate
 * copies the extras for that type into fields, and initViews loads the first stored user and fills
 * the header to match. The back and share listeners get this activity and can read its public
 * fields.
 */
package com.brirara.koudaifudao;

import com.brirara.koudaifudao.bean.CoursewareDetails;
import User.UserInfo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import gestureApplication.MyAppLication;

import java.sql.SQLException;

import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.ChatBackClickListener;
import unnamed.ShareClickListener;

public class ShareChatActivity extends Activity {
	
	TextView backButton,shareButton,teacherText;
	public EditText shareEdit;
	TextView nameText;
	ImageView titleImage;
	/**
	 * Any other type, including the default -1 when the extra is missing, reads no extras and
	 * leaves the header content unset.
	 */
	public int type;
	
	public String roomId;
	String memberNames,titleImageUrl;
	String teacherName;
	
	public CoursewareDetails courseware;
	String shareComment;
	
	public UserInfo user = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(getWindow().FEATURE_NO_TITLE);
		setContentView(R.layout.share_chat);
		
		type = getIntent().getIntExtra("type", -1);
		
		switch (type) {
		case 2:
			// The courseware object comes from a serializable extra; case 2 in initViews reads its
			// ImgUrl.
			courseware = (CoursewareDetails) getIntent().getSerializableExtra("Courseware");
			shareComment = getIntent().getStringExtra("comment");
			break;
		case 3:
			roomId = getIntent().getStringExtra("Room_Id");
			memberNames = getIntent().getStringExtra("chat_member_names");
			titleImageUrl = getIntent().getStringExtra("chat_title_img");
			teacherName = getIntent().getStringExtra("teachname");
		}
		
		initViews();
	}
	
	void initViews(){
		try {
			// Uses the first row of the user table. On SQLException the trace is printed and user
			// stays null.
			user = MyAppLication.userDao.queryBuilder().queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		backButton = (TextView) findViewById(R.id.icon_back);
		shareButton = (TextView) findViewById(R.id.icon_share);
		shareEdit = (EditText) findViewById(R.id.share_chat_edit);
		nameText = (TextView) findViewById(R.id.nike_name);
		titleImage = (ImageView) findViewById(R.id.chattitle);
		teacherText = (TextView) findViewById(R.id.nike_teach);
		switch (type) {
		case 2:
			// Courseware shares have no teacher, so that line is removed from the layout.
			teacherText.setVisibility(View.GONE);
			shareEdit.setHint("这个板书很不错...");
			nameText.setText(shareComment);
			ImageLoader.getInstance().displayImage(courseware.ImgUrl, titleImage);
			break;
		case 3:
			// An absent or empty member list is replaced by a fixed label so the name line is
			// never blank.
			if(memberNames == null || memberNames.equals("")){
				memberNames = "辅导";
			}
			nameText.setText(memberNames);
			teacherText.setText("辅导老师:" + teacherName);
			teacherText.setVisibility(View.VISIBLE);
			shareEdit.setHint("这个辅导很不错...");
			// With no title image URL, a bundled placeholder drawable is shown instead of starting
			// an image load.
			if(titleImageUrl == null || titleImageUrl.equals("")){
				titleImage.setImageResource(R.drawable.share_normal);
			}else {
				ImageLoader.getInstance().displayImage(titleImageUrl, titleImage);
			}
			break;
		default:
			break;
		}
		
		backButton.setOnClickListener(new ChatBackClickListener(this));
		shareButton.setOnClickListener(new ShareClickListener(this));
		
	}
}
