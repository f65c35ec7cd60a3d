/*
 * Add-friend screen. It offers keyword search, invite sharing over QQ or WeChat, phone contacts,
 * nearby people, QR scanning and an invite-code dialog. initData loads the first stored UserInfo,
 * and every invite path uses its UserId and NickName. Each share path builds a code from a channel
 * digit, the user id zero-padded to nine digits and the current time in milliseconds. It registers
 * the resulting link with the server, then shares it through ShareSDK. Share errors are posted to
 * Handler h, which turns them into a toast.
 */
package com.brirara.koudaifudao.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.SingletonDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 添加新朋友
 */
@SuppressLint("HandlerLeak")
public class AddNewFriendActivity extends BaseActivity{
	@BindView(id=R.id.seach_edit,click=true)
	EditText seach_edit;
	
	@BindView(id=R.id.seach_btn,click=true)
	EditText seach_btn;
	
	@BindView(id=R.id.qq_layout,click=true)
	RelativeLayout qq_layout;
	
	@BindView(id=R.id.wchat_layout,click=true)
	RelativeLayout wchat_layout;
	
	@BindView(id=R.id.telphone,click=true)
	RelativeLayout telphone;
	
	@BindView(id=R.id.near,click=true)
	RelativeLayout near;
	
	@BindView(id=R.id.qcode,click=true)
	RelativeLayout qcode;
	
	@BindView(id=R.id.askcode,click=true)
	RelativeLayout askcode;
	
	@BindView(id=R.id.titlebar_img_back,click=true)
	ImageView titlebar_img_back;
	
	@BindView(id=R.id.titlebar_text_title)
	TextView titlebar_text_title;
	
	SingletonDB singletonDB;
	
	UserInfo userinfo;
	
	/**
	 * The msg.what value that h turns into the "share failed" toast.
	 */
	public static final int ERROR = 1;//错误处理
	
	/**
	 * Created with the activity, so share-error callbacks can post back to the activity's thread
	 * to show the toast there.
	 */
	public Handler h=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what)
			{
			case ERROR:
				ViewInject.toast("分享失败");
				break;
			}
		}
	};
	
	/**
	 * Built once in initData and reused by every JoinFriend call.
	 */
	AlertDialog alertDialog;
	
	@Override
	public void initData() {
		super.initData();
		singletonDB=SingletonDB.getInstance();
		// Requires a stored UserInfo row; get(0) throws when the table is empty.
		userinfo=singletonDB.db.findAll(UserInfo.class).get(0);
		alertDialog = new AlertDialog.Builder(this).create();
	}
	@Override
	public void initWidget() {
		super.initWidget();
		titlebar_text_title.setText("添加朋友");
		titlebar_img_back.setImageResource(R.drawable.back_selector);
	}

	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.activity_add_newfriend);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch(v.getId())
		{
		case R.id.seach_btn:
			OnSeachClick();
			break;
		case R.id.qq_layout:
			OnQQClick();
			break;
		case R.id.wchat_layout:
			OnWchatClick();
			break;
		case R.id.telphone:
			OnTelPhoneClick();
			break;
		case R.id.near:
			OnnearClick();
			break;
		case R.id.qcode:
			OnQcodeClick();
			break;
		case R.id.askcode:
			JoinFriend();
			break;
		case R.id.titlebar_img_back:
			finish();
			break;
		}
	}
	
	void JoinFriend(){
		char at = '5';
		// '5' plus the id padded to nine digits. For example, UserId 1234 gives "5000001234".
		// Longer ids are not truncated. Unlike the share codes, no timestamp is added.
		String yaoqing = at + String.format("%1$09d", userinfo.UserId);
		// The dialog is shown before its window content is replaced with ask_join, so the custom
		// layout is what stays visible and findViewById can find its views.
		alertDialog.show();
	
		Window window = alertDialog.getWindow();   
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setContentView(R.layout.ask_join);

        window.setAttributes(lp);
        ImageView rew_close = (ImageView) window.findViewById(R.id.rew_close);
        rew_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				
			}
		});
        final TextView yaoqingtext=(TextView)window.findViewById(R.id.yaoqing);
        yaoqingtext.setText(yaoqing);
        TextView tishi=(TextView)window.findViewById(R.id.tishi);
        // Tapping either the hint text or the code itself copies the code to the clipboard.
        tishi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ClipboardManager cm = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);     
				cm.setText(yaoqingtext.getText());  
				ViewInject.toast("复制成功");
			}
			
		});
        yaoqingtext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ClipboardManager cm = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);     
				cm.setText(yaoqingtext.getText());  
				ViewInject.toast("复制成功");
			}
		});
	}

	void OnnearClick(){
		Intent intent=new Intent();
		intent.setClass(this, NearByPeopleActivity.class);
		startActivity(intent);
	}
	
	void OnSeachClick(){
		// An empty keyword only shows a toast; the search screen opens only with a non-empty key.
		if(StringUtils.isEmpty(seach_edit.getText().toString())){
			ViewInject.toast("请输入搜索的关键字");
		}else{
			Intent intent=new Intent();
			intent.putExtra("key", seach_edit.getText().toString());
			intent.setClass(this, SeachActivity.class);
			// CLEAR_TOP brings an existing SeachActivity in the task forward, clearing whatever is
			// above it, instead of stacking a new copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		
	}
	
	void OnTelPhoneClick(){
		Intent intent=new Intent();
		intent.setClass(this, TelPhoneActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	void OnQcodeClick(){
		Intent intent=new Intent();
		intent.setClass(this, CaptureActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	void OnWchatClick(){
		Platform weixin = ShareSDK.getPlatform(this,Wechat.NAME);
		// Without the WeChat client installed, only a toast appears; nothing is registered or
		// shared.
		if(!weixin.isClientValid()){
			ViewInject.toast("您未安装微信客户端");
		}
		else{
			Platform.ShareParams sp = new Platform.ShareParams();
			StringBuffer sb=new StringBuffer();
			sp.setShareType(Platform.SHARE_TEXT);
			sb.append(Config.ShareHttpUrl);
			char at = '2';
			// Channel '2' marks WeChat. For example, UserId 1234 at time 5000 ms gives
			// "20000012345000", and this string is appended to the share URL.
			String yanzheng =  at+String.format("%1$09d", userinfo.UserId) +  System.currentTimeMillis();
			sb.append(yanzheng);
			sp.setText("我装了个叫'口袋辅导'的软件,用来做辅导很棒,你也下载来一起玩吧" + sb.toString() + " 记得加我好友哦(我的ID是)"+ userinfo.NickName);
			sp.setShareType(Platform.SHARE_TEXT);
			// The WeChat path uses the five-argument overload (raw HttpClient on a new thread),
			// while QQ uses the four-argument KJHttp overload. Both register the link before
			// sharing, whatever the share's outcome.
			SendAddInviteLink(Config.HttpUrl+"/Account/AddInviteLink" ,
					sb.toString(),yanzheng, userinfo.UserId, "");
			// Only onError reacts. Cancel and completion are silent.
			weixin.setPlatformActionListener(new PlatformActionListener(){

				@Override
				public void onCancel(Platform arg0, int arg1) {
					
				}

				@Override
				public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
					
				}

				@Override
				public void onError(Platform arg0, int arg1, Throwable arg2) {
					Message msg=h.obtainMessage();
					msg.what=ERROR;
					h.sendMessage(msg);
				}
				
			});
			weixin.share(sp);
		}
	}
	
	
	
	/**
	 * Posts userid, link and inviteId as a URL-encoded form on a new background thread. The
	 * response body is read only on HTTP 200 and then ignored. Exceptions are only logged, and the
	 * client's connection manager is shut down in finally after each call.
	 */
	public static void SendAddInviteLink(final String Url,final String link,final String yanzheng,final int userId,String info){
		new Thread(){
			@Override
			public void run() {
				super.run();
				HttpClient httpClient = new DefaultHttpClient(); 
				try {
					HttpPost httpPost = new HttpPost(Url);
					NameValuePair pair1 = new BasicNameValuePair("userid", userId+"");
					NameValuePair pair2 = new BasicNameValuePair("link", link);
					NameValuePair pair3 = new BasicNameValuePair("inviteId", yanzheng);
					List<NameValuePair> pair= new ArrayList<NameValuePair>();
					pair.add(pair1);
					pair.add(pair2);
					pair.add(pair3);
					HttpEntity requestHttpEntity = new UrlEncodedFormEntity(pair); //将参数传入到这个对象中
					httpPost.setEntity(requestHttpEntity); //把HttpEntity加入到HttpPost中，提交数据
					HttpResponse httpResponse = httpClient.execute(httpPost);
					if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
						HttpEntity entity = httpResponse.getEntity();
						String backinfo = EntityUtils.toString(entity);
					}
				} catch (Exception e) {
					Log.e("httpResponse", String.valueOf(e.getMessage()));
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
			}
		}.start();
	}
	
	/**
	 * Sends the same three form fields through an asynchronous KJHttp post after clearing its
	 * cache. Both callbacks only defer to the base class.
	 */
	public static void SendAddInviteLink(final String Url,final String link,final String yanzheng,final int userId){
		KJHttp kjh = new KJHttp(new HttpConfig());
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("userid", userId);
		params.put("link", link);
		params.put("inviteId", yanzheng);
		kjh.post(Url, params, new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
			}
		});
	}
	
	void OnQQClick(){
		Platform qq = ShareSDK.getPlatform(this,QQ.NAME);
		if(!qq.isClientValid()){
			ViewInject.toast("您未安装QQ客户端");
		}
		else{
			Platform.ShareParams sp = new Platform.ShareParams();
			StringBuffer sb=new StringBuffer();
			sp.setShareType(Platform.SHARE_TEXT);
			sb.append(Config.ShareHttpUrl);
			char at = '1';
			// Channel '1' marks QQ. The format is otherwise the same as the WeChat code.
			String yanzheng =  at+String.format("%1$09d", userinfo.UserId) +  System.currentTimeMillis();
			sb.append(yanzheng);
			sp.setText("我装了个叫'口袋辅导'的软件,用来做辅导很棒,你也下载来一起玩吧" + sb.toString() + " 记得加我好友哦(我的ID是)"+ userinfo.NickName);
			// QQ also gets the invite link as its title URL, so the shared item links to it.
			sp.setTitleUrl(sb.toString());
			SendAddInviteLink(Config.HttpUrl+"/Account/AddInviteLink" ,
					sb.toString(),yanzheng, userinfo.UserId);
			
			qq.setPlatformActionListener(new PlatformActionListener(){

				@Override
				public void onCancel(Platform arg0, int arg1) {
					
				}

				@Override
				public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
					
				}

				@Override
				public void onError(Platform arg0, int arg1, Throwable arg2) {
					Message msg=h.obtainMessage();
					msg.what=ERROR;
					h.sendMessage(msg);
				}
				
			});
			qq.share(sp);
		}
	}
}
