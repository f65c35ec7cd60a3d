/*
 * Shows a full-screen share menu for a topic, course or replay, and sends the stored payload to
 * whichever target the user taps. The constructor keeps the flag, content, topic id and image,
 * loads the first stored UserInfo, inflates the layout and wires every button, and each button
 * dismisses the window first. The two in-app targets start activities with the payload as extras.
 * The three external targets build a preview link carrying a per-share code, register it through
 * AddNewFriendActivity.SendAddInviteLink, then hand it to ShareSDK. Share errors reach the user as
 * a toast through the handler h.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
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

public class OneKeySharePopupWindow extends PopupWindow {

	private View mMenuView;
	Context mContext;
	int mflag;// 4：课程回放分享
	String mcourseContent = "";// 分享内容（课程名称...等）
	String mtopicId = "";
	String img = "";
	UserInfo userinfo;
	SingletonDB singletonDB;
	/**
	 * Value of Message.what that h turns into a toast of msg.obj; h ignores any other value.
	 */
	public static final int ERROR = 0x01;

	/**
	 * Built without a Looper, so it delivers on the thread that constructed the window; the
	 * ShareSDK error callbacks post here so the toast always runs on that thread, whatever thread
	 * reports the error.
	 */
	public Handler h = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ERROR:
				ViewInject.toast(String.valueOf(msg.obj));
				break;
			}
		};
	};

	/**
	 * Type 2 hides the three external targets; flag, content, topic id and image pass unchanged
	 * into the intents and share parameters. The local database must already hold a UserInfo,
	 * since the first row is read without a check and its UserId feeds every external share link.
	 */
	public OneKeySharePopupWindow(int type, Context context, int flag,
			String mimg, String courseContent, String topicId) {
		super(context);
		this.mContext = context;
		this.mflag = flag;
		this.mcourseContent = courseContent;
		this.mtopicId = topicId;
		this.img = mimg;
		singletonDB = SingletonDB.getInstance();
		userinfo = singletonDB.db.findAll(UserInfo.class).get(0);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.item_onekeypopupwindows, null);
		// 设置窗口背景透明度
		LinearLayout mLayout = (LinearLayout) mMenuView
				.findViewById(R.id.ll_nouse);
		mLayout.setAlpha(0.5f);
		// 取消按钮
		Button cancleBtn = (Button) mMenuView
				.findViewById(R.id.item_sharecancle);
		// 取消按钮
		cancleBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		// 课带好友按钮
		RelativeLayout kdhyBtn = (RelativeLayout) mMenuView
				.findViewById(R.id.l1);
		// 设置按钮监听
		kdhyBtn.setOnClickListener(new View.OnClickListener() {
			// Passes the payload in a Bundle under type, comment, topicId and img; the circle
			// branch below puts the image under imgurl instead.
			public void onClick(View v) {
				dismiss();
				Intent intent = new Intent(
						OneKeySharePopupWindow.this.mContext,
						ShareCoachFriendActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("type", mflag);
				bundle.putString("comment", mcourseContent);
				bundle.putString("topicId", mtopicId);
				bundle.putString("img", img);
				intent.putExtras(bundle);
				OneKeySharePopupWindow.this.mContext.startActivity(intent);// 启动课带好友分享按钮
			}
		});
		// 课带朋友圈按钮
		RelativeLayout kdpyqBtn = (RelativeLayout) mMenuView
				.findViewById(R.id.l2);
		// 设置按钮监听
		kdpyqBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				// For replay shares the content field carries a video URL and the topic id travels
				// as ChatId, so BoardPlayShareActivity receives different keys than
				// ShareChatActivity.
				if (mflag == 4) {
					Intent it = new Intent(mContext, BoardPlayShareActivity.class);
					it.putExtra("videoUrl", mcourseContent);
					it.putExtra("imageUrl", img);
					it.putExtra("ChatId", mtopicId);
					mContext.startActivity(it);
				} else {
					Bundle bundle = new Bundle();
					Intent it = new Intent();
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
		// 微信好友按钮
		RelativeLayout wxhyBtn = (RelativeLayout) mMenuView
				.findViewById(R.id.l4);
		wxhyBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				OnWchatClick();
			}
		});
		// 微信朋友圈按钮
		RelativeLayout wxpyqBtn = (RelativeLayout) mMenuView
				.findViewById(R.id.l5);
		wxpyqBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				// Checks only that the WeChat client is installed, then shares through
				// WechatMoments below; when the client is absent the user gets a toast and nothing
				// is registered.
				Platform weixin = ShareSDK.getPlatform(
						OneKeySharePopupWindow.this.mContext, Wechat.NAME);
				if (!weixin.isClientValid()) {
					ViewInject.toast("您未安装微信客户端");
				} else {
					Platform.ShareParams sp = new Platform.ShareParams();
					sp.setTitle(mcourseContent);
					sp.setShareType(Platform.SHARE_WEBPAGE);
					StringBuffer sb = new StringBuffer();
					sb.append(Config.HttpUrl + "/Preview/Topic/" + mtopicId + "?type=1&shareUserId=");
					// The user id is zero-padded to at least nine digits but never cut, so a
					// ten-digit id makes a longer code; the trailing millis make each tap's code
					// differ.
					final String yanzheng = "2" + String.format("%1$09d", Integer.valueOf(userinfo.UserId))
							+ System.currentTimeMillis();
					sp.setImageUrl(img);
					// The shared and the registered link carry the code as shareUserId; topic "15"
					// and user "42" give ".../Preview/Topic/15?type=1&shareUserId=2000000042"
					// followed by the millis.
					sb.append(yanzheng);
					sp.setUrl(sb.toString());
					Platform favorite = ShareSDK.getPlatform(WechatMoments.NAME);
					// The link and its code are registered with the server before the share
					// starts, so registration happens even if the user cancels or the share fails.
					AddNewFriendActivity.SendAddInviteLink(Config.HttpUrl+"/Account/AddInviteLink", sb.toString(),yanzheng, userinfo.UserId, "");
					favorite.setPlatformActionListener(new PlatformActionListener() {
						
						@Override
						public void onError(Platform arg0, int arg1, Throwable arg2) {
							// Only the error's message text is passed on; onComplete and onCancel
							// do nothing, so success and cancel give no feedback.
							Message msg = h.obtainMessage();
							msg.obj = arg2.getMessage();
	                        msg.what = ERROR;
	                        h.sendMessage(msg);

						}
						
						@Override
						public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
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
		// QQ空间按钮
		RelativeLayout qqzoneBtn = (RelativeLayout) mMenuView
				.findViewById(R.id.l3);
		qqzoneBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dismiss();
				Platform.ShareParams sp = new Platform.ShareParams();
				sp.setTitle(mcourseContent);
				StringBuffer sb = new StringBuffer();
				// Builds the same link and code as the WeChat paths, but with no client check;
				// QZone receives the link through setTitleUrl rather than setUrl.
				sb.append(Config.HttpUrl + "/Preview/Topic/" + mtopicId + "?type=1&shareUserId=");
				final String yanzheng = "2" + String.format("%1$09d", Integer.valueOf(userinfo.UserId))
						+ System.currentTimeMillis();
				sb.append(yanzheng);
				sp.setTitleUrl(sb.toString());
				sp.setText(mcourseContent);
				sp.setImageUrl(img);
				Platform qzone = ShareSDK.getPlatform(QZone.NAME);
				AddNewFriendActivity.SendAddInviteLink(Config.HttpUrl+"/Account/AddInviteLink", sb.toString(),yanzheng, userinfo.UserId, "");
				qzone.setPlatformActionListener(new PlatformActionListener() {
					
					@Override
					public void onError(Platform arg0, int arg1, Throwable arg2) {
						Message msg = h.obtainMessage();
						msg.obj = arg2.getMessage();
                        msg.what = ERROR;
                        h.sendMessage(msg);
					}
					
					@Override
					public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
					}
					
					@Override
					public void onCancel(Platform arg0, int arg1) {
					}
				});
				qzone.share(sp);
				
			}
		});
		// With type 2 only cancel and the two in-app targets, l1 and l2, stay visible.
		if(type == 2){
			wxhyBtn.setVisibility(View.GONE);
			qqzoneBtn.setVisibility(View.GONE);
			wxpyqBtn.setVisibility(View.GONE);
		}
		// 隐藏pop
		mLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		// 设置弹窗的View
		this.setContentView(mMenuView);
		// 设置弹窗窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹窗窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹窗窗体可点击
		this.setFocusable(true);
		
		// 设置弹窗窗体的背景
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// The window background is fully transparent, so the visible dimming comes from the
		// half-transparent ll_nouse layout.
		this.setBackgroundDrawable(dw);

		// mMenuView窗体的触摸监听
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			// Closes the menu when a finger lifts above the top of l_rela; with that top at 600
			// px, a release at y 300 dismisses and one at y 700 does not.
			public boolean onTouch(View v, MotionEvent event) {
				// 获取布局顶部位置
				int height = mMenuView.findViewById(R.id.l_rela).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// 触摸点在布局上方时关闭
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch on the root view, including down and move
				// events that never dismiss.
				return true;
			}
		});

	}

	/**
	 * Shares to WeChat friends with the same link, code and registration as the Moments path, but
	 * uses the Wechat platform fetched with the context and checked for an installed client.
	 */
	void OnWchatClick() {
		Platform weixin = ShareSDK.getPlatform(mContext, Wechat.NAME);
		if (!weixin.isClientValid()) {
			ViewInject.toast("您未安装微信客户端");
		} else {
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setTitle(mcourseContent);
			StringBuffer sb = new StringBuffer();
			sp.setShareType(Platform.SHARE_WEBPAGE);
			final String yanzheng = "2" + String.format("%1$09d", Integer.valueOf(userinfo.UserId)) + System.currentTimeMillis();
			sb.append(Config.HttpUrl + "/Preview/Topic/" + mtopicId + "?type=1&shareUserId=" + yanzheng);
			sp.setUrl(sb.toString());
			sp.setText(mcourseContent);
			sp.setImageUrl(img);
			AddNewFriendActivity.SendAddInviteLink(Config.HttpUrl+"/Account/AddInviteLink", sb.toString(),yanzheng, userinfo.UserId, "");
			weixin.setPlatformActionListener(new PlatformActionListener() {
				
				@Override
				public void onError(Platform plat, int action,
						Throwable arg2) {
					Message msg = h.obtainMessage();
					msg.obj = arg2.getMessage();
                    msg.what = ERROR;
                    h.sendMessage(msg);
				}
				
				@Override
				public void onComplete(Platform plat, int action,
						HashMap<String, Object> res) {
				}
				
				@Override
				public void onCancel(Platform plat, int action) {
				}
			});
			weixin.share(sp);
		}
	}

}
