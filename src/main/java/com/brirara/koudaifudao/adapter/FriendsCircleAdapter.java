/*
 * Builds the rows of a friends-circle feed list from a list of MyFriendsCircleData. getView picks
 * a layout for each row by its dynamic type (1 to 7) and parses the row's comment string, which
 * packs an image, a label, body text and sometimes an id into one string using "[", "]", "$$",
 * "||" and ",". Taps on a row either start an activity directly or post a Message carrying a
 * Bundle to the Handler given through setmHandler, so the owner must set that Handler before users
 * can like, reply or delete. The current user is loaded from KJDB when the adapter is built and
 * decides which rows show a delete control. Deleting asks for confirmation, removes the row at
 * once and then posts the delete request.
 */
package com.brirara.koudaifudao.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.activity.BoardPlayActivity;
import com.brirara.koudaifudao.activity.FriendCircleHomePageActivity;
import com.brirara.koudaifudao.activity.FriendQcodeChatActivity;
import com.brirara.koudaifudao.activity.ShowOrDeleteImageActivity;
import com.brirara.koudaifudao.activity.SingleSpecialTrainPracticeDetailActivity;
import com.brirara.koudaifudao.activity.SpecialTrainCourseDetailActivity;
import com.brirara.koudaifudao.activity.TopicSquareDetailActivity;
import com.brirara.koudaifudao.bean.ChatInfo;
import com.brirara.koudaifudao.bean.CoachChatInfo;
import com.brirara.koudaifudao.bean.FriendInfo;
import com.brirara.koudaifudao.bean.MemberInfo;
import com.brirara.koudaifudao.bean.MyFriendsCircleData;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.SingletonDB;
import com.brirara.koudaifudao.view.NewRoundAngleImageView;
import com.brirara.koudaifudao.view.NoScrollListview;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * Each row caches its views in a ViewHolder kept as the row view's tag, so findViewById runs only
 * when a new row view is inflated.
 */
@SuppressLint("ViewHolder")
public class FriendsCircleAdapter extends BaseAdapter{
	/**
	 * Receives message codes 12 (reply to a comment), 15 (toggle a like) and 2 (delete succeeded),
	 * each with its details in a Bundle or in obj.
	 */
	private Handler mHandler=null;
	private Context mContext;
	private List<MyFriendsCircleData> friendsCircleList;
	/**
	 * Holds the last profile parsed by GetHttpFirendInfo and is replaced on each successful
	 * lookup.
	 */
	FriendInfo friend=null;
	/**
	 * Taken from the first UserInfo row in KJDB by init and compared by UserId against row and
	 * comment authors.
	 */
	UserInfo currentUser;
	/**
	 * Only read when a course row (type 5) is tapped, where role 1 always sends "0" as "rid".
	 */
	int UserRole;
	/**
	 * These two adapters are fields but are replaced on every bind, so they refer only to the most
	 * recently bound row's grid or comment list.
	 */
	FriendCircleImageGridAdapter adapter;
	CommListAdapter commAdapter;
	/**
	 * Set to 1 by the like button when the current user is already among the row's likes,
	 * otherwise 0; it picks the URL sent in message 15.
	 */
	int urlStatus=0;
	private KJDB db;
	/**
	 * Static, so all instances share one map; each construction replaces it with position-to-false
	 * entries for the list size at that time.
	 */
	public static Map<Integer, Boolean> praiseStatus;
	public static int fdcount;
	/**
	 * Image URLs parsed from a type 4 comment, rebuilt by each bind and each grid tap.
	 */
	private List<String> groups;
	/**
	 * Screen width in pixels, read once in the constructor and used to choose the image grid
	 * height.
	 */
	private int width;
	private String nickName;
	String countImg;
	/**
	 * Index of the current user's like in the row's likes, or -1 when adding a like; sent as
	 * "removeP".
	 */
	int removePosition;
	private String finalUrl;
	/**
	 * Avatar URL picked for type 3 rows; it is reset to "" before each type 3 bind so a previous
	 * row's value does not carry over.
	 */
	String imgUrl="";
	/**
	 * The context must be an Activity, since it is cast to read the display metrics and is used to
	 * start activities. The list may be shared with the caller, as it is stored without copying.
	 */
	public FriendsCircleAdapter(Context context,int userrole,List<MyFriendsCircleData> list){
		this.mContext=context;
		this.friendsCircleList=list;
		this.UserRole=userrole;
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
		this.width = dm.widthPixels;
		// Runs after the list is stored, because init sizes praiseStatus from it.
		init();
	}
	public Handler getmHandler() {
		return mHandler;
	}
	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}
	/**
	 * Appends to the current list, or adopts the given list when none is held yet. It does not
	 * call notifyDataSetChanged, so the caller must.
	 */
	public void setmList(List<MyFriendsCircleData> mList){
		if(friendsCircleList==null){
			friendsCircleList=mList;
		}
		else{
			friendsCircleList.addAll(mList);
		}
		
	}
	/**
	 * Replaces the list outright, unlike setmList, and also leaves notifyDataSetChanged to the
	 * caller.
	 */
	public void setmcList(List<MyFriendsCircleData> mList){
		friendsCircleList=mList;
	}
	public List<MyFriendsCircleData> getmList(){
		return friendsCircleList;
	}
	@Override
	public int getCount() {
		return friendsCircleList.size();
	}

	/**
	 * Returns the position itself rather than the row data; callers reach the data through
	 * getmList.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if (convertView==null) {
			 holder=new ViewHolder();
			convertView=View.inflate(mContext, R.layout.friendscircle_item, null);
			holder.goneInput=(LinearLayout) convertView.findViewById(R.id.test_item);
			holder.tv=(NewRoundAngleImageView) convertView.findViewById(R.id.test_title);
			holder.userName=(TextView) convertView.findViewById(R.id.test_name);
			holder.descris=(TextView) convertView.findViewById(R.id.test_context_des);
			holder.videoImg=(NewRoundAngleImageView) convertView.findViewById(R.id.test_video_img);
			holder.rightDesr=(TextView) convertView.findViewById(R.id.test_right_des);
			holder.costTag=(TextView) convertView.findViewById(R.id.test_cost_tag);
			holder.gridView=(GridView) convertView.findViewById(R.id.test_girdview);
			holder.videoLayout=(RelativeLayout) convertView.findViewById(R.id.video_layout);
			holder.imageLayout=(LinearLayout) convertView.findViewById(R.id.image_layout);
			holder.time=(TextView) convertView.findViewById(R.id.test_share_time);
			holder.del=(TextView) convertView.findViewById(R.id.test_share_del);
			holder.praise_show_or_gone=(LinearLayout) convertView.findViewById(R.id.test_praise_show_gone_share);
			// These three views start hidden only when a row view is first inflated; later binds
			// set them from the likes and comments.
			holder.praise_show_or_gone.setVisibility(View.GONE);
			holder.bgLayout=(LinearLayout) convertView.findViewById(R.id.show_or_gone_share);
			holder.bgLayout.setVisibility(View.GONE);
			holder.comm_comtext=(LinearLayout) convertView.findViewById(R.id.test_comm_context_layout);
			holder.reply_layout=(LinearLayout) convertView.findViewById(R.id.test_details_context_layout);
			holder.zanImage=(ImageView) convertView.findViewById(R.id.test_zan_image_share);
			holder.line=(ImageView) convertView.findViewById(R.id.test_line_0_share);
			holder.line.setVisibility(View.GONE);
			holder.zanBtn=(ImageView) convertView.findViewById(R.id.test_friends_c_share_comments_praise);
			holder.praiseList=(TextView) convertView.findViewById(R.id.prase_tx);
			holder.centerName=(TextView) convertView.findViewById(R.id.center_name); 
			holder.deletContext=(TextView) convertView.findViewById(R.id.delete_tishi); 
			holder.lv=(NoScrollListview) convertView.findViewById(R.id.test_comm_list);
			holder.friendCircleTag=(Button)convertView.findViewById(R.id.friendcircle_tag);
			convertView.setTag(holder);
		}
		else{
			holder=(ViewHolder) convertView.getTag();
			
		}
		// The avatar must not be null, since isEmpty is called on it; an empty avatar shows the
		// local head image instead of loading.
		if(friendsCircleList.get(position).getAvatar().isEmpty()){
			holder.tv.setImageResource(R.drawable.head_max);
		}
		else {
			// RoundedOptions gives rounded corners and the default image when the URI is empty or
			// the load fails.
			ImageLoader.getInstance().displayImage(friendsCircleList.get(position).getAvatar(), holder.tv,RoundedOptions);
			}
		String str1=friendsCircleList.get(position).getAddTime();
		// Keeps the first 16 characters of the add time, so the value must be at least 16
		// characters long.
		String str2=str1.substring(0,16);
		holder.time.setText(str2);
		if (friendsCircleList.get(position).getComments()!=null&&friendsCircleList.get(position).getComments().size()>0) {
			holder.bgLayout.setVisibility(View.VISIBLE);
			holder.lv.setVisibility(View.VISIBLE);
			// A fresh CommListAdapter is made for each bind and gets the post author's nickname
			// with the comments.
			commAdapter=new CommListAdapter(mContext,friendsCircleList.get(position).getNickName(),friendsCircleList.get(position).getComments());
			holder.lv.setAdapter(commAdapter);
		}
		else {
			holder.lv.setVisibility(View.GONE);
			holder.line.setVisibility(View.GONE);
		}
		// Joins the likers' names with "、" and drops the trailing separator: likes from A and B
		// give "A、B、" and then "A、B".
		if(!(friendsCircleList.get(position).getLikes()==null)&&friendsCircleList.get(position).getLikes().size()>0){
			String praiseName="";
			String name;
			String finalPraiseName="";
			holder.bgLayout.setVisibility(View.VISIBLE);
			holder.praise_show_or_gone.setVisibility(View.VISIBLE);
			for(int i=0;i<friendsCircleList.get(position).getLikes().size();i++){
				// Both branches take the same name; only when there is no current user or nickname
				// is the divider line also hidden.
				if(currentUser==null||currentUser.getNickName()==null||currentUser.getNickName().equals("")){
					name=friendsCircleList.get(position).getLikes().get(i).getUserName();
					holder.line.setVisibility(View.GONE);
				}
				else{
					name=friendsCircleList.get(position).getLikes().get(i).getUserName();
				}
				praiseName=praiseName+name+"、";
				finalPraiseName=praiseName.substring(0, praiseName.length()-1);
			}
			holder.praiseList.setText(finalPraiseName);
			
		}
		else {
			holder.line.setVisibility(View.GONE);
			holder.praise_show_or_gone.setVisibility(View.GONE);
		}
		
		// After the two blocks above, the panel is hidden when there are neither comments nor
		// likes, and the divider line shows only when both are present.
		boolean hasComments=(friendsCircleList.get(position).getComments()!=null&&friendsCircleList.get(position).getComments().size()>0)?true:false;
		boolean hasLikes=(friendsCircleList.get(position).getLikes()!=null&&friendsCircleList.get(position).getLikes().size()>0)?true:false;
		if(!hasComments&!hasLikes){
			holder.bgLayout.setVisibility(View.GONE);
		}
		boolean hasComments2=(friendsCircleList.get(position).getComments()!=null&&friendsCircleList.get(position).getComments().size()>0)?true:false;
		boolean hasLikes2=(friendsCircleList.get(position).getLikes()!=null&&friendsCircleList.get(position).getLikes().size()>0)?true:false;
		if(!hasComments2&hasLikes2){
			holder.line.setVisibility(View.GONE);
		}
		if(hasComments&hasLikes){
			holder.line.setVisibility(View.VISIBLE);
		}
		// Type 2 rows whose board was deleted set this text and hide the image, so both are reset
		// here before any type is bound.
		holder.deletContext.setText("");
		holder.videoImg.setVisibility(View.VISIBLE);
		//type1发布板书,type2分享板书,type3分享辅导,type4普通动态,type5课程,type6试题,type7话题
		if(friendsCircleList.get(position).getDynamicType()==1){
			holder.videoLayout.setVisibility(View.VISIBLE);
			holder.imageLayout.setVisibility(View.GONE);
			// The delete control shows only on the current user's own posts; the same check
			// repeats in each type branch.
			if(friendsCircleList.get(position).getUserId()==currentUser.UserId){
				holder.del.setVisibility(View.VISIBLE);
			}
			else{
				holder.del.setVisibility(View.GONE);
			}
			 nickName=friendsCircleList.get(position).getNickName();
			 String hrefstr="<font color='#46C2BB'>"
					 +nickName
					 +"</font><font color= '#cdccc7'>      发布一个板书</font>";
			holder.userName.setText(Html.fromHtml(hrefstr));
			holder.friendCircleTag.setVisibility(View.GONE);
			// The avatar is shown first and is replaced by the courseware image when courseware
			// info exists.
			ImageLoader.getInstance().displayImage(friendsCircleList.get(position).getAvatar(), holder.videoImg);
			holder.descris.setText(friendsCircleList.get(position).getComment());
			holder.centerName.setVisibility(View.GONE);
			if(friendsCircleList.get(position).getCoursewareInfo()!=null){
				holder.rightDesr.setVisibility(View.VISIBLE);
				holder.rightDesr.setText(friendsCircleList.get(position).getCoursewareInfo().Title);
				ImageLoader.getInstance().displayImage(friendsCircleList.get(position).getCoursewareInfo().ImgUrl, holder.videoImg);
			}
		}else if(friendsCircleList.get(position).getDynamicType()==2){
			holder.videoLayout.setVisibility(View.VISIBLE);
			holder.imageLayout.setVisibility(View.GONE);
			if(friendsCircleList.get(position).getUserId()==currentUser.UserId){
				holder.del.setVisibility(View.VISIBLE);
			}
			else{
				holder.del.setVisibility(View.GONE);
			}
			 nickName=friendsCircleList.get(position).getNickName();
			 String hrefstr="<font color='#46C2BB'>"
					 +nickName
					 +"</font><font color= '#cdccc7'>      分享了一个板书</font>";
			holder.userName.setText(Html.fromHtml(hrefstr));
			holder.friendCircleTag.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(friendsCircleList.get(position).getAvatar(), holder.videoImg);
			if(friendsCircleList.get(position).getComment()!=null){
				// Shows the text after the first "$$". When there is no "$$", indexOf gives -1, so
				// the text from index 1 is shown.
				holder.descris.setText(friendsCircleList.get(position).getComment().substring(friendsCircleList.get(position).getComment().indexOf("$$")+2));
			}else{
				holder.descris.setText("");
			}
			holder.centerName.setVisibility(View.GONE);
			if(friendsCircleList.get(position).getCoursewareInfo()!=null){
				holder.rightDesr.setVisibility(View.VISIBLE);
				holder.rightDesr.setText(friendsCircleList.get(position).getCoursewareInfo().Title);
				ImageLoader.getInstance().displayImage(friendsCircleList.get(position).getCoursewareInfo().ImgUrl, holder.videoImg);
			}else{
				// With no courseware info, the label and image come from the comment; an empty or
				// null comment marks the board as deleted and hides the image.
				if(!(friendsCircleList.get(position).getComment()==null)&&!friendsCircleList.get(position).getComment().equals("")){
					holder.rightDesr.setVisibility(View.VISIBLE);
					if(friendsCircleList.get(position).getComment().contains("[")&&friendsCircleList.get(position).getComment().contains("$$")){
						// For "[a.png]Algebra$$Look at this", the right label is "Algebra" (last
						// "]" before the first "$$" up to that "$$"), the image is "a.png" (first
						// "[" up to last "]") and the body is "Look at this".
						String desc=friendsCircleList.get(position).getComment().substring(friendsCircleList.get(position).getComment().lastIndexOf("]", friendsCircleList.get(position).getComment().indexOf("$$"))+1, friendsCircleList.get(position).getComment().indexOf("$$"));
						holder.rightDesr.setText(desc);
						// The URL runs from the first "[" to the last "]" in the whole comment, so
						// a "]" after "$$" would be included in it.
						String imgUrl=friendsCircleList.get(position).getComment().substring(friendsCircleList.get(position).getComment().indexOf("[")+1, friendsCircleList.get(position).getComment().lastIndexOf("]"));
						ImageLoader.getInstance().displayImage(imgUrl, holder.videoImg);
					}else{
						holder.rightDesr.setText(friendsCircleList.get(position).getComment());
					}
				}else{
					holder.rightDesr.setVisibility(View.GONE);
					holder.deletContext.setText("    该板书已被删除");
					holder.videoImg.setVisibility(View.GONE);
				}
				
			}
			
		}else if(friendsCircleList.get(position).getDynamicType()==3){
			// Sets the teacher line from the chat owner first; the branches below may then
			// overwrite it.
			if(friendsCircleList.get(position).getChatInfo()!=null){
				holder.centerName.setText("辅导老师:"+friendsCircleList.get(position).getChatInfo().getOwnerName());
			}
			holder.videoLayout.setVisibility(View.VISIBLE);
			holder.imageLayout.setVisibility(View.GONE);
			if(friendsCircleList.get(position).getUserId()==currentUser.UserId){
				holder.del.setVisibility(View.VISIBLE);
			}
			else{
				holder.del.setVisibility(View.GONE);
			}
			 nickName=friendsCircleList.get(position).getNickName();
			 String str="<font color='#46C2BB'>"
					 +nickName
					 +"</font><font color= '#cdccc7'>      分享了一个辅导</font>";
			holder.userName.setText(Html.fromHtml(str));
			holder.friendCircleTag.setVisibility(View.GONE);
			imgUrl="";
			holder.rightDesr.setVisibility(View.VISIBLE);
			// The comment must not be null here. A "[...]label$$body" comment shows the body as
			// the description; any other comment is shown whole.
			if(friendsCircleList.get(position).getComment().contains("[")&&friendsCircleList.get(position).getComment().contains("$$")){
				holder.descris.setText(friendsCircleList.get(position).getComment().substring(friendsCircleList.get(position).getComment().indexOf("$$")+2));
				// ms is the label between the last "]" before the first "$$" and that "$$". The teacher
				// line shows ms from the last occurrence of "辅导" onward, or all of ms without it.
				String ms=friendsCircleList.get(position).getComment().substring(friendsCircleList.get(position).getComment().lastIndexOf("]", friendsCircleList.get(position).getComment().indexOf("$$"))+1, friendsCircleList.get(position).getComment().indexOf("$$"));
				if(!(friendsCircleList.get(position).getChatInfo()==null)){
					// The right label shows the member count, such as "辅导(3人)" for three members.
					holder.rightDesr.setText("辅导("+friendsCircleList.get(position).getChatInfo().getMemberCount()+"人"+")");
					holder.centerName.setVisibility(View.VISIBLE);
					holder.centerName.setText(ms.lastIndexOf("辅导") >= 0 ? ms.substring(ms.lastIndexOf("辅导")) : ms);
					// The loop does not stop at the first match, so the avatar comes from the last
					// member whose role is 2.
					for(int i=0;i<friendsCircleList.get(position).getChatInfo().getMembers().size();i++){
						if(friendsCircleList.get(position).getChatInfo().getMembers().get(i).getMemberRole()==2){
							imgUrl=friendsCircleList.get(position).getChatInfo().getMembers().get(i).getUserInfo().getAvatar();
						}
					}
					ImageLoader.getInstance().displayImage(imgUrl, holder.videoImg);
				}else{
					// With no chat info, the count shows zero and the row's own avatar stands in
					// for the teacher image.
					holder.rightDesr.setText("辅导(0人)");
					holder.centerName.setText("辅导老师:无");
					ImageLoader.getInstance().displayImage(friendsCircleList.get(position).getAvatar(), holder.videoImg);
				}
			}else{
				// This path shows the teacher line and takes the teacher name from the chat owner,
				// not from the comment.
				holder.centerName.setVisibility(View.VISIBLE);
				holder.descris.setText(friendsCircleList.get(position).getComment());
				if(!(friendsCircleList.get(position).getChatInfo()==null)){
					holder.rightDesr.setText("辅导("+friendsCircleList.get(position).getChatInfo().getMemberCount()+"人"+")");
					holder.centerName.setText("辅导老师:"+friendsCircleList.get(position).getChatInfo().getOwnerName());
					for(int i=0;i<friendsCircleList.get(position).getChatInfo().getMembers().size();i++){
						if(friendsCircleList.get(position).getChatInfo().getMembers().get(i).getMemberRole()==2){
							imgUrl=friendsCircleList.get(position).getChatInfo().getMembers().get(i).getUserInfo().getAvatar();
						}
					}
					ImageLoader.getInstance().displayImage(imgUrl, holder.videoImg);
				}else{
					
					holder.rightDesr.setText("辅导(0人)");
					holder.centerName.setText("辅导老师:无");
					ImageLoader.getInstance().displayImage(friendsCircleList.get(position).getAvatar(), holder.videoImg);
				}
			}
			
		}else if(friendsCircleList.get(position).getDynamicType()==4){
			holder.imageLayout.setVisibility(View.VISIBLE);
			holder.videoLayout.setVisibility(View.GONE);
			nickName=friendsCircleList.get(position).getNickName();
			holder.userName.setText(nickName);
			holder.centerName.setVisibility(View.GONE);
			if(friendsCircleList.get(position).getUserId()==currentUser.UserId){
				holder.del.setVisibility(View.VISIBLE);
			}
			else{
				holder.del.setVisibility(View.GONE);
			}
			// A type 4 comment is "text[url1,url2,...]"; the text before the first "[" is the
			// description, and the part after "[" with its last character dropped is the
			// comma-separated URL list. So "hi[a.jpg,b.jpg]" gives "hi" and the list a.jpg and
			// b.jpg.
			String countStr=friendsCircleList.get(position).getComment();
			if(!countStr.equals("")){
				if(countStr.contains("[")){
					int p1=countStr.indexOf("[");
					String txt=countStr.substring(0,p1);
					holder.descris.setText(txt);
					// When "null" directly follows the first "[", those four characters are
					// skipped. So "hi[nulla.jpg]" yields "a.jpg".
					if(countStr.startsWith("null", countStr.indexOf("[")+1)){
						countImg=countStr.substring(countStr.indexOf("[")+5,countStr.length()-1);
					}else{
						countImg=countStr.substring(countStr.indexOf("[")+1,countStr.length()-1);
					}
					// "hi[]" gives an empty countImg, and splitting it yields one empty string,
					// which is the case caught below that sets the height to 5.
					String[] spStr=countImg.split(",");
					groups = new ArrayList<String>();
					groups.clear();
					for(int i=0;i<spStr.length;i++){
						groups.add(spStr[i]);
					}
					holder.gridView.setVisibility(View.VISIBLE);
					// A transparent selector removes the grid's press highlight.
					holder.gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
					adapter=new FriendCircleImageGridAdapter(mContext,groups);
					holder.gridView.setAdapter(adapter);
					LinearLayout.LayoutParams linearParams2 =(LinearLayout.LayoutParams) holder.gridView.getLayoutParams();
					// Heights for 4–6 and for 7 or more images are exactly two and three times the
					// 1–3 image height for each width band. Widths from 480 up to 720 use 102 per
					// step, from 720 up to 1080 use 192, above 1080 up to 1440 use 362, and all
					// other widths use 272. Those other widths include exactly 1080, anything
					// below 480 and anything above 1440.
					if(groups.size()<=3){
						if(groups.get(0).equals("")){
							linearParams2.height=5;
						}else{
							if (width>=480 && width<720) {
								linearParams2.height=102;
							}else if(width<1080&&width>=720){
								linearParams2.height=192;
							}else if(width>1080&&width<=1440){
								linearParams2.height=362;
							}else{
								linearParams2.height=272;
							}
						}
					
					}else if(groups.size()<=6){
						if (width>=480 && width<720) {
							linearParams2.height=204;
						}else if(width<1080&&width>=720){
							linearParams2.height=384;
						}else if(width>1080&&width<=1440){
							linearParams2.height=724;
						}else{
							linearParams2.height=544;
						}
					}else{
						if (width>=480 && width<720) {
							linearParams2.height=306;
						}else if(width<1080&&width>=720){
							linearParams2.height=576;
						}else if(width>1080&&width<=1440){
							linearParams2.height=1086;
						}else{
							linearParams2.height=816;
						}
					}
					// The changed params must be set back on the grid for the new height to take
					// effect.
					holder.gridView.setLayoutParams(linearParams2);
				}
				else{
					holder.descris.setText(countStr);
					holder.gridView.setVisibility(View.GONE);
				}
			}else{
				holder.descris.setText("");
				holder.gridView.setVisibility(View.GONE);
			}
		}
		else if(friendsCircleList.get(position).getDynamicType()==5){
			holder.videoLayout.setVisibility(View.VISIBLE);
			holder.imageLayout.setVisibility(View.GONE);
			if(friendsCircleList.get(position).getUserId()==currentUser.UserId){
				holder.del.setVisibility(View.VISIBLE);
			}
			else{
				holder.del.setVisibility(View.GONE);
			}
			 nickName=friendsCircleList.get(position).getNickName();
			 String hrefstr="<font color='#46C2BB'>"
					 +nickName
					 +"</font><font color= '#cdccc7'>      分享了一个课程</font>";
			holder.userName.setText(Html.fromHtml(hrefstr));
			holder.friendCircleTag.setVisibility(View.VISIBLE);
			holder.friendCircleTag.setText("课程");
			ImageLoader.getInstance().displayImage(friendsCircleList.get(position).getAvatar(), holder.videoImg);
			// Type 5, 6 and 7 comments look like "[img]label$$desc||id". With "||",
			// "[a.png]Math$$Intro||42" shows "Intro"; without it, the description is the label
			// "Math". Both paths need "$$" to be present.
			if(friendsCircleList.get(position).getComment().contains("||")){
				holder.descris.setText(friendsCircleList.get(position).getComment().substring(friendsCircleList.get(position).getComment().indexOf("$$")+2,friendsCircleList.get(position).getComment().indexOf("||")));
			}else{
				String desc=friendsCircleList.get(position).getComment().substring(friendsCircleList.get(position).getComment().lastIndexOf("]", friendsCircleList.get(position).getComment().indexOf("$$"))+1, friendsCircleList.get(position).getComment().indexOf("$$"));
				holder.descris.setText(desc);
			}
			
			holder.centerName.setVisibility(View.GONE);
			if(friendsCircleList.get(position).getCoursewareInfo()!=null){
				holder.rightDesr.setVisibility(View.VISIBLE);
				holder.rightDesr.setText(friendsCircleList.get(position).getCoursewareInfo().Title);
				ImageLoader.getInstance().displayImage(friendsCircleList.get(position).getCoursewareInfo().ImgUrl, holder.videoImg);
			}else{
				// With no courseware info, a non-empty comment supplies the label and the image
				// URL; an empty one hides both.
				if(!(friendsCircleList.get(position).getComment().equals(""))){
					holder.rightDesr.setVisibility(View.VISIBLE);
					String desc=friendsCircleList.get(position).getComment().substring(friendsCircleList.get(position).getComment().lastIndexOf("]", friendsCircleList.get(position).getComment().indexOf("$$"))+1, friendsCircleList.get(position).getComment().indexOf("$$"));
					holder.rightDesr.setText(desc);
					String imgUrl=friendsCircleList.get(position).getComment().substring(friendsCircleList.get(position).getComment().indexOf("[")+1, friendsCircleList.get(position).getComment().lastIndexOf("]"));
					ImageLoader.getInstance().displayImage(imgUrl, holder.videoImg);
				}else{
					holder.rightDesr.setVisibility(View.GONE);
					holder.videoImg.setVisibility(View.GONE);
				}
			}
		}
		else if(friendsCircleList.get(position).getDynamicType()==6){
			holder.videoLayout.setVisibility(View.VISIBLE);
			holder.imageLayout.setVisibility(View.GONE);
			if(friendsCircleList.get(position).getUserId()==currentUser.UserId){
				holder.del.setVisibility(View.VISIBLE);
			}
			else{
				holder.del.setVisibility(View.GONE);
			}
			holder.friendCircleTag.setVisibility(View.VISIBLE);
			holder.friendCircleTag.setText("试题");
			 nickName=friendsCircleList.get(position).getNickName();
			 String hrefstr="<font color='#46C2BB'>"
					 +nickName
					 +"</font><font color= '#cdccc7'>      分享了一道试题</font>";
			holder.userName.setText(Html.fromHtml(hrefstr));
			ImageLoader.getInstance().displayImage(friendsCircleList.get(position).getAvatar(), holder.videoImg);
			if(friendsCircleList.get(position).getComment().contains("||")){
				holder.descris.setText(friendsCircleList.get(position).getComment().substring(friendsCircleList.get(position).getComment().indexOf("$$")+2,friendsCircleList.get(position).getComment().indexOf("||")));
			}else{
				String desc=friendsCircleList.get(position).getComment().substring(friendsCircleList.get(position).getComment().lastIndexOf("]", friendsCircleList.get(position).getComment().indexOf("$$"))+1, friendsCircleList.get(position).getComment().indexOf("$$"));
				holder.descris.setText(desc);
			}
			holder.centerName.setVisibility(View.GONE);
			if(friendsCircleList.get(position).getCoursewareInfo()!=null){
				holder.rightDesr.setVisibility(View.VISIBLE);
				holder.rightDesr.setText(friendsCircleList.get(position).getCoursewareInfo().Title);
				ImageLoader.getInstance().displayImage(friendsCircleList.get(position).getCoursewareInfo().ImgUrl, holder.videoImg);
			}else{
				if(!(friendsCircleList.get(position).getComment().equals(""))){
					holder.rightDesr.setVisibility(View.VISIBLE);
					String desc=friendsCircleList.get(position).getComment().substring(friendsCircleList.get(position).getComment().lastIndexOf("]", friendsCircleList.get(position).getComment().indexOf("$$"))+1, friendsCircleList.get(position).getComment().indexOf("$$"));
					holder.rightDesr.setText(desc);
					// The image is parsed only when the comment contains ".jpg" or ".png"
					// anywhere; otherwise the local test-question image is shown.
					if(friendsCircleList.get(position).getComment().contains(".jpg")||friendsCircleList.get(position).getComment().contains(".png")){
						String imgUrl=friendsCircleList.get(position).getComment().substring(friendsCircleList.get(position).getComment().indexOf("[")+1, friendsCircleList.get(position).getComment().lastIndexOf("]"));
						ImageLoader.getInstance().displayImage(imgUrl, holder.videoImg);
					}else{
						holder.videoImg.setImageResource(R.drawable.shiti);
					}
				}else{
					holder.rightDesr.setVisibility(View.GONE);
					holder.videoImg.setVisibility(View.GONE);
				}
			}
		
		}else if(friendsCircleList.get(position).getDynamicType()==7){
			holder.videoLayout.setVisibility(View.VISIBLE);
			holder.imageLayout.setVisibility(View.GONE);
			if(friendsCircleList.get(position).getUserId()==currentUser.UserId){
				holder.del.setVisibility(View.VISIBLE);
			}
			else{
				holder.del.setVisibility(View.GONE);
			}
			nickName=friendsCircleList.get(position).getNickName();
			String hrefstr="<font color='#46C2BB'>"
					+nickName
					+"</font><font color= '#cdccc7'>      分享了一个话题</font>";
			holder.userName.setText(Html.fromHtml(hrefstr));
			holder.friendCircleTag.setVisibility(View.VISIBLE);
			holder.friendCircleTag.setText("话题");
			ImageLoader.getInstance().displayImage(friendsCircleList.get(position).getAvatar(), holder.videoImg);
			if(friendsCircleList.get(position).getComment().contains("||")){
				holder.descris.setText(friendsCircleList.get(position).getComment().substring(friendsCircleList.get(position).getComment().indexOf("$$")+2,friendsCircleList.get(position).getComment().indexOf("||")));
			}else{
				String desc=friendsCircleList.get(position).getComment().substring(friendsCircleList.get(position).getComment().lastIndexOf("]", friendsCircleList.get(position).getComment().indexOf("$$"))+1, friendsCircleList.get(position).getComment().indexOf("$$"));
				holder.descris.setText(desc);
			}
			holder.centerName.setVisibility(View.GONE);
			if(friendsCircleList.get(position).getCoursewareInfo()!=null){
				holder.rightDesr.setVisibility(View.VISIBLE);
				holder.rightDesr.setText(friendsCircleList.get(position).getCoursewareInfo().Title);
				ImageLoader.getInstance().displayImage(friendsCircleList.get(position).getCoursewareInfo().ImgUrl, holder.videoImg);
			}else{
				if(!(friendsCircleList.get(position).getComment().equals(""))){
					holder.rightDesr.setVisibility(View.VISIBLE);
					String desc=friendsCircleList.get(position).getComment().substring(friendsCircleList.get(position).getComment().lastIndexOf("]", friendsCircleList.get(position).getComment().indexOf("$$"))+1, friendsCircleList.get(position).getComment().indexOf("$$"));
					holder.rightDesr.setText(desc);
					String imgUrl=friendsCircleList.get(position).getComment().substring(friendsCircleList.get(position).getComment().indexOf("[")+1, friendsCircleList.get(position).getComment().lastIndexOf("]"));
					ImageLoader.getInstance().displayImage(imgUrl, holder.videoImg);
				}else{
					holder.rightDesr.setVisibility(View.GONE);
					holder.videoImg.setVisibility(View.GONE);
				}
			}
		
		}
		// Tapping the avatar fetches that user's profile; the profile screen opens only after the
		// request succeeds.
		holder.tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GetHttpFirendInfo(friendsCircleList.get(position).getUserId(),friendsCircleList.get(position).getChatInfo(),position);
			}
		});
		holder.del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(position);
			}
		});
		// Replying is offered only on comments by other users. The Handler gets message 12 with
		// the row position, the comment author's name, the comment id and that author's id, and
		// obj holds the list view.
		holder.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (friendsCircleList.get(position).getComments().get(arg2).getUserId()!=currentUser.UserId) {
					Message msg = new Message();
					msg.what = 12;
					msg.obj = arg0;
					Bundle bundle=new Bundle();
					bundle.putInt("position", position);
					bundle.putString("byReplayName", friendsCircleList.get(position).getComments().get(arg2).getUserName());
					bundle.putInt("commentID", friendsCircleList.get(position).getComments().get(arg2).getCommentId());
					bundle.putInt("atUserID", friendsCircleList.get(position).getComments().get(arg2).getUserId());
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				}
			}
		});
		// Toggles the current user's like. If the user already liked the row, the URL is
		// like_destory and removeP is the index of that like; otherwise it is Like_add with -1.
		// Only message 15 is sent from here.
		holder.zanBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				urlStatus=0;
				removePosition=-1;
				finalUrl="";
				// A null likes list ends the loop at once, so the post counts as not yet liked.
				for(int i=0;friendsCircleList.get(position).getLikes()!=null&&i<friendsCircleList.get(position).getLikes().size();i++){
					if (friendsCircleList.get(position).getLikes().get(i).getUserId()==currentUser.UserId) {
						urlStatus=1;
						removePosition=i;
						break;
					}
				}

				if(urlStatus==1){
					finalUrl="/FriendCircle/like_destory";
				}
				else{
					finalUrl="/FriendCircle/Like_add";
					removePosition=-1;
				}
				Message msg = new Message();
				msg.what = 15;
				msg.obj = v;
				Bundle b=new Bundle();
				b.putInt("friendCircleId", friendsCircleList.get(position).getFriendCircleId());
				b.putInt("position", position);
				b.putString("url", finalUrl);
				b.putInt("removeP", removePosition);
				msg.setData(b);
				mHandler.sendMessage(msg);
			}
		});
		// Parses the image list from the comment again, the same way the bind does, so the tap
		// uses this row's images rather than the groups field left by whichever row was bound
		// last.
		holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				String countStr=friendsCircleList.get(position).getComment();
				String countImg;
				if(countStr.startsWith("null", countStr.indexOf("[")+1)){
					countImg=countStr.substring(countStr.indexOf("[")+5,countStr.length()-1);
				}else{
					countImg=countStr.substring(countStr.indexOf("[")+1,countStr.length()-1);
				}
				String[] spStr=countImg.split(",");
				groups = new ArrayList<String>();
				groups.clear();
				for(int i=0;i<spStr.length;i++){
					groups.add(spStr[i]);
				}
				Intent intent = new Intent((Activity) mContext,
						ShowOrDeleteImageActivity.class);
				intent.putExtra("img_position", arg2);
				// The cast holds because groups was just created as an ArrayList.
				intent.putStringArrayListExtra("origin_imgpath",(ArrayList<String>) groups);
				mContext.startActivity(intent);
			}
		});
		// Opens the screen for the row's type. Types 1 and 2 open board playback with the object
		// id, the circle id and the raw comment. Type 3 opens the chat, and types 5, 6 and 7 open
		// the course, question and topic screens using the content id. Type 4 has no branch.
		holder.videoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(friendsCircleList.get(position).getDynamicType()==1){
					Intent intent = new Intent(mContext, BoardPlayActivity.class);
					intent.putExtra("objId", friendsCircleList.get(position).getObjectId());
					intent.putExtra("FriendCircleId", friendsCircleList.get(position).getFriendCircleId());
					intent.putExtra("comment", friendsCircleList.get(position).getComment());
					intent.putExtra("tag", 1);
					mContext.startActivity(intent);
				}else if(friendsCircleList.get(position).getDynamicType()==2){
					if(friendsCircleList.get(position).getCoursewareInfo()!=null){
						try{
							Intent intent = new Intent(mContext, BoardPlayActivity.class);
							intent.putExtra("objId", friendsCircleList.get(position).getObjectId());
							intent.putExtra("FriendCircleId", friendsCircleList.get(position).getFriendCircleId());
							intent.putExtra("comment", friendsCircleList.get(position).getComment());
							intent.putExtra("tag", 1);
							mContext.startActivity(intent);
						}catch(Exception e){
							e.printStackTrace();
							ViewInject.toast("数据异常，无法打开");
						}
					}else{
						Intent intent = new Intent(mContext, BoardPlayActivity.class);
						intent.putExtra("objId", friendsCircleList.get(position).getObjectId());
						intent.putExtra("FriendCircleId", friendsCircleList.get(position).getFriendCircleId());
						intent.putExtra("comment", friendsCircleList.get(position).getComment());
						intent.putExtra("tag", 1);
						mContext.startActivity(intent);
					}
				}else if(friendsCircleList.get(position).getDynamicType()==3){
					Intent intent =new Intent(mContext,FriendQcodeChatActivity.class);
					// A "[...]$$" comment carries the chat id as the row's object id; otherwise
					// the id comes from the chat info, which must then be present.
					if(friendsCircleList.get(position).getComment().contains("[")&&friendsCircleList.get(position).getComment().contains("$$")){
						intent.putExtra("ChatID", friendsCircleList.get(position).getObjectId());
					}else{
						intent.putExtra("ChatID", friendsCircleList.get(position).getChatInfo().getChatId());
					}
					intent.putExtra("Flag", 1);
					mContext.startActivity(intent);
				}else if(friendsCircleList.get(position).getDynamicType()==5){
					if(UserRole==1){
						Intent intent =new Intent(mContext,SpecialTrainCourseDetailActivity.class);
						Bundle b=new Bundle();
						b.putString("cid", friendsCircleList.get(position).getContentID());
						b.putString("rid", "0");
						intent.putExtras(b);
						mContext.startActivity(intent);
					}else{
						Intent intent =new Intent(mContext,SpecialTrainCourseDetailActivity.class);
						Bundle b=new Bundle();
						b.putString("cid", friendsCircleList.get(position).getContentID());
						
						// Users whose role is not 1 pass the text after "||" as "rid", so
						// "...||42" sends "42", and text without "||" sends "0". Role 1 users
						// always send "0".
						b.putString("rid", friendsCircleList.get(position).getComment().contains("||") ? friendsCircleList.get(position).getComment().substring(friendsCircleList.get(position).getComment().indexOf("||")+2) : "0");
						intent.putExtras(b);
						mContext.startActivity(intent);
					}
				}else if(friendsCircleList.get(position).getDynamicType()==6){
					Intent intent =new Intent(mContext,SingleSpecialTrainPracticeDetailActivity.class);
					Bundle b=new Bundle();
					b.putInt("position", position);
					b.putString("topicId", friendsCircleList.get(position).getContentID());
					intent.putExtras(b);
					mContext.startActivity(intent);
				}else if(friendsCircleList.get(position).getDynamicType()==7){
					Intent intent = new Intent(mContext,TopicSquareDetailActivity.class);
					Bundle b=new Bundle();
					b.putString("tid", friendsCircleList.get(position).getContentID());
					intent.putExtras(b);
					mContext.startActivity(intent);
				}
				
			}
		});
		return convertView;
	}
	@SuppressLint("UseSparseArrays")
	private void init(){
		praiseStatus = new HashMap<Integer, Boolean>();
		for(int i=0;i<friendsCircleList.size();i++){
			praiseStatus.put(i, false);
		}
		db=SingletonDB.getInstance().db;
		currentUser=db.findAll(UserInfo.class).get(0);
	}
	/**
	 * Posts the looked-up user's id to the account info endpoint and parses the reply into
	 * FriendInfo with Gson. On success it opens that user's home page with both user ids, the
	 * profile and the given chat info. On failure only the base callback runs, so nothing opens.
	 */
	void GetHttpFirendInfo(int id,final CoachChatInfo chatInfo,final int postion) {
		KJHttp kjh = new KJHttp();
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("lookUserId", id);
		String url = Config.HttpUrl + "/Account/Info";
		kjh.post(url, params, new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Gson gson = new Gson();
				Type type = new TypeToken<FriendInfo>() {
				}.getType();
				// A response that parses to null skips the navigation.
				friend = gson.fromJson(t, type);
				if (friend != null) {
					Intent intent = new Intent(mContext,
							FriendCircleHomePageActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("currentUserId", currentUser.UserId);
					bundle.putInt("otherUserId", friend.getUserId());
					bundle.putSerializable("friendInfo", friend);
					bundle.putSerializable("chatInfo", chatInfo);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			}
		});

	}
	/**
	 * Clears the held list in place, so a caller holding the same list object sees it emptied;
	 * notifyDataSetChanged is left to the caller.
	 */
	public void removeList(){
		if(friendsCircleList!=null){
			friendsCircleList.clear();
		}
	}
	/**
	 * Returns the nickname of the first member whose role is 2, or "无" when there is none; an
	 * empty list also gives "无".
	 */
	public String chat_main_name(List<MemberInfo>  Members){
		String s="无";
		StringBuffer sb=new StringBuffer();
		for(int i = 0; i <  Members.size(); i++){
			if(Members.get(i).MemberRole==2){
				sb.append(Members.get(i).UserInfo.NickName);
				s=sb.toString();
				break;
			}
		}
		return s;
		}
	/**
	 * Holds the views of one row view and is stored as its tag.
	 */
	class ViewHolder{
		LinearLayout goneInput;
		NewRoundAngleImageView tv;
		TextView userName;
		TextView descris;
		TextView changeTitle;
		TextView rightDesr;
		GridView gridView;
		RelativeLayout videoLayout;
		LinearLayout imageLayout;
		TextView time;
		TextView del;
		LinearLayout comm_comtext;
		NewRoundAngleImageView videoImg;
		TextView costTag;
		NoScrollListview lv;
		LinearLayout reply_layout;
		Button btn;
		EditText input;
		Button friendCircleTag;
		LinearLayout praise_show_or_gone;
		LinearLayout bgLayout;
		LinearLayout byReply_layout;
		ImageView zanBtn;
		TextView praiseList;
		ImageView zanImage;
		ImageView line;
		TextView centerName;
		TextView deletContext;
		
	}
	/**
	 * A field initializer, so it is built before the constructor body runs and is ready for the
	 * first bind. RGB_565 uses two bytes per pixel and has no alpha channel.
	 */
	DisplayImageOptions RoundedOptions = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.imgload_default)
	.displayer(new RoundedBitmapDisplayer(20))
	.showImageOnFail(R.drawable.imgload_default)
	.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
	.cacheOnDisk(true).build();

	
	/**
	 * 显示删除对话框
	 */
	private void showDialog(final int positon){
		// Cancelable is turned off, so only the two buttons close the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage("确定要删除当前内容吗?")
				.setCancelable(false)
				.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The id must be read before the row is removed, since removal shifts
						// later rows down. The row disappears at once, before the server replies,
						// and stays removed even if the delete then fails.
						deleteFriendCircleDynamic(friendsCircleList.get(positon).getFriendCircleId());
						friendsCircleList.remove(positon);
						notifyDataSetChanged();
					}
				})
				.setNegativeButton(
						"取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}
	/***
	 * 根据朋友圈id删除朋友圈动态
	 * @param fid
	 */
	private void deleteFriendCircleDynamic(int fid){
		// Posts the circle id to the delete endpoint. A status of 1 shows a success toast and
		// sends message 2 with the raw reply; any other status shows a failure toast. A reply that
		// is not valid JSON is only logged.
		HttpConfig config = new HttpConfig();
		KJHttp kjh=new KJHttp(config);
		HttpParams params=new HttpParams();
		params.put("friendCircleId", fid);
		kjh.post(Config.HttpUrl + "/FriendCircle/Delete",params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				try {
					if(new JSONObject(t).getInt("status")==1){
						ViewInject.toast("删除成功");
						Message msg = new Message();
						msg.what = 2;
						msg.obj = t;
						mHandler.sendMessage(msg);
					}else{
						ViewInject.toast("删除失败");
					}
					// Runs on both outcomes so the list redraws after the reply.
					notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}
			
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
			}
		});
	
	}
	
}
