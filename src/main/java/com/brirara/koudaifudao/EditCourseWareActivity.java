/*
 * Collects a courseware item's title, introduction, level, subject and tag choices and sends them
 * to the server as one JSON request. onCreate binds the views, reads the user and the media URLs
 * passed by the launching Intent, then attaches one listener object per row, each built with this
 * activity. Because most fields are private, classes outside this one reach them through the
 * static getters and setters at the end. Level and subject are picked on other screens and come
 * back through onActivityResult. publishCourseWare builds the request, keeps it in requestParams
 * and requestUrl, and hands it to MyAsync together with uploadHandler and a
 * CourseWareUploadCallback.
 */
package com.brirara.koudaifudao;

import User.UserInfo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirara.NetWork.MyAsync;
import com.brirara.dialog.CustomDialog;

import java.sql.SQLException;

import org.json.JSONObject;

import unnamed.CourseWareHandler;
import unnamed.BackClickListener2;
import unnamed.CourseWareUploadCallback;
import unnamed.StudentLevelClickListener;
import unnamed.SubjectClickListener;
import unnamed.FinalTutorshipClickListener;
import unnamed.MiddleTutorshipClickListener;
import unnamed.MiddleExamClickListener;
import unnamed.UniversityExamClickListener;
import unnamed.PublishClickListener;
import unnamed.PublicClickListener;

public class EditCourseWareActivity extends BaseActivity {
	private EditText titleEdit, introduceEdit;
	private RelativeLayout studentLevelLayout, courseLayout;
	private TextView studentLevelText, subjectText, middleTutorshipText,
			finalTutorshipText, middleExamText, universityExamText, levelHint,
			subjectHint;
	/**
	 * Starts as the same placeholder text that onActivityResult checks for, so getSelectedLevel
	 * returns the placeholder until a level result arrives.
	 */
	private String selectedLevel = "学段";
	/**
	 * All seven flags start true; the static setters below are the only writers shown.
	 */
	private boolean levelSelectable = true, subjectSelectable = true,
			tutorshipEnabled = true, finalTutorshipEnabled = true,
			middleExamEnabled = true, universityExamEnabled = true,
			publicEnabled = true;
	private RelativeLayout finalTutorshipLayout, middleTutorshipLayout,
			middleExamLayout, universityExamLayout;
	private EditText defineTagEdit;
	private RelativeLayout publishLayout, publicLayout;
	public String description;
	public UserInfo userInfo = new UserInfo();
	public SharedPreferences chatPreferences;
	public int chatId, visibleRange;
	public String title,resourceUrl,videoUrl, imageUrl;
	/**
	 * Joined to the fixed host in publishCourseWare to form requestUrl, so changing it before a
	 * publish sends the request to a different path.
	 */
	public String uploadPath="/courseware/Create";
	private JSONObject requestParams;
	private String requestUrl;
	public String commonValueIds;
	public CustomDialog loadingDialog,publishDialog;
	private ImageButton backButton;
	public String fileName="";
	public int chatIdValue;
	/**
	 * Built during field initialisation with this activity, which is before onCreate runs;
	 * publishCourseWare passes it to each MyAsync it starts.
	 */
	public Handler uploadHandler=new CourseWareHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, because Android rejects them
		// once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_editcourseware);
		// Views must be bound first: initInfos sets hints on titleEdit and introduceEdit, and
		// setListeners attaches to the layouts, so either call would hit null fields otherwise.
		inittViews();
		// initInfos declares SQLException, so the call has to be wrapped; the catch only prints
		// the trace, and setup still goes on to setListeners.
		try {
			initInfos();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		setListeners();

	}

	/**
	 * Looks up every row, text and edit view in activity_editcourseware; levelHint and subjectHint
	 * are not bound here and stay null until setLevelHint or setSubjectHint is called.
	 */
	private void inittViews() {
		titleEdit = (EditText) findViewById(R.id.et_coursewaretitle);
		introduceEdit = (EditText) findViewById(R.id.et_introducecontent);
		studentLevelLayout = (RelativeLayout) findViewById(R.id.rl_studentlevel);
		courseLayout = (RelativeLayout) findViewById(R.id.rl_course);
		studentLevelText = (TextView) findViewById(R.id.tv_student_level);
		subjectText = (TextView) findViewById(R.id.tv_subject);
		middleTutorshipText = (TextView) findViewById(R.id.tv_middletutorship);
		finalTutorshipText = (TextView) findViewById(R.id.tv_finaltutorship);
		middleExamText = (TextView) findViewById(R.id.tv_middleexam);
		universityExamText = (TextView) findViewById(R.id.tv_universityexam);
		finalTutorshipLayout = (RelativeLayout) this
				.findViewById(R.id.rl_finaltutorship);
		middleTutorshipLayout = (RelativeLayout) this
				.findViewById(R.id.rl_middletutorship);
		middleExamLayout = (RelativeLayout) this
				.findViewById(R.id.rl_middleexam);
		universityExamLayout = (RelativeLayout) this
				.findViewById(R.id.rl_universityexam);
		defineTagEdit = (EditText) this.findViewById(R.id.et_definetag);
		publishLayout = (RelativeLayout) this.findViewById(R.id.rl_publish);
		publicLayout = (RelativeLayout) this.findViewById(R.id.rl_public);
		backButton=(ImageButton)findViewById(R.id.ib_back);

	}

	/**
	 * Get data from upper activity
	 * @throws SQLException 
	 */
	private void initInfos() throws SQLException {
		titleEdit.setHint("课件标题");
		introduceEdit.setHint("说点什么吧");
		// Get file urls from upper activity
		Bundle bundle = getIntent().getExtras();
		// The launching Intent must carry extras, or getExtras returns null. "User" must hold a
		// serialized UserInfo, which replaces the empty one from the field initialiser. The keys
		// must match exactly as written, VedioUrl included.
		userInfo = (UserInfo) bundle.getSerializable("User");
		imageUrl = bundle.getString("ImageUrl");
		videoUrl = bundle.getString("VedioUrl");
		chatPreferences = getSharedPreferences("ChatId", Context.MODE_PRIVATE);
	}

	private void setListeners() {
		// Each listener is built with this activity rather than a view, which gives it the public
		// fields and the static accessors.
		studentLevelLayout.setOnClickListener(new StudentLevelClickListener(this));
		courseLayout.setOnClickListener(new SubjectClickListener(this));
		finalTutorshipLayout.setOnClickListener(new FinalTutorshipClickListener(this));
		middleTutorshipLayout.setOnClickListener(new MiddleTutorshipClickListener(this));
		middleExamLayout.setOnClickListener(new MiddleExamClickListener(this));
		universityExamLayout.setOnClickListener(new UniversityExamClickListener(this));	
		publishLayout.setOnClickListener(new PublishClickListener(this));
		publicLayout.setOnClickListener(new PublicClickListener(this));		
		//Return 
		backButton.setOnClickListener(new BackClickListener2(this));
	
		


	}

	/**
	 * Transfer data to the server to publish the courseware
	 */
	public void publishCourseWare(int userId,
			String title, String description,int chatId,String imageUrl,String resourceUrl,
			 String valueName, int visibleRange) {
		// A new JSONObject on every call replaces the previous one, so getRequestParams returns
		// the parameters of the latest publish, or null before the first.
		requestParams = new JSONObject();
		requestUrl = "http://api.tutoring.example" + uploadPath;
		Log.i("EditCourseWareActivity", "userid=" + userId + ",Title=" + title
				+ ",description=" + description + "ImgUrl=" + imageUrl + ",ResourceUrl="
				+ resourceUrl + ",ChatId=" + chatId + ",commonValueIds="
				+ valueName + ",visibleRange=" + visibleRange);
		// put can throw JSONException; a failure is only printed, and the request is still sent
		// with the keys added before it.
		try {
			requestParams.put("userid", userId);
			requestParams.put("accessToken", "");
			requestParams.put("Title", title);
			requestParams.put("description", description);
			requestParams.put("ImgUrl", imageUrl);
			requestParams.put("ResourceUrl", resourceUrl);
			requestParams.put("ChatId", chatId);
			// The same valueName string goes under both commonValueIds and customValueName.
			requestParams.put("commonValueIds", valueName);
			requestParams.put("customValueName", valueName);
			requestParams.put("visibleRange",visibleRange);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		MyAsync uploadAsync=new MyAsync(this, true, requestUrl, requestParams, null, "课件发布中...", 106, uploadHandler);
		// The callback is attached before startRequest, so it is in place when the request begins.
		uploadAsync.setUserInfoListener(new CourseWareUploadCallback(this));
		uploadAsync.startRequest();
	}	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A level result is matched on resultCode 20 alone, for any requestCode, while a subject
		// result needs both resultCode 21 and requestCode 22.
		if (resultCode == 20) {
			Bundle levelBundle = data.getExtras();
			// The result must carry a "level" string. For the placeholder value, the row text and
			// background are left as they were, although selectedLevel is still overwritten. Any
			// other value is shown in the row, and the row switches to corner_bg1.
			selectedLevel = levelBundle.getString("level");
			if (!selectedLevel.equals("学段")) {
				studentLevelText.setText(selectedLevel);
				studentLevelLayout.setBackgroundResource(R.drawable.corner_bg1);
			}
		} else if (resultCode == 21 && requestCode == 22) {
			Bundle subjectBundle = data.getExtras();
			// The same check applies to "subject": its placeholder leaves courseLayout unchanged,
			// and unlike the level, the chosen subject is not kept in a field.
			String selectedSubject = subjectBundle.getString("subject");
			if (!selectedSubject.equals("学科")) {
				subjectText.setText(selectedSubject);
				courseLayout.setBackgroundResource(R.drawable.corner_bg1);
			}
		}
		
	}

	/**
	 * These static accessors take the activity as an argument and give code outside the class read
	 * or write access to its private views, flags and last request.
	 */
	public static EditText getTitleEdit(EditCourseWareActivity activity) {
		return activity.titleEdit;
	}

	public static EditText getIntroduceEdit(EditCourseWareActivity activity) {
		return activity.introduceEdit;
	}

	public static TextView getStudentLevelText(EditCourseWareActivity activity) {
		return activity.studentLevelText;
	}

	public static TextView getSubjectText(EditCourseWareActivity activity) {
		return activity.subjectText;
	}

	public static RelativeLayout getFinalTutorshipLayout(EditCourseWareActivity activity) {
		return activity.finalTutorshipLayout;
	}

	public static RelativeLayout getMiddleExamLayout(EditCourseWareActivity activity) {
		return activity.middleExamLayout;
	}

	public static RelativeLayout getUniversityExamLayout(EditCourseWareActivity activity) {
		return activity.universityExamLayout;
	}

	public static RelativeLayout getMiddleTutorshipLayout(EditCourseWareActivity activity) {
		return activity.middleTutorshipLayout;
	}

	/**
	 * Returns null unless setLevelHint was called first, since no code here binds levelHint.
	 */
	public static TextView getLevelHint(EditCourseWareActivity activity) {
		return activity.levelHint;
	}

	public static void setLevelHint(EditCourseWareActivity activity, TextView levelHint) {
		activity.levelHint = levelHint;
	}

	public static TextView getSubjectHint(EditCourseWareActivity activity) {
		return activity.subjectHint;
	}

	public static void setSubjectHint(EditCourseWareActivity activity, TextView subjectHint) {
		activity.subjectHint = subjectHint;
	}

	public static TextView getMiddleTutorshipText(EditCourseWareActivity activity) {
		return activity.middleTutorshipText;
	}

	public static TextView getFinalTutorshipText(EditCourseWareActivity activity) {
		return activity.finalTutorshipText;
	}

	public static TextView getMiddleExamText(EditCourseWareActivity activity) {
		return activity.middleExamText;
	}

	public static TextView getUniversityExamText(EditCourseWareActivity activity) {
		return activity.universityExamText;
	}

	public static boolean isLevelSelectable(EditCourseWareActivity activity) {
		return activity.levelSelectable;
	}

	public static void setFinalTutorshipEnabled(EditCourseWareActivity activity, boolean finalTutorshipEnabled) {
		activity.finalTutorshipEnabled = finalTutorshipEnabled;
	}

	public static boolean isFinalTutorshipEnabled(EditCourseWareActivity activity) {
		return activity.finalTutorshipEnabled;
	}

	public static void setMiddleExamEnabled(EditCourseWareActivity activity, boolean middleExamEnabled) {
		activity.middleExamEnabled = middleExamEnabled;
	}

	public static boolean isMiddleExamEnabled(EditCourseWareActivity activity) {
		return activity.middleExamEnabled;
	}

	public static void setUniversityExamEnabled(EditCourseWareActivity activity, boolean universityExamEnabled) {
		activity.universityExamEnabled = universityExamEnabled;
	}

	public static boolean isUniversityExamEnabled(EditCourseWareActivity activity) {
		return activity.universityExamEnabled;
	}

	public static void setPublicEnabled(EditCourseWareActivity activity, boolean publicEnabled) {
		activity.publicEnabled = publicEnabled;
	}

	public static boolean isPublicEnabled(EditCourseWareActivity activity) {
		return activity.publicEnabled;
	}

	/**
	 * Null until publishCourseWare has run once; after that, it holds the parameters of the most
	 * recent call.
	 */
	public static JSONObject getRequestParams(EditCourseWareActivity activity) {
		return activity.requestParams;
	}

	/**
	 * Null until the first publish; after that, it is the host joined with the uploadPath in
	 * effect at that call.
	 */
	public static String getRequestUrl(EditCourseWareActivity activity) {
		return activity.requestUrl;
	}

	public static String getSelectedLevel(EditCourseWareActivity activity) {
		return activity.selectedLevel;
	}

	

}
