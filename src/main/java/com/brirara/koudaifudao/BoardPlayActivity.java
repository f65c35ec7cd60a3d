/*
 * Plays one courseware item and shows its comments. onCreate reads "objId" and "tag" from the
 * intent and loads the first stored user. It then builds the views and requests the courseware
 * details, which CoursewareResultListener receives. The comment list carries an inflated header
 * holding the video player and the courseware's details. Listener and handler classes receive this
 * activity and work through its public fields and static accessors. onStop clears playing,
 * onDestroy stops playback and resets comment state, and a result code of 200 marks a comment as
 * posted.
 */
package com.brirara.koudaifudao;

import com.brirara.koudaifudao.bean.CoursewareDetails;
import User.UserInfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.brirara.koudaifudao.bean.InfoComments;

import com.brirara.NetWork.MyAsync;

import gestureApplication.MyAppLication;

import java.sql.SQLException;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AlphaClickListener;
import unnamed.CommentAdapter;
import unnamed.CommentHandler;
import unnamed.CoursewareResultListener;
import unnamed.DeleteClickListener;
import unnamed.ExitClickListener;
import unnamed.HeartClickListener;
import unnamed.IconBackListener;
import unnamed.OkClickListener;
import unnamed.PlayClickListener;
import unnamed.ReplayClickListener;
import unnamed.ShareClickListener;
import unnamed.TitleRightListener;
import unnamed.UpdateHandler;
import unnamed.VideoCompletionListener;
import unnamed.VideoErrorListener;
import unnamed.VideoPreparedListener;
import unnamed.VideoTouchListener;

public class BoardPlayActivity extends BaseActivity
{
	/**
	 * Stays -1 when the intent has no "objId"; that value is still sent in the request.
	 */
	int coursewareId=-1;

	/**
	 * Bound to this instance when the activity is constructed, like updateHandler below.
	 */
	public Handler commentHandler = new CommentHandler(this);
	DisplayMetrics metrics = null;
	public  ImageView headImage;//头像
	public  ImageButton titleRightButton;//更多
	public  TextView titleText;//头部标题
	private View  loadingView;//加载样式
    private View headerView;//列表头部写课件
    private ProgressBar progressBar;
    private TextView headerTitleText;
    private TextView headerSubtitleText;
    private TextView headerExtraText ;
    
	//更多的退出删除布局 退出
	
	Button exitButton;
	//删除
	Button deleteButton ;
	ImageButton iconBackButton;
	public CoursewareDetails courseware;
	public ListView commentList;
	private LayoutInflater inflater;
	public CommentAdapter commentAdapter;
	public int selectedIndex = -1;

	//评论框布局和评论输入框
	public EditText commentInput;
	public String pendingComment="";
	public ImageView zanImage;
	 
	Button okButton;
	RelativeLayout heartLayout;
	
	//点赞 ,评论，所有用户
	public TextView likesText,branchText,courseText,descriptionText,commentCountText,timerText,nicknameText;
	public UserInfo user=null;
	public boolean commentPosted = false;
	public InfoComments selectedComment=null;
	String commentDraft = "";
	
	//分享布局背景，等 
	public LinearLayout shadeLayout;
	LinearLayout shareLayout;
	RelativeLayout alphaLayout;   
	Button cancelButton;
	/**
	 * Taken from the intent's "tag" extra, defaulting to 0.
	 */
	public int tag = 0;
	//视频播放器
	public TextView videoTimerText;  
	ImageView playButton,replayButton;
	public VideoView videoView;
	public LinearLayout videoControlLayout;
	/**
	 * Reset to false in onStop.
	 */
	public boolean playing = false;
	public int currentIndex;
	
	/**
	 * Static accessors let the listener classes reach otherwise private view fields.
	 */
	public static LayoutInflater getInflater(
			BoardPlayActivity activity)
	{
		return activity.inflater;
	}
	public static void setHeaderTitleText(BoardPlayActivity activity,
			TextView headerTitleText) {
		activity.headerTitleText = headerTitleText;
	}
	public static TextView getHeaderTitleText(
			BoardPlayActivity activity) {
		return activity.headerTitleText;
	}
	public static void setHeaderSubtitleText(
			BoardPlayActivity activity, TextView headerSubtitleText) {
		activity.headerSubtitleText = headerSubtitleText;
	}
	public static TextView getHeaderSubtitleText(
			BoardPlayActivity activity) {
		return activity.headerSubtitleText;
	}
	public static void setHeaderExtraText(BoardPlayActivity activity,
			TextView headerExtraText) {
		activity.headerExtraText = headerExtraText;
	}
	public static TextView getHeaderExtraText(
			BoardPlayActivity activity) {
		return activity.headerExtraText;
	}
	public static void setProgressBar(BoardPlayActivity activity,ProgressBar progressBar) {
		activity.progressBar = progressBar;
	}
	public static ProgressBar getProgressBar(
			BoardPlayActivity activity) {
		return activity.progressBar;
	}
	public static void setLoadingView(BoardPlayActivity activity,
			View loadingView) {
		activity.loadingView = loadingView;
	}
	public static View getLoadingView(BoardPlayActivity activity) {
		return activity.loadingView;
	}
				
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Called after super.onCreate but before setContentView, which the window-feature rule
		// requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.boardplay);
		// Screen metrics and the inflater must be ready before initViews, which inflates the
		// header and sizes the video from widthPixels.
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		inflater= LayoutInflater.from(this);
		coursewareId = getIntent().getIntExtra("objId", -1);
		tag  = getIntent().getIntExtra("tag", 0);
		try {
			user = MyAppLication.userDao.queryBuilder().queryForFirst();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		// Views are built before the request starts, so whatever the result listener updates is
		// already in place.
		initViews();
		loadCourseware();
	}
	private void loadCourseware() {
		JSONObject param = new JSONObject();
		try {
			param.put("coursewareId", coursewareId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		MyAsync async = new MyAsync(this,true,"https://api.tutoring.example/courseware/CoursewareDetails",param,null,"获取课件信息",27);
		async.setListener(new CoursewareResultListener(this));
		async.startRequest();
	}
	/**
	 * Scans Likes for an entry whose user id equals the stored user's Userid and stops at the
	 * first match; an empty list gives false.
	 */
	public boolean isLikedByMe( CoursewareDetails exercise)
	{
		boolean result = false;
		for(int i =0;i<exercise.Likes.size();i++){
			if(exercise.Likes.get(i).getUserId()==user.Userid){
				result = true;
				break;
			}
		}
		return result;
	}
	public int getCommentCount(CoursewareDetails exercise)
	{
		return exercise.Comments.size();
	}
	/**
	 * Appends each liker's name followed by three spaces, e.g. names "A" and "B" give "A   B   "
	 * with trailing spaces; an empty list gives "".
	 */
	public String getLikerNames( CoursewareDetails exercise)
	{
		String r = "";
		for(int i=0;i<exercise.Likes.size();i++)
		{
			r += exercise.Likes.get(i).getUserName()+"   ";
		}
		return r;
	}
        
	void initViews() {
		commentList=(ListView)findViewById(R.id.CommentList);
		// Inflated without a parent. The views below are looked up either in this header or in the
		// activity layout, depending on where each lives.
		headerView=inflater.inflate(R.layout.comment_list_header, null);
		headImage=(ImageView)headerView.findViewById(R.id.head_img);
		descriptionText=(TextView)headerView.findViewById(R.id.description_text);
		titleRightButton=(ImageButton)findViewById(R.id.title_nameright_ibtn);
		nicknameText=(TextView)headerView.findViewById(R.id.nikename);
		branchText=(TextView)headerView.findViewById(R.id.branch);
		courseText=(TextView)headerView.findViewById(R.id.course);
		commentCountText=(TextView)headerView.findViewById(R.id.comment_count);
		timerText = (TextView) headerView.findViewById(R.id.timer);
		titleRightButton.setOnClickListener(new TitleRightListener(this));
		exitButton = (Button)findViewById(R.id.exit);
		exitButton.setOnClickListener(new ExitClickListener(this));
		deleteButton = (Button) findViewById(R.id.delete);
		deleteButton.setOnClickListener(new DeleteClickListener(this));
		titleText=(TextView)findViewById(R.id.textv_title_name);
		likesText=(TextView)headerView.findViewById(R.id.likes);
		videoView=(VideoView)headerView.findViewById(R.id.video_Page_playView);
		videoControlLayout=(LinearLayout)headerView.findViewById(R.id.video_Page_But_LinearLayout);
		// The video view's height is set to the screen width, e.g. 1080 px wide gives a 1080 px
		// tall, square player.
		ViewGroup.LayoutParams params=videoView.getLayoutParams();
		int width=metrics.widthPixels;
		params.height=width;
		videoView.setLayoutParams(params);
		// The control layout gets the same height, so it matches the video view's size.
		ViewGroup.LayoutParams paramsControl=videoControlLayout.getLayoutParams();
		paramsControl.height= width;
		videoControlLayout.setLayoutParams(paramsControl);
		playButton=(ImageView)headerView.findViewById(R.id.video_Page_Img_play);
		replayButton=(ImageView)headerView.findViewById(R.id.video_Page_Img_replay);
		videoTimerText=(TextView)headerView.findViewById(R.id.video_timer);
		// Attached before any adapter is set in this class; older Android versions reject
		// addHeaderView after setAdapter.
		commentList.addHeaderView(headerView);
		inflater = LayoutInflater.from(this);
		zanImage=(ImageView)findViewById(R.id.zan_img);
		heartLayout = (RelativeLayout) findViewById(R.id.heart);
		commentInput = (EditText) findViewById(R.id.edit_text);
		shareLayout = (LinearLayout) findViewById(R.id.share);	
		shadeLayout  = (LinearLayout) findViewById(R.id.shade);
		alphaLayout  = (RelativeLayout) findViewById(R.id.alpha);
		cancelButton = (Button) findViewById(R.id.cancel);
		alphaLayout.setOnClickListener(new AlphaClickListener(this));
		shareLayout.setOnClickListener(new ShareClickListener(this));
		
		//ping论、赞，分享view控件初始化监听，
		okButton = (Button)findViewById(R.id.ok_but);
		okButton.setOnClickListener(new OkClickListener(this));
		heartLayout.setOnClickListener(new HeartClickListener(this));
		iconBackButton = (ImageButton)findViewById(R.id.icon_back);
		iconBackButton.setOnClickListener(new IconBackListener(this));
			
		playButton.setOnClickListener(new PlayClickListener(this));
		videoView.setOnCompletionListener(new VideoCompletionListener(this));
		videoView.setOnErrorListener(new VideoErrorListener(this));
		videoView.setOnPreparedListener(new VideoPreparedListener(this));
		videoView.setOnTouchListener(new VideoTouchListener(this));
		replayButton.setOnClickListener(new ReplayClickListener(this));

	};

	@Override
	public void onDestroy()
	{
		// Playback is stopped and the selected-comment state is reset before the base class
		// unregisters its receivers.
		videoView.stopPlayback();
		selectedComment = null;
		commentPosted = false;
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// Any request code returning 200 marks a comment as posted.
		if (resultCode == 200)
		{
			commentPosted = true;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	public Handler updateHandler = new UpdateHandler(this);

	@Override
	protected void onStop()
	{
		super.onStop();
		// Cleared after stopping so the player is not treated as still playing when the screen
		// returns.
		this.playing = false;
		
	}



}
