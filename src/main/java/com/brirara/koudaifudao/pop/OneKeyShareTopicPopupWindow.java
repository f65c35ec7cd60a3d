/*
 * Shows a full-screen share sheet for a topic and routes each choice either to an in-app share
 * screen or to a ShareSDK platform. The constructor stores the content, topic id and image it is
 * given, loads the first stored UserInfo, inflates the layout and wires every button; type 2 hides
 * the outside-platform buttons. The WeChat, Moments, QZone and QQ paths each build a preview URL
 * carrying a fresh share token, pass it to AddNewFriendActivity.SendAddInviteLink, then share and
 * route any error through the Handler h, which toasts it. Every button dismisses the window before
 * acting.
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

public class OneKeyShareTopicPopupWindow extends PopupWindow {
	private View mMenuView;
	Context mContext;
	/**
	 * Sent as the "type" extra to both in-app share screens; the value 4 switches the l2 button to
	 * the board-play screen instead of the chat share screen.
	 */
	int mflag;
	/**
	 * The Message.what that every onError callback sets and the only case h acts on.
	 */
	public static final int ERROR = 0x01;
	/**
	 * These three hold constructor arguments that the click listeners read later; mcourseContent
	 * is the title and text of platform shares, and the video URL when mflag is 4.
	 */
	String mcourseContent="";
	String mtopicId="";
	String img = "";
	SingletonDB singletonDB;
	/**
	 * Supplies the UserId used in every share token and invite-link call.
	 */
	UserInfo  userinfo;

	public OneKeyShareTopicPopupWindow(int type,Context context, int flag,String mimg,String courseContent,String topicId) {
		super(context);
		mContext = context;
		mflag = flag;
		mcourseContent = courseContent;
		mtopicId = topicId;
		img = mimg;
		
		singletonDB = SingletonDB.getInstance();

		// Takes the first stored UserInfo, so one must already be stored before this window is
		// built.
		userinfo = singletonDB.db
				.findAll(UserInfo.class).get(0);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);

		mMenuView = inflater.inflate(R.layout.item_onekeytopicpopupwindows, null);
		LinearLayout mLayout = (LinearLayout) mMenuView.findViewById(R.id.ll_nouse);
		// ll_nouse is the half-transparent backdrop; the click listener set on it further down
		// dismisses the window.
		mLayout.setAlpha(0.5f);
		Button cancleBtn = (Button) mMenuView.findViewById(R.id.item_sharecancle);
		// 取消按钮
		cancleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 销毁弹出框
				dismiss();
			}
		});
		RelativeLayout kdhyBtn = (RelativeLayout) mMenuView
				.findViewById(R.id.l1);
		kdhyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				Intent intent = new Intent(mContext, ShareCoachFriendActivity.class);
        		Bundle bundle = new Bundle();
        		// The image goes under the key "img" here, while the ShareChatActivity path uses
        		// "imgurl"; the receiving screens depend on these exact keys.
        		bundle.putInt("type", mflag);
        		bundle.putString("comment", mcourseContent);
        		bundle.putString("topicId",mtopicId);
        		bundle.putString("img", img);

        		intent.putExtras(bundle);
				mContext.startActivity(intent);
			}

		});
		RelativeLayout kdpyqBtn = (RelativeLayout) mMenuView
				.findViewById(R.id.l2);
		kdpyqBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// With mflag 4 the content is sent as videoUrl and the topic id as ChatId; any
				// other value sends type, comment, topicId and imgurl to the chat share screen.
				if( mflag == 4){
					Intent it = new Intent(mContext, BoardPlayShareActivity.class);
					it.putExtra("videoUrl", mcourseContent);
					it.putExtra("imageUrl", img);
					it.putExtra("ChatId", mtopicId);
					mContext.startActivity(it);
				}else{
					Bundle bundle = new Bundle();
					Intent it = new Intent();
					it.setClass(mContext, ShareChatActivity.class);
					it.putExtra("type", mflag);
					it.putExtra("comment", mcourseContent);
					it.putExtra("topicId",mtopicId);
					it.putExtra("imgurl", img);
					it.putExtras(bundle);
					mContext.startActivity(it);
				}
			}
		});
		LinearLayout wzLayout = (LinearLayout) mMenuView
				.findViewById(R.id.wz_layout);
		// 微信好友
		RelativeLayout wxhyBtn = (RelativeLayout) mMenuView
				.findViewById(R.id.l4);
		wxhyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				OnWchatClick();
			}
		});
		// 微信朋友圈
		RelativeLayout wxpyqBtn = (RelativeLayout) mMenuView
				.findViewById(R.id.l5);
		wxpyqBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				Platform weixin = ShareSDK.getPlatform(mContext, Wechat.NAME);
				// Sharing to Moments requires the WeChat client; without it only a toast appears
				// and nothing is sent or registered.
				if (!weixin.isClientValid()) {
					ViewInject.toast("您未安装微信客户端");
				} else {

					Platform.ShareParams sp = new Platform.ShareParams();
					sp.setTitle(mcourseContent);
					sp.setShareType(4); 
					// Share token: "4", then UserId zero-padded to nine digits, then
					// System.currentTimeMillis(); UserId 123 gives "4000000123" followed by the
					// millisecond count. %09d pads but never truncates, so a longer id makes a
					// longer token. Each click makes a new token.
					String yanzheng = "4" + String.format("%1$09d", userinfo.UserId) + String.valueOf(System.currentTimeMillis()); 
					sp.setImageUrl(img); 
					// The p value differs per path: 1 QZone, 2 WeChat friend, 3 Moments, 4 QQ.
					// updateApiUrl and the share URLs are built from the same token, so they
					// match.
					String updateApiUrl = Config.HttpUrl+ "/Preview/Topic/" + mtopicId + "?type=1&shareUserId=" + yanzheng +"&p=3";
					
					sp.setTitleUrl(Config.HttpUrl+ "/Preview/Topic/" + mtopicId + "?type=1&shareUserId=" + yanzheng+"&p=3"); 
					sp.setUrl(Config.HttpUrl
							+ "/Preview/Topic/" + mtopicId+ "?type=1&shareUserId="
							+ yanzheng + "&p=3");
					
					final Platform favorite = ShareSDK
							.getPlatform(WechatMoments.NAME);
					// The invite link is sent with the token and UserId before share() is called,
					// so it goes out whether or not the share later succeeds.
					AddNewFriendActivity.SendAddInviteLink(Config.HttpUrl + "/Account/AddInviteLink", updateApiUrl,
							yanzheng, userinfo.UserId, "");
					favorite.setPlatformActionListener(new PlatformActionListener() {
						
						@Override
						public void onError(Platform arg0, int arg1, Throwable arg2) {
							// The error text goes through h rather than being toasted here, so the
							// toast runs on the thread h is bound to.
							Message msg = h.obtainMessage();
							msg.obj=arg2.getMessage();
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

		// QQ空间
		RelativeLayout qqzoneBtn = (RelativeLayout) mMenuView
				.findViewById(R.id.l3);
		qqzoneBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				// QZone has no client check; sb holds the same p=1 URL that is set as the title
				// URL and sent as the invite link.
				Platform.ShareParams sp = new Platform.ShareParams();
				sp.setTitle(mcourseContent );
				StringBuffer sb = new StringBuffer();
				String yanzheng = "4" + String.format("%1$09d", userinfo.UserId) + String.valueOf(System.currentTimeMillis()); 
				sb.append(Config.HttpUrl + "/Preview/Topic/" + mtopicId + "?type=1&shareUserId=" + yanzheng+"&p=1");

				sp.setTitleUrl(Config.HttpUrl + "/Preview/Topic/" + mtopicId + "?type=1&shareUserId=" + yanzheng+"&p=1"); 
				sp.setText(mcourseContent );

				sp.setImageUrl(img);
				final Platform qzone = ShareSDK.getPlatform(QZone.NAME);
				AddNewFriendActivity.SendAddInviteLink(Config.HttpUrl + "/Account/AddInviteLink", sb.toString(),
						yanzheng, userinfo.UserId, "");
				qzone.setPlatformActionListener(new PlatformActionListener() {
					
					@Override
					public void onError(Platform arg0, int arg1, Throwable arg2) {
						Message msg = h.obtainMessage();
						msg.obj=arg2.getMessage();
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

		RelativeLayout qqBtn = (RelativeLayout) mMenuView
				.findViewById(R.id.l6);
		qqBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				OnQQClick();
			}
		});
		
		// 类型2时隐藏站外分享
		if (type == 2) {
			wxhyBtn.setVisibility(View.GONE);
			qqzoneBtn.setVisibility(View.GONE);
			wxpyqBtn.setVisibility(View.GONE);
			// wz_layout is hidden too, leaving only the l1 and l2 in-app options and cancel.
			wzLayout.setVisibility(View.GONE);
			qqBtn.setVisibility(View.GONE);
		}

		mLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.FILL_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为全透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// l_rela's top is the upper edge of the panel in mMenuView's coordinates; a finger
				// lifted above it dismisses. With a top of 800 px, lifting at y=300 dismisses and
				// at y=900 it does not.
				int height = mMenuView.findViewById(R.id.l_rela).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every event that reaches mMenuView itself, including
				// DOWN and MOVE, not just UP.
				return true;
			}
		});

	}

	/**
	 * QQ path: checks the QQ client, then builds params with share type 1, title, image and title
	 * URL with p=4, but no text or plain URL, unlike the WeChat paths.
	 */
	void OnQQClick() {

		Platform qq = ShareSDK.getPlatform(mContext, QQ.NAME);
		if (!qq.isClientValid()) {
			ViewInject.toast("您未安装QQ客户端");
		} else {

			dismiss();
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setShareType(1); 
			String yanzheng = "4" + String.format("%1$09d", userinfo.UserId) + String.valueOf(System.currentTimeMillis()); 
			sp.setTitle(mcourseContent);
			sp.setImageUrl(img); 
			String updateApiUrl = Config.HttpUrl+ "/Preview/Topic/" + mtopicId + "?type=1&shareUserId=" + yanzheng +"&p=4";
			
			sp.setTitleUrl(Config.HttpUrl+ "/Preview/Topic/" + mtopicId + "?type=1&shareUserId=" + yanzheng+"&p=4"); 

			AddNewFriendActivity.SendAddInviteLink(Config.HttpUrl + "/Account/AddInviteLink", updateApiUrl,
					yanzheng, userinfo.UserId, "");
			// The listener is set before share() so that an error from this share reaches h.
			qq.setPlatformActionListener(new PlatformActionListener() {
				
				@Override
				public void onError(Platform arg0, int arg1, Throwable arg2) {
					Message msg = h.obtainMessage();
					msg.obj=arg2.getMessage();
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
			qq.share(sp);

		}

	}

	/**
	 * WeChat-friend path: same token and invite-link steps as Moments, but through the Wechat
	 * platform with p=2 and both url and titleUrl set.
	 */
	void OnWchatClick() {
		Platform weixin = ShareSDK.getPlatform(mContext, Wechat.NAME);
		if (!weixin.isClientValid()) {
			ViewInject.toast("您未安装微信客户端");
		} else {

			dismiss();
			
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setTitle(mcourseContent);
			sp.setShareType(4); 
			String yanzheng = "4" + String.format("%1$09d", userinfo.UserId) + String.valueOf(System.currentTimeMillis()); 
			sp.setText(mcourseContent);
			sp.setImageUrl(img); 
			String updateApiUrl = Config.HttpUrl+ "/Preview/Topic/" + mtopicId + "?type=1&shareUserId=" + yanzheng +"&p=2";
			
			sp.setUrl(Config.HttpUrl+ "/Preview/Topic/" + mtopicId + "?type=1&shareUserId=" + yanzheng+"&p=2"); 
			sp.setTitleUrl(Config.HttpUrl+ "/Preview/Topic/" + mtopicId + "?type=1&shareUserId=" + yanzheng+"&p=2"); 

			AddNewFriendActivity.SendAddInviteLink(Config.HttpUrl + "/Account/AddInviteLink", updateApiUrl,
					yanzheng, userinfo.UserId, "");
			weixin.setPlatformActionListener(new PlatformActionListener() {
				
				@Override
				public void onError(Platform arg0, int arg1, Throwable arg2) {
					Message msg = h.obtainMessage();
					msg.obj=arg2.getMessage();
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
			weixin.share(sp);

		}

	}

	/**
	 * As a field initializer, h is created before the constructor body runs and is bound to the
	 * Looper of the thread constructing the popup.
	 */
	public Handler h = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Only ERROR is handled; any other what value is ignored.
			switch (msg.what) {
			case ERROR: {
				// Every share path puts the error text in obj; a null obj shows no toast.
				if (msg.obj != null) {
					ViewInject.toast(msg.obj.toString());
				}
				break;
			}
			default:
				break;
			}
		}
	};
}
