/*
 * A full-screen popup listing share targets for a video or blackboard item. It offers two in-app
 * destinations, opened as activities, and four external ones through ShareSDK: WeChat friends,
 * WeChat Moments, QZone and QQ. The constructor stores the item's image, video URL, topic id and
 * music time, loads the first stored UserInfo, inflates the layout and wires every button.
 * setCoursewareId supplies the id placed in the external preview links; if it is never called,
 * that path segment stays empty. Each external share builds a code from the user id and the
 * current time, registers the link with the server through SendAddInviteLink, then passes
 * ShareParams to the platform; share errors reach the handler h, which shows a failure toast.
 */
package com.brirara.koudaifudao.pop;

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
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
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

public class OneKeyShareBlackBoardPopupWindow extends PopupWindow {
	private View mMenuView;
	Context mContext;
	/**
	 * Share mode from the caller; the value 4 sends the two in-app buttons down a different path,
	 * and any other value takes the default path.
	 */
	int mflag;
	
	/**
	 * Starts empty and is replaced only by setCoursewareId; used as the path segment of every
	 * external preview URL, as the Moments share text and as the comment extra for
	 * ShareChatActivity.
	 */
	String mcourseContent = "";
	String vidoeUrl = "";
	String mtopicId = "";
	String img = "";
	String musictime;
	
	UserInfo userinfo;
	SingletonDB singletonDB;
	public static final int  ERROR = 1;
	/**
	 * Built with the no-argument Handler, so it runs on the looper of the thread that constructed
	 * the popup; share callbacks post to it so the toast runs there. Only what == 1 (ERROR) shows
	 * a toast; any other value is ignored.
	 */
	public Handler h = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				ViewInject.toast("分享失败");
				break;  
			default:
				break;
			}
		};
	};
	
	public OneKeyShareBlackBoardPopupWindow(int type, Context context, int flag, String mimg, String videourl,
			String topicId, String musicTime) {
		super(context);
		mContext = context;
		mflag = flag;
		vidoeUrl = videourl;
		mtopicId = topicId;
		img = mimg;
		musictime = musicTime;
		singletonDB = SingletonDB.getInstance();
		// Takes the first stored UserInfo row, so at least one row must exist before the popup is
		// built; its UserId feeds every share code below.
		userinfo = singletonDB.db.findAll(UserInfo.class).get(0);
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.item_onekeytopicpopupwindows,
				null);
		LinearLayout mLayout = (LinearLayout) mMenuView
				.findViewById(R.id.ll_nouse);
		// Half-transparent backdrop layer; clicking it also dismisses the popup (see the listener
		// near the end of the constructor).
		mLayout.setAlpha(0.5f);

		Button cancleBtn = (Button) mMenuView
				.findViewById(R.id.item_sharecancle);
		cancleBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		// 课代会员
		RelativeLayout kdhyBtn = (RelativeLayout) mMenuView
				.findViewById(R.id.l1);
		kdhyBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dismiss();
				// Both branches open ShareCoachFriendActivity with the video URL under comment;
				// only mode 4 also passes musictime.
				if (mflag == 4) {
					Intent intent = new Intent(mContext,
							ShareCoachFriendActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("type", mflag);
					bundle.putString("comment", vidoeUrl);
					bundle.putString("topicId", mtopicId);
					bundle.putString("img", img);
					bundle.putString("musictime", musictime);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}else{
					Intent intent = new Intent(mContext,
							ShareCoachFriendActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("type", mflag);
					bundle.putString("comment", vidoeUrl);
					bundle.putString("topicId", mtopicId);
					bundle.putString("img", img);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			}
		});
		
		// 课代朋友圈
		RelativeLayout kdpyqBtn = (RelativeLayout) mMenuView.findViewById(R.id.l2);
		kdpyqBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dismiss();
				// Mode 4 opens BoardPlayShareActivity with the video URL, image and topic id as
				// ChatId; other modes open ShareChatActivity, where comment carries the courseware
				// id, not the video URL.
				if (mflag == 4) {
					Intent it = new Intent(mContext, BoardPlayShareActivity.class);
					it.putExtra("videoUrl", vidoeUrl);
					it.putExtra("imageUrl", img);
					it.putExtra("ChatId", mtopicId);
					mContext.startActivity(it);
				}else{
					Bundle bundle = new Bundle();
					final Intent it = new Intent();
					it.setClass(mContext, ShareChatActivity.class);
					it.putExtra("type", mflag);
					it.putExtra("comment", mcourseContent);
					it.putExtra("topicId", mtopicId);
					it.putExtra("imgurl", img);
					it.putExtras(bundle);
					mContext.startActivity(it);
				}
			}
		});
		
		// 微信好友
		RelativeLayout wxhyBtn = (RelativeLayout) mMenuView
				.findViewById(R.id.l4);
		wxhyBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dismiss();
				OnWchatClick();  
			}
		});
		//微信朋友圈
		RelativeLayout wxpyqBtn = (RelativeLayout) mMenuView
				.findViewById(R.id.l5);
		wxpyqBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dismiss();
				Platform weixin;
				weixin = ShareSDK.getPlatform(mContext, Wechat.NAME);
				// The installed-client check uses the Wechat platform, while the share itself
				// below goes to WechatMoments.
				if (!weixin.isClientValid()) {
					ViewInject.toast("您未安装微信客户端");
				} else {
					Platform.ShareParams sp = new Platform.ShareParams();
					sp.setTitle("口袋辅导-学霸从口袋中产生");
					// Code is the char '4', the UserId padded to nine digits, then the millisecond
					// clock; the String operand makes + concatenate rather than add. E.g. UserId
					// 123 at 1234567890123 ms gives "40000001231234567890123". Ids longer than
					// nine digits keep every digit, so the code gets longer.
					char ch = '4';
					String yanzheng = ch
							+ String.format("%1$09d",
									userinfo.UserId)
							+ System.currentTimeMillis();
					// The p query value differs per target: 3 here for Moments, 1 for QZone, 4 for
					// QQ, 2 for WeChat friends. The same URL is rebuilt for setUrl and
					// setTitleUrl, so the link registered with the server matches the shared one.
					String shareUrl = new StringBuilder(String.valueOf(Config.HttpUrl)).append("/Preview/Video/")
							.append(mcourseContent).append("?shareUserId=")
							.append(yanzheng).append("&p=3").toString();
					sp.setUrl(new StringBuilder(String.valueOf(Config.HttpUrl)).append("/Preview/Video/")
						.append(mcourseContent).append("?shareUserId=")
						.append(yanzheng).append("&p=3").toString());
					sp.setTitleUrl(new StringBuilder(String.valueOf(Config.HttpUrl)).append("/Preview/Video/")
							.append(mcourseContent).append("?shareUserId=")
							.append(yanzheng).append("&p=3").toString());
					sp.setShareType(Platform.SHARE_WEBPAGE);	
					sp.setImageUrl(img);
					Platform favorite = ShareSDK.getPlatform(WechatMoments.NAME); 
                    // Registers the link and code with the server before sharing, so registration
                    // happens whether or not the share later succeeds.
                    AddNewFriendActivity.SendAddInviteLink(new StringBuilder(String.valueOf(Config.HttpUrl)).append("/Account/AddInviteLink").toString(), shareUrl.toString(), yanzheng, userinfo.UserId, "");
                    // Listener is attached before share() so a failure reaches the handler;
                    // completion and cancel do nothing.
                    favorite.setPlatformActionListener(new PlatformActionListener() {
						
						@Override
						public void onError(Platform arg0, int arg1, Throwable arg2) {
							Message msg = h.obtainMessage();
							msg.what = ERROR;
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
		// QQ空间
		RelativeLayout qqzoneBtn = (RelativeLayout) mMenuView.findViewById(R.id.l3);
		// QZone sharing has no installed-client check, unlike the QQ and WeChat paths.
		qqzoneBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dismiss();
					Platform.ShareParams sp = new Platform.ShareParams();
					sp.setTitle("口袋辅导-学霸从口袋中产生");
					char ch = '4';
					String yanzheng = ch
							+ String.format("%1$09d",
									userinfo.UserId)
							+ System.currentTimeMillis();
					// Same URL as the title URL below; this copy is the one sent to the server.
					StringBuffer shareUrl = new StringBuffer();
					shareUrl.append(new StringBuilder(String.valueOf(Config.HttpUrl)).append("/Preview/Video/")
							.append(mcourseContent).append("?shareUserId=")
							.append(yanzheng).append("&p=1").toString());
					
					sp.setImageUrl(img);
					sp.setTitleUrl(new StringBuilder(String.valueOf(Config.HttpUrl)).append("/Preview/Video/")
							.append(mcourseContent).append("?shareUserId=")
							.append(yanzheng).append("&p=1").toString());
					Platform qzone = ShareSDK.getPlatform(QZone.NAME);
					AddNewFriendActivity.SendAddInviteLink(new StringBuilder(String.valueOf(Config.HttpUrl)).append("/Account/AddInviteLink").toString(), shareUrl.toString(), yanzheng, userinfo.UserId,	"");
					qzone.setPlatformActionListener(new PlatformActionListener() {
						
						@Override
						public void onError(Platform arg0, int arg1, Throwable arg2) {
							Message msg = h.obtainMessage();
							msg.what = ERROR;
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
		
		RelativeLayout qqBtn = (RelativeLayout) mMenuView
				.findViewById(R.id.l6);
		// Calls OnQQClick without dismissing, so the popup stays open while QQ sharing starts.
		qqBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				OnQQClick();
			}
		});
		// 点击空白区域关闭
		mLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		// Fills the screen and takes focus. A background drawable, even a transparent one, is set
		// because PopupWindow on older platform versions only reacts to outside touches and the
		// back key when it has one.
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.FILL_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new OnTouchListener() {
			// On release, a touch above the top edge of the l_rela panel dismisses; e.g. with the
			// panel top at 800, a release at y = 500 closes the popup and one at 900 does not.
			// Returning true consumes every touch on the root view.
			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView.findViewById(R.id.l_rela).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

	}
	/**
	 * Must run before an external share button is tapped; the value is read when the link is
	 * built, not when the popup is created.
	 */
	public void setCoursewareId(String coursewareId) {
		mcourseContent = coursewareId;
	}
	// qq好友
	void OnQQClick() {
		
		Platform qq;
		qq = ShareSDK.getPlatform(mContext, QQ.NAME);
		if (!qq.isClientValid()) {
			ViewInject.toast("您未安装QQ客户端");
		} else {
			Platform.ShareParams sp = new Platform.ShareParams();
			// Share type for QQ; the WeChat friends path uses its own numeric type.
			sp.setShareType(1);
			char ch = '4';
			String yanzheng = ch
					+ String.format("%1$09d", userinfo.UserId)
					+ System.currentTimeMillis();
			sp.setTitle("口袋辅导-学霸从口袋中产生");
			sp.setImageUrl(img);
			// Built once for the server registration and again for the title URL; both strings are
			// identical.
			String shareUrl = new StringBuilder(String.valueOf(Config.HttpUrl)).append("/Preview/Video/")
					.append(mcourseContent).append("?shareUserId=")
					.append(yanzheng).append("&p=4").toString();
			sp.setTitleUrl(new StringBuilder(String.valueOf(Config.HttpUrl)).append("/Preview/Video/")
					.append(mcourseContent).append("?shareUserId=")
					.append(yanzheng).append("&p=4").toString());
			AddNewFriendActivity.SendAddInviteLink(new StringBuilder(String.valueOf(Config.HttpUrl)).append("/Account/AddInviteLink").toString(), shareUrl.toString(), yanzheng,
					userinfo.UserId, "");
			qq.setPlatformActionListener(new PlatformActionListener() {
				
				@Override
				public void onError(Platform arg0, int arg1, Throwable arg2) {
					Message msg = h.obtainMessage();
					msg.what = ERROR;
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
			
			qq.share(sp);

		}
	}

	/**
	 * Reached from the WeChat friends button after the popup is dismissed. It checks for the
	 * WeChat client, builds a p=2 link, registers it and shares it as the link and title URL.
	 */
	void OnWchatClick() {
		Platform weixin;
		weixin = ShareSDK.getPlatform(mContext, Wechat.NAME);
		if (!weixin.isClientValid()) {
			ViewInject.toast("您未安装微信客户端");
		} else {
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setTitle("口袋辅导－学霸从口袋中产生");
			char ch = '4';
			String yanzheng = ch
					+ String.format("%1$09d",
							userinfo.UserId)
					+ System.currentTimeMillis();
			sp.setShareType(6);
			sp.setImageUrl(img);
			String shareUrl = new StringBuilder(String.valueOf(Config.HttpUrl)).append("/Preview/Video/")
					.append(mcourseContent).append("?shareUserId=")
					.append(yanzheng).append("&p=2").toString();
			sp.setUrl(new StringBuilder(String.valueOf(Config.HttpUrl)).append("/Preview/Video/")
					.append(mcourseContent).append("?shareUserId=")
					.append(yanzheng).append("&p=2").toString());
			sp.setTitleUrl(new StringBuilder(String.valueOf(Config.HttpUrl)).append("/Preview/Video/")
					.append(mcourseContent).append("?shareUserId=")
					.append(yanzheng).append("&p=2").toString());
			AddNewFriendActivity.SendAddInviteLink(new StringBuilder(String.valueOf(Config.HttpUrl)).append("/Account/AddInviteLink").toString(), shareUrl.toString(), yanzheng, userinfo.UserId, "");
			weixin.setPlatformActionListener(new PlatformActionListener() {
				
				@Override
				public void onError(Platform arg0, int arg1, Throwable arg2) {
					Message msg = h.obtainMessage();
					msg.what = ERROR;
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
			weixin.share(sp);
		}
	}
}
