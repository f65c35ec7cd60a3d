/*
 * Drives phone-number registration in three steps. First, an image captcha is fetched for a random
 * per-screen uuid. Next, the user requests an SMS code, sending the phone, that uuid and the typed
 * captcha. Last, the user submits phone, SMS code, password, an optional invitation id, a platform
 * type and a device id. A one-second Timer posts to a main-thread handler to count a 120-second
 * window down, and each failed request resets it. A ContentObserver on the SMS provider rescans
 * recent messages on every change to fill in the code, and a result code of 1 stores the user in a
 * database opened for that user and moves on to the profile screen.
 */
package com.brirara.koudaifudao.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.TermOfServiceActivity;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.BitmapHolder;
import com.brirara.koudaifudao.utils.SingletonDB;
import com.brirara.koudaifudao.utils.Util;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.database.utils.TableInfo;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.utils.SystemTool;

@SuppressLint("HandlerLeak")
public class RegistActivity extends KJActivity {

    @BindView(id = R.id.titlebar_text_title)
    TextView titlebar_text_title;

    @BindView(id = R.id.titlebar_img_back, click = true)
    ImageView titlebar_img_back;

	@BindView(id = R.id.regist_phone_input, click = true)
	EditText regist_phone_input;
    
    @BindView(id = R.id.verification_text_num, click = true)
    TextView verification_text_num;
    
    @BindView(id = R.id.regist_verification_input_edit, click = true)
    EditText regist_verification_input_edit;
    
    @BindView(id = R.id.regist_newpwd_input_edit, click = true)
    EditText regist_newpwd_input_edit;
    
    @BindView(id = R.id.regist_invitation, click = true)
    EditText regist_invitation;
    
    @BindView(id = R.id.verification_layout, click = true)
    RelativeLayout verification_layout;
    
    @BindView(id = R.id.verification, click = true)
    RelativeLayout verification;
    
    @BindView(id = R.id.regist_submit, click = true)
    RelativeLayout regist_submit;
    
    @BindView(id = R.id.fuwutiaokuan, click = true)
    LinearLayout fuwutiaokuan;
    
    @BindView(id = R.id.Img_yanzheng_input, click = true)
    EditText Img_yanzheng_input;
    
    @BindView(id = R.id.regist_img_, click = true)
    ImageView regist_img_;
    
    private KJHttp kjh;

    /**
     * Created anew in each getVerifyCode call; it is cancelled by the handler at zero, by a failed
     * or rejected code request, and in onDestroy.
     */
    Timer timer;
    
    /**
     * Seconds left in the countdown. It is put back to 120 wherever the countdown stops, so the
     * next request starts from the full window.
     */
    long recLen = 120;
    
    /**
     * Bound to the thread that builds the activity, so the Timer thread sends messages here
     * instead of touching views itself.
     */
    final Handler handler = new Handler() {
       
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 1:
                // Each what==1 message takes one second off and shows it. After 120 ticks recLen
                // reaches 0, so the timer is cancelled and the countdown layout is hidden.
                recLen--;
                verification_text_num.setText(recLen+"");
                if (recLen <= 0) {
                    timer.cancel();
                    verification_layout.setVisibility(View.GONE);
                    recLen = 120;
                } 
                break;
            }
            super.handleMessage(msg);
        };
    };
    
    private final String GetVerifyCode = Config.HttpUrl
            + "/Account/GetVerifyCode2";
    
    private final String PhoneRegist = Config.HttpUrl
            + "/Account/PhoneRegister";
    
    private final String ImgCodeUrl = Config.HttpUrl
            + "/Account/ImgCode";
    
    //用户注册的相关监测。
    private TelephonyManager telephonyManager;
    private SmsObserver smsObserver;
    /**
     * Ties the captcha image to the later SMS-code request. It is generated once in initData and
     * reused by every captcha refresh, including taps on the image.
     */
    String uuid = "";
    @Override
    public void initData() {
    	super.initData();
    	uuid = java.util.UUID.randomUUID().toString();
    	GetImageCode();
    }
    void GetImageCode(){
    	BitmapHolder.getImageCode(uuid, new HttpCallBack() {
    		@Override
    		public void onSuccess(byte[] t) {
    			super.onSuccess(t);
    			// The previous bitmap is recycled before it is replaced, and the view is updated
    			// only when the new bytes decoded to a bitmap.
    			if(captchaBitmap!=null&&!captchaBitmap.isRecycled()){
    				captchaBitmap.recycle();
    			}
    			captchaBitmap = Bytes2Bimap(t);
    			if (captchaBitmap != null) {
    				regist_img_.setImageBitmap(captchaBitmap);
    			}
    		};
    	}, ImgCodeUrl);
    }
    Bitmap captchaBitmap;
    /**
     * An empty body gives null instead of decoding zero bytes; BitmapFactory also returns null for
     * bytes it cannot decode.
     */
    public Bitmap Bytes2Bimap(byte[] b) {
        return b.length != 0 ? BitmapFactory.decodeByteArray(b, 0, b.length) : null;
    }
    
    @Override
    public void setRootView() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_regist);
        
        //初始化用户短信监听的相关的定义
        telephonyManager = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        // telephonyManager has to be set before initWidget calls getNativePhoneNumber. The
        // observer registered here is removed in onDestroy, and notifyForDescendants true makes
        // changes under any sms sub-URI trigger it.
        smsObserver = new SmsObserver(this, smsHandler);
        this.getContentResolver().registerContentObserver(SMS_INBOX,
                true, smsObserver);
    }

    @Override
    protected void onDestroy() {
        // timer stays null until the first code request, hence the check.
        if (timer != null) {
            timer.cancel();
        }
        recLen = 120;
        getContentResolver().unregisterContentObserver(smsObserver);
        super.onDestroy();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        titlebar_img_back.setImageResource(R.drawable.back_selector);
        titlebar_text_title.setText("注册");
        
        // Prefills the phone field from the SIM line number with the +86 country prefix removed,
        // so "+86" followed by 11 digits leaves just the 11 digits.
        String phonenum = getNativePhoneNumber();
        if (StringUtils.isEmpty(phonenum) == false) {
            phonenum = phonenum.replace("+86", "");
            regist_phone_input.setText(phonenum);
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.titlebar_img_back:
            	 finish();
            	break;
            case R.id.verification:
            	
                getVerifyCode();
                break;
            
            case R.id.regist_submit:
                register();
                break;
                
            case R.id.fuwutiaokuan:
                Intent it = new Intent();
                it.setClass(this, TermOfServiceActivity.class);
                startActivity(it);
                break;
            case R.id.regist_img_:
            	GetImageCode();
            	break;
        }
    }
    
    /**
     * Checks run in order (phone empty, phone format, SMS code, password) and the first one that
     * fails shows its toast. The request is built only when all of them pass; the captcha field is
     * not checked here.
     */
    void register() {
        if (StringUtils.isEmpty(regist_phone_input.getText().toString())) {
            ViewInject.toast("请输入手机号");
        } else if (StringUtils.isPhone(regist_phone_input.getText()
                .toString())==false) {
            ViewInject.toast("请输入正确的手机号");
        } else if (StringUtils.isEmpty(regist_verification_input_edit
                .getText().toString())) {
            ViewInject.toast("请输入验证码");
        } else if (StringUtils.isEmpty(regist_newpwd_input_edit.getText()
                .toString())) {
            ViewInject.toast("请输入密码");
        } else {
            HttpConfig config = new HttpConfig();
            kjh = new KJHttp(config);
            HttpParams params = new HttpParams();
            params.put("phone", regist_phone_input.getText().toString());
            params.put("verifyCode", regist_verification_input_edit.getText()
                    .toString());
            params.put("pwd", regist_newpwd_input_edit.getText().toString());
            // The invitation id is sent only when the field is filled in.
            if(StringUtils.isEmpty(regist_invitation.getText().toString())==false){
            	params.put("inviteId", regist_invitation.getText().toString());	
            }
            
            // Defaults to "1" and is replaced by the manifest meta-data value named Platform when
            // the lookup succeeds; the result is parsed as an int for the type field.
            String Platform = "1";
			try {
				Platform = Util.getMetaData(this, this,
						"Platform");
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			params.put("type", Integer.parseInt(Platform));
            
           // A NullPointerException from the IMEI lookup is treated as no id, so deviceId is sent
           // as an empty string.
           String IMEI = "";
			try {
				IMEI = SystemTool.getPhoneIMEI(this);
			} catch (NullPointerException e) {
				IMEI = "";
			}

            params.put("deviceId", IMEI);
            
            kjh.post(PhoneRegist, params, new HttpCallBack() {
                @Override
                public void onFailure(int errorNo, String strMsg) {
                    ViewInject.toast("网络出现异常");
                    super.onFailure(errorNo, strMsg);
                }
                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    Gson gson = new Gson();
                    Type type = new TypeToken<HashMap<String, Object>>() {
                    }.getType();
                    HashMap<String, Object> map = gson.fromJson(t, type);
                    // Gson reads untyped JSON numbers as Double, so a Code of 1 arrives as 1.0 and
                    // is truncated to 1 for the switch. Codes outside -2..3 show no message.
                    Double doubleRegCode = (Double) map.get("Code");
                    int RegCode = doubleRegCode.intValue();
                    switch (RegCode) {
                        case -2:
                            ViewInject.toast("验证码错误");
                            break;
                        case -1:
                            ViewInject.toast("请重新获取验证码");
                            break;
                        case 0:
                            ViewInject.toast("学习吧账户已注册该手机号\n请使用学习吧账户登录。");
                            break;
                        case 1:
                            ViewInject.toast("注册成功");
                            registSuccess(t);
                            break;
                        case 2:
                            ViewInject.toast("注册失败");
                            break;
                        case 3:
                            ViewInject.toast("手机号已在口袋辅导注册");
                            break;
                    }
                }
            });
        }
    }

    public String getNativePhoneNumber() {
        return telephonyManager.getLine1Number();
    }

    /**
     * Parses the same response body again as a UserInfo and records its UserId. It then clears
     * TableInfo's map and opens a database named after that id (version 6) in the shared
     * SingletonDB, so later screens read this user. The saved row is marked with LoginType 2
     * before the profile screen starts.
     */
    void registSuccess(String t) {
        Intent it = new Intent();
        Gson gson = new Gson();
        Type type = new TypeToken<UserInfo>() {
        }.getType();
        UserInfo userinfo = gson.fromJson(t, type);
        it.setClass(this, PerfectDataActivity.class);
        // NEW_TASK together with CLEAR_TASK drops the existing back stack, so Back from the
        // profile screen does not return here.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        UserInfo.WriteUserInfo(this, userinfo.UserId);
        TableInfo.ClearnMap();
        SingletonDB.getInstance().db = KJDB
        		.create(getApplicationContext(),
                        userinfo.UserId+"", true, 6, null);
        
        userinfo.LoginType = 2;
        SingletonDB.getInstance().db.save(userinfo);
        startActivity(it);
        finish();
    }

    /**
     * Uses the same phone checks as register, plus a non-empty captcha. The countdown starts and
     * its layout shows before the post, so the failure paths below always have a running timer to
     * cancel.
     */
    void getVerifyCode() {
        if (StringUtils.isEmpty(regist_phone_input.getText().toString())) {
            ViewInject.toast("请输入手机号");
        } else if(StringUtils.isPhone(regist_phone_input.getText()
                .toString())==false){
            ViewInject.toast("请输入正确的手机号");
        } else if(StringUtils.isEmpty(Img_yanzheng_input
                .getText().toString())){
            ViewInject.toast("请输入图文验证码");
        }
        else {
            timer = new Timer(true);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            }, 1000, 1000);
            verification_layout.setVisibility(View.VISIBLE);
            
            HttpConfig config = new HttpConfig();
            kjh = new KJHttp(config);
            kjh.cleanCache();
            HttpParams params = new HttpParams();
            params.put("phone", regist_phone_input.getText().toString());
            params.put("type",1);
            params.put("uuid", uuid);
            params.put("code", Img_yanzheng_input.getText().toString());
            
            kjh.post(GetVerifyCode, params, new HttpCallBack() {
                @Override
                public void onFailure(int errorNo, String strMsg) {
                    super.onFailure(errorNo, strMsg);
                    ViewInject.toast("网络出现异常");
                    timer.cancel();
                    verification_layout.setVisibility(View.GONE);
                    recLen = 120;
                }

                @Override
                public void onSuccess(String t) {
                    
                    super.onSuccess(t);
                    Gson gson = new Gson();
                    Type type = new TypeToken<HashMap<String, Object>>() {
                    }.getType();
                    HashMap<String, Object> map = gson.fromJson(t, type);
                    
                    // Code goes through toString and parseDouble, which accepts both a JSON 1
                    // (read as 1.0) and a string "1". Any other value shows the server's Msg and
                    // stops the countdown so the user can request again straight away.
                    Double d = Double.parseDouble(map.get("Code").toString());
                    
                    if(d.intValue() != 1){
                    	ViewInject.toast(map.get("Msg").toString());
                        timer.cancel();
                        verification_layout.setVisibility(View.GONE);
                        recLen = 120;
                    }
                    
                }
            });
        }
    }
    
	/**
	 * Passed to SmsObserver so that onChange runs on the main thread, where getSmsFromPhone can
	 * set the code field. Its own handleMessage does nothing.
	 */
	public Handler smsHandler = new Handler() {// 创建消息处理器对象
		@Override
		public void handleMessage(Message msg) {/* 在这里可以进行UI操作 */
		}
	};

	/**
	 * The root sms content URI, which the observer watches together with everything under it.
	 */
	private Uri SMS_INBOX = Uri.parse("content://sms/");

	public void getSmsFromPhone() {
		ContentResolver cr = getContentResolver();
		String[] projection = new String[] { "body", "address", "person" };
		
		// Only messages dated within the last 10 minutes (600000 ms) match, newest first, and only
		// the first row is read.
		String where = " date >  " + (System.currentTimeMillis() - 10 * 60 * 1000);
		Cursor cur = cr.query(SMS_INBOX, projection, where, null, "date desc");
		
		if (null == cur)
			return;
		if (cur.moveToNext()) {
			String number = cur.getString(cur.getColumnIndex("address"));// 手机号
			String body = cur.getString(cur.getColumnIndex("body"));
			// 这里我是要获取自己短信服务号码中的验证码~~
			if(body.contains("口袋辅导")&&body.contains("校验码")){
				Pattern pattern = Pattern.compile("[0-9]{6}");
				Matcher matcher = pattern.matcher(body);
			  if(matcher.find()){
				String res = matcher.group().substring(0, 6);
				regist_verification_input_edit.setText(res);
			  }
			}
		}
		cur.close();
	}
	
	
	  /**
	   * Every change under the sms URI triggers a full rescan, and the handler passed to super
	   * sets the thread that onChange runs on.
	   */
	  class SmsObserver extends ContentObserver {
			public SmsObserver(Context context, Handler handler) {
				super(handler);
			}
			@Override
			public void onChange(boolean selfChange) {
				super.onChange(selfChange);
				getSmsFromPhone();
			}
		}
}
