/*
 * Binds one friend-circle post (a `MyFriendsCircleData`) into a single detail row for a list,
 * together with its comments and likes. `getView` inflates a fresh layout and picks a rendering
 * branch by the post's dynamic type (1 to 4). It fills author, time, courseware or tutoring info,
 * and an image grid whose height is sized from the image count and `width`. User actions are
 * turned into `Message`s posted to the `Handler` supplied through `setmHandler`, so that handler
 * must be set before the row is tapped. Deleting the post is the only action handled here: a
 * confirm dialog leads to an HTTP POST, and on success the hosting detail activity is closed with
 * a result.
 */
package com.brirara.koudaifudao.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.activity.FriendCircleTextAndImageDetailActivity;
import com.brirara.koudaifudao.activity.ShowOrDeleteImageActivity;
import com.brirara.koudaifudao.bean.CoachChatInfo;
import com.brirara.koudaifudao.bean.FriendsCircleComments;
import com.brirara.koudaifudao.bean.MemberInfo;
import com.brirara.koudaifudao.bean.MyFriendsCircleData;
import com.brirara.koudaifudao.bean.PraiseData;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.SingletonDB;
import com.brirara.koudaifudao.view.NewRoundAngleImageView;
import com.brirara.koudaifudao.view.NoScrollListview;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * Always reports a single row, so the hosting list shows exactly one post. Each `getView` call
 * builds its view from scratch and overwrites the shared `holder`.
 */
public class TextAndImgAdapter extends BaseAdapter {
	Context mContext;
	ViewHolder holder = null;
	FriendCircleDetailImageGridAdapter adapter,mAdapter;
	MyFriendsCircleData myCircleData;
	CoachChatInfo coachInfo;
	private List<String> groups;
	private KJDB db;
	private UserInfo user;
	private int urlStatus = 0;
	CommListAdapter commAdapter;
	int removePostion;
	private String nickName;
	private Handler mHandler = null;
	private String finalUrl;
	/**
	 * `width` selects the grid height band for image posts. `screenHeight` minus the measured row
	 * height sizes the spacer under the row.
	 */
	int width, screenHeight;
	/**
	 * Kept across `getView` calls and only overwritten when a role-2 member is found, so a
	 * tutoring post without one shows whatever URL was stored last, initially none.
	 */
	String imgUrl = "";

	/**
	 * Reads the current user from the local KJDB store as the first `UserInfo` row. At least one
	 * row must exist, or `get(0)` fails before the adapter is usable.
	 */
	public TextAndImgAdapter(Context mContext, MyFriendsCircleData mList,
			CoachChatInfo coachInfo) {
		super();
		this.mContext = mContext;
		this.myCircleData = mList;
		this.coachInfo = coachInfo;
		this.db = SingletonDB.getInstance().db;
		this.user = db.findAll(UserInfo.class).get(0);
	}

	/**
	 * Replaces the bound post without refreshing; callers call `notifyDataSetChanged` themselves
	 * if the row must redraw.
	 */
	public void setmcList(MyFriendsCircleData mList) {
		this.myCircleData = mList;
	}
	
	public MyFriendsCircleData getmList(){
		return myCircleData;
	}

	public Handler getmHandler() {
		return mHandler;
	}

	/**
	 * Receives every click message built in `getView` (what 1, 12 and 15); it must be set before
	 * any of those views is tapped.
	 */
	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// No `convertView` reuse: with `getCount` fixed at 1 the row is rebuilt on each call, and
		// the listeners below capture this fresh view's state.
		View v = View.inflate(mContext, R.layout.friendcircle_detail_item, null);
		holder = new ViewHolder();
		holder.empty = (TextView) v.findViewById(R.id.empty_tv);
		holder.goneInput = (LinearLayout) v.findViewById(R.id.test_item);
		holder.deletContext = (TextView) v.findViewById(R.id.delete_tishi);
		holder.centerName = (TextView) v.findViewById(R.id.center_name);
		holder.bottomLine = (ImageView) v.findViewById(R.id.line4);
		holder.bottomLine.setVisibility(View.GONE);
		// 头像
		holder.tv = (NewRoundAngleImageView) v.findViewById(R.id.test_title);
		holder.userName = (TextView) v.findViewById(R.id.test_name);// 用户名
		holder.descris = (TextView) v.findViewById(R.id.test_context_des);// 内容
		holder.videoImg = (NewRoundAngleImageView) v
				.findViewById(R.id.test_video_img);
		holder.rightDesr = (TextView) v.findViewById(R.id.test_right_des);
		holder.costTag = (TextView) v.findViewById(R.id.test_cost_tag);
		holder.gridView = (GridView) v.findViewById(R.id.test_girdview);
		holder.changeTitle = (TextView) v.findViewById(R.id.test_des_title);// 标题
		holder.videoLayout = (RelativeLayout) v.findViewById(R.id.video_layout);
		holder.imageLayout = (LinearLayout) v.findViewById(R.id.image_layout);
		holder.time = (TextView) v.findViewById(R.id.test_share_time);
		holder.del = (TextView) v.findViewById(R.id.test_share_del);
		holder.praise_show_or_gone = (LinearLayout) v
				.findViewById(R.id.test_praise_show_gone_share);
		holder.praise_show_or_gone.setVisibility(View.GONE);
		holder.comm_comtext = (LinearLayout) v
				.findViewById(R.id.test_comm_context_layout);
		holder.reply_layout = (LinearLayout) v
				.findViewById(R.id.test_details_context_layout);
		holder.zanImage = (ImageView) v.findViewById(R.id.test_zan_image_share);
		holder.line = (ImageView) v
				.findViewById(R.id.test_line_0_share);
		holder.line.setVisibility(View.GONE);
		holder.zanBtn = (ImageView) v.findViewById(R.id.test_friends_c_share_comments_praise);
		holder.lv = (NoScrollListview) v.findViewById(R.id.test_comm_list);
		holder.praiseList = (TextView) v.findViewById(R.id.prase_tx);
		holder.bgLayout = (LinearLayout) v.findViewById(R.id.show_or_gone_share);
		holder.bgLayout.setVisibility(View.GONE);
		// Measuring with zero specs (`MeasureSpec.UNSPECIFIED`) gives the row's natural height,
		// and the empty text view takes the leftover screen height. For example, `screenHeight`
		// 1280 and a 900 px item leave a 380 px spacer.
		v.measure(0, 0);
		int itemHeight = v.getMeasuredHeight();
		holder.empty.setHeight(screenHeight - itemHeight);

		// Type 1 only sets the coloured author line; every other section keeps its layout
		// defaults.
		if (myCircleData.getDynamicType() == 1) {// 1板书
			String finalName = myCircleData.getNickName();
			String str = "<font color='#46C2BB'>" + finalName + "</font>"
					+ "<font color= '#cdccc7'>" + "发布一个板书" + "</font>";
			holder.userName.setText(Html.fromHtml(str));
		} else if (myCircleData.getDynamicType() == 2) {
			holder.videoLayout.setVisibility(View.VISIBLE);
			holder.imageLayout.setVisibility(View.GONE);
			String finalName;
			// The delete link is shown only when the post's author id equals the stored user's id.
			if(myCircleData.getUserId() == user.UserId){
				holder.del.setVisibility(View.VISIBLE);
			}else{
				holder.del.setVisibility(View.GONE);
			}
			if (user != null && user.getNickName() != null
					&& !user.getNickName().equals("")) {
				finalName = myCircleData.getNickName();
			} else {
				finalName = myCircleData.getNickName();
			}

			String str = "<font color='#46C2BB'>" + finalName + "</font>"
					+ "<font color= '#cdccc7'>" + "分享一个板书" + "</font>";
			holder.userName.setText(Html.fromHtml(str));
			ImageLoader.getInstance().displayImage(myCircleData.getAvatar(),
					holder.videoImg);
			holder.descris.setText(myCircleData.getComment());
			if (myCircleData.getCoursewareInfo() != null) {
				holder.rightDesr.setText(myCircleData.getCoursewareInfo().Title);
				ImageLoader.getInstance().displayImage(
						myCircleData.getCoursewareInfo().ImgUrl,
						holder.videoImg);
			} else {
				holder.deletContext.setText("   此板书已被删除");
				holder.videoImg.setVisibility(View.GONE);
				holder.rightDesr.setVisibility(View.GONE);
			}
		} else if (myCircleData.getDynamicType() == 3) {
			holder.videoLayout.setVisibility(View.VISIBLE);
			holder.imageLayout.setVisibility(View.GONE);
			if(myCircleData.getUserId() == user.UserId){
				holder.del.setVisibility(View.VISIBLE);
			}else{
				holder.del.setVisibility(View.GONE);
			}
			nickName = myCircleData.getNickName();
			String str = "<font color='#46C2BB'>" + nickName
					+ "</font><font color= '#cdccc7'>      分享了一个辅导"
					+ "</font>";
			holder.userName.setText(Html.fromHtml(str));
			holder.rightDesr.setVisibility(View.VISIBLE);

			// Expected form is "[...]segment$$text". Text after the first "$$" becomes the
			// description, and the part between the last "]" before that "$$" and the "$$" feeds
			// centerName. E.g. "[x]A辅导老师:B$$hi" gives "hi" and "辅导老师:B". If the segment
			// lacks "辅导", the whole segment is shown.
			if (myCircleData.getComment().contains("[") && myCircleData.getComment().contains("$$")) {
				holder.descris.setText(myCircleData.getComment().substring(
						myCircleData.getComment().indexOf("$$")+2));
				String ms = myCircleData.getComment().substring(
						myCircleData.getComment().lastIndexOf("]", myCircleData.getComment().indexOf("$$"))+1, myCircleData.getComment().indexOf("$$"));
				
				// With chat info, the teacher avatar is taken from the last member whose role is
				// 2, since the loop does not break on the first match.
				if (myCircleData.getChatInfo() != null) {
					holder.rightDesr.setText("辅导("
							+ myCircleData.getChatInfo().getMemberCount() + "人)");
					holder.centerName.setVisibility(View.VISIBLE);
					holder.centerName.setText(ms.lastIndexOf("辅导") >= 0 ? ms.substring(ms.lastIndexOf("辅导")) : ms);
					for (int i = 0; i < myCircleData.getChatInfo().getMembers()
							.size(); i++) {
						if (myCircleData.getChatInfo().getMembers().get(i)
								.getMemberRole() == 2) {
							imgUrl = myCircleData.getChatInfo().getMembers()
									.get(i).getUserInfo().getAvatar();
						}
					}
					ImageLoader.getInstance().displayImage(imgUrl,
							holder.videoImg);
				} else {
					// With the bracketed comment form but no chat info, fixed zero-member and
					// no-teacher labels are shown.
					holder.rightDesr.setText("辅导(0人)");
					holder.centerName.setText("辅导老师:无");
					ImageLoader.getInstance().displayImage(
							myCircleData.getAvatar(), holder.videoImg);
				}
			} else {
				holder.centerName.setVisibility(View.VISIBLE);
				holder.descris.setText(myCircleData.getComment());
				if (myCircleData.getChatInfo() != null) {
					holder.rightDesr.setText("辅导("
							+ myCircleData.getChatInfo().getMemberCount() + "人)");
					holder.centerName.setText("辅导老师:"
							+ myCircleData.getChatInfo().getOwnerName());
					for (int i = 0; i < myCircleData.getChatInfo().getMembers()
							.size(); i++) {
						if (myCircleData.getChatInfo().getMembers().get(i)
								.getMemberRole() == 2) {
							imgUrl = myCircleData.getChatInfo().getMembers()
									.get(i).getUserInfo().getAvatar();
						}
					}
					ImageLoader.getInstance().displayImage(imgUrl,
							holder.videoImg);
				} else {
					// A null `coachInfo` makes the first call throw; the catch leaves the card
					// labels at their layout values instead of crashing the row.
					try {
						holder.rightDesr.setText("辅导("
								+ coachInfo.getMemberCount() + "人)");
						holder.centerName.setText("辅导老师:"
								+ coachInfo.getOwnerName());
						ImageLoader.getInstance().displayImage(
								myCircleData.getAvatar(), holder.videoImg);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			}
		} else if (myCircleData.getDynamicType() == 4) {
			String finalName;
			if(user != null && user.getNickName() != null && !user.getNickName().equals("")){
				finalName = myCircleData.getNickName();
			}else{
				finalName = myCircleData.getNickName();
			}
			holder.userName.setText(finalName);
			holder.imageLayout.setVisibility(View.VISIBLE);
			holder.videoLayout.setVisibility(View.GONE);
			if(myCircleData.getUserId() == user.UserId){
				holder.del.setVisibility(View.VISIBLE);
			}else{
				holder.del.setVisibility(View.GONE);
			}

			// An empty comment leaves both description and grid at their layout defaults.
			String countStr = myCircleData.getComment();
			if (!countStr.equals("")) {
				// Text before the first `[` is the description, and the rest minus its final
				// character is a comma-separated image list. For example, `hi[a.jpg,b.jpg]` gives
				// `hi` and the two entries `a.jpg` and `b.jpg`.
				if (countStr.contains("[")) {
					String countText = countStr.substring(0,
							countStr.indexOf("["));
					holder.gridView.setVisibility(View.VISIBLE);
					holder.descris.setText(countText);
					String countImg;
					// If the list right after "[" starts with "null", five characters are skipped
					// after "[". E.g. "hi[null]" yields an empty countImg.
					if(countStr.startsWith("null", countStr.indexOf("[")+1)){
						countImg = countStr.substring(countStr.indexOf("[")+5, countStr.length()-1);
					}else{
						countImg = countStr.substring(
								countStr.indexOf("[")+1, countStr.length()-1);	
					}
					
					// `split` never returns an empty array for an empty string, so `groups` has at
					// least one entry (possibly `""`) and `groups.get(0)` below is reachable.
					String[] spStr = countImg.split(",");
					groups = new ArrayList<>();
					for (int i = 0; i < spStr.length; i++) {
						groups.add(spStr[i]);
					}
					adapter = new FriendCircleDetailImageGridAdapter(mContext,
							groups);
					holder.gridView.setAdapter(adapter);
					// The grid gets a fixed pixel height for one, two or three rows (up to 3, up
					// to 6, or more images), and each band's value scales with the row count, e.g.
					// 102/204/306. A width of exactly 1080, or under 480, matches no explicit band
					// and takes the fallback values 272/544/816.
					LinearLayout.LayoutParams linearParams2 = (LinearLayout.LayoutParams) holder.gridView
							.getLayoutParams();
					if (groups.size() <= 3) {
						// An empty first entry, as from `hi[]` or `hi[null]`, collapses the grid
						// to 5 px.
						if (groups.get(0).equals("")) {
							linearParams2.height = 5;
						} else {
							if (width >= 480 && width < 720) {
								linearParams2.height = 102;
							} else if (width < 1080 && width >= 720) {
								linearParams2.height = 192;
							} else if (width > 1080 && width <= 1440) {
								linearParams2.height = 362;
							} else {
								linearParams2.height = 272;
							}
						}
					} else if (groups.size() <= 6) {
						if (width >= 480 && width < 720) {
							linearParams2.height = 204;
						} else if (width < 1080 && width >= 720) {
							linearParams2.height = 384;
						} else if (width > 1080 && width <= 1440) {
							linearParams2.height = 724;
						} else {
							linearParams2.height = 544;
						}
					} else {
						if (width >= 480 && width < 720) {
							linearParams2.height = 306;
						} else if (width < 1080 && width >= 720) {
							linearParams2.height = 576;
						} else if (width > 1080 && width <= 1440) {
							linearParams2.height = 1086;
						} else {
							linearParams2.height = 816;
						}
					}
					holder.gridView.setLayoutParams(linearParams2);
				} else {
					holder.descris.setText(countStr);
					holder.gridView.setVisibility(View.GONE);
				}
			}
		}
		

		// The header avatar and time are set for every type. `substring(0, 16)` keeps a
		// `yyyy-MM-dd HH:mm:ss` style string down to minutes and needs at least 16 characters.
		ImageLoader.getInstance().displayImage(myCircleData.getAvatar(),
				holder.tv);
		String str = myCircleData.getAddTime();
		String str2 = str.substring(0, 16);
		holder.time.setText(str2);

		int i = 0;
		// Copies each comment field by field into new objects in the same order, so list position
		// `pos` in the item click below still indexes `myCircleData.getComments()` directly.
		if (myCircleData.getComments() != null
				&& myCircleData.getComments().size() > 0) {
			List<FriendsCircleComments> infoComm = new ArrayList<>();
			for (int j = 0; j < myCircleData.getComments().size(); j++) {
				i = j;
				FriendsCircleComments commyCircleData = new FriendsCircleComments();
				commyCircleData.setAddTime(myCircleData.getComments().get(i)
						.getAddTime());
				commyCircleData.setAtUserId(myCircleData.getComments().get(i)
						.getAtUserId());
				commyCircleData.setAtUserName(myCircleData.getComments().get(i)
						.getAtUserName());
				commyCircleData.setAvatar(myCircleData.getComments().get(i)
						.getAvatar());
				commyCircleData.setComment(myCircleData.getComments().get(i)
						.getComment());
				commyCircleData.setCommentId(myCircleData.getComments().get(i)
						.getCommentId());
				commyCircleData.setFriendCircleId(myCircleData.getComments()
						.get(i).getFriendCircleId());
				commyCircleData.setPid(myCircleData.getComments().get(i)
						.getPid());
				commyCircleData.setUserId(myCircleData.getComments().get(i)
						.getUserId());
				commyCircleData.setUserName(myCircleData.getComments().get(i)
						.getUserName());
				infoComm.add(commyCircleData);
			}
			// The shared comment/like background is shown as soon as either comments or likes
			// exist.
			holder.bgLayout.setVisibility(View.VISIBLE);
			commAdapter = new CommListAdapter(mContext,
					myCircleData.getNickName(), infoComm);
			holder.lv.setAdapter(commAdapter);
		}

		int j = 0;
		String praiseName = "";
		String finalPraiseName = "";
		if (myCircleData.getLikes() != null
				&& myCircleData.getLikes().size() > 0) {
			holder.bgLayout.setVisibility(View.VISIBLE);
			holder.praise_show_or_gone.setVisibility(View.VISIBLE);
			holder.line.setVisibility(View.VISIBLE);
			// Names are joined with `、` and the trailing separator is trimmed on each pass. For
			// example, likers A and B build `A、B、` and display `A、B`.
			for (j = 0; j < myCircleData.getLikes().size(); j++) {
				praiseName = praiseName
						+ myCircleData.getLikes().get(j).getUserName() + "、";
				finalPraiseName = praiseName.substring(0,
						praiseName.length() - 1);
			}
			holder.praiseList.setText(finalPraiseName);
		}
		v.measure(0, 0);

		// Toggles the like. A like by the current user is searched for first; if found, the unlike
		// path and that like's index are sent, otherwise the add path and -1.
		holder.zanBtn
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The shared fields are reset on every tap so that a previous tap's index
						// or path cannot leak into this message.
						urlStatus = 0;
						removePostion = -1;
						finalUrl = "";
						if (myCircleData.getLikes() != null) {
							for (int i = 0; i < myCircleData.getLikes().size(); i++) {
								if (myCircleData.getLikes().get(i).getUserId() == user.UserId) {
									urlStatus = 1;
									removePostion = i;
									break;
								}
							}
						}
						if (urlStatus == 1) {
							finalUrl = "/FriendCircle/like_destory";
						} else {
							finalUrl = "/FriendCircle/Like_add";
							removePostion = -1;
						}
						// Message 15 carries the tapped view as `obj` plus the post id, row
						// position, relative API path and removal index. The handler performs the
						// request and updates the like list.
						Message msg = new Message();
						msg.what = 15;
						msg.obj = v;
						Bundle bundle = new Bundle();
						bundle.putInt("friendCircleId",
								myCircleData.getFriendCircleId());
						bundle.putInt("position", position);
						bundle.putString("url", finalUrl);
						bundle.putInt("removeP", removePostion);
						msg.setData(bundle);
						mHandler.sendMessage(msg);
					}
				});

		holder.lv
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					// Tapping another user's comment sends message 12 with what a reply needs: the
					// name, the comment id and the user id to address. Tapping one's own comment
					// does nothing.
					@Override
					public void onItemClick(AdapterView<?> adapter, View v,
							int pos, long id) {
						if (myCircleData.getComments().get(pos).getUserId() != user.UserId) {
							Message msg = new Message();
							msg.what = 12;
							msg.obj = adapter;
							Bundle bundle = new Bundle();
							bundle.putInt("position", position);
							bundle.putString("byReplayName", myCircleData.getComments().get(pos).getUserName());
							bundle.putInt("commentID", myCircleData.getComments().get(pos).getCommentId());
							bundle.putInt("atUserID", myCircleData.getComments().get(pos).getUserId());
							msg.setData(bundle);
							mHandler.sendMessage(msg);
						}
					}
				});
		// Message 1 carries no data; its meaning is left to the handler owner.
		holder.goneInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		});

		// Opens the full-screen image viewer at the tapped index with the parsed image list.
		// `mContext` must be an `Activity`, and `groups` is only built by the type 4 branch.
		holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent((Activity) mContext,
						ShowOrDeleteImageActivity.class);
				i.putExtra("img_position", position);
				i.putStringArrayListExtra("origin_imgpath",
						(ArrayList<String>) groups);
				mContext.startActivity(i);
			}
		});

		// Deletion always goes through a confirmation dialog first.
		holder.del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});

		return v;
	}

	/**
	 * The dialog cannot be dismissed by back or an outside touch, so the user must choose delete
	 * or cancel.
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage("确定要删除当前内容吗?")
				.setCancelable(false)
				.setPositiveButton("删除",
						new DialogInterface.OnClickListener() {
							// Starts the delete request and refreshes at once, before the
							// asynchronous response arrives. The outcome is handled in the HTTP
							// callback.
							public void onClick(DialogInterface dialog, int id) {
								deleteFriendCircleDynamic(myCircleData
										.getFriendCircleId());
								notifyDataSetChanged();
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * POSTs the post id to the delete endpoint under `Config.HttpUrl`. Any response other than
	 * `status` 1 only shows a failure toast.
	 */
	private void deleteFriendCircleDynamic(final int fid) {
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		HttpParams params = new HttpParams();
		params.put("friendCircleId", fid);
		kjh.post(Config.HttpUrl + "/FriendCircle/Delete", params,
				new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						try {
							JSONObject obj = new JSONObject(t);
							int status = obj.getInt("status");
							// On success, result code 500 with `deleteId` lets the caller drop the
							// post from its own list, and the detail activity finishes. `mContext`
							// must be a `FriendCircleTextAndImageDetailActivity`, otherwise the
							// cast throws and the catch below swallows it.
							if (status == 1) {
								ViewInject.toast("删除成功");
								Intent it = new Intent();
								it.putExtra("deleteId", fid);
								((FriendCircleTextAndImageDetailActivity) mContext).setResult(500, it);
								
								((FriendCircleTextAndImageDetailActivity) mContext).finish();
							} else {
								ViewInject.toast("删除失败");
							}
							notifyDataSetChanged();

						} catch (Exception e) {
							e.printStackTrace();
						}
						super.onSuccess(t);
					}

					// A network failure only runs the base callback, so the user sees no toast.
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
					}
				});
	}

	/**
	 * Holds the views found in `getView` for one row. A new instance is created on every call
	 * because views are not recycled.
	 */
	class ViewHolder {
		NewRoundAngleImageView tv;
		TextView userName, descris, rightDesr, costTag, changeTitle,
				praiseList, time, del, centerName, deletContext;
		Button btn;
		ImageView bottomLine, line, zanBtn, zanImage;
		GridView gridView;
		RelativeLayout titleLayout, videoLayout;
		LinearLayout praise_show_or_gone, comm_comtext, reply_layout,
				praise_listNameLayout, input_bottomLayout, goneInput,
				bgLayout, imageLayout;
		NoScrollListview lv;
		NewRoundAngleImageView videoImg;
		EditText input;
		TextView empty;
	}
}
