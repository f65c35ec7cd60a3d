/*
 * Shows a preview card for something being shared to the friend circle and posts it with the
 * user's note. initWidget reads the intent's type and fills the name, teacher line, hint and
 * thumbnail differently for types 3, 5, 2, 6 and 7. It keeps the room id, the courseware details
 * and the image URL in fields. Tapping the share icon builds the message text from the edit box
 * and those fields. shareContent then posts it with a type-specific id and closes the screen once
 * the server reports status 1.
 */
package com.brirara.koudaifudao.activity;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.bean.CoursewareDetails;
import com.brirara.koudaifudao.bean.FriendCircleAddEntity;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.ProgressDialogUtils;
import com.brirara.koudaifudao.utils.SingletonDB;

import java.lang.reflect.Type;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * 扣贷辅导分享聊天
 */
public class ShareChatActivity extends BaseActivity {
    @BindView(id=R.id.icon_back,click=true)TextView icon_back;
    @BindView(id=R.id.icon_share,click=true)TextView icon_share;
    @BindView(id=R.id.nike_name)TextView nike_name;
    @BindView(id=R.id.nike_teach)TextView nike_teach;
    @BindView(id=R.id.share_chat_edit)EditText share_chat_edit;
    @BindView(id=R.id.chattitle)ImageView chattitle;
    private KJDB db;
    private int type;
    private int Room_Id;
    private UserInfo user;
    private String topicId;
    private String imgUrl="";
    private String chat_member_names;
    CoursewareDetails coursewareDetailsInfo;
    @Override
    public void setRootView() {
       setContentView(R.layout.share_chat);
    }
    @Override
    public void initWidget() {
        super.initWidget();
        icon_back.setOnClickListener(this);
        icon_share.setOnClickListener(this);
        db = SingletonDB.getInstance().db;
        // Takes the first stored UserInfo row as the current user, so the table must hold at least
        // one row or get(0) throws.
        user = db.findAll(UserInfo.class).get(0);
        // Without a type extra this is -1, which matches no case below, so the labels keep their
        // layout values.
        type=getIntent().getIntExtra("type",-1);
        // topicId and imgUrl come from the extras first; below, type 3 replaces both and type 2
        // replaces imgUrl.
        topicId=getIntent().getExtras().getString("topicId");
        imgUrl=getIntent().getExtras().getString("imgurl");
         switch (type) {
          case 3:
              Room_Id=getIntent().getIntExtra("Room_Id",0);
              // For a room share the room id doubles as topicId, but shareContent still sends
              // Room_Id itself as objId.
              topicId=String.valueOf(Room_Id);
              chat_member_names=getIntent().getStringExtra("chat_member_names");
              imgUrl=getIntent().getStringExtra("chat_title_img");
              if (chat_member_names==null||chat_member_names.equals("")) {
				 chat_member_names="辅导";
			}
              int MemberCount=getIntent().getIntExtra("MemberCount",0);
              // Shows the member names followed by the member count in parentheses, e.g. 3 members
              // gives the names then (3); the count defaults to 0.
              nike_name.setText(chat_member_names+"("+MemberCount+")");
              nike_teach.setVisibility(View.VISIBLE);
              nike_teach.setText("辅导老师:"+getIntent().getStringExtra("teachname"));
              share_chat_edit.setHint("这个辅导很不错...");
              // An empty URL falls back to the bundled share_normal image instead of loading one.
              if (imgUrl.equals("")) {
            	  chattitle.setImageResource(R.drawable.share_normal);
              }else{
            	  ImageLoader.getInstance().displayImage(imgUrl, chattitle);
              }
             
            break; 
          case 5:
              String specialtrainText=getIntent().getStringExtra("comment");
              ImageLoader.getInstance().displayImage(imgUrl, chattitle);
              nike_name.setText(specialtrainText);
              nike_teach.setVisibility(View.GONE);
              break;
          case 2:
                String comment=getIntent().getStringExtra("comment");
                // The thumbnail URL comes from the serialized CoursewareDetails, which
                // shareContent also reads for objId, so this extra must be present for type 2.
                coursewareDetailsInfo=(CoursewareDetails)getIntent().getSerializableExtra("Courseware");
                imgUrl=coursewareDetailsInfo.ImgUrl;
                nike_name.setText(comment);
                share_chat_edit.setHint("这个板书很不错...");
                nike_teach.setVisibility(View.GONE);
                if (imgUrl.equals("")) {
              	  chattitle.setImageResource(R.drawable.share_normal);
                }else{
              	  ImageLoader.getInstance().displayImage(imgUrl, chattitle);
                }
                break;
          case 6:
              String serText=getIntent().getStringExtra("comment");
              nike_name.setText(serText);
              nike_teach.setVisibility(View.GONE);
              chattitle.setImageResource(R.drawable.shiti);
              break;
          case 7:
              String topicText=getIntent().getStringExtra("comment");
              chattitle.setImageResource(R.drawable.topic);
              nike_name.setText(topicText);
              nike_teach.setVisibility(View.GONE);
              break;
        }
    }
	@Override
    public void widgetClick(View v) {
        super.widgetClick(v);
         switch (v.getId()) {
		case R.id.icon_back:
			finish();
			break;
		case R.id.icon_share:
			// A blank note is replaced with a default phrase for types 3 and 2 only; other types
			// keep an empty note.
			if (share_chat_edit.getText().toString().trim().equals("")) {
				if (type==3) {
					share_chat_edit.setText("这个辅导很不错");
				}else if (type==2) {
					share_chat_edit.setText("这个板书很不错");
				}
			    // A non-empty teacher line, set only for type 3 in this class, sends the bare
			    // note. Otherwise the card is packed as [imgUrl]name$$note||UserRole. For example,
			    // imgUrl a.png, name Math, note good and role 1 give [a.png]Math$$good||1.
			    if (!nike_teach.getText().toString().equals("")) {
			    	shareContent(share_chat_edit.getText().toString(),type,topicId);
				}else{
			       shareContent("["+imgUrl+"]"+nike_name.getText().toString()+"$$"+share_chat_edit.getText().toString()+"||"+user.UserRole, type, topicId);
				}
				
			}
			else{
				// Same payload choice as the blank-note branch, but using the note as typed.
				if (!nike_teach.getText().toString().equals("")) {
			    	shareContent(share_chat_edit.getText().toString(),type,topicId);
				}else{
				  shareContent("["+imgUrl+"]"+nike_name.getText().toString()+"$$"+share_chat_edit.getText().toString()+"||"+user.UserRole, type, topicId);
				}
			}
			break;
		}
	}
	/**
	 * Posts one friend-circle entry with the given text; stype picks which id parameter
	 * accompanies it, and tid is only sent for types 5, 6 and 7.
	 */
	private void shareContent(String editContent,final int stype,String tid){
		 final ProgressDialog progressDialog=ProgressDialogUtils.getProgressDialog(ShareChatActivity.this,"发送中...");
			progressDialog.show();
			HttpConfig config = new HttpConfig();
			// The 60-second timeout is assigned to the static HttpConfig field, not to this config
			// instance.
			HttpConfig.TIMEOUT = 1000*60;
			KJHttp kjh = new KJHttp(config);
	        HttpParams params = new HttpParams();
	        params.put("userid",user.UserId);
	        params.put("Info", editContent);
	        params.put("type",stype);
	        // Types 5, 6 and 7 send the id as contentID; type 3 sends the room id and type 2 the
	        // courseware id as objId; any other type sends neither.
	        if (stype==5||stype==6||stype==7) {
	          params.put("contentID",tid);	
			}else if (stype==3) {
                  params.put("objId", Room_Id);
			}else if (stype==2) {
                  params.put("objId",coursewareDetailsInfo.CoursewareId);
			}
	        kjh.post(Config.HttpUrl+"/FriendCircle/FriendCircle_Add", params, new HttpCallBack() {
                
                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    Gson gson=new Gson();
                    Type type=new TypeToken<FriendCircleAddEntity>(){}.getType();
                    // The response body is parsed as FriendCircleAddEntity. Status 1 closes the
                    // screen; status 0 only closes the dialog, so the user can retry.
                    FriendCircleAddEntity circleAddInfo=gson.fromJson(t, type);
                    if (stype==3) {
                    	if (circleAddInfo.getStatus() == 1) {
                        	   ViewInject.toast("分享成功");
                        	   progressDialog.cancel();
                        	   finish();
                           }else if (circleAddInfo.getStatus() == 0) {
                               ViewInject.toast("分享失败");
                               progressDialog.cancel();
                           }
					}else{
						if (circleAddInfo.getStatus()==1) {
	                       ViewInject.toast("分享成功");
	                       progressDialog.cancel();
	                       finish();
	                   }else if (circleAddInfo.getStatus() == 0) {
	                       ViewInject.toast("分享失败");
	                       progressDialog.cancel();
	                   }
					}


                }
                @Override
                public void onFailure(int errorNo, String strMsg) {
                    super.onFailure(errorNo, strMsg);
                    // Transport failures show the library's message and close the dialog, leaving
                    // the screen open.
                    ViewInject.toast(strMsg);
                    progressDialog.cancel();
                }
            });
	}

}
