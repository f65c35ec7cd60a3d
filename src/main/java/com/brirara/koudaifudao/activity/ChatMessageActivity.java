/*
 * Runs one chat room screen. It loads the room's stored messages from the local database ten at a
 * time, shows them through ChatAdapter, and lets the user send text with emoji tags, voice clips,
 * photos, board recordings and gift messages. Each outgoing message is first saved by AddMsg under
 * a random GUID, then any local file is uploaded, then XmlSeriali turns it into an XML body that
 * sendxml posts, and each later status change is written back by that GUID. The static l_msg list
 * and the INDEX paging offset are shared by loading, sending and push handling, and BackSave
 * stores a preview of the newest message on leaving.
 */
package com.brirara.koudaifudao.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.buihha.audiorecorder.Mp3Recorder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.adapter.ChatAdapter;
import com.brirara.koudaifudao.adapter.ExpressionImageAdapter;
import com.brirara.koudaifudao.adapter.MessageGiveAdapter;
import com.brirara.koudaifudao.adapter.MyPagerAdapter;
import com.brirara.koudaifudao.bean.CoachChatInfo;
import com.brirara.koudaifudao.bean.Expression;
import com.brirara.koudaifudao.bean.MemberInfo;
import com.brirara.koudaifudao.bean.MessageInfo;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.BitmapHelperEx;
import com.brirara.koudaifudao.utils.FileUtils;
import com.brirara.koudaifudao.utils.HttpUpLoadHelper;
import com.brirara.koudaifudao.utils.SingletonDB;
import com.brirara.koudaifudao.utils.TimeUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 聊天室页面
 */
public class ChatMessageActivity extends BaseActivity {
	/**
	 * Request code for the board recorder started by Openboard; onActivityResult turns its result
	 * into a type 204 message.
	 */
	public final static int COATH_VEDIO = 0x17;
	  /**
	   * Room id from the intent, 0 when absent. Positive ids send to the other members, negative
	   * ids send to the user whose id is the absolute value, and 0 gives no recipients at all (see
	   * getTo).
	   */
	  int ChatId;
	 /**
	  * Current recording file, named by the time in milliseconds under destDir; replaced on every
	  * long press and also used by the permission probe in onCreate.
	  */
	 File fmic;
	 public File destDir;
	 /**
	  * Members with role 2 or 4, filled once by giveList; the gift dialog lists them, and
	  * selectindex indexes into this list.
	  */
	 ArrayList<UserInfo> givelist;
	 DialogViewHolder holder;
	 ArrayList<GridView> grids;
	 Dialog dialog;
	 MessageGiveAdapter mga;
     /**
      * Public and static, so code outside this instance can reach the open room's messages. It
      * holds them oldest first, and every refresh call hands it to the adapter.
      */
     public static List<MessageInfo> l_msg;
	 // The list this screen made; another chat screen may have replaced l_msg since.
	 private List<MessageInfo> myMsg;
	 public CoachChatInfo info;
	 /**
	  * List adapter built in initWidget over l_msg; each change to l_msg is followed by
	  * dapter.refresh so the rows match the list.
	  */
	 ChatAdapter dapter;
	 Mp3Recorder mRecorder;
	 private UserInfo	user;
	 /**
	  * mu is the voice item being prepared by openAAC; musicTmp takes its value in the player's
	  * prepared callback, so it names the item whose icon is animating.
	  */
	 MusicInfo mu;
	 MusicInfo musicTmp;
	 /**
	  * Offset for ReadDbInfo paging. Each message AddMsg stores, and each pushed message, raises
	  * it by one, and each successful pull-to-refresh raises it by ten, so the next page starts
	  * right after the oldest message shown.
	  */
	 int INDEX = 0;
	 private KJDB db;
	 @BindView(id = R.id.titlebar_img_menu,click=true)
	 ImageView titlebar_img_menu;
	 @BindView(id=R.id.titlebar_text_title)
	 TextView titlebar_text_title;
	 @BindView(click = true, id = R.id.titlebar_img_back)
	 ImageView titlebar_img_back;
	 @BindView(id = R.id.img_gif,click=true)
	 ImageView myGifView;
	 @BindView(id = R.id.mic, click = true)
	 Button mic;
	 @BindView(click = true, id = R.id.tv_send_msg)
	 ImageView tv_send_msg;
	 @BindView(id = R.id.et_id, click = true)
	 EditText et_id;
	 @BindView(click = true, id = R.id.switch_button)
	 ImageButton switch_button;
	 @BindView(click = true, id = R.id.tv_expression)
	 TextView tv_expression;
	 @BindView(click = true, id = R.id.ll_expression)
	 LinearLayout ll_expression;
	 @BindView(click = true, id = R.id.ll_camera)
	 RelativeLayout ll_camera;
	 @BindView(id = R.id.xiangpian_layout,click=true)
	 RelativeLayout xiangpian_layout;
	 @BindView(id = R.id.camera_layout,click=true)
	 RelativeLayout camera_layout;
	 @BindView(id = R.id.board_layout,click=true)
	 RelativeLayout board_layout;
	 @BindView(id = R.id.problem_layout,click=true)
	 RelativeLayout problem_layout;
	 @BindView(id = R.id.cha_layout,click=true)
	 RelativeLayout cha_layout;
	 @BindView(id = R.id.hua_layout,click=true)
	 RelativeLayout hua_layout;
	 
	 SwipeRefreshLayout swipeRefreshLayout;
	 EditText message_edit;
	 ListView message_list;

	 public LinearLayout ll_vp_selected_index;
	 private AnimationDrawable animationDrawable;
	 
	 
	 ViewPager vp_id;
	 MyPagerAdapter myPagerAdapter;
	 int position;//当前显示项
	 /**
	  * columns sets the emoji GridView's column count; pageExpressionCount caps emojis per page
	  * before initGridViewData appends a backspace entry, so a page holds at most 21 cells.
	  */
	 int columns = 7;
	 int rows = 3;
	 int pageExpressionCount = 20;
	 
	 /**
	  * Set by Camera_layoutClick before the capture intent, so onActivityResult (code 1) can read
	  * the photo file back.
	  */
	 Uri cameraUri=null;//相机uri
	 ClipboardManager myClipboard;
	 /**
	  * menu is for text messages and offers copy, delete and cancel; menu1 is for every other type
	  * and offers delete and cancel. The same item index therefore means different actions in
	  * ShowAlertDialog.
	  */
	 final String[]  menu ={"复制文字","删除","取消"};
	 final String[]  menu1 ={"删除","取消"};
	 
	 
	 /**
	  * 长按菜单
	  * Index:当前项
	  * Type:0 文字消息（可复制） 1 图片 2 语音 3 话题 4 名片
	  */
	 void ShowAlertDialog(final MessageInfo message, final int index,final int Type)
		{
	          // Because text messages get the three-item menu, item 0 copies and item 1 deletes
	          // when Type is 0, while for any other Type item 0 deletes. Deletion removes the row
	          // by GUID from the database and the entry at index from l_msg, so index must be the
	          // message's position in l_msg.
	          AlertDialog.Builder builder = new AlertDialog.Builder(this);
	          builder.setItems(Type==0?menu:menu1,  new DialogInterface.OnClickListener() 
		      {
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					switch (which)
					{
					case 0:
						if(Type==0)
						{
						ClipData  ClipText = ClipData.newPlainText("text",	message.getMsg().toString());
						myClipboard.setPrimaryClip(ClipText);
						}else
						{
							 db.deleteByWhere(MessageInfo.class, "GUID='"+message.GUID+"'");
							   l_msg.remove(index);
							   dapter.refresh(l_msg);
						}
						break;
					case 1:
						if(Type==0)
						{
						   db.deleteByWhere(MessageInfo.class, "GUID='"+message.GUID+"'");
						   l_msg.remove(index);
						   dapter.refresh(l_msg);
						}
						break;
					default:
						break;
					}
				}
			});
	        builder.show();
	}
	/**
	 * 名片逻辑跳转
	 * @param message
	 */
	void openUserInfoFormation(MessageInfo message)
	{
		// Card messages keep the target user's id as their text, so Msg must parse as an int or
		// parseInt throws.
		Intent it=new Intent();
		it.putExtra("ID", Integer.parseInt(message.Msg));
		it.setClass(this, UserInformationActivity.class);
		startActivity(it);
	}
	/**
	 * 查看大图
	 * @param v
	 * @param message
	 * @param index
	 */
	 
	void openShowImageActivity(View v,final MessageInfo message,final int index)
	{
			// Opens the viewer with a one-element list holding the image's path or URL.
			// img_position carries the field position, the first visible row recorded when
			// scrolling stopped, not the tapped index.
			Intent intent=new Intent();
			intent.setClass(this, ShowOrDeleteImageActivity.class);
			Bundle bundle=new Bundle();  //将数据提取出来封装到 bundle
			ArrayList<String> chatPic=new ArrayList<String>();
			chatPic.add(message.Image);
			bundle.putStringArrayList("origin_imgpath", chatPic);  //将图片路径传给 ShowOrDeleteImageActivity
			bundle.putInt("img_position",position); 
			intent.putExtras(bundle);
			startActivity(intent);
	}
	/**
	 * 播放板书
	 * @param v
	 * @param message
	 * @param index
	 */
	void openBorad(View v,final MessageInfo message,final int index)
	{
		// Hands the board player what it needs from the message: Video holds the recording and
		// Image its cover picture, either as local paths or as uploaded URLs.
		Intent intent=new Intent(this,PlayChatBoardActivity.class);
		Bundle bundle=new Bundle();
		bundle.putString("videoUrl", message.Video);
		bundle.putString("chatName", message.NikeName);
		bundle.putString("chatDate", message.Date);
		bundle.putString("headPhoto", message.HeadPortrait);
		bundle.putString("ImageUrl", message.Image);
		bundle.putInt("ChatId", ChatId);
		bundle.putString("musicTime", message.MusicTime);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * Topic, course and test messages keep their id after the first '$' in Msg. For Msg "t$42" the
	 * id is "42"; with no '$', indexOf gives -1 and the whole text is passed.
	 */
	void openTopic(View v,final MessageInfo message,final int index)
	{
		Intent intent=new Intent(this,TopicSquareDetailActivity.class);
		Bundle bundle=new Bundle();
	    bundle.putString("tid", message.Msg.substring(message.Msg.indexOf("$")+1));
		bundle.putInt("teacherId", 0);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	void openCourse(View v,final MessageInfo message,final int index)
	{
		// When the sender has role 2 their user id is passed as rid; otherwise rid is "0".
		if(message.Role==2)
		{
			Intent intent=new Intent(this,SpecialTrainCourseDetailActivity.class);
			Bundle bundle=new Bundle();
		    bundle.putString("rid", String.valueOf(message.UserId));
			bundle.putString("cid", message.Msg.substring(message.Msg.indexOf("$")+1));
			intent.putExtras(bundle);
			startActivity(intent);
		}else
		{
			   Intent intent=new Intent(this,SpecialTrainCourseDetailActivity.class);
				Bundle bundle=new Bundle();
			    bundle.putString("rid", "0"); 
				bundle.putString("cid", message.Msg.substring(message.Msg.indexOf("$")+1));
				intent.putExtras(bundle);
				startActivity(intent);
		}
		
	}
	void openTest(View v,final MessageInfo message,final int index)
	{
		Intent intent=new Intent(this,SingleSpecialTrainPracticeDetailActivity.class);
		Bundle bundle=new Bundle();
		bundle.putString("topicId", message.Msg.substring(message.Msg.indexOf("$")+1));
		intent.putExtras(bundle);
		startActivity(intent);
	}
	/**
	 * Clears the shared list only while it is still the one this screen made, so a chat screen
	 * opened later keeps its messages. Then the recorder reference is dropped and the voice player
	 * released.
	 */
	@Override
	protected void onDestroy()
	{
		   if(l_msg!=null&&l_msg==myMsg)
		   {
		     l_msg.clear();
		     l_msg=null;
		   }
		   mRecorder=null;
		  if(mp!=null)
		  {
		     mp.release();//释放播放器
		     mp=null;
		  }
		super.onDestroy();
	}
	/**
	 * 重发逻辑
	 * @param v
	 * @param message
	 * @param index
	 */
	
    void sendFailMsg(View v,final MessageInfo  message,final int index)
    {
    	  // Resend entry point from the fail icon. Text is re-serialized and posted at once,
    	  // images and voice go through sendFail, boards through sendFailBoard, and other types
    	  // are ignored.
    	  String to=getTo(info.Members);
    	switch (message.Type)
		{
		case 201://文本消息
			String xmlF=XmlSeriali(message).replace(xmlv, "");
			sendxml(String.valueOf(user.UserId), to, xmlF,message); 
			break;
		case 202://图片消息
			sendFail(v, message, index);
			break;
		case 203://语音消息
			sendFail(v, message, index);
			break;
		case 204://板书
			sendFailBoard(v, message, index);
			break;
		default:
			break;
		}
    }
    
    /**
     * 重发板书
     * @param v
     * @param message
     * @param index
     */
    void sendFailBoard(View v,final MessageInfo message,final int index)
    {
  	  // A board counts as uploaded only when both its cover Image and its Video already contain
  	  // "http:"; otherwise both local files are uploaded together.
  	  String to=getTo(info.Members);//重发板书
  	  if(message.Image.contains("http:")&&message.Video.contains("http:"))
  	  {
  		  String xmlF=XmlSeriali(message).replace(xmlv, "");
			sendxml(String.valueOf(user.UserId), to, xmlF,message); 
  	  }else
  	  {
  		  String[]  filepath ={message.Image,message.Video};
  		  // The array upload reports through onSuccess(List): index 0 is read as the cover and
  		  // index 1 as the video, matching the order of filepath.
  		  HttpUpLoadHelper.upload(filepath, new HttpUpLoadHelper.OnUploadListener()
			{
				@Override
				public void onSuccess(String t) {
				}

				@Override
				public void onFailure(int errorNo, String strMsg) {
					Log.e("onFailure", "onFailure");
					System.gc();
				}

				@Override
				public void onSuccess(List<String> httpUrls) {
					System.gc();
			 // The local files are deleted before their fields are replaced by URLs, so from here
			 // on the message refers only to the remote copies.
			 FileUtils.DeleteFile(message.Image);
			 FileUtils.DeleteFile(message.Video);
			 message.Image=httpUrls.get(0);
			 message.Video=httpUrls.get(1);
			 // l_msg is null once onDestroy has run, so the row is still saved but the list is
			 // left alone.
			 if(l_msg!=null)
			 {
				 db.update(message, "GUID='"+message.GUID+"'");
				 dapter.refresh(l_msg);
				 message_list.setSelection(position);
			 }else
			 {
				 db.update(message, "GUID='"+message.GUID+"'");
			 }
		     String to=getTo(info.Members);
	    	 String xmlF=XmlSeriali(message).replace(xmlv, "");
			 sendxml(String.valueOf(user.UserId), to, xmlF,message); 	
			}});
  	  }
    }
    
    /**
     * 重发图片和语音
     * @param v
     * @param message
     * @param index
     */
   void sendFail(View v,final MessageInfo message,final int index)
    {
    	  String to=getTo(info.Members);
    	  // An Image already holding "http:" was uploaded earlier, so only the XML post is
    	  // repeated. Otherwise the local path in Msg is uploaded; AddMsg stored the same path in
    	  // Image.
    	  if(message.Image.contains("http:"))
    	  {
    		  String xmlF=XmlSeriali(message).replace(xmlv, "");
  			   sendxml(String.valueOf(user.UserId), to, xmlF,message); 
    	  }else
    	  {
    		  HttpUpLoadHelper.upload(message.Msg, new HttpUpLoadHelper.OnUploadListener()
  			{
				@Override
				public void onSuccess(String t) {
					// Decodes only the bounds of the local image, not its pixels, so the message
					// gets its width and height before the file is deleted.
					File f=new File(message.Image);
					  if(f.exists())
					  {
						  BitmapFactory.Options options = new BitmapFactory.Options();
						  options.inJustDecodeBounds = true;
						  BitmapFactory.decodeFile(message.Image,options);
						  message.Width=options.outWidth;
						  message.Height=options.outHeight;
						  f.delete();
					  }
					 message.Image=t;
					 if(l_msg!=null)
					 {
						 db.update(message, "GUID='"+message.GUID+"'");
						 dapter.refresh(l_msg);
						 message_list.setSelection(position);
					 }else
					 {
						 db.update(message, "GUID='"+message.GUID+"'");
					 }
				     String to=getTo(info.Members);
			    	 String xmlF=XmlSeriali(message).replace(xmlv, "");
					 sendxml(String.valueOf(user.UserId), to, xmlF,message); 
				}
				@Override
				public void onFailure(int errorNo, String strMsg) {
					// 3 marks a failed upload, the same state sendxml sets when a post fails; the
					// fail icon then offers a resend.
					message.IsLoad=3;
					 if(l_msg!=null)
					 {
						 db.update(message, "GUID='"+message.GUID+"'");
						 dapter.refresh(l_msg);
						 message_list.setSelection(l_msg.size()-1);
					 }else
					 {
						 db.update(message, "GUID='"+message.GUID+"'");
					 }
				}

				@Override
				public void onSuccess(List<String> httpUrls) {
				}});
          }
      }
	/**
	 * 播放语音
	 * @param v
	 * @param message
	 * @param index
	 */
	void openAAC(View v,final MessageInfo message,final int index)
	 {
		// Any clip already playing is stopped and its icon reset, then the player is reset and
		// prepared asynchronously from Image (local path or URL). The prepared listener set in
		// setRootView starts playback and the animation on the tapped view. Admin 1 maps to side 2
		// and any other value to side 1, which picks the right or left icon set.
		try {
			if (mp != null && mp.isPlaying()) {
				mp.stop();
				musicTmp.StopMusic();
			}
			mu=new MusicInfo();
			mu.MusicView=(ImageView)v;
			mu.Index=position;
			mp.reset();// 重置多媒体
			mp.setDataSource(message.Image);// 设置多媒体资源
			mp.prepareAsync();
			 if(message.Admin==1)
			 {
				 mu.LeftOrRight=2;
			 }else
			 {
				 mu.LeftOrRight=1;
			 }
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	 /**
	  * Single player for voice messages, created in setRootView and released in onDestroy.
	  */
	 private MediaPlayer mp;
	 /**
	  * Entity that escapeXml writes in place of '&'.
	  */
	 public static final String amp="&amp;";
	 //xml发送
	 public static final String xmlv="<?xml version='1.0' encoding='utf-8' standalone='yes' ?>";
	@Override
	protected void threadDataInited() 
	{
		
		   // Rooms with id 0 or above are refreshed from the server; negative rooms keep the data
		   // from the intent. The response replaces owner, members, member JSON and name, and the
		   // result is written back to the local chat row.
		   if(ChatId>=0)
		   {
		    	HttpConfig conf=new HttpConfig();
  				conf.TIMEOUT=1000*60;
  				KJHttp kjh=new KJHttp(conf);
  				HttpParams params=new HttpParams();
  	     	    params.put("userId", user.UserId);
  	     	    params.put("chatId", ChatId);
  			    kjh.post(Config.HttpUrl+"/chat/info", params,new HttpCallBack()
  				{
				@Override
				public void onSuccess(String t) 
				{
					super.onSuccess(t);
					Gson gson=new Gson();
		            Type type=new TypeToken<CoachChatInfo>(){}.getType();
		            CoachChatInfo tmp=gson.fromJson(t,type);
		            StringBuffer sb = new StringBuffer();    
		            // memlist keeps the members as JSON so the saved chat row can rebuild Members
		            // later with CoachChatInfo.GetMembers.
		            sb.append(gson.toJson(tmp.Members)); 
	    			info.OwnerName=tmp.OwnerName;
	    			info.memlist=sb.toString();
	    			info.Members=	tmp.Members;
	    			info.ChatName=tmp.ChatName;
	    			// Without a room name an alias is built from the other members' nicknames,
	    			// each followed by a comma: members A (self), B and C give "B,C,". In a
	    			// two-member room the commas are dropped, giving "B". This check reads the
	    			// MemberCount held before the response, because the new count is copied only
	    			// below.
	    			if(StringUtils.isEmpty(info.ChatName))
	    		{
	    		    info.ChatNameAlias="";
	    			for(MemberInfo  member:info.Members)
	    		{
	    			if(member.UserInfo.UserId!=UserId)
	    			{
	    			 info.ChatNameAlias+=member.UserInfo.getNickName()+",";
	    			}
	    		}
	    			if(info.MemberCount==2)
	    			{
	    				info.ChatNameAlias=info.ChatNameAlias.replace(",","");
	    			}
	    		}
	    			info.MemberCount=tmp.MemberCount;
	    			dapter.setMemberInfos(info.Members);
			    	SingletonDB.getInstance().db.update(info, "ChatId="+ChatId);
				}});
		   }
	}
	
	@Override
	public void setRootView() 
	{
		// Loads the state the rest of the screen reads: the room id, the shared database, the
		// first stored UserInfo as the current user, the media directory and the CoachChatInfo
		// from the intent, which must be present since its fields are read at once.
		super.setRootView();
		setContentView(R.layout.aty_chatmessage);
		ChatId=getIntent().getIntExtra("ChatId", 0);
		db = SingletonDB.getInstance().db;
		user=db.findAll(UserInfo.class).get(0);
		destDir=SingletonDB.getInstance().destDir;
		info=(CoachChatInfo)getIntent().getSerializableExtra("CoachChatInfo");
		if(info.Members==null)//关于→意见反馈传来的是本地保存的辅导，成员只在memlist中
			info.Members=CoachChatInfo.GetMembers(info.memlist);
	    // The prepared listener copies mu into musicTmp before starting, so a later stop resets
	    // the icon of the clip that actually played.
	    mp = new MediaPlayer();
	    mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() 
	    {
			@Override
			public void onPrepared(MediaPlayer mp)
			{
				musicTmp=mu;
				musicTmp.StartMusic();
				mp.start();
			}
		});
	    // On completion the icon returns to its resting frame; musicTmp is null when nothing was
	    // ever prepared.
	    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
	    {
			@Override
			public void onCompletion(MediaPlayer mp)
			{
			    // 音频播放完成
				mp.stop();
				if(musicTmp!=null)
				{
				  musicTmp.StopMusic();
				}
			}
		});
	}
	@Override
	public void initWidget()
	{
		 // createDialog fills holder and binds mga, both made in initData, so they must exist
		 // before this runs.
		 dialog=createDialog(this);
		 titlebar_img_menu.setVisibility(View.VISIBLE);
		 titlebar_img_menu.setImageResource(R.drawable.st_icon_set_whi);
		 // Room settings, homework, tea and flower actions are hidden for negative room ids or
		 // when kicking is 1; users with role 2 or 4 also lose tea and flower.
		 if(ChatId<0||info.kicking==1)
		 {
		 titlebar_img_menu.setVisibility(View.GONE);  
		 problem_layout.setVisibility(View.GONE);
		 cha_layout.setVisibility(View.GONE);	  	 
		 hua_layout.setVisibility(View.GONE);
		 }
		 if(user.UserRole==2||user.UserRole==4)
		 {
		 cha_layout.setVisibility(View.GONE);	  	 
		 hua_layout.setVisibility(View.GONE);
		 }
		 
		 message_edit=(EditText) findViewById(R.id.et_id);
		 ll_vp_selected_index=(LinearLayout) findViewById(R.id.ll_vp_selected_index);
		 titlebar_img_back.setImageResource(R.drawable.back_selector);
		 vp_id=(ViewPager)findViewById(R.id.vp_id);
		 message_list=(ListView) findViewById(R.id.message_list);
		 swipeRefreshLayout=(SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		 // The adapter is given l_msg itself, so additions made anywhere show after refresh; the
		 // list starts scrolled to the newest message.
		 dapter=new ChatAdapter(this,l_msg,expressionList,Listener,OnTouchLong,user.UserId);
		 dapter.setMemberInfos(info.Members);
		 message_list.setAdapter(dapter);
		 message_list.setSelection(l_msg.size()-1);
		 swipeRefreshLayout.setColorScheme(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
		 swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			 //下拉刷新数据
				@Override
				public void onRefresh() 
				{
					   // Pull-to-refresh asks for the ten messages older than those shown, at
					   // offset INDEX+10; after the first load (INDEX 0) it reads offset 10. Rows
					   // arrive newest first, so they are reversed and put at the front of l_msg,
					   // which stays oldest first.
					   List<MessageInfo> list=ReadDbInfo(INDEX+10);
					   if(list.size()>0)
					   {
						   INDEX+=10;
						   Collections.reverse(list);
						   l_msg.addAll(0,list);
						   dapter.refresh(l_msg);
						   // With fewer than three new rows the list goes to the top; otherwise it
						   // lands on the last inserted row, just above what was visible before.
						   if(list.size()<3)
						   {
						   message_list.setSelection(0);
						   }else
						   {
						   message_list.setSelection(list.size()-1);
						   }
					   }else
					   {
						   ViewInject.toast("无更多数据");
					   }
					   swipeRefreshLayout.setRefreshing(false);
					}
				});
		 message_list.setOnScrollListener(new AbsListView.OnScrollListener() 
	        {
				public void onScrollStateChanged(AbsListView view,int scrollState)
				{
					switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						// Only the idle state updates position, so it holds the first visible row
						// once scrolling stops; resend, push and the image viewer reuse it.
						position=message_list.getFirstVisiblePosition();
						break;
					default:
						break;
					}
				}
				
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
				{
				}
			});
		/**
		 * 发送消息
		 */
		 tv_send_msg.setTag(false);
		 // The send button's tag is true only while the box has text, and SendClick reads it to
		 // choose between sending and the attachment panel. Focusing the box closes the emoji and
		 // attachment panels.
		 et_id.setOnFocusChangeListener(new View.OnFocusChangeListener() 
		 {
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if(hasFocus)
				{
					if(ll_expression.getVisibility()==View.VISIBLE)
					{
						 ll_expression.setVisibility(View.GONE);
					}
				    ll_camera.setVisibility(View.GONE);
					tv_expression.setBackgroundResource(R.drawable.expression);
				}
			}
		});
		 et_id.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) 
				{
					   if(et_id.getText().toString().length()>0)
			            {
				           tv_send_msg.setImageResource(R.drawable.send_msg1);
				           tv_send_msg.setTag(true);
			            }else
			            {
			               tv_send_msg.setImageResource(R.drawable.message_add);
			               tv_send_msg.setTag(false);
			            }
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			 
			 // Touching the list hides the keyboard; returning false lets the list still scroll
			 // and deliver clicks.
			 message_list.setOnTouchListener(new View.OnTouchListener() 
			 {
				 public boolean onTouch(View v, MotionEvent event) 
				 {
					 InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			         imm.hideSoftInputFromWindow(et_id.getWindowToken(), 0);//强制隐藏键盘
			         return false;
				 }
			 });
		
	 
			// Long-pressing the mic stops any playing clip, shows the recording animation and
			// starts an MP3 recording into a new file in destDir. A recorder left from an earlier
			// press is stopped first so only one records at a time. If starting throws IOException
			// the recorder is dropped and the label reset; an IllegalStateException only shows a
			// toast.
			mic.setOnLongClickListener(new View.OnLongClickListener() 
			{
				@SuppressLint("ResourceAsColor")
				public boolean onLongClick(View v) 
				{
					if (mp != null && mp.isPlaying())
					{
						mp.stop();
						musicTmp.StopMusic();
					}
					   myGifView.setVisibility(View.VISIBLE);
						myGifView.setImageResource(R.drawable.recording_list);
						myGifView.setBackgroundColor(R.color.plugin_camera_black);
						myGifView.setAlpha((float) 0.5);
						animationDrawable = (AnimationDrawable) myGifView.getDrawable();
						animationDrawable.start();
						//开始录音
						mic.setBackgroundResource(R.drawable.btn_mic);
						mic.setText("松开结束");
						 fmic=new File(destDir,String.valueOf(System.currentTimeMillis())+".mp3");
						 ll_camera.setVisibility(View.GONE);
						 if(mRecorder!=null)
						 {
							 try {
								mRecorder.stopRecording();
							} catch (IOException e) {
								e.printStackTrace();
							}
							 mRecorder=null;
						 }
						 	 mRecorder=new Mp3Recorder(fmic.getAbsolutePath());
							try 
							{
							   mRecorder.startRecording(ChatMessageActivity.this);
							} catch (IOException e)
							{
								e.printStackTrace(); 
								ViewInject.toast("录音出现问题，无法录音");
								try {
									mRecorder.stopRecording();
								} catch (IOException e1) {
									e1.printStackTrace();
								}
								 mic.setText("按住说话");
								 mRecorder=null;
							}catch (IllegalStateException e)
							{
								ViewInject.toast("录音初始化失败，请重新打开页面尝试");
							}
					return false;
				}
			});
			 
			 // Lifting the finger ends a recording. It is sent only if the finger's distance from
			 // the button's top edge, either way, is under the button height; a separate player
			 // measures the file, and sendMicMsg gets whole seconds, so 1800 ms gives 1 and 900 ms
			 // gives 0, which sendMicMsg rejects. Then the recorder stops and the UI resets.
			 mic.setOnTouchListener(new View.OnTouchListener() {
				 public boolean onTouch(View v, MotionEvent event)
					{
				  switch (event.getAction())
				  {
					case MotionEvent.ACTION_UP: // touch up
					if(mRecorder!=null)
					{
						double y = Math.abs(event.getY());
						if(y < v.getHeight())
						{
							//结束录音
								MediaPlayer m = new MediaPlayer();
								m.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
									@Override
									public void onPrepared(MediaPlayer mp) {
										int musiclenth = mp.getDuration();
										 sendMicMsg(fmic.getAbsolutePath(),musiclenth/1000);
										 // The measuring player is released once it has reported
										 // the duration, or at once when its setup throws.
										 mp.release();
									}
								});
								
							   m.reset();
						  	 try 
						  	 {
						  		 m.setDataSource(fmic.getAbsolutePath());
						  		 m.prepareAsync();
							 } catch (IllegalArgumentException e) {
								 e.printStackTrace();
								 m.release();
							 } catch (SecurityException e) {
								e.printStackTrace();
								m.release();
							 } catch (IllegalStateException e) {
								e.printStackTrace();
								m.release();
							 } catch (IOException e) {
								e.printStackTrace();
								m.release();
							}
			
							}
						}
						
				     	myGifView.setBackgroundColor(R.drawable.recording7);
				    	myGifView.setVisibility(View.GONE);
						if(mRecorder!=null)
						{
							 //结束录音
							 try {
								mRecorder.stopRecording();
								} catch (IOException e) 
								{
									e.printStackTrace();
								}
							 mRecorder=null;
						}
						mic.setText("按住说话");
						mic.setBackgroundResource(R.drawable.btn_mic);
						break;
				       }
					return false;
				    }
				 });
				/**
				 * 是否语音和输入切换
				 */
			 switch_button.setTag(false);
			 // Tag false means voice mode with the mic button shown; true means text mode with the
			 // input box. Each click swaps the mode and keyboard and closes both panels.
			 switch_button. setOnClickListener(new View.OnClickListener() 
			 {
				public void onClick(View v)
				{
				     boolean switch_tag=(Boolean) switch_button.getTag();
				     InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				     if(!switch_tag)
					    {
						  switch_button.setBackgroundResource(R.drawable.icon_mic);
						  mic.setVisibility(View.GONE);
						  et_id.setVisibility(View.VISIBLE);
						  et_id.requestFocus();
						  switch_button.setTag(true);
						  imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
					   }else
					   {
					       switch_button.setBackgroundResource(R.drawable.mess_switch_press);
						   tv_expression.setBackgroundResource(R.drawable.expression);
						   mic.setVisibility(View.VISIBLE);
						   et_id.setVisibility(View.GONE);
						   et_id.setText("");
						   switch_button.setTag(false);
						   imm.hideSoftInputFromWindow(et_id.getWindowToken(), 0);  
					   }
				    ll_camera.setVisibility(View.GONE);
				    ll_expression.setVisibility(View.GONE);
				}
			});
			 et_id.setOnClickListener(new View.OnClickListener() 
			 {
				public void onClick(View v)
				{
					if(ll_expression.getVisibility()==View.VISIBLE)
					{
						 ll_expression.setVisibility(View.GONE);
					}
					 ll_camera.setVisibility(View.GONE);
					 tv_expression.setBackgroundResource(R.drawable.expression);
				}
			});
		super.initWidget();
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		 try {
			   // Reloads the room from the local database each time the screen returns, keeping
			   // the current info if that throws. The balance is reread so an open gift dialog can
			   // be redrawn with it.
			   info= CoachChatInfo.GetChatInfo(ChatId);
			   info.Members=CoachChatInfo.GetMembers(info.memlist);
			} catch (Exception e) {
			}
		 money=getSharedPreferences("mymoney", MODE_PRIVATE).getString("money", "0");
		 dapter.refresh(l_msg);
		 if(dialog!=null&&dialog.isShowing())
		 {
			 Log.e("tag", "tag");
			 setDialog();
		 }
		 // The emoji pager is built only once. Each page becomes a GridView plus a dot in the
		 // indicator row; only the first dot starts focused and only the first grid gets a 38 px
		 // top padding.
		 if(myPagerAdapter==null)
		 {
			   initExpression();
			    List<List<Expression>> lists=initGridViewData();
			 	grids=new ArrayList<GridView>();
				int gv_padding_lr = (int)getResources().getDimension(R.dimen.chat_gv_padding_lr);
				int gv_spacing = (int) getResources().getDimension(R.dimen.chat_gv_spacing);
				int chat_dot_margin_lr = (int) getResources().getDimension(R.dimen.chat_dot_margin_lr);
				int chat_dot_wh = (int) getResources().getDimension(R.dimen.chat_dot_wh);
				for (int i = 0; i < lists.size(); i++) 
				{
					final List<Expression> l = lists.get(i);
					if (l != null) 
					{
						final GridView gv = new GridView(this);
						gv.setLayoutParams(new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
						gv.setNumColumns(columns);
						gv.setGravity(Gravity.CENTER);
						if (i == 0) {
							gv.setPadding(gv_padding_lr, 38, gv_padding_lr, 0);
						} else {
							gv.setPadding(gv_padding_lr, 0, gv_padding_lr, 0);
						}
						gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
						gv.setHorizontalSpacing(gv_spacing);
						gv.setVerticalSpacing(gv_spacing);

						ExpressionImageAdapter expressionImageAdapter = new ExpressionImageAdapter(
								this, l);

						gv.setAdapter(expressionImageAdapter);
						gv.setOnItemClickListener(new AdapterView.OnItemClickListener() 
						{
							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3)
							{
								// A negative drawable id is the backspace cell added by
								// initGridViewData; any other cell inserts its code at the cursor.
								Expression e = (Expression) gv
										.getItemAtPosition(arg2);
								boolean delExpression = false;
								int index = message_edit.getSelectionStart(); 
					            Editable edit = message_edit.getEditableText();
					            String content_forward = edit.toString().substring(0, index);
					            // reg matches a bracketed tag of one or two CJK ideographs, so a
					            // tag is 3 or 4 characters long.
					            String reg = "\\[[\u4e00-\u9fa5][\u4e00-\u9fa5]?\\]";
								if (e.getDrableId() < 0) 
								{
							           if (index > 0) 
							           {
											Pattern p = Pattern.compile(reg);
											Matcher matcher = p.matcher(content_forward);
											// Backspace removes a whole tag when the text before
											// the cursor ends with one. With exactly 3 characters
											// the search starts at 0, otherwise 4 from the end;
											// for "ab[哈哈]" (6 characters) the search from 2 finds
											// "[哈哈]", equal to the last 4 characters, so all 4 go.
											// Without such a match one character is removed, and
											// nothing when the cursor is at 0.
											if (content_forward.length() >= 3) 
											{
												if(content_forward.length()==3)
												{
													if (matcher.find(content_forward
															.length() - 3)) 
													{
														String flag = matcher.group();
														String subStr = content_forward
																.substring(content_forward
																		.length()- flag.length(),
																		content_forward.length());
														if (subStr.equals(flag)) 
														{
															delExpression = true;
															edit.delete(index- flag.length(),index);
														}
													}
												
												}else
												{
													if (matcher.find(content_forward
															.length() - 4)) 
													{
														String flag = matcher.group();
														String subStr = content_forward
																.substring(content_forward
																		.length()- flag.length(),
																		content_forward.length());
														if (subStr.equals(flag)) 
														{
															delExpression = true;
															edit.delete(index- flag.length(),index);
														}
													}
												}
											}

											if (!delExpression) 
											{
												edit.delete(index - 1, index);
											}

										}
								} else 
								{
									SpannableString spannableString = new SpannableString(e.code);
									edit.insert(index, spannableString);
								}
							}
						});
						grids.add(gv);
						// 小圆点指示器
						ImageView iv = new ImageView(this);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(chat_dot_wh,chat_dot_wh);
						lp.leftMargin = chat_dot_margin_lr;
						lp.rightMargin = chat_dot_margin_lr;
						iv.setLayoutParams(lp);
						if (i == 0) {
							iv.setBackgroundResource(R.drawable.page_focused);
						} else {
							iv.setBackgroundResource(R.drawable.page_unfocused);
						}
						ll_vp_selected_index.addView(iv);
					}
				}
				myPagerAdapter=new MyPagerAdapter(grids);
				vp_id.setAdapter(myPagerAdapter);
		 }
		 titlebar_text_title.setMaxEms(10);
		 // An unnamed room shows the alias built from member nicknames; setMaxEms limits the title
		 // to a width of 10 ems.
		 if(StringUtils.isEmpty(info.ChatName))
		 {
			 titlebar_text_title.setText(info.ChatNameAlias);
		 }else
		 {
			 titlebar_text_title.setText(info.ChatName);
		 }
	}
	@Override
	public void initData() 
	{
		super.initData();
		// A new list is made for each screen and remembered in myMsg for onDestroy. The first ten
		// messages come from offset INDEX, which is still 0, newest first, and are reversed so the
		// list runs oldest to newest.
		l_msg=new ArrayList<MessageInfo>();
		myMsg=l_msg;
		givelist=new ArrayList<UserInfo>();
		holder=new DialogViewHolder();
		// giveList reads info, which setRootView loads from the intent.
		giveList();
		mga=new MessageGiveAdapter(ChatMessageActivity.this, givelist);
		l_msg.addAll(ReadDbInfo(INDEX));
		Collections.reverse(l_msg);
		myClipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
	}
    public List<Expression> expressionList = new ArrayList<Expression>();
	/**
	 * Tracks a voice item's icon: its view and LeftOrRight, 1 for the left icon set and any other
	 * value for the right. Both methods do nothing while musicTmp is null, and StartMusic keeps
	 * the running animation in animationDrawable.
	 */
	class MusicInfo
	{
         int Index;//索引
		 ImageView MusicView;
		 int LeftOrRight;//左右
		 void StopMusic()
		 {
				if(musicTmp!=null)
				{
			   	if(LeftOrRight==1)
				{
					MusicView.setImageResource(R.drawable.luyin_left3);
				}else
				{
					MusicView.setImageResource(R.drawable.luyin_right3);
				}
			}
		 }
		 void StartMusic()
		 {
			 if(musicTmp!=null)
				{
				if(LeftOrRight==1)
				{
					MusicView. setImageResource(R.drawable.luyin_left);
				}else
				{
					MusicView. setImageResource(R.drawable.luyin_right);
				}
				  animationDrawable = (AnimationDrawable) MusicView.getDrawable();
				  animationDrawable.start();
			   }
		 }
	}
	/**
	 * 读DB
	 * @param index
	 * @return
	 */
     List<MessageInfo> ReadDbInfo(int index)
	  {
		  // Returns up to ten messages of this room, newest first, after skipping index rows:
		  // index 20 gives the 21st to 30th newest. Callers reverse the result to keep the list
		  // oldest first.
		  return db.findAllByWhere(MessageInfo.class, "ChatId = "+
	    		   ChatId+" ORDER BY date DESC LIMIT 10 OFFSET "+index);
	  }
	/**
	 * Views of the gift dialog, filled by createDialog and updated by setDialog.
	 */
	class DialogViewHolder
	{
		 ImageView spaceshipImage;
		 ImageView message_dialog_del;
		 ListView message_dialog_list;
		 Button message_dialog_chongzhi;
		 TextView message_dialog_text;
	}
	@Override
	public void onPause()
	{
		super.onPause();
	}
	@Override
	public void widgetClick(View v)
	{
		super.widgetClick(v);
		// Album, camera and board refuse when kicking is 1. Tea and flower show a notice when
		// givelist is empty; otherwise they reload the balance, set dialogflag (1 tea, 0 flower),
		// reset and redraw the dialog and show it.
		switch (v.getId())
		{
		case R.id.switch_button://点击键盘
			switchClick();
			break;
		case R.id.et_id://点击输入框
			EditClick();
			break;
		case R.id.tv_expression://点击表情
			expressionClick();
			break;
		case R.id.tv_send_msg://点击发消息
			SendClick();
			break;
		case R.id.xiangpian_layout://点击相册
			if(info.kicking==1)
			{
			ViewInject.toast("你不在该辅导，无法发送消息");
			return;
			}
			OpenAlbum();
			break;
		case R.id.camera_layout://点击相机
			if(info.kicking==1)
			{
			ViewInject.toast("你不在该辅导，无法发送消息");
			return;
			}
			Camera_layoutClick();
			break;
		case R.id.board_layout://点击板书
			if(info.kicking==1)
			{
			ViewInject.toast("你不在该辅导，无法发送消息");
			return;
			}
			Openboard();
			break;
		case R.id.problem_layout://查看本次作业
			OpenQuest();
			break;
			case R.id.cha_layout://打赏
			if(givelist!=null&&givelist.size()<=0)
			{
				dialog();
				return;
			}
			money=getSharedPreferences("mymoney", MODE_PRIVATE).getString("money", "0");
			dialogflag=1;
			setDialog();
			mga.reset();
			dialog.show();
			break;
		case R.id.hua_layout:
			if(givelist!=null&&givelist.size()<=0)
			{
				dialog();
				return;
			}
			money=getSharedPreferences("mymoney", MODE_PRIVATE).getString("money", "0");
			dialogflag=0;
			mga.reset();
			setDialog();
			dialog.show();
			break;
		case R.id.titlebar_img_back://返回
		{
			// Saves the preview first. When the intent's flags extra is 0 or absent, MainActivity
			// is brought forward with CLEAR_TOP; in either case this screen finishes.
			BackSave();
			int  flags=getIntent().getIntExtra("flags",0);
			Intent it=new Intent();
    		if(flags==0)
    		{
 	        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
 		    it.setClass(this, MainActivity.class);
 		    startActivity(it);
	        }
    		finish();
		}
		break;
		case R.id.titlebar_img_menu://打开聊天信息
			OpenSetChatInfo();
			break;
		default:
			break;
		}
	}
	
	
	void OpenQuest()
	{
		Intent intent = new Intent(ChatMessageActivity.this, MyQuestionnaireFromChat.class);
		Bundle bundle = new Bundle();
		bundle.putInt("ChatId",ChatId);
		bundle.putInt("flag", 1);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	void Openboard()
	{
		// The board recorder's result comes back under COATH_VEDIO with a saved base path and its
		// length in milliseconds.
		Intent intent=new Intent();
		intent.putExtra("ChatId", ChatId);
		intent.setClass(this, DrawBoardActivity.class);
		startActivityForResult(intent, COATH_VEDIO);
	}

	/**
	 * 进入聊天信息
	 */
	void OpenSetChatInfo()
	{
		Intent intent=new Intent();
		intent.putExtra("ChatId", ChatId);
		Bundle bundle=new Bundle();
		bundle.putSerializable("CoachChatInfo", info);
		intent.putExtras(bundle);
		intent.setClass(this, ChatMessageChageInfo.class);
		startActivity(intent);
	}
	void OpenAlbum()
	{
		
		    // Asks the media scanner to index the DCIM folder so recent photos appear in the
		    // picker. Before Android 4.4 a GET_CONTENT chooser is used, from 4.4 on a PICK over
		    // external images; both return under request code 2.
		    MediaScannerConnection.scanFile(ChatMessageActivity.this,
		    new String[] { android.os.Environment
		    .getExternalStoragePublicDirectory( Environment.DIRECTORY_DCIM )
		    .getPath() }, null, null);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
					startActivityForResult(
							Intent.createChooser(intent, "选择图片"),
							2);
				} else {
					/* Android4.4以上版本图片选择 */
					Intent intent = new Intent(Intent.ACTION_PICK,
			    			android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					intent.setType("image/*");//设置选择的数据的类型图片
				    startActivityForResult(Intent.createChooser(intent, "选择图片"), 2);
				}	
	}
	void Camera_layoutClick()
	{
		 // The photo file is chosen before capture and kept in cameraUri, since the camera writes
		 // there and onActivityResult (code 1) reads it back.
		 cameraUri=Uri.fromFile(FileUtils.getOutputMediaFile());	
		 Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	     intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri); 
	     startActivityForResult(intent, 1);
	}
	void EditClick()
	{
		if(ll_expression.getVisibility()==View.VISIBLE)
		{
			 ll_expression.setVisibility(View.GONE);
		}
	    ll_camera.setVisibility(View.GONE);
		tv_expression.setBackgroundResource(R.drawable.expression);
	}
	void switchClick()
	{
		 // Same mode toggle as the listener set in initWidget: tag false shows the mic, true shows
		 // the text box with the keyboard.
		 boolean switch_tag=(Boolean) switch_button.getTag();
	     InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	     if(!switch_tag)
		    {
			  switch_button.setBackgroundResource(R.drawable.icon_mic);
			  mic.setVisibility(View.GONE);
			  et_id.setVisibility(View.VISIBLE);
			  et_id.requestFocus();
			  switch_button.setTag(true);
			  //打开输入法
			  imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
		   }else
		   {
		       switch_button.setBackgroundResource(R.drawable.mess_switch_press);
			   tv_expression.setBackgroundResource(R.drawable.expression);
			   mic.setVisibility(View.VISIBLE);
			   et_id.setVisibility(View.GONE);
			   et_id.setText("");
			   switch_button.setTag(false);
			   imm.hideSoftInputFromWindow(et_id.getWindowToken(), 0);  
		   }
	    ll_camera.setVisibility(View.GONE);
	    ll_expression.setVisibility(View.GONE);
	}
	void expressionClick()
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Opening the emoji panel forces text mode and hides the keyboard; closing it brings the
		// keyboard back. The attachment panel closes either way.
		if (ll_expression.getVisibility() == View.GONE) 
		{
			ll_expression.setVisibility(View.VISIBLE);
			mic.setVisibility(View.GONE);
			et_id.setVisibility(View.VISIBLE);
			switch_button.setBackgroundResource(R.drawable.icon_mic);
			switch_button.setTag(true);
			tv_expression.setBackgroundResource(R.drawable.mess_switch_press);
			imm.hideSoftInputFromWindow(et_id.getWindowToken(), 0); //强制隐藏键盘
		} else 
		{
		    ll_expression.setVisibility(View.GONE);
		    tv_expression.setBackgroundResource(R.drawable.expression);
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
		}
		ll_camera.setVisibility(View.GONE);
	}
	void SendClick()
	{
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
		// The tag set by the text watcher decides: with text the message is sent; without it the
		// attachment panel is toggled, text mode forced and the keyboard hidden.
		if((Boolean)tv_send_msg.getTag())
		{
			//发送消息
			sendMsg();
			tv_expression.setBackgroundResource(R.drawable.expression);
		}else
		{
			if(ll_camera.getVisibility()==View. GONE)
			{
				 ll_camera.setVisibility(View.VISIBLE);
				 switch_button.setBackgroundResource(R.drawable.icon_mic);
			     mic.setVisibility(View.GONE);
	             et_id.setVisibility(View.VISIBLE);
	             switch_button.setTag(true);
				
			}else
			{
                ll_camera.setVisibility(View.GONE);
			}
			ll_expression.setVisibility(View.GONE);
			imm.hideSoftInputFromWindow(et_id.getWindowToken(), 0); 
		}
	}
   /**
    * 初始化表情
    */
	public void initExpression() 
	{
		// Registers 18 emojis, each with a drawable and two codes; their order here is their order
		// on the pager.
		Expression exp1 = new Expression(R.drawable.e_1,"[哈哈]","[#1]");
		Expression exp2 = new Expression(R.drawable.e_2,"[嘿嘿]","[#2]");
		Expression exp3 = new Expression(R.drawable.e_3,"[囧笑]","[#3]");
		Expression exp4 = new Expression(R.drawable.e_4,"[得意]","[#4]");
		Expression exp5 = new Expression(R.drawable.e_5,"[害怕]","[#5]");
		Expression exp6 = new Expression(R.drawable.e_6,"[冷笑]","[#6]");
		Expression exp7 = new Expression(R.drawable.e_7,"[无视]","[#7]");
		Expression exp8 = new Expression(R.drawable.e_8,"[生气]","[#8]");
		Expression exp9 = new Expression(R.drawable.e_9,"[委屈]","[#9]");
		Expression exp10 = new Expression(R.drawable.e_10,"[嘻嘻]","[#10]");
		Expression exp11 = new Expression(R.drawable.e_11,"[捂脸]","[#11]");
		Expression exp12 = new Expression(R.drawable.e_12,"[抠鼻]","[#12]");
		Expression exp13 = new Expression(R.drawable.e_13,"[贱笑]","[#13]");
		Expression exp14 = new Expression(R.drawable.e_14,"[这]","[#14]");
		Expression exp15 = new Expression(R.drawable.e_15,"[大哭]","[#15]");
		Expression exp16 = new Expression(R.drawable.e_16,"[冷汗]","[#16]");
		Expression exp17 = new Expression(R.drawable.e_17,"[憨笑]","[#17]");
		Expression exp18 = new Expression(R.drawable.e_18,"[白眼]","[#18]");

		expressionList.add(exp1);
		expressionList.add(exp2);
		expressionList.add(exp3);
		expressionList.add(exp4);
		expressionList.add(exp5);
		expressionList.add(exp6);
		expressionList.add(exp7);
		expressionList.add(exp8);
		expressionList.add(exp9);
		expressionList.add(exp10);
		expressionList.add(exp11);
		expressionList.add(exp12);
		expressionList.add(exp13);
		expressionList.add(exp14);
		expressionList.add(exp15);
		expressionList.add(exp16);
		expressionList.add(exp17);
		expressionList.add(exp18);
	}

	/**
	 * 解析表情数据存放到Gridview中，每页末尾追加一个退格键
	 * 
	 * @return
	 */
	private List<List<Expression>> initGridViewData() 
	{
		// Splits expressionList into pages of pageExpressionCount and ends every page with a
		// backspace entry whose drawable id is -1. With 18 emojis and a page size of 20 this gives
		// one page of 19 cells; 45 emojis would give pages of 21, 21 and 6. An empty list gives no
		// pages.
		List<List<Expression>> lists = new ArrayList<List<Expression>>();
		List<Expression> list = null;
		for (int i = 0; i < expressionList.size(); i++) 
		{

			if (i % pageExpressionCount == 0) {
				if (list != null) {
					list.add(new Expression(-1, "backSpace", "[#-1]"));
					lists.add(list);
				}
				list = new ArrayList<Expression>(); // 中间的切片要新建集合对象，否则会覆盖
			}
			list.add(expressionList.get(i));
			if (i >= expressionList.size() - 1) {
				list.add(new Expression(-1, "backSpace", "[#-1]"));
				lists.add(list);
			}
		}
		return lists;
	}
	/**
	 * 收到推送消息
	 * @param ChatId
	 * @param info
	 */
	@Override
	void PushData(int ChatId,MessageInfo info,CoachChatInfo coachinfo)
	{
		// Only messages for this room are shown. INDEX rises by one, as for a message added by
		// AddMsg, which moves the next pull-to-refresh offset. A NullPointerException while the
		// list or views are missing is ignored. The room info is replaced only when the push
		// carries members, and the settings icon follows its kicking flag.
		if(ChatId==this.ChatId)
		{
		 INDEX++;
		 try {
			 l_msg.add(info);
			 dapter.refresh(l_msg);
         	 message_list.setSelection(position);
		} catch (NullPointerException e)
		{
		}
		 if(coachinfo!=null)
		 {
		 if(coachinfo.Members!=null)
		 {
			 this.info=coachinfo;
		 }
		 if(coachinfo.kicking==1)
		 {
		     titlebar_img_menu.setVisibility(View.GONE);	
		 }else
		 {
		     titlebar_img_menu.setVisibility(View.VISIBLE);	
		 }
		 }
		}
	}
	/**
	 * 发送文本消息
	 */
	void sendMsg()
	{
		// Sends the typed text as type 201; empty text does nothing and kicking 1 shows a toast.
		// With no recipients the message is marked sent (1) locally without a post; otherwise its
		// XML is posted, to the absolute room id in negative rooms.
		String msg=et_id.getText().toString();
		if(StringUtils.isEmpty(msg))return;
		if(info.kicking==1)
		{
			ViewInject.toast("你不在该辅导，无法发送消息");
			return;
		}
		int index=AddMsg(201, msg,"0",0,0);
		dapter.refresh(l_msg);
		message_list.setSelection(l_msg.size()-1);
		String to=getTo(info.Members);
		if("".equals(to))
		 {
			l_msg.get(index).IsLoad=1;
			db.update(l_msg.get(index), "GUID='"+l_msg.get(index).GUID+"'");
		}else
		{
		  String xmlF=XmlSeriali(l_msg.get(index)).replace(xmlv, "");
		  Log.e("xmlmsg", xmlF);
		  if(ChatId<0)
		  {
			to=String.valueOf(Math.abs(ChatId));    
		  }
	     sendxml(String.valueOf(user.UserId), to, xmlF,l_msg.get(index));
		}
	}
	
	/**
	 * 返回xmpp消息地址to的id以逗号分割
	 * @param Members
	 * @return
	 */
	String getTo(List<MemberInfo> Members)
	{
		// Builds the comma-separated recipient ids for a post. Room 0 gives "". A positive room
		// lists each member but the current user: members 5, 7 and 9 with user 7 give "5,9", and a
		// user alone gives "". A negative room gives its absolute value, so -12 gives "12".
		String to="";
	     if(ChatId==0)
	     {
	    	 return to;
	     }
	     if(ChatId>=0)
		  {
	   	  for(MemberInfo  memberInfo:Members)
	   	  {
	   		  if(memberInfo.UserInfo.UserId!=user.UserId)
	   		  {
	   		   to+=memberInfo.UserInfo.UserId+",";
	   		  }
	   	  }
	   	  if(!StringUtils.isEmpty(to))
	   	  {
	   	   to=to.substring(0, to.length()-1);
	   	  }
	     }else
	     {
	    	 to=String.valueOf(Math.abs(ChatId));
	     }
	     return to;
	}
	
	/**
	 * 发送声音文件
	 * @param micpath
	 */
	void sendMicMsg(String micpath,int MusicLenth)
	{
		// Rejects an empty path, clips under one second and kicking 1. Otherwise stores a type 203
		// message with the local path and length in seconds, uploads the file, replaces Image with
		// the returned URL and posts it; a failed upload marks the message 3.
		if(StringUtils.isEmpty(micpath))
		{
			ViewInject.toast("录音文件出现错误");
			return;
		}else if(MusicLenth<1)
		{
			ViewInject.toast("语音文件录制过短无法发送");
			return;
		}
		if(info.kicking==1)
		{
			ViewInject.toast("你不在该辅导，无法发送消息");
			return;
		}
		int Index=AddMsg(203,micpath,String.valueOf(MusicLenth),0,0);
		final MessageInfo msginfo=l_msg.get(Index);
		dapter.refresh(l_msg);
		message_list.setSelection(l_msg.size()-1);
		HttpUpLoadHelper.upload(micpath, new HttpUpLoadHelper.OnUploadListener()
		{
			@Override
			public void onSuccess(String t) {
				 msginfo.Image=t;
				 if(l_msg!=null)
				 {
					 db.update(msginfo, "GUID='"+msginfo.GUID+"'");
					 dapter.refresh(l_msg);
					 message_list.setSelection(l_msg.size()-1);
				 }else
				 {
					 db.update(msginfo, "GUID='"+msginfo.GUID+"'");
				 }
				 String to=getTo(info.Members);
				 if("".equals(to))
				 {
					msginfo.IsLoad=1;
					db.update(msginfo, "GUID='"+msginfo.GUID+"'");
				}else
				{
				  String xmlF=XmlSeriali(msginfo).replace(xmlv, "");
			      sendxml(String.valueOf(user.UserId), to, xmlF,msginfo);
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				try {
				   // Index is the position AddMsg returned; the NullPointerException catch covers
				   // l_msg having been cleared by onDestroy.
				   l_msg.get(Index).IsLoad=3;
				   db.update(l_msg.get(Index), "GUID='"+l_msg.get(Index).GUID+"'");
				   dapter.refresh(l_msg);
				   message_list.setSelection(l_msg.size()-1);
				} catch (NullPointerException e) 
				{
				}
			}
      
			@Override
			public void onSuccess(List<String> httpUrls) {
			}});
	}
	
	/**
	 * Posts one serialized message with a 30 second timeout. The outcome is saved on the given
	 * message, 1 on success and 3 on failure, and written to the database by GUID; the list is
	 * refreshed and scrolled only while l_msg still exists.
	 */
	void sendxml(String from,String  to,String body,final MessageInfo  info)
	{
		HttpConfig conf=new HttpConfig();
		conf.TIMEOUT=1000*30;
		KJHttp http=new KJHttp(conf);
		HttpParams params=new HttpParams();
		params.put("from", from);
		params.put("to", to);
		params.put("body", body);
		http.post("http://im-server.example:8651/plugins/chat/tongzhi.json", params,new HttpCallBack()
		{
		@Override
		public void onFailure(int errorNo, String strMsg) {
			super.onFailure(errorNo, strMsg);
			info.IsLoad=3;
			 if(l_msg!=null)
			 {
				 db.update(info, "GUID='"+info.GUID+"'");
				 dapter.refresh(l_msg);
				 message_list.setSelection(l_msg.size()-1);
			 }else
			 {
				 db.update(info, "GUID='"+info.GUID+"'");
			 }
		}
		@Override
		public void onSuccess(String t) {
			super.onSuccess(t);
			info.IsLoad=1;
			 if(l_msg!=null)
			 {
				 db.update(info, "GUID='"+info.GUID+"'");
				 dapter.refresh(l_msg);
				 message_list.setSelection(l_msg.size()-1);
			 }else
			 {
				 db.update(info, "GUID='"+info.GUID+"'");
			 }
		}});
	}
	/**
	 * Replaces the five XML special characters with entities, so a<b&c becomes a&lt;b&amp;c.
	 * String.valueOf turns a null argument into the text "null".
	 */
	private static String escapeXml(String s)
	{
		String v = String.valueOf(s);
		StringBuilder out = new StringBuilder(v.length());
		for (int i = 0; i < v.length(); i++)
		{
			char c = v.charAt(i);
			switch (c)
			{
			case '&': out.append(amp); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&apos;"); break;
			default: out.append(c); break;
			}
		}
		return out.toString();
	}
	 /**序列化**/
    private String XmlSeriali(MessageInfo msg)
  	 {
    	// Builds the body as a content element with ctype 2 and fixed children in a fixed order.
    	// Text messages send an empty msg_src, and msg_video is filled only for types 202, 204,
    	// 209 and 210. Free-text fields go through escapeXml; numbers are written as they are.
    	StringBuffer sb = new StringBuffer();    
  		String buf = "<content ctype=\"2\">";
  		sb.append(buf);
  		buf = "<room_id>"+Math.abs(ChatId)+"</room_id>";
  		sb.append(buf);
        buf="<msg_text>"+escapeXml(msg.Msg)+"</msg_text>";
        sb.append(buf);
        if(msg.Type!=201)
        {
  		buf = "<msg_src>"+escapeXml(msg.Image)+"</msg_src>";
        }else
        {
        buf ="<msg_src></msg_src>";
        }
  		sb.append(buf);
		// Date holds milliseconds while the body carries whole seconds, so 12345 becomes "12"; a
		// Date that is not a number makes parseLong throw.
		String date=String.valueOf(  (Long.parseLong(msg.Date)/1000));
		buf = "<date>"+date+"</date>";
		sb.append(buf);
		if(StringUtils.isEmpty(msg.MusicTime))
		{
			buf = "<msg_duration></msg_duration>";
		}else
		{
			buf = "<msg_duration>"+escapeXml(msg.MusicTime)+"</msg_duration>";
		}
		sb.append(buf);
		buf = "<msg_width>"+msg.Width+"</msg_width>";
		sb.append(buf);
		buf = "<msg_height>"+msg.Height+"</msg_height>";
		sb.append(buf);
		buf = "<msg_type>"+msg.Type+"</msg_type>";
  		sb.append(buf);
  		if(msg.Type==204||msg.Type==202||msg.Type==209||msg.Type==210)
  		{
  		 buf = "<msg_video>"+escapeXml(msg.Video)+"</msg_video>";	
  		}else
  		{
  		 buf ="<msg_video></msg_video>";
  		}
  		sb.append(buf);
  		buf ="<from_user_id>"+user.UserId+"</from_user_id>";
  		sb.append(buf);
  		// from_admin is 2 when the room owner's name equals the user's nickname and 1 otherwise,
  		// close to how AddMsg sets Admin.
  		if(info.OwnerName!=null&&info.OwnerName.equals(user.NickName))
  		{
  		  buf ="<from_admin>"+2+"</from_admin>";
  		}else
  		{
  	      buf ="<from_admin>"+1+"</from_admin>";  			
  		}
  		sb.append(buf);
  		buf ="<from_nickname>"+escapeXml(user.NickName)+"</from_nickname>";
  		sb.append(buf);
  	    buf ="<from_avatar>"+escapeXml(user.Avatar)+"</from_avatar>";
  		sb.append(buf);
  		buf ="<from_role>"+user.UserRole+"</from_role>";
  		sb.append(buf);
  		sb.append(" </content>");
         return sb.toString();
  	 }
    /**
     * 存入DB
     * @param Type 消息类型
     * @param msg
     * @param MusicLenth  语音时间
     * @param Imagewidth  图片的Width，赠送消息时为对方userid
     * @param Imageheight 图片的Height
     * @return
     */
    int  AddMsg(int Type,String msg,String MusicLenth,int Imagewidth,int Imageheight)
    {
		// Creates and saves a message from the current user and returns its position in l_msg,
		// which callers use to reach it again. Image repeats msg for every non-text type; boards
		// turn msg into a base path with .jpg and .mp4 added, and gifts (209, 210) keep the
		// recipient id, passed as Imagewidth, in Video. Each message starts at IsLoad 2 with a
		// random GUID that later database updates use.
		MessageInfo cm=new MessageInfo();
		cm.setChatId(ChatId);
		cm.setMsg(msg);
		cm.setType(Type);
		cm.setDate(String.valueOf(System.currentTimeMillis()));
		cm.setMusicTime(MusicLenth);
		 if(Type==202)
		 {
		    cm.Width=Imagewidth;
		    cm.Height=Imageheight;
		 }
		
		if(Type!=201)
		{
			cm.setImage(msg);
		}
		if(Type==204)
		{
			cm.setImage(msg+".jpg");
			cm.setVideo(msg+".mp4");
		}
		if(Type==209||Type==210)
		{
			cm.setVideo(String.valueOf(Imagewidth));
		}
		cm.IsLoad=2;
		cm.setNikeName(user.NickName);
		cm.setUserId(user.UserId);
		cm.setHeadPortrait(user.Avatar);
		cm.setRole(user.UserRole);
		// Admin is 2 only in positive rooms where the user's nickname equals the owner's name.
		if(ChatId>0&&user.NickName.equals(info.OwnerName))
		{
		  cm.Admin=2;
		}else
		{
		  cm.Admin=1;
		}
		cm.GUID=UUID.randomUUID().toString();
		l_msg.add(cm);
		db.save(cm);
		// One new row shifts the database offset of all older messages by one, so INDEX follows
		// it.
		INDEX++;
	     if(ll_expression.getVisibility()==View.VISIBLE)
	     {
	     ll_expression.setVisibility(View.GONE);
	     }
		 et_id.setText("");
		return l_msg.size()-1;
    }
    /**
     * Maps the long-pressed view to ShowAlertDialog's Type: text bubble 0, image 1, voice 2, topic
     * 3, card 4; only Type 0 gets the copy item.
     */
    ChatAdapter.OnItemLongListener OnTouchLong= new ChatAdapter.OnItemLongListener()
    {
		@Override
		public void OnLongItemEvent(View v, MessageInfo message, int index)
		{
			 switch (v.getId())
			 {
				case R.id.chat_item_layout_content_music:
					ShowAlertDialog(message,index,2);
					break;
				case R.id.chat_item_layout_content:
					ShowAlertDialog(message,index,0);
					break;
				case R.id.chat_item_content_image:
					ShowAlertDialog(message,index,1);
					break;
				case R.id.layout_topic:
					ShowAlertDialog(message,index,3);
					break;
				case R.id.layout_card:
					ShowAlertDialog(message,index,4);
					break;
				default:
					break;
				}
		}
    	
    };
    /**
     * A null message only hides the keyboard. The fail icon sets IsLoad back to 2 before
     * resending; an avatar opens that user's profile only in positive rooms; any other tap is
     * routed by message type.
     */
    ChatAdapter.OnItemListener Listener=new ChatAdapter.OnItemListener() 
    {

		@Override
		public void OnTouchItemEvent(View v, MessageInfo message, int index)
		{
		  if(message==null)
		  {
		      InputMethodManager imm = (InputMethodManager)  getSystemService(INPUT_METHOD_SERVICE);  
		      imm.hideSoftInputFromWindow(et_id.getWindowToken(), 0);
			  return;
		  }
		  if(v.getId()==R.id.chat_item_fail)//重发
		  {
			  l_msg.get(index).IsLoad=2;
			  dapter.refresh(l_msg);
			  sendFailMsg(v,message,index);
			  return;
		  }
			if(v.getId()==R.id.chat_item_avatar)
			{
				if(ChatId>0)
				{
					Intent it=new Intent();
					it.putExtra("ID", message.UserId);
					it.setClass(ChatMessageActivity.this, UserInformationActivity.class);
					startActivity(it);
				}
				return ;
			}
			switch (message.Type) 
			{
			case 202://查看大图
				openShowImageActivity(v,message,index);
				break;
			case 203://播放语音
				openAAC(v,message,index);
				break;
			case 204://播放板书
				openBorad(v,message,index);
				break;
			case 207://讲解话题
				openTopic(v,message,index);
				break;
		    case 205://课程详情
		    	openCourse(v,message,index);
		    	break;
		    case 206://试题
		    	openTest(v,message,index);
		    	break;
		    case 208://点击名片
		    	openUserInfoFormation(message);
		    	break;
			default:
				break;
			}
		}
    };
    
	/**
	 * money is the balance string from the mymoney preferences, default "0", which setDialog and
	 * the gift handler parse with Integer.parseInt. Type, Price and PayType keep values returned
	 * by the answering screen; selectindex is the chosen recipient in givelist.
	 */
	String money="";
	int dialogflag=0;//0 送花 1 送茶
	int Type=0;
	int Price=0;
	int PayType=0;
	int selectindex=0;
	/**
	 * Builds the gift dialog once and fills holder with its views. The main button's label, set by
	 * setDialog, decides its action: "确定" sends a gift and any other label opens the recharge
	 * screen.
	 */
	public  Dialog createDialog(Context context)
	{
		View v = LayoutInflater.from(context).inflate(R.layout.message_give_dialog, null);// 得到加载view
		RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.message_dialog_layout);
		holder.spaceshipImage = (ImageView) v.findViewById(R.id.message_dialog_hua);
		holder.message_dialog_del=(ImageView) v.findViewById(R.id.message_dialog_del);
		holder.message_dialog_text=(TextView) v.findViewById(R.id.message_dialog_text);
		holder.message_dialog_chongzhi=(Button) v.findViewById(R.id.message_dialog_chongzhi);
		holder.message_dialog_list=(ListView) v.findViewById(R.id.message_dialog_list);
		holder.message_dialog_list.setAdapter(mga);
		holder.message_dialog_chongzhi.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				if(((Button)v).getText().toString().equals("确定"))
				{
					if(info.kicking==1)
					{
					ViewInject.toast("你不在该辅导，无法发送消息");
					return;
					}
					HttpConfig conf=new HttpConfig();//礼物
	  				conf.TIMEOUT=1000*60;
	  				KJHttp Gift=new KJHttp(conf);
	  				HttpParams params=new HttpParams();
	     	    	// Sends one unit (price 1) from UserId to the selected recipient, with type 2
	     	    	// for a flower and 1 for tea.
	     	    	params.put("sId", UserId);
	     	    	params.put("tId", givelist.get(selectindex).UserId);
	     	    	params.put("price", 1);
	     	    	if(dialogflag==0)
	     	    	{
	     	    		params.put("type", 2);
	     	    	}else
	     	    	{
	     	    		params.put("type", 1);	
	     	    	}
					Gift.post(Config.HttpUrl+"/Prop/Gift", params,new HttpCallBack()
				    {
					@Override
					public void onFailure(int errorNo, String strMsg) 
					{
						super.onFailure(errorNo, strMsg);
						ViewInject.toast("请检查网络是否正常,暂时无法赠送道具");
					}
					@Override
					public void onSuccess(String t) 
					{	
						super.onSuccess(t);
						Gson gson=new Gson();
						Type type=new TypeToken<HashMap<String,Object>>(){}.getType();
						HashMap<String,Object> map=gson.fromJson(t,type);
					    // Gson reads JSON numbers into an Object map as Double, so code is
					    // converted to int; 1 means the gift went through and any other code shows
					    // the server's msg.
					    Double s=(Double) map.get("code");
					    int code=s.intValue();
						switch (code)
						{
						case 1:
							  //改变积分
								for(MemberInfo  memberInfo:info.Members)
								{
									if(givelist.get(selectindex).UserId==memberInfo.UserInfo.UserId)
									{
										memberInfo.EP++;
									}
									if(memberInfo.UserInfo.UserId==user.UserId)
									{
									   memberInfo.EP++;
									}
								}
						// The gift becomes a message, 210 for a flower and 209 for tea, with the
						// recipient's nickname as text and their user id kept in Video by AddMsg.
						int Index;
						if(dialogflag==0)
				         	{
				      	     Index=AddMsg(210, givelist.get(selectindex).NickName,"0",givelist.get(selectindex).UserId,0);
				        	}else
				         	{
				         	   Index=AddMsg(209, givelist.get(selectindex).NickName,"0",givelist.get(selectindex).UserId,0);
				         	}
				            dapter.refresh(l_msg);
				            message_list.setSelection(l_msg.size()-1);
				            String to=getTo(info.Members);
							// In a positive room without recipients the gift is marked sent and
							// the switch ends here; a negative room always posts, to its absolute
							// id.
							if("".equals(to)&&ChatId>0)
							 {
								l_msg.get(Index).IsLoad=1;
								db.update(l_msg.get(Index), "GUID='"+l_msg.get(Index).GUID+"'");
								break;
							}else
							{
							  String xmlF=XmlSeriali(l_msg.get(Index)).replace(xmlv, "");
							  if(ChatId<0)
							  {
								to=String.valueOf(Math.abs(ChatId));    
							  }
						      sendxml(String.valueOf(user.UserId), to, xmlF,l_msg.get(Index));
							}
						          // After posting, the balance drops by one in preferences, so "5"
						          // becomes "4", and the dialog closes.
						          SharedPreferences settings=getSharedPreferences("mymoney", 0 );
						          SharedPreferences.Editor localEditor=settings.edit();
						          money = String.valueOf(Integer.parseInt(money)-1);
					        	  localEditor.putString("money",String.valueOf(money));
					        	  localEditor.commit();
						          dialog.dismiss();
						 	break;
						default:
							ViewInject.toast(map.get("msg").toString());
							break;
						}
					 }});
				}else
				{
					Intent it=new Intent();
					it.setClass(context, MyDiamondActivity.class);
					it.putExtra("flag", true);
					context.startActivity(it);
				}
			}
		});
		Dialog loadingDialog = new Dialog(context, R.style.waitDialog);// 创建自定义样式dialog
		loadingDialog.setCancelable(false);// 不可以用“返回键”取消
		loadingDialog.setContentView(layout);// 设置布局

		holder.message_dialog_del.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				// The dialog ignores the back key, so besides a successful gift this cross is how
				// it closes.
				loadingDialog.dismiss();
			}
		});
		/**
		 * 点击事件
		 */
		holder.message_dialog_list.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// With a single recipient the selection never changes and selectindex stays 0.
				if(givelist!=null&&givelist.size()>1)
				{
					selectindex=position;
				    mga.setselect(position);
				}
			}	
		});
		return loadingDialog;
	}
	public void setDialog()
	{
		// Picks the image and a line of Config.dialogju for the gift kind: row 1 for flowers, row
		// 0 for tea, column from TimeUtil.GetDateIndex. A positive balance makes the button the
		// confirm action; zero or less makes it recharge.
		switch (dialogflag) 
		{
		case 0:
			holder.spaceshipImage.setImageResource(R.drawable.message_dialog_hua);
			holder.message_dialog_text.setText(Config.dialogju[1][TimeUtil.GetDateIndex()]);
			break;
		case 1:
			holder.spaceshipImage.setImageResource(R.drawable.message_dialog_cha);
			holder.message_dialog_text.setText(Config.dialogju[0][TimeUtil.GetDateIndex()]);
			break;
		default:
			break;
		}
		if(Integer.parseInt(money)>0)
		{
			holder.message_dialog_chongzhi.setBackgroundResource(R.drawable.message_dialog_zengsong);
			holder.message_dialog_chongzhi.setText("确定");
		}else
		{
			holder.message_dialog_chongzhi.setBackgroundResource(R.drawable.message_dialog_chongzhi);
			holder.message_dialog_chongzhi.setText("充值");
		}
	}
	public void dialog()
	{
		// Shown when tea or flower is tapped while givelist is empty.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("当前辅导没有老师")
				.setCancelable(false)
				.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id)
							{
								dialog.dismiss();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}
	void giveList() 
		{
			// Walks the first MemberCount entries of Members, so that count must not exceed the
			// list's size, and keeps users with role 2 or 4.
			for(int i=0;i<info.MemberCount;i++)
			{
				if(info.Members.get(i).UserInfo.UserRole==2||info.Members.get(i).UserInfo.UserRole==4)
				{
					givelist.add(info.Members.get(i).UserInfo);
				}
			}
		}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Probes recording: records into a fresh file and checks it one second later. An empty or
		// missing file shows a permission toast, a non-empty one is deleted, then the recorder
		// stops. If starting throws, a toast replaces the delayed check.
		super.onCreate(savedInstanceState);
		// 试录一秒，检查录音权限
		fmic=new File(destDir,String.valueOf(System.currentTimeMillis())+".mp3");
		mRecorder=new Mp3Recorder(fmic.getAbsolutePath());
		try 
		{
			mRecorder.startRecording(ChatMessageActivity.this);
			new Handler().postDelayed(new Runnable() 
			{
			public void run() {
	             // 停止上面开始的录音
				try 
				{
					if(getFileSize(fmic)<=0)
					{
					ViewInject.toast("请检查录音权限是否开启");
					}else
					{
					fmic.delete();
					}
					mRecorder.stopRecording();
				} catch (IOException e) 
				{
					e.printStackTrace();
				}catch(Exception e)
				{
					ViewInject.toast("请检查SD");
					e.printStackTrace();
				}
	          }}, 1000);
		} 
		catch (Exception e)
		{
			ViewInject.toast("录音出现问题，请检查权限");
			e.printStackTrace();
		}
	}
	@Override
	protected void onStop()
	{
		// Leaving the screen resets the recording overlay and label and stops any recording so the
		// recorder is not left open.
		myGifView.setBackgroundColor(R.drawable.recording7);
        myGifView.setVisibility(View.GONE);
		mic.setText("按住说话");
		 if(mRecorder!=null)
		 {
			 try {
				 //停止录制
				mRecorder.stopRecording();
				} catch (IOException e) 
				{
					e.printStackTrace();
				}
			 mRecorder=null;
		 }
		super.onStop();
	}
	//取得文件大小
	private static long getFileSize(File file)  throws Exception 
	{
        // Returns what FileInputStream.available reports, used here as the file length, or 0 for a
        // missing file.
        long size = 0;
        if (file.exists())
        {
            FileInputStream fis = new FileInputStream(file);
            try {
                size = fis.available();
            } finally {
                fis.close();
            }
        }
 
        return size;
    }
	/**
	 * Codes 1 (camera) and 2 (album) copy the picture to a new path and go on to the send step
	 * below; code 5 and COATH_VEDIO send their own message and return early.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		String path="";
		boolean issave=false;
		switch (requestCode)
		{
		case 1://拍照
			if (resultCode == RESULT_OK)
			{
			    path=FileUtils.getOutputMediaFilePath();
			    try
			    {
			    	   issave = BitmapHelperEx.SaveBitmap(
			    			   this, path,
									   cameraUri.getPath(),
								100);
				} catch (NullPointerException e) 
				{
				ViewInject.toast("图片出现问题重新拍照");
				return;
				}
			}
			break;
		case 2://选择图片的返回
			   if (resultCode == RESULT_OK)
			   {
				// Resolves the picked URI to a file path; without one nothing is sent.
				Uri uri = data.getData();
				String imgPath = FileUtils.getRealFilePath(this, uri);
				if(StringUtils.isEmpty(imgPath))
				{
					ViewInject.toast("无法获取本地图片,请检查图片是否存在");
					return;
				}
				    path=FileUtils.getOutputMediaFilePath();
				    issave = BitmapHelperEx.SaveBitmap(	ChatMessageActivity.this, path,
				    			imgPath, 100);
				}
				break;
		case 5://答疑页面返回
			if(resultCode==RESULT_OK)
			{
				   // The answering screen returns an image URL that is already uploaded, with its
				   // size. Type 1 or 2 adds a local notice after the image, so Index still points
				   // to the image. Video carries the Type (default 1) in the posted body. With no
				   // recipients the image is marked sent and nothing is posted.
				   final int Width=data.getIntExtra("Width", 0);
				   final int Height=data.getIntExtra("Height", 0);
				   String  httppath=data.getStringExtra("HttpImagePath");
				   int Index=AddMsg(202,httppath,"0",Width,Height);
				   Type=data.getIntExtra("Type", 0);
				   Price=data.getIntExtra("Price", 0); 
				   PayType=data.getIntExtra("PayType", 0);
				   switch (Type)
				   {
				   case 1:
					   l_msg.add(MessageInfo.InsertMessage(info.ChatId, "你向老师问了一道题", user.UserId));
					   break;
				   case 2:
					   l_msg.add(MessageInfo.InsertMessage(info.ChatId, "你请老师检查作业", user.UserId));
					   break;
				   }
				   final MessageInfo msginfo=l_msg.get(Index);
				   String to=getTo(info.Members);
				   if("".equals(to))
				   {
					l_msg.get(Index).IsLoad=1;
					msginfo.IsLoad=1;
					db.update(msginfo, "GUID='"+msginfo.GUID+"'");
					return;
				  }
				  msginfo.Video=""+data.getIntExtra("Type", 1);
				  String xmlF=XmlSeriali(msginfo);
				  xmlF=xmlF.replace(xmlv, "");
			      sendxml(String.valueOf(user.UserId), to, xmlF,msginfo);
			    return;
			}
			break;
		case COATH_VEDIO:
		{
			// The base path names a .jpg cover and an .mp4 video, uploaded together. On success
			// both local files are deleted, the URLs stored in order, the size set to 640 by 640,
			// and the message posted or, with no recipients, marked sent. timer is in milliseconds
			// and is stored as whole seconds.
			if(data==null)
				return;
			if(info.kicking==1)
			{
			ViewInject.toast("你不在该辅导，无法发送消息");
			return;
			}
			//发送板书录像
			 path=data.getStringExtra("imagePath");
			 int time=data.getIntExtra("timer", 0);
			if(!StringUtils.isEmpty(path))
			{
			 String timer=String.valueOf(time/1000);
			 int Index=AddMsg(204, path, timer,0,0);
			 final MessageInfo msginfo=l_msg.get(Index);
			 String[]  str={path+".jpg",path+".mp4"};
			 HttpUpLoadHelper.upload(str, new HttpUpLoadHelper.OnUploadListener()
				{
					@Override
					public void onSuccess(String t) {
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						msginfo.IsLoad=3;
						 if(l_msg!=null)
						 {
							 db.update(msginfo, "GUID='"+msginfo.GUID+"'");
							 dapter.refresh(l_msg);
							 message_list.setSelection(l_msg.size()-1);
						 }else
						 {
							 db.update(msginfo, "GUID='"+msginfo.GUID+"'");
						 }
						 System.gc();
					}

					@Override
					public void onSuccess(List<String> httpUrls) {
				 FileUtils.DeleteFile(msginfo.Image);
				 FileUtils.DeleteFile(msginfo.Video);
				   msginfo.Image=httpUrls.get(0);
				   msginfo.Video=httpUrls.get(1);
				   msginfo.Width=640;
				   msginfo.Height=640;
				 if(l_msg!=null)
				 {
					 db.update(msginfo, "GUID='"+msginfo.GUID+"'");
					 dapter.refresh(l_msg);
					 message_list.setSelection(l_msg.size()-1);
				 }else
				 {
					 db.update(msginfo, "GUID='"+msginfo.GUID+"'");
				 }
			     String to=getTo(info.Members);
					if("".equals(to))
					 {
						msginfo.IsLoad=1;
						db.update(msginfo, "GUID='"+msginfo.GUID+"'");
					}else
					{
					   String xmlF=XmlSeriali(msginfo).replace(xmlv, "");
					   sendxml(String.valueOf(user.UserId), to, xmlF,msginfo);
						System.gc();
					}
				}});
			 }
			}
			return;
		}
		
		    // After a photo is saved, a role 1 user in a positive room first goes through
		    // AnsweringActivity, whose result returns as code 5. Users with role 2 or 4, or any
		    // user in a room with id 0 or below, send it at once as a 202 message sized from the
		    // file bounds. Other cases send nothing.
		    if(issave&&user.UserRole==1&&ChatId>0)//进入答疑页面
		    {
		        Intent intent=new Intent();
		        intent.putExtra("imagePath", path);
		        intent.putExtra("ChatId", ChatId);
		        intent.setClass(this, AnsweringActivity.class);
		        startActivityForResult(intent,5);
		    }else if(issave&&user.UserRole==2||(issave&&user.UserRole==4)||(issave&&ChatId<=0))
		    {
		    	BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path,options);
				final int Index=AddMsg(202, path,"0", options.outWidth, options.outHeight);
				final MessageInfo msginfo=l_msg.get(Index);
			    // After upload the local copy is deleted and Image becomes the returned URL before
			    // posting; a failed upload marks the message 3.
			    HttpUpLoadHelper.upload(path, new HttpUpLoadHelper.OnUploadListener()
				{
					@Override
					public void onSuccess(String t) {
						//删除本地图片
						  File f=new File(msginfo.Image);
						  if(f.exists())
						  {
							  f.delete();
						  }
						 msginfo.Image=t;
						 if(l_msg!=null)
						 {
							 db.update(msginfo, "GUID='"+msginfo.GUID+"'");
							 dapter.refresh(l_msg);
							 message_list.setSelection(l_msg.size()-1);
						 }else
						 {
							 db.update(msginfo, "GUID='"+msginfo.GUID+"'");
						 }
						 String to=getTo(info.Members);
						 if("".equals(to))
						 {
							l_msg.get(Index).IsLoad=1;
							msginfo.IsLoad=1;
							db.update(msginfo, "GUID='"+msginfo.GUID+"'");
						}else
						{
						  String xmlF=XmlSeriali(msginfo).replace(xmlv, "");
					      sendxml(String.valueOf(user.UserId), to, xmlF,msginfo);
						}
					}
					@Override
					public void onFailure(int errorNo, String strMsg) {
						msginfo.IsLoad=3;
						 if(l_msg!=null)
						 {
							 db.update(msginfo, "GUID='"+msginfo.GUID+"'");
							 dapter.refresh(l_msg);
							 message_list.setSelection(l_msg.size()-1);
						 }else
						 {
							 db.update(msginfo, "GUID='"+msginfo.GUID+"'");
						 }
					}
					@Override
					public void onSuccess(List<String> httpUrls)
					{
				}});

		    }
		    // The attachment panel closes after codes 1 and 2 and any unknown code; the other
		    // branches return before this.
		    ll_camera.setVisibility(View.GONE);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Back acts on key-down only: save the preview, bring MainActivity forward with CLEAR_TOP
		// and finish. Returning true for every back event keeps the default handling from running.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(event.getAction() == KeyEvent.ACTION_DOWN)
			{ 
				BackSave();
				 Intent it =new Intent(ChatMessageActivity.this,MainActivity.class);
				 it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			     startActivity(it);
			     finish();
	        }
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	void BackSave()
	{
		 // Stores the newest message as the chat list preview: sender nickname plus the text or a
		 // bracketed label by type, a gift sentence naming the recipient, the raw text for type
		 // 501, and an empty preview for other types. Unread counters are reset and the row saved
		 // by ChatId; with no messages loaded nothing is saved.
		 if(l_msg!=null&&l_msg.size()>0)
		 {
			 String msg="";
			 MessageInfo msginfo=l_msg.get(l_msg.size()-1);
			 info.date=msginfo.Date;
			 switch (msginfo.getType()) 
			 {
			case 201:
			  msg=msginfo.NikeName+":"+msginfo.Msg;
			break;
			case 202:
			msg=msginfo.NikeName+":"+"[图片]";
			break;
			case 203:
			msg=msginfo.NikeName+":"+"[语音]";
			break;
			case 204:
			msg=msginfo.NikeName+":"+"[板书]";
			break;
			case 205:
			msg=msginfo.NikeName+":"+"[课程]";
			break;
			case 206:
			msg=msginfo.NikeName+":"+"[试题]";
			break;
			case 207:
			msg=msginfo.NikeName+":"+"[话题]";
			break;
			case 209:
				msg=msginfo.NikeName+"献给"+msginfo.Msg+"一杯热茶";
			  break;
			case 210:
				msg=msginfo.NikeName+"献给"+msginfo.Msg+"一束鲜花";
			  break;
			case 501:
				msg=msginfo.Msg;
				break;
			default:
		      break;
			 }
			 info.LastContent=msg;
		     info.UnMessage=0;
		     info.ContentNum=0;
		     System.out.println(info.ChatIcon+"============Icon Chat============");
		     db.update(info, "ChatId="+info.ChatId);
		 }
	}
}
