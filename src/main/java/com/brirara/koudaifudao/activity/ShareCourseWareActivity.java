/*
 * Lets the user pick one of their saved board recordings, stored locally as MessageInfo rows with
 * Type 204, and then share or preview it. initWidget loads the rows into a CourseGridAdapter along
 * with the screen width and the handler. The handler copies each message's bundle into the
 * selection fields. Complete forwards the video, image and chat id to BoardPlayShareActivity.
 * Preview forwards those plus the chat details to PlayChatBoardActivity. Both proceed only once
 * isShowToast marks a selection.
 */
package com.brirara.koudaifudao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.adapter.CourseGridAdapter;
import com.brirara.koudaifudao.bean.MessageInfo;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.SingletonDB;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.ui.BindView;

/**
 * 扣贷辅导分享板书
 */
public class ShareCourseWareActivity extends BaseActivity {
	@BindView(id=R.id.ib_back,click=true)ImageView ib_back;
	@BindView(id=R.id.tv_complete,click=true)TextView tv_complete;
	@BindView(id=R.id.tv_preview,click=true)TextView tv_preview;
	@BindView(id=R.id.tv_cancel,click=true)TextView tv_cancel;
	@BindView(id=R.id.gridview)GridView gridview;
	private KJDB db;
	private UserInfo user;
	/**
	 * Becomes true only when a handler message carries it as true; it gates both complete and
	 * preview.
	 */
	boolean isShowToast=false;
	CourseGridAdapter mCourseAdapter;
	public ArrayList<String> CourseWareImagePath = new ArrayList<String>();
	public ArrayList<String> CourseWareTimeList = new ArrayList<String>();
	public ArrayList<String> CourseWareUrlList = new ArrayList<String>();
	public ArrayList<String> CourseWareVedioList = new ArrayList<String>();
	public ArrayList<String> CourseWareDateList = new ArrayList<String>();
	public ArrayList<String> CourseWareRightDateList = new ArrayList<String>();
	private int screenWidth;
	private String courseWarePath,videoUrl,chatDate,chatName,headPhoto,musicTime;
	int selectPosition;
	private int chatId;
	@BindView(id=R.id.def_text_layout)RelativeLayout def_text_layout;
	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.share_courseware);
	}
	/**
	 * Created with the activity, so its messages are handled on the activity's thread. Each
	 * message overwrites every selection field, and a missing key leaves null, 0 or false.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b=msg.getData();
			isShowToast=b.getBoolean("isShowToast");
			courseWarePath=b.getString("ImageUrl");
			videoUrl=b.getString("VedioUrl");
			selectPosition=b.getInt("position");
			chatId=b.getInt("ChatId");
			chatDate=b.getString("chatDate");
			chatName=b.getString("chatName");
			headPhoto=b.getString("headPhoto");
			musicTime=b.getString("musicTime");
		}
	};
	
	  @Override
	  public void initWidget() {
		  super.initWidget();
	      ib_back.setOnClickListener(this);
		  tv_cancel.setOnClickListener(this);
		  tv_complete.setOnClickListener(this);
		  tv_preview.setOnClickListener(this);
		  db = SingletonDB.getInstance().db;
		  // Needs at least one stored UserInfo row; its UserId filters the board query below.
		  user = db.findAll(UserInfo.class).get(0);
		  DisplayMetrics dm = new DisplayMetrics();
	      getWindowManager().getDefaultDisplay().getMetrics(dm);
          // Pixel width of the display, passed on to the adapter.
          screenWidth = dm.widthPixels;
		  List<MessageInfo> coursewareInfo=readBoradInfo();
		  mCourseAdapter=new CourseGridAdapter(this, coursewareInfo,handler,screenWidth);
		  gridview.setAdapter(mCourseAdapter);
		  // With no saved boards the grid is hidden and the placeholder text layout is shown
		  // instead.
		  if (coursewareInfo.size()>0) {
			  def_text_layout.setVisibility(View.GONE);
			  gridview.setVisibility(View.VISIBLE);
			 } else {
				  def_text_layout.setVisibility(View.VISIBLE);
				  gridview.setVisibility(View.GONE);
			  }
      }
	  @Override
	  public void widgetClick(View v) {
		  super.widgetClick(v);
		  switch (v.getId()) {
		 case R.id.ib_back:
			 finish();
			break;
		case R.id.tv_cancel:
			finish();
			break;
		case R.id.tv_complete:
			if (isShowToast) {
				Intent it = new Intent(this,
						BoardPlayShareActivity.class);
				it.putExtra("videoUrl",
						videoUrl);
				it.putExtra("imageUrl",
						courseWarePath);
				it.putExtra("ChatId", chatId);
				startActivity(it);
				// The picker closes after handing off, so back returns to the screen that opened
				// it.
				finish();
				
			} else {
				Toast.makeText(this, "请选择一个板书!", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_preview:
			if (isShowToast) {
				Intent mintent = new Intent(this, PlayChatBoardActivity.class);
				Bundle mbundle = new Bundle();
				mbundle.putString("videoUrl",videoUrl);
				mbundle.putString("chatDate", chatDate);
				mbundle.putString("chatName", chatName);
				mbundle.putString("headPhoto", headPhoto);
				mbundle.putString("ImageUrl", courseWarePath);
				mbundle.putInt("ChatId", chatId);
				mbundle.putString("musicTime", musicTime);
				mintent.putExtras(mbundle);
				startActivity(mintent);
				finish();
			} else {
				Toast.makeText(this, "请选择一个板书!", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	  }
      private List<MessageInfo> readBoradInfo() {
  		// The where clause is built by appending UserId to the text. It returns this user's Type
  		// 204 rows, possibly none.
  		List<MessageInfo> messageInfoList = db.findAllByWhere(MessageInfo.class,"Type=204 AND UserId=" + user.UserId);
  	    return messageInfoList;
  	}
}
