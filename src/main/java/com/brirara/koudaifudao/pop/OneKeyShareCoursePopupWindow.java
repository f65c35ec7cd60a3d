/*
 * Shows a full-screen, transparent popup of ways to share a course item. Two options open
 * activities in this app with the item's content, topic id and image. Three options share a
 * preview web link to WeChat friends, WeChat Moments or QZone through ShareSDK. The constructor
 * stores the item data, loads the first stored UserInfo, inflates the layout and wires every click
 * handler. Each external share builds a code from the user id, registers the link with the server
 * and then shares; SDK errors go through handler h, which shows a toast.
 */
package com.brirara.koudaifudao.pop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.activity.AddNewFriendActivity;
import com.brirara.koudaifudao.activity.BoardPlayShareActivity;
import com.brirara.koudaifudao.activity.ShareChatActivity;
import com.brirara.koudaifudao.activity.ShareCoachFriendActivity;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.SingletonDB;

import java.util.HashMap;

import org.kymjs.kjframe.ui.ViewInject;

public class OneKeyShareCoursePopupWindow extends PopupWindow
{
	private View mMenuView;
	Context mContext;
	String mcourseContent="";
	String mtopicId="";
	String img="";
	/**
	 * Kind of item being shared; the value 4 switches both in-app buttons to other extras or
	 * another target activity.
	 */
	int mflag;
	String coursewareid;
	String musictime;
	SingletonDB singletonDB;
	
	
	/**
	 * First UserInfo row in the local database; its UserId is padded into every external share
	 * code.
	 */
	UserInfo userinfo;
	public static final int ERROR=1;
	/**
	 * Created with no Looper argument, so it is bound to the thread that builds the popup, and
	 * handleMessage runs there whenever a share listener posts ERROR.
	 */
	@SuppressLint("HandlerLeak")
	public Handler h=new Handler()
	{
	    public void handleMessage(android.os.Message msg) {
	        super.handleMessage(msg);
	        switch (msg.what) {
			case ERROR:
				ViewInject.toast("分享失败");
				break;
			default:
				break;
			}
	    };
    };
	@SuppressWarnings("deprecation")
	public OneKeyShareCoursePopupWindow(int type,Context context,int flag,String mimg,String courseContent,String topicId,String coursewareId,String musicTime)
	{
		super(context);
		this.mContext=context;
		mflag=flag;
		mcourseContent=courseContent;
		mtopicId=topicId;
		coursewareid=coursewareId;
		img=mimg;
		musictime=musicTime;
		singletonDB=SingletonDB.getInstance();
		// At least one UserInfo must be stored, because the first row is taken without a check.
		userinfo=singletonDB.db.findAll(UserInfo.class).get(0);
		LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView=inflater.inflate(R.layout.item_onekeypopupwindows, null);
		// This layout is the dimmed area of the popup; a tap on it dismisses the popup (see the
		// listener set near the end).
		LinearLayout mLayout=(LinearLayout) mMenuView.findViewById(R.id.ll_nouse);
		mLayout.setAlpha(0.5f);
		Button cancleBtn=(Button) mMenuView.findViewById(R.id.item_sharecancle);
		cancleBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});
		
		RelativeLayout kdhyBtn=(RelativeLayout) mMenuView.findViewById(R.id.l1);
		kdhyBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
				// Both branches open ShareCoachFriendActivity with the same keys; flag 4 also
				// passes musictime.
				if(mflag==4)
				{
					Intent intent=new Intent(mContext,ShareCoachFriendActivity.class);
					Bundle bundle=new Bundle();
					bundle.putInt("type", mflag);
					bundle.putString("comment",mcourseContent);
					bundle.putString("topicId", mtopicId);
					bundle.putString("img", img);
					bundle.putString("musictime", musictime);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				} 
				else 
				{
					Intent intent=new Intent(mContext,ShareCoachFriendActivity.class);
					Bundle bundle=new Bundle();
					bundle.putInt("type", mflag);
					bundle.putString("comment",mcourseContent);
					bundle.putString("topicId", mtopicId);
					bundle.putString("img", img);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			}
		});
		RelativeLayout kdpyqBtn=(RelativeLayout) mMenuView.findViewById(R.id.l2);
		kdpyqBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
				// With flag 4 the content is passed as a video URL to BoardPlayShareActivity, and
				// the topic id goes under "ChatId".
				if(mflag==4)
				{
					Intent it = new Intent(mContext, BoardPlayShareActivity.class);
					it.putExtra("videoUrl",mcourseContent);
					it.putExtra("imageUrl",img);
					it.putExtra("ChatId",mtopicId);
					mContext.startActivity(it);
				}
				else
				{
					Bundle bundle=new Bundle();
					Intent it=new Intent();
					it.setClass(mContext, ShareChatActivity.class);
					it.putExtra("type",mflag);
					it.putExtra("comment", mcourseContent);
					it.putExtra("topicId", mtopicId);
					it.putExtra("imgurl", img);
					it.putExtras(bundle);
					mContext.startActivity(it);
				}
			}
		});
		RelativeLayout wxhyBtn=(RelativeLayout) mMenuView.findViewById(R.id.l4);
		wxhyBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
				// Dismissed first, then the WeChat friends share runs in OnWchatClick.
				OnWchatClick();	
			}
		});
		RelativeLayout wxpyqBtn=(RelativeLayout) mMenuView.findViewById(R.id.l5);
		wxpyqBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
				Platform weixin = ShareSDK.getPlatform(mContext, Wechat.NAME);
				// Client validity is checked on the Wechat platform, but the share itself goes
				// through WechatMoments below.
				if (!weixin.isClientValid()) {
					ViewInject.toast("您未安装微信客户端");
				} else {
					ShareParams sp = new ShareParams();
					sp.setTitle("分享板书");
					String yanzheng="";
					// share code: "2" + zero-padded user id + current time
					yanzheng=2+ String.format("%1$09d", Integer.valueOf(userinfo.UserId))+ System.currentTimeMillis();
					// Link format is Config.HttpUrl + "/Preview/Video/" + coursewareid +
					// "?shareUserId=" + code; sb rebuilds the same URL for the invite-link call.
					sp.setUrl(Config.HttpUrl+"/Preview/Video/"+coursewareid+"?shareUserId="+yanzheng);
					sp.setShareType(Platform.SHARE_WEBPAGE);
					StringBuffer sb = new StringBuffer();
					sb.append(Config.HttpUrl+"/Preview/Video/"+coursewareid+"?shareUserId=");
					sp.setImageUrl(img);
					sb.append(yanzheng);
					Platform favorite = ShareSDK.getPlatform(WechatMoments.NAME);
					// Sends the link and code to the server's AddInviteLink endpoint before the
					// share starts, so it runs even if the share later fails or is cancelled.
					AddNewFriendActivity.SendAddInviteLink(Config.HttpUrl+"/Account/AddInviteLink", 
							sb.toString(), yanzheng,userinfo.UserId, "");
					// Only errors are reported; a completed or cancelled share does nothing.
					favorite.setPlatformActionListener(new PlatformActionListener() {
						@Override
						public void onError(Platform arg0, int arg1, Throwable arg2) {
							Message msg=h.obtainMessage();
							msg.what=ERROR;
							h.sendMessage(msg);
						}
						@Override
						public void onComplete(Platform arg0, int arg1,
								HashMap<String, Object> arg2) {
						}	
						@Override
						public void onCancel(Platform arg0, int arg1) {
						}
					});
					sp.setText(mcourseContent);
					favorite.share(sp);
				}
				
			}
		});
		RelativeLayout qqzoneBtn=(RelativeLayout) mMenuView.findViewById(R.id.l3);
		qqzoneBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
				ShareParams sp = new ShareParams();
				sp.setTitle("分享板书");
				String yanzheng="";
				// share code: "2" + zero-padded user id + current time
				yanzheng=2+ String.format("%1$09d", Integer.valueOf(userinfo.UserId))+ System.currentTimeMillis();
				sp.setTitleUrl(Config.HttpUrl+"/Preview/Video/"+coursewareid+"?shareUserId="+yanzheng); 
				StringBuffer sb = new StringBuffer();
				sb.append(Config.HttpUrl+"/Preview/Video/"+coursewareid+"?shareUserId=");
				sb.append(yanzheng);
				sp.setText("分享板书");
				sp.setImageUrl(img);
				sp.setTitleUrl(Config.HttpUrl+"/Preview/Video/"+coursewareid+"?shareUserId="+yanzheng);
				// Unlike both WeChat paths, QZone gets no client-installed check before sharing.
				Platform qzone = ShareSDK.getPlatform(QZone.NAME);
				AddNewFriendActivity.SendAddInviteLink(Config.HttpUrl+"/Account/AddInviteLink", 
						sb.toString(), yanzheng,userinfo.UserId, "");
				qzone.setPlatformActionListener(new PlatformActionListener() {
					@Override
					public void onError(Platform arg0, int arg1, Throwable arg2) {
						Message msg=h.obtainMessage();	
						msg.what=ERROR;
						h.sendMessage(msg);
					}
					@Override
					public void onComplete(Platform arg0, int arg1,
							HashMap<String, Object> arg2) {
					}
					@Override
					public void onCancel(Platform arg0, int arg1) {
					}
				});
				qzone.share(sp);
			}
		});
		// Type 2 hides the three external-share buttons, leaving only the two in-app options and
		// cancel; type is not kept after construction.
		if(type==2)
		{
			wxhyBtn.setVisibility(View.GONE);
			qqzoneBtn.setVisibility(View.GONE);
			wxpyqBtn.setVisibility(View.GONE);
		}
		mLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		// Focusable lets the popup take key events such as back while it is showing.
		this.setFocusable(true);
		// Fully transparent background, so only the inflated layout's own colours are visible over
		// the screen below.
		ColorDrawable dw=new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		mMenuView.setOnTouchListener(new View.OnTouchListener()
		{
			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Top edge of the l_rela panel in mMenuView's coordinates. A release above it, for
				// example y=300 when the top is 800, counts as a tap outside the menu and
				// dismisses it.
				int height=mMenuView.findViewById(R.id.l_rela).getTop();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP)
				{
					if(y<height)
					{
						dismiss();
					}
					
				}
				// Returning true consumes every touch on the root view, including presses below
				// the panel's top.
				return true;
			}
		});
	}
	/**
	 * Shares the preview link to WeChat friends. The steps match the Moments path, but this one
	 * uses the Wechat platform, a fixed promotional text instead of the course content, and share
	 * type 6.
	 */
	void OnWchatClick()
	{
		Platform weixin = ShareSDK.getPlatform(mContext, Wechat.NAME);
		if (!weixin.isClientValid()) {
			ViewInject.toast("您未安装微信客户端");
		} else {
			ShareParams sp = new ShareParams();
			sp.setTitle("分享板书");
			String yanzheng="";
			// share code: "2" + zero-padded user id + current time
			yanzheng=2+ String.format("%1$09d", Integer.valueOf(userinfo.UserId))+ System.currentTimeMillis();
			sp.setUrl(Config.HttpUrl+"/Preview/Video/"+coursewareid+"?shareUserId="+yanzheng);
			StringBuffer sb = new StringBuffer();
			sp.setShareType(6);
			sb.append(Config.HttpUrl+"/Preview/Video/"+coursewareid+"?shareUserId="+yanzheng);
			sp.setText("口袋辅导－学霸从口袋中产生");
			sp.setImageUrl(img);
			// As in the other share paths, the invite link is registered before the SDK call and
			// whatever the share's outcome.
			AddNewFriendActivity.SendAddInviteLink(Config.HttpUrl+"/Account/AddInviteLink", 
					sb.toString(), yanzheng,userinfo.UserId, "");
			weixin.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform arg0, int arg1, Throwable arg2) {
					Message msg=h.obtainMessage();
					msg.what=ERROR;
					h.sendMessage(msg);  
				}
				@Override
				public void onComplete(Platform arg0, int arg1,
						HashMap<String, Object> arg2) {
					
				}
				
				@Override
				public void onCancel(Platform arg0, int arg1) {
				}
			});
			// Errors reported by the SDK reach the user only through h's ERROR case.
			weixin.share(sp);
		}
	}
}
