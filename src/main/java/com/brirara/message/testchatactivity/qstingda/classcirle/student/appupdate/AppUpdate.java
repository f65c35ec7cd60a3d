/*
 * Asks a server through AppUpdateConnection whether a newer build exists, parses the reply with
 * AppDataParser, and then either reports the result to a caller's Handler or drives the upgrade
 * dialogs itself. On the dialog path, choosing to download opens a progress dialog and starts a
 * thread. That thread streams the package into mSavePath and posts progress to mHandler, which
 * updates the bar and launches the installer when the stream ends. All state is static and shared,
 * and the constructor must run first because every dialog, the installer and the screen switch use
 * the mContext it sets. When the check is run with the tag firstLogin, declining or finishing
 * moves on to TutorShipActivity or LoginActivity after a delay.
 */
package com.brirara.message.testchatactivity.qstingda.classcirle.student.appupdate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brirara.koudaifudao.LoginActivity;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.TutorShipActivity;
import com.brirara.message.testchatactivity.https.task.HttpConnectTaskResult;
import com.brirara.message.testchatactivity.https.task.PostExecute;

import User.UserInfo;

import gestureApplication.MyAppLication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Every member is static, so all callers share one set of dialog, progress and context state, and
 * the last constructed instance decides mContext.
 */
@SuppressLint("NewApi")
public class AppUpdate {
	
	/**
	 * Written by getPackageName on each call and read back from there.
	 */
	private static PackageInfo packInfo;
	/* 下载中 */
	private static final int DOWNLOAD = 1;
	/* 下载结束 */
	private static final int DOWNLOAD_FINISH = 2;	
	private static String apptypeID="1";
	static Dialog mDownloadDialog;
	/**
	 * Holds the versionName string returned by getVersionCode; it is set by the constructor and
	 * sent by isAppdaUpdate, and stays "0" until an instance is built.
	 */
	static String currentAppVersionCode="0";
	/**
	 * Always "1" after construction, since getVersiontype returns 1 whatever the name is.
	 */
	private static String currentAppVersionType="0";
	/**
	 * Bound by showDownloadDialog; progress is written by the download thread and read when
	 * mHandler handles DOWNLOAD.
	 */
	static ProgressBar mProgress;	
	static int progress;	
	static TextView textView;	
	/**
	 * Copy of ForceUpdate, recorded only on the firstLogin path of checkAppUpdate; a value of 1
	 * makes cancelling the download exit the process.
	 */
	static int status;
	private static String sdpath = Environment.getExternalStorageDirectory()
			+ "/";	
	
	/**
	 * Directory that downloadApk writes the package into and installApk reads it from.
	 */
	static String mSavePath = sdpath+"koudaifile";	
	
	/**
	 * Last parsed server reply, overwritten by each check.
	 */
	static AppEnity menitity;
	/**
	 * Set from FilePath before the upgrade dialog is shown; downloadApk opens it later.
	 */
	static String downloadurl = "";
	
	private static String downloadappname="ClassCirlForTeacher.apk";
	
	
	/* 是否取消更新 */
	static boolean cancelUpdate = false;	
	
	/**
	 * Must be an Activity: it builds dialogs, and intentActivity casts it to finish the current
	 * screen.
	 */
	static Context mContext=null;
	 private static Thread loadapk;
	/**
	 * Run this before any dialog or download method, since they use the static mContext; it also
	 * records the installed version that isAppdaUpdate sends.
	 */
	public AppUpdate(Context mContext){	
		 	 this.mContext = mContext;		
			 currentAppVersionType=String.valueOf(getVersiontype(mContext));
			 currentAppVersionCode=String.valueOf(getVersionCode(mContext));
		 
		 }
	public static String getUpdateString() {
		return updateString;
	}
	public static void setUpdateString(String updateString) {
		AppUpdate.updateString = updateString;
	}
	/**
	 * Created without a Looper, so it binds to the thread that loads this class; the download
	 * thread posts here so that views are changed only on that thread.
	 */
	static Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				// 设置进度条
				mProgress.setProgress(progress);
				// For example, a progress of 37 shows "37%".
				textView.setText(String.valueOf(progress)+"%");
				break;
			case DOWNLOAD_FINISH:
				// 安装文件
				textView.setText("100%");
				// Reached once the read loop hits end of stream; a cancelled download never posts
				// this.
				installApk();
				break;
			default:
				break;
			}
		};
	};
	static String updateString="";
	/**
	 * Reports through the caller's handler under the caller's what code: arg1 0 means the server
	 * marked an update (Status not 0), and arg1 1 means none. Nothing is sent when the reply
	 * string is null, parses to null or has an empty VersionNum.
	 */
	public static void isAppdaUpdate(final Context context,final Handler handler,final int message){
			
		AppUpdateConnection connection=new AppUpdateConnection(context);
		// Sends currentAppVersionCode, so an AppUpdate must be constructed first or "0" is sent.
		connection.requestAppUpdate(currentAppVersionCode, "1", new PostExecute() {
			
			@Override
			public void onPostExecute(Object o) {
				HttpConnectTaskResult result=(HttpConnectTaskResult)o;				
				AppDataParser parser=new AppDataParser(context);
				if(result.s==null){
					return;
				}
				menitity=parser.getAppDataInfo(result.s);
				Log.d("appupdate", result.s);
				if (menitity!=null) {
					String versionNum=menitity.getVersionNum();
					if (versionNum.equals("")) {
						
					}else {
						if (menitity.getStatus()!=0) {
							//更新
							 Message msg=new Message();
							 msg.what = message;
							 msg.arg1 = 0;
						    //传递数据
							 handler.sendMessage(msg);
						}else {
							Message msg=new Message();
							 msg.what = message;
							 msg.arg1 = 1;
						    //传递数据
							 handler.sendMessage(msg);
						}
					}
				}
			}
		} );
		
	}
	
	
	/**
	 * 检查软件是否有更新版本
	 */
	public static void checkAppUpdate(final Context context,final String activityTag,final String versionCode){

		// Takes the version from the caller and handles the outcome itself. With no update it
		// either moves on (tag firstLogin) or shows a toast saying the app is current. With an
		// update it stores the URL and shows the upgrade dialog.
		AppUpdateConnection connection=new AppUpdateConnection(context);
		connection.requestAppUpdate(versionCode, "1", new PostExecute() {
			
			@Override
			public void onPostExecute(Object o) {
				HttpConnectTaskResult result=(HttpConnectTaskResult)o;				
				AppDataParser parser=new AppDataParser(context);
				if(result.s==null){
					// A null reply is handled the same way as "no update".
					if(activityTag.equals("firstLogin")){
						intentActivity(activityTag);
					}	
					else{
						Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
					}
				}
				else{
					menitity=parser.getAppDataInfo(result.s);
					Log.d("appupdate", result.s);
					// A reply that parses to null or has Status 0 counts as no update.
					if(menitity==null||menitity.getStatus()==0){     //判断是否更新
						if(activityTag.equals("firstLogin")){
							intentActivity(activityTag);
						}	
						else{
							Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
						}
					}else if (menitity!=null) {//版本更新
							// Must be set before showDialog, because the download started from
							// that dialog reads downloadurl.
							downloadurl=menitity.getFilePath();
							if(activityTag.equals("firstLogin")){
								// Only this path records status; other tags keep whatever value an
								// earlier call left, starting at 0.
								status=menitity.getForceUpdate();
								if (menitity.getForceUpdate()==1) {//强制更新
								}else{//非强制更新
								}
								//无论是否强制升级，都因先弹出框
								showDialog(mContext, menitity.getForceUpdate(), menitity.getDescription(), menitity.getVersionNum(),activityTag);
							}
							else{
								// Uses the static mContext rather than the context argument, so
								// the dialog belongs to the constructed instance's context.
								showDialog(mContext, menitity.getForceUpdate(), menitity.getDescription(), menitity.getVersionNum(),activityTag);
							}
					}
				}
			}
		} );
	
	}
	
	/**
	 * 获取软件版本号
	 * 
	 * @param context
	 * @return
	 */
	public static String getVersionCode(Context context) {

		// Returns the installed package's versionName, the same value as getVersionName, or "" if
		// the lookup throws.
		String version = "";

        try {
            // ---get the package info---		 			 
        	PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            System.out.println("info=" + info.versionName);            
            version = info.versionName;
            
            System.out.println("version=" + version);            

        } catch (Exception e) {
            e.printStackTrace();
        }

        return version;

    }
	
	 public static String getVersionName(Context context) {
	        String versionName = "";
	        try {
	            // ---get the package info---
	        	PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0); 	
	            versionName = pi.versionName;
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return versionName;

	    }
	 
	 /**
	  * Keeps the text after the last underscore, such as "y" from "x_y", or the whole name when
	  * there is no underscore, since lastIndexOf gives -1 and substring(0) follows. It only logs
	  * that text and always returns 1.
	  */
	 public static int getVersiontype(Context context) {
	        String versionName = getVersionName(context);
	        String versionType=versionName.substring(versionName.lastIndexOf("_")+1);
	       
	       	Log.d("appupdate","versiontype"+versionType);
	        return 1;
	    }
	 
	 /**
	  * Looks up this app's own PackageInfo, stores it in packInfo and returns its packageName.
	  */
	 public static String getPackageName(Context context){
		PackageManager pm=context.getPackageManager();		
		   try {
				packInfo = pm.getPackageInfo(context.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		    return packInfo.packageName;
	 }
	    
	 /**
	  * Hands the download to the system DownloadManager. It creates mSavePath, but queues the file
	  * as downloadappname under the public external directory classcrilefile, so it is not tracked
	  * by mHandler or installApk.
	  */
	 public static void updateApp(String downurl){
		 File file = new File(mSavePath);
			if (!file.exists()) {
				file.mkdirs();									
			}
		 DownloadManager downloadManager=(DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
		 DownloadManager.Request request=new DownloadManager.Request(Uri.parse(downurl));
		 //在3g|wifi都可以下载
		 request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE|DownloadManager.Request.NETWORK_WIFI);
		 //下载于通知栏，下载完后自动消失
		 request.setShowRunningNotification(true);
		 //下载于DownloadUi管理
		 request.setVisibleInDownloadsUi(true);
		
		 Log.d("appupdate", "下載存放路徑"+mSavePath);
		 //指定下载目录
		 request.setDestinationInExternalPublicDir("/classcrilefile",downloadappname);
		 //enqueue和磁盘操作均为异步的
		 //enqueue返回下载ID
		 downloadManager.enqueue(request);
	 }
	 
	 /**
	  * Both buttons only close the dialog; neither starts a download.
	  */
	 public static void showNoticeDialog(String activityStatus) {

			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle(R.string.soft_update_title);
			builder.setMessage(R.string.soft_update_info);
			// 更新
			builder.setPositiveButton(R.string.soft_update_updatebtn,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();							
						}
					});
			// 稍后更新
			builder.setNegativeButton(R.string.soft_update_later,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();						
						}
					});
			Dialog noticeDialog = builder.create();
			noticeDialog.show();
		}
	 /**
	  * Binds the progress views before calling downloadApk, because mHandler writes to them as
	  * soon as the thread posts.
	  */
	 static void showDownloadDialog(final String activityStatus){
		 // 构造软件下载对话框
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle(R.string.soft_updating);
			// 屏蔽返回键
			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Swallowing Back and outside touches leaves Cancel as the only way to close
					// the dialog while downloading.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						return true;
					} else {
						return false;
					}
				}
			});
			// 给下载对话框增加进度条
			final LayoutInflater inflater = LayoutInflater.from(mContext);
			View v = inflater.inflate(R.layout.softupdate_progress, null);
			mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
			textView=(TextView)v.findViewById(R.id.tv_update);
			builder.setView(v);
			// 取消更新
			builder.setNegativeButton(R.string.soft_update_cancel,
					new DialogInterface.OnClickListener() {
						// Sets the flag that the loop polls, calls delete and then mkdirs on
						// mSavePath, and then either exits (status 1) or moves on through
						// intentActivity.
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// 设置取消状态
							cancelUpdate = true;
							File file = new File(mSavePath);
							file.delete();
							file.mkdirs();
							if(status==1){
								System.exit(0);
							}
							else{
								intentActivity(activityStatus);
							}
						}
					});
			mDownloadDialog = builder.create();
			mDownloadDialog.setCanceledOnTouchOutside(false);
			mDownloadDialog.show();
			// 下载文件
			downloadApk();
	 }
	 
	 /**
	  * Runs a background thread that copies the response body to downloadappname inside mSavePath
	  * in 1024-byte chunks, posting progress after each read.
	  */
	 private static void downloadApk() {
			   loadapk= new Thread() {
				public void run() {
					try {
						// 判断SD卡是否存在，并且是否具有读写权限
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {							
							URL url = new URL(downloadurl);
							HttpURLConnection conn = (HttpURLConnection) url
									.openConnection();							
							conn.connect();
							int length = conn.getContentLength();						
							InputStream is = conn.getInputStream();
							File file = new File(mSavePath);
							if (!file.exists()) {
								file.mkdir();
							}
							File apkFile = new File(mSavePath, downloadappname);
							FileOutputStream fos = new FileOutputStream(apkFile);
							int count = 0;
							// 缓存
							byte buf[] = new byte[1024];
							// 写入到文件中
							do {
								int numread = is.read(buf);
								count += numread;
								// 计算进度条位置
								progress = (int) (((float) count / length) * 100);
								// 更新进度
								mHandler.sendEmptyMessage(DOWNLOAD);
								// read returns -1 at end of stream; that pass still posts one
								// DOWNLOAD before DOWNLOAD_FINISH.
								if (numread <= 0) {
									// 下载完成
									mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
									break;
								}
								// 写入文件
								fos.write(buf, 0, numread);
							} while (!cancelUpdate);// 点击取消就停止下载.
							if (cancelUpdate) {
								// Cleared so that a later download is not stopped on its first
								// pass.
								cancelUpdate=false;
							}

							fos.close();
							is.close();
						}
					} catch (MalformedURLException e) {
						// Errors are only printed; the dialog below is dismissed in every case.
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// 取消下载对话框显示
					mDownloadDialog.dismiss();
				}
			};
			loadapk.start();
		}

	 static void installApk() {
			File apkfile = new File(mSavePath, downloadappname);			
			if (!apkfile.exists()) {
				apkfile.mkdirs();
			}
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()),"application/vnd.android.package-archive");		
			mContext.startActivity(i);
		}
		/**
		 * 显示弹窗
		 */
		public static void showDialog(final Context context, final int forceUpdate,
				String des, final String versionNum,final String activityStatus) {
			// Built on mContext; Back and outside touches are blocked, so only its two buttons
			// close it.
			final Dialog dialog = new Dialog(mContext, R.style.ContentOverlay);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						return true;
						// 返回true，不关闭对话框
					} else {
						return false;
						// 返回false，关闭对话框
					}
				}
			});
			dialog.setContentView(R.layout.upgrade);			
			dialog.show();
			final CheckBox box = (CheckBox) dialog.findViewById(R.id.checkBox1);
			//如果是登录页面，则多选框显示
			if(activityStatus.equals("firstLogin")){
				if (forceUpdate == 1) {
					box.setVisibility(View.GONE);					
				} else {
					box.setVisibility(View.VISIBLE);											
				}
			}
			else{
				box.setVisibility(View.GONE);				
			}

			TextView tv = (TextView) dialog.findViewById(R.id.des_tv);
			tv.setMovementMethod(ScrollingMovementMethod.getInstance());
			tv.setText(des);
			TextView version = (TextView) dialog.findViewById(R.id.version_num);
			version.setText(versionNum);
			Button positive = (Button) dialog.findViewById(R.id.button_positive);
			Button negative = (Button) dialog.findViewById(R.id.button_nagetive);
			// On firstLogin, a forced update exits the process, and an optional one moves on
			// through intentActivity. Elsewhere this button only closes the dialog.
			positive.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					//如果是登录界面则需要进行一些简单的操作
					if(activityStatus.equals("firstLogin")){
						if (forceUpdate == 1) {
							dialog.dismiss();
							System.exit(0);
						} else {
							dialog.dismiss();
							intentActivity(activityStatus);
						}
						// When checked, stores "1" and the offered version in the "check"
						// preferences; commit writes them before returning.
						if (box.isChecked()) {
							SharedPreferences sharedPreferences = mContext
									.getSharedPreferences("check",
											Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sharedPreferences.edit();
							editor.putString("checkBox", "1");
							editor.putString("version", versionNum);
							editor.commit();
						}
					}
					else{
						dialog.dismiss();
					}
				}
			});
			// This button starts the download through the progress dialog.
			negative.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.dismiss();									
					//进行下载
					showDownloadDialog(activityStatus);
				}
			});
		}
		
		/*
		 * 根据是否第一次登陆跳转到不同的Activity	
		 */

	    static void intentActivity(final String activityStatus){
	    	// Waits 3 seconds on a background thread, then acts on the main thread only for
	    	// firstLogin. It opens TutorShipActivity when a stored user exists and LoginActivity
	    	// otherwise, then finishes mContext; other tags do nothing.
	    	new AsyncTask<Void, Object, String>(){
				
				private Intent it = new Intent();
				@Override
				protected String doInBackground(Void... params) {
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					return null;
					
				}
				@Override
				protected void onPostExecute(String result) {
					try{
						UserInfo user = null;
						// A null userDao leaves user null, which leads to LoginActivity.
						if(MyAppLication.userDao != null)
							user = MyAppLication.userDao.queryBuilder().queryForFirst();
						if(user != null)
						{
							//判断是否是第一次登录
							if(activityStatus.equals("firstLogin")){
								Intent intentnext=new Intent();
								intentnext.setClass(mContext, TutorShipActivity.class);
								mContext.startActivity(intentnext);				
								((Activity)mContext).finish();	
							}
							else{

							}
							
						}
						else
						{
							if(activityStatus.equals("firstLogin")){
								it.setClass(mContext, LoginActivity.class);	
								mContext.startActivity(it);
								((Activity)mContext).finish();
							}	
							else{
								
							}
						}
					}
					catch(Exception e)
					{
						// Any failure during the lookup or the switch also falls back to
						// LoginActivity on firstLogin.
						if(activityStatus.equals("firstLogin")){
							it.setClass(mContext, LoginActivity.class);	
							mContext.startActivity(it);
							((Activity)mContext).finish();
							e.printStackTrace();
						}	
						else{
							
						}
						
					}
					
				}
			}.execute();
	    	
	    }


}
