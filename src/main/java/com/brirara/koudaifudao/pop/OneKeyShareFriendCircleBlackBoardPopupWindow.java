/*
 * Shows a full-screen share sheet that sends a courseware item into the app's own friend circle or
 * out to QQ, QZone, WeChat friends and WeChat Moments through ShareSDK. The constructor stores the
 * share content, loads the stored user, inflates the layout and wires one click handler per
 * target; the WeChat-friends and QQ targets delegate to OnWchatClick and OnQQClick. Each external
 * target builds a shareUserId token, registers the resulting preview link with the server through
 * AddNewFriendActivity.SendAddInviteLink, then calls share. ShareSDK error callbacks post to
 * Handler h, which shows a failure toast.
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
import com.brirara.koudaifudao.bean.CoursewareDetails;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.SingletonDB;

import java.util.HashMap;
import java.util.List;

import org.kymjs.kjframe.ui.ViewInject;

/**
 * The popup holds all share data in fields set once by the constructor, so every click handler
 * reads the same values for its whole lifetime.
 */
public class OneKeyShareFriendCircleBlackBoardPopupWindow extends PopupWindow {
	Context mContext;// 定义上下文
	private View mMenuView;// 显示对象
	/**
	 * Chooses the in-app target: 4 opens BoardPlayShareActivity, any other value is passed on as
	 * the "type" extra to ShareChatActivity.
	 */
	int mflag = 0;
	String mcourseContent = "";
	String mtopicId = "";
	String img = "";
	String musictime;
	CoursewareDetails mcoursewareDetailsInfo; // 课件内容
	String coursewareid;
	SingletonDB singletonDB;
	UserInfo userinfo;
	/**
	 * Message code sent to h by every ShareSDK onError callback.
	 */
	public static final int ERROR = 1; // 错误

	/**
	 * The type argument is not stored or read anywhere in this class.
	 */
	public OneKeyShareFriendCircleBlackBoardPopupWindow(int type,
			Context context, int flag, String mimg, String courseContent,
			String topicId, String coursewareId,String musicTime, CoursewareDetails coursewareDetailsInfo) {
		super(context);
		mContext = context;
		mflag = flag;
		mcourseContent = courseContent;
		mtopicId = topicId;
		mcoursewareDetailsInfo = coursewareDetailsInfo;
		coursewareid = coursewareId;
		img = mimg;
		musictime = musicTime;
		singletonDB = SingletonDB.getInstance();
		// Precondition: the local database must already hold at least one UserInfo row, because
		// get(0) on an empty list throws and the popup is never built; only the first row's UserId
		// is used.
		List<UserInfo> StartAppColumns = singletonDB.db
				.findAll(UserInfo.class);
		userinfo = StartAppColumns.get(0);

		// 一键分享界面
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(
				R.layout.item_onekeyfriendcirclepopupwindows, null);

		// 不使用界面
		LinearLayout mLayout = (LinearLayout) mMenuView
				.findViewById(R.id.ll_nouse);
		// 设置透明度
		mLayout.setAlpha(0.5f);
		// 取消按钮
		Button cancleBtn = (Button) mMenuView.findViewById(R.id.item_sharecancle);
		// 取消按钮监听
		cancleBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 销毁弹出框
				dismiss();
			}
		});

		// 口袋朋友圈
		RelativeLayout kdpyqBtn = (RelativeLayout) mMenuView
				.findViewById(R.id.l2);
		kdpyqBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 销毁弹出框
				dismiss();
				// flag==4 时跳转到板书播放分享界面，否则跳转到分享聊天界面
				if (mflag == 4) {
					Intent it = new Intent(mContext,
							BoardPlayShareActivity.class);
					it.putExtra("videoUrl", mcourseContent);
					it.putExtra("imageUrl", img);
					it.putExtra("ChatId", mtopicId);
					mContext.startActivity(it);

				} else {
					// The courseware details travel as a Serializable in a Bundle merged into the
					// intent, alongside the comment text and image URL as plain extras.
					Bundle bundle = new Bundle();
					Intent it = new Intent();
					it.setClass(mContext, ShareChatActivity.class);
					it.putExtra("type", mflag);
					bundle.putSerializable("Courseware", mcoursewareDetailsInfo);
					it.putExtra("comment", mcourseContent);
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

			@Override
			public void onClick(View v) {
				// 销毁弹出框
				dismiss();
				// 设置图片，文字，跳转链接
				OnWchatClick();
			}
		});

		// 微信朋友圈
		RelativeLayout wxpyqBtn = (RelativeLayout) mMenuView
				.findViewById(R.id.l5);
		wxpyqBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 销毁弹出框
				dismiss();
				// WeChat Moments is gated on the WeChat client check, since both share targets
				// need the same installed client.
				Platform weixin = ShareSDK.getPlatform(mContext,
						Wechat.NAME);
				if (!weixin.isClientValid()) {
					ViewInject.toast("您未安装微信客户端");
					return;
				}
				// 设置图片，文字，跳转链接
				Platform.ShareParams sp = new Platform.ShareParams();
				sp.setTitle("口袋辅导－学霸从口袋中产生");
				// The token is a prefix character, the user id zero-padded to nine digits, then
				// the current epoch milliseconds; for UserId 42 it begins "2000000042" and ends
				// with the millisecond count, so two shares by the same user get different tokens.
				String yanzheng = '2' + String.format("%1$09d", userinfo.UserId)
						+ System.currentTimeMillis();
				// 分享跳转url
				String stringBuffer1 = Config.HttpUrl + "/Preview/Video/"
						+ coursewareid + "?shareUserId=" + yanzheng + "&p=3";
				sp.setUrl(stringBuffer1);
				sp.setShareType(4);

				StringBuffer stringBuffer = new StringBuffer();
				stringBuffer.append(Config.HttpUrl + "/Preview/Video/"
						+ coursewareid + "?shareUserId=" + yanzheng + "&p=3");

				sp.setTitleUrl(Config.HttpUrl + "/Preview/Video/"
						+ coursewareid + "?shareUserId=" + yanzheng + "&p=3");

				sp.setImageUrl(img);
				Platform favorite = ShareSDK
						.getPlatform(WechatMoments.NAME);
				// The invite link is registered before share is called, so it is sent even when
				// the share later fails or is cancelled.
				AddNewFriendActivity.SendAddInviteLink(Config.HttpUrl
						+ "/Account/AddInviteLink", stringBuffer + "", yanzheng,
						userinfo.UserId, "");
				// Only onError does anything; completion and cancellation are silent.
				favorite.setPlatformActionListener(new PlatformActionListener() {

					@Override
					public void onError(Platform platform, int action,
							Throwable t) {
						// The callback may run off the UI thread, so it posts to h instead of
						// showing the toast directly.
						Message msg = h.obtainMessage();
						msg.what = ERROR;
						h.sendMessage(msg);
					}

					@Override
					public void onComplete(Platform platform, int action,
							HashMap<String, Object> res) {

					}

					@Override
					public void onCancel(Platform platform, int action) {

					}
				});
				// 执行图文分享
				sp.setText(mcourseContent);
				// The text is set just before sharing, so the params carry the title, URLs, image
				// and text together when share is called.
				favorite.share(sp);

			}
		});

		// QQ空间
		RelativeLayout qqzoneBtn = (RelativeLayout) mMenuView
				.findViewById(R.id.l3);
		qqzoneBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 销毁弹出框
				dismiss();

				Platform.ShareParams sp = new Platform.ShareParams();
				sp.setTitle("口袋辅导－学霸从口袋中产生");
				// QZone uses the same token format as the WeChat targets but builds its link with
				// p=1, and sets only the title URL and image rather than setUrl or a share type.
				String yanzheng = '2' + String.format("%1$09d", userinfo.UserId)
						+ System.currentTimeMillis();
				StringBuffer stringBuffer = new StringBuffer();
				stringBuffer.append(Config.HttpUrl + "/Preview/Video/"
						+ coursewareid + "?shareUserId=" + yanzheng + "&p=1");
				sp.setImageUrl(img);
				sp.setTitleUrl(Config.HttpUrl + "/Preview/Video/"
						+ coursewareid + "?shareUserId=" + yanzheng + "&p=1");
				Platform qzone = ShareSDK.getPlatform(
						QZone.NAME);
				AddNewFriendActivity.SendAddInviteLink(Config.HttpUrl
						+ "/Account/AddInviteLink", stringBuffer + "", yanzheng,
						userinfo.UserId, "");
				qzone.setPlatformActionListener(new PlatformActionListener() {

					@Override
					public void onError(Platform platform, int action,
							Throwable t) {
						Message msg = h.obtainMessage();
						msg.what = ERROR;
						h.sendMessage(msg);
					}

					@Override
					public void onComplete(Platform platform, int action,
							HashMap<String, Object> res) {

					}

					@Override
					public void onCancel(Platform platform, int action) {

					}
				});
				// Unlike the WeChat targets, no client-installed check is made before sharing to
				// QZone.
				qzone.share(sp);
			}
		});

		// QQ好友
		RelativeLayout qqBtn = (RelativeLayout) mMenuView
				.findViewById(R.id.l6);
		qqBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// This handler does not call dismiss, so the sheet stays open while QQ sharing
				// starts.
				OnQQClick();
			}
		});

		mLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体等宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体等高
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体为可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The top edge of the l_rela block marks the boundary between the visible share
				// panel and the empty area above it.
				int height = mMenuView.findViewById(R.id.l_rela).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Only a finger lifted above that boundary closes the popup; a drag that
					// starts outside but ends inside the panel keeps it open.
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch event reaching mMenuView, whether or not it
				// dismissed.
				return true;
			}
		});

	}

	// QQ分享
	void OnQQClick() {
		// Shows a toast and returns early when no QQ client is installed, so neither the invite
		// link is registered nor a share attempted.
		Platform qq = ShareSDK.getPlatform(this.mContext,
				QQ.NAME);
		if (!qq.isClientValid()) {
			ViewInject.toast("您未安装QQ客户端");
			return;
		}
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(1);

		// 分享跳转url
		String yanzheng = '1' + String.format("%1$09d", userinfo.UserId)
				+ System.currentTimeMillis();
		// QQ's token starts with '1' rather than '2' and its link uses p=4; the content text
		// becomes the title here instead of the fixed app title.
		String stringBuffer1 = Config.HttpUrl + "/Preview/Video/"
				+ coursewareid + "?shareUserId=" + yanzheng + "&p=4";
		sp.setTitle(mcourseContent);
		sp.setImageUrl(img);

		sp.setTitleUrl(Config.HttpUrl + "/Preview/Video/"
				+ coursewareid + "?shareUserId=" + yanzheng + "&p=4");
		AddNewFriendActivity.SendAddInviteLink(Config.HttpUrl
				+ "/Account/AddInviteLink", stringBuffer1 + "", yanzheng,
				userinfo.UserId, "");
		qq.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				Message msg = h.obtainMessage();
				msg.what = ERROR;
				h.sendMessage(msg);
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {

			}

			@Override
			public void onCancel(Platform platform, int action) {

			}
		});
		qq.share(sp);
	}

	// 微信分享
	void OnWchatClick() {
		// Same client check as the WeChat Moments handler, so both WeChat targets fail the same
		// way when the app is missing.
		Platform weixin = ShareSDK.getPlatform(this.mContext,
				Wechat.NAME);
		if (!weixin.isClientValid()) {
			ViewInject.toast("您未安装微信客户端");
			return;
		}

		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle("口袋辅导－学霸从口袋中产生");
		// Builds the same token format as the Moments handler, but the link ends with p=2, so each
		// target registers a distinct URL.
		String yanzheng = '2' + String.format("%1$09d", userinfo.UserId)
				+ System.currentTimeMillis();
		// 分享跳转url
		String stringBuffer1 = Config.HttpUrl + "/Preview/Video/"
				+ coursewareid + "?shareUserId=" + yanzheng + "&p=2";
		sp.setUrl(Config.HttpUrl + "/Preview/Video/"
				+ coursewareid + "?shareUserId=" + yanzheng + "&p=2");

		sp.setTitleUrl(Config.HttpUrl + "/Preview/Video/"
				+ coursewareid + "?shareUserId=" + yanzheng + "&p=2");
		sp.setShareType(6);
		sp.setImageUrl(img);

		AddNewFriendActivity.SendAddInviteLink(Config.HttpUrl
				+ "/Account/AddInviteLink", stringBuffer1 + "", yanzheng,
				userinfo.UserId, "");
		weixin.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				Message msg = h.obtainMessage();
				msg.what = ERROR;
				h.sendMessage(msg);
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {

			}

			@Override
			public void onCancel(Platform platform, int action) {

			}
		}); // 设置分享事件回调
		// The listener is attached before share so that an immediate error still reaches h.
		weixin.share(sp);
	}

	// 分享错误
	public Handler h = new Handler() {
		// Created with the default constructor, so messages run on the Looper of the thread that
		// built this popup.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Only ERROR is handled; any other message code is ignored.
			switch (msg.what) {
			case ERROR:
				ViewInject.toast("分享失败");
				break;
			}
		}
	};
}
