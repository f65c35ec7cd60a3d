/*
 * Feeds a list of InfoList posts into test_item_s rows whose layout depends on the dynamic type: 1
 * and 2 show a card built from the courseware info, 3 a card built from the chat info, and 4 text
 * plus an image grid. Comment and like sections appear only when the post has them. getView reads
 * the local user and the post author from the database on every call, then attaches click
 * listeners that receive this adapter and, for most of them, the row position. Static accessor
 * methods expose the context, list, paths, handler and comment text to code holding an adapter
 * reference. showDeleteConfirm opens a confirmation dialog, and deleteItem posts the deletion
 * request.
 */
package chat.adapter;

import User.UserInfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chat.entity.InfoList;
import com.brirara.koudaifudao.view.NoScrollListview;

import com.brirara.NetWork.MyAsync;
import com.brirara.koudaifudao.R;

import gestureApplication.MyAppLication;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.CommentListAdapter;
import unnamed.ImageGridAdapter2;
import unnamed.PraiseClickListener;
import unnamed.CancelDeleteListener;
import unnamed.DeleteResponseCallback;
import unnamed.CardClickListener;
import unnamed.TitleClickListener;
import unnamed.VideoLayoutClickListener;
import unnamed.GridItemClickListener;
import unnamed.DeleteClickListener;
import unnamed.CommentItemClickListener;
import unnamed.UserInfoResponseCallback;
import unnamed.ConfirmDeleteListener;
import unnamed.TestViewHolder;

import com.brirara.koudaifudao.view.NewRoundAngleImageView;

public class TestAdapter extends BaseAdapter {

	private Context context;
	private List<InfoList> infoList;
	/**
	 * Reassigned on every getView call, so after binding it refers to the holder of the most
	 * recently built row, not to any particular position.
	 */
	TestViewHolder viewHolder = null;
	/**
	 * Relative endpoint paths; the like paths, like the comment text, are reached through the
	 * static accessors below.
	 */
	private String likeAddPath = "/FriendCircle/Like_add";
	private String likeDestroyPath = "/FriendCircle/like_destory";
	private String commentAddPath = "/FriendCircle/Comment_add";
	/**
	 * Null until setHandler is called; getHandler returns whatever was last set.
	 */
	private Handler handler = null;
	private String commentText;
	/**
	 * Rebuilt in getView for each type-4 row with bracketed image URLs, so it holds the URL list
	 * of the last such row bound, not that of a specific position.
	 */
	private List<String> imageUrls;
	LayoutInflater inflater;
	boolean loading = false;
	private int selectedIndex = -1;
	public int mode = 0;
	public int pendingPosition;
	/**
	 * Static, so every adapter instance shares one map. The list constructor replaces it with one
	 * false entry per index of the initial list, and items added later through addInfoList get no
	 * entries.
	 */
	public static Map<Integer, Boolean> checkedMap;
	ImageGridAdapter2 gridAdapter;
	CommentListAdapter commentAdapter;
	/**
	 * Display width in pixels, filled by the list constructor and used to pick the image grid
	 * height for type-4 rows.
	 */
	int screenWidth;
	/**
	 * Holds the caption markup of the last type 1 or 2 row built.
	 */
	String htmlTitle = null;
	/**
	 * Set in getView to the first row of the local user table and compared with each post's user
	 * id to decide whether the delete button shows.
	 */
	public UserInfo currentUser;
	public UserInfo cachedUser;
 	/**
 	 * Local friend record whose Userid matches the post author, or null when there is none. A
 	 * non-empty monicker on it replaces the nickname in captions and in the like list.
 	 */
 	UserInfo authorUser;
 	
 	//删除
 	String deletePath = "/FriendCircle/Delete";
	

	/**
	 * Leaves the list, inflater and screen width unset and does not touch checkedMap, so a list
	 * must be supplied through setInfoList or addInfoList before the widget calls getCount.
	 */
	public TestAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * The context must be an Activity, because it is cast to one to read the display metrics. The
	 * list must be non-null, because initCheckedMap iterates it.
	 */
	public TestAdapter(Context context, List<InfoList> infoList) {
		this.context = context;
		this.infoList = infoList;
		inflater = LayoutInflater.from(this.context);
		
		//---得到屏幕宽度
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity)this.context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		
		// 初始化Map
		initCheckedMap();
	}

	/**
	 * These static accessors take the adapter as a parameter and read or write its private fields,
	 * so code holding only an adapter reference can reach this state.
	 */
	public static Context getContext(TestAdapter testAdapter) {
		return testAdapter.context;
	}

	public static List getInfoList(TestAdapter testAdapter) {
		return testAdapter.infoList;
	}

	public static void setImageUrls(TestAdapter testAdapter, List imageUrls) {
		testAdapter.imageUrls = imageUrls;
	}

	public static List getImageUrls(TestAdapter testAdapter) {
		return testAdapter.imageUrls;
	}

	public static String getLikeAddPath(TestAdapter testAdapter) {
		return testAdapter.likeAddPath;
	}

	public static String getLikeDestroyPath(TestAdapter testAdapter) {
		return testAdapter.likeDestroyPath;
	}

	public static Handler getHandler(TestAdapter testAdapter) {
		return testAdapter.handler;
	}

	public static void setCommentText(TestAdapter testAdapter, String text) {
		testAdapter.commentText = text;
	}

	public static String getCommentText(TestAdapter testAdapter) {
		return testAdapter.commentText;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	@SuppressLint("UseSparseArrays")
	private void initCheckedMap() {
		// Recreates the shared static map with a false value for each index from 0 to size-1, so a
		// three-item list gives {0=false, 1=false, 2=false}.
		checkedMap = new HashMap<Integer, Boolean>();
		for (int i = 0; i < infoList.size(); i++) {
			checkedMap.put(i, false);
		}
	}

	/**
	 * Appends into the current list in place, so a list handed to the constructor is changed too;
	 * a null current list is replaced by the argument itself. Neither this method, setInfoList nor
	 * clear notifies the widget, so the caller has to call notifyDataSetChanged.
	 */
	public void addInfoList(List<InfoList> list) {
		if (infoList == null) {
			infoList = list;
		} else {
			infoList.addAll(list);
		}
	}

	public void setInfoList(List<InfoList> intList) {
		infoList = intList;
	}

	public List<InfoList> getInfoList() {
		return infoList;
	}

	@Override
	public int getCount() {
		return infoList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the InfoList entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new row is inflated for every position and convertView is ignored, so the GONE
		// defaults set below always start from the layout's own state.
		View view = View.inflate(context, R.layout.test_item_s, null);

		viewHolder = new TestViewHolder(this);
		viewHolder.itemLayout = (LinearLayout) view.findViewById(R.id.test_item);
		viewHolder.avatarImage = (NewRoundAngleImageView) view.findViewById(R.id.test_title);
		viewHolder.nameText = (TextView) view.findViewById(R.id.test_name);

		viewHolder.contentText = (TextView) view.findViewById(R.id.test_context_des);
		viewHolder.coverImage = (NewRoundAngleImageView) view.findViewById(R.id.test_video_img);

		viewHolder.rightDesText = (TextView) view.findViewById(R.id.test_right_des);
		viewHolder.costTagText = (TextView) view.findViewById(R.id.test_cost_tag);

		viewHolder.imageGrid = (GridView) view.findViewById(R.id.test_girdview);
		viewHolder.desTitleText = (TextView) view.findViewById(R.id.test_des_title);

		 viewHolder.videoLayout = (RelativeLayout) view.findViewById(R.id.video_layout);
		 viewHolder.imageLayout = (LinearLayout) view.findViewById(R.id.image_layout);

		viewHolder.shareTimeText = (TextView) view.findViewById(R.id.test_share_time);
		viewHolder.deleteText = (TextView) view.findViewById(R.id.test_share_del);

		viewHolder.praiseLayout = (LinearLayout) view.findViewById(R.id.test_praise_show_gone_share);
		 // The like row and the comment/like block start hidden and are revealed only when the
		 // post has likes or comments.
		 viewHolder.praiseLayout.setVisibility(View.GONE);

		 viewHolder.shareLayout = (LinearLayout) view.findViewById(R.id.show_or_gone_share);
		 viewHolder.shareLayout.setVisibility(View.GONE);

		viewHolder.commentContextLayout = (LinearLayout) view.findViewById(R.id.test_comm_context_layout);

		viewHolder.detailsContextLayout = (LinearLayout) view.findViewById(R.id.test_details_context_layout);

		 viewHolder.praiseImage = (ImageView) view.findViewById(R.id.test_zan_image_share);
		viewHolder.dividerLine = (ImageView) view.findViewById(R.id.test_line_0_share);
		viewHolder.dividerLine.setVisibility(View.GONE);
		viewHolder.commentPraiseButton = (ImageView) view.findViewById(R.id.test_friends_c_share_comments_praise);
		
		viewHolder.commentList = (NoScrollListview) view.findViewById(R.id.test_comm_list);

		viewHolder.praiseText = (TextView) view.findViewById(R.id.prase_tx);
		
		viewHolder.centerNameText = (TextView)view.findViewById(R.id.center_name);
		
		viewHolder.deleteHintText = (TextView)view.findViewById(R.id.delete_tishi);

		view.setTag(viewHolder);
		

		
		
		try {
				// Both lookups run on every row binding. An SQLException is only printed, which
				// leaves currentUser and authorUser holding the values from the previous row.
				currentUser = MyAppLication.userDao.queryBuilder()
						.queryForFirst();
				 authorUser = MyAppLication.friendDao.queryBuilder().
				where().eq("Userid",infoList.get(position).getUserId()).queryForFirst();
			
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// An empty avatar URL shows the bundled head_max image instead of loading one.
		if (infoList.get(position).getAvatar().isEmpty()) {
			viewHolder.avatarImage.setImageResource(R.drawable.head_max);
		} else {

			// 加载头像
			ImageLoader.getInstance().displayImage(infoList.get(position).getAvatar(), viewHolder.avatarImage);
		}
		// Keeps the first 16 characters of the add time, so a 19-character value loses its last
		// three; a string shorter than 16 throws StringIndexOutOfBoundsException.
		String time = infoList.get(position).getAddTime().substring(0, 16);
		viewHolder.shareTimeText.setText(time);

		// 加载评论
		if (infoList.get(position).getComments() != null
				&& infoList.get(position).getComments().size() > 0) {
			viewHolder.shareLayout.setVisibility(View.VISIBLE);
			// The comment adapter receives the post author's nickname together with the comment
			// list.
			commentAdapter = new CommentListAdapter(context,infoList.get(position).getNickName(), infoList.get(position).getComments());

			viewHolder.commentList.setAdapter(commentAdapter);
		}

		// 加载赞
		 if (infoList.get(position).getLikes() != null
				 && infoList.get(position).getLikes().size() > 0) {
			 // Any like makes both the outer block and the like row visible.
			 viewHolder.shareLayout.setVisibility(View.VISIBLE);
			 viewHolder.praiseLayout.setVisibility(View.VISIBLE);

			 // The divider shows whenever a comment list object exists, even an empty one.
			 if (infoList.get(position).getComments() == null) {
				 viewHolder.dividerLine.setVisibility(View.GONE);
			}else{
				viewHolder.dividerLine.setVisibility(View.VISIBLE);
			}

			 String joinedNames = "";
			 String finalName = "";

			 // Joins liker names with '、'. finalName drops the trailing separator on each pass, so
			 // likes by A and B yield 'A、B'.
			 for (int likeLoad = 0; likeLoad < infoList.get(position).getLikes().size(); likeLoad++) {
				String fakeName;
				// When the liker is the post author and the author's friend record has a non-empty
				// monicker, that monicker is shown instead of the liker's user name.
				if (authorUser!=null&&authorUser.getMonicker()!=null&&
						!authorUser.getMonicker().equals("")&&
						infoList.get(position).getUserId()==
								infoList.get(position).getLikes().get(likeLoad).getUserId()) {
					fakeName = authorUser.getMonicker();
				}else{
					fakeName = infoList.get(position).getLikes().get(likeLoad).getUserName();
				}
				joinedNames = new StringBuilder(String.valueOf(joinedNames)).append(fakeName).append("、"
						).toString();
				// 去掉末尾的分隔符
				finalName = joinedNames.substring(0, joinedNames.length()-1);
			}

			 viewHolder.praiseText.setText(finalName);
		}

		// 随着dynamicType的改变，显示的布局发生改变
		if (infoList.get(position).getDynamicType() == 1) {
			// Types 1 and 2 use the same layout and differ in caption text; type 2 also shows a
			// removal notice when the courseware info is missing.
			viewHolder.videoLayout.setVisibility(View.VISIBLE);
			viewHolder.imageLayout.setVisibility(View.GONE);
			// The delete action is offered only on posts whose user id equals the local user's
			// Userid.
			if (infoList.get(position).getUserId() == currentUser.Userid) {
				viewHolder.deleteText.setVisibility(View.VISIBLE);
			}else{
				viewHolder.deleteText.setVisibility(View.GONE);
			}
			
			if (authorUser!=null&&authorUser.getMonicker()!=null&&
					!authorUser.getMonicker().equals("")) {
				// The name is HTML-encoded before being wrapped in font tags, so characters such
				// as < or & in it cannot alter the markup passed to Html.fromHtml.
				htmlTitle = "<font color='#46C2BB'>"+TextUtils.htmlEncode(authorUser.getMonicker())
						+"</font>"
						+"<font color= '#cdccc7'>发布一个板书</font>";
			}else{
				htmlTitle = "<font color='#46C2BB'>"+TextUtils.htmlEncode(infoList.get(position).getNickName())
						+"</font>"
						+"<font color= '#cdccc7'>发布一个板书</font>";
			}


			viewHolder.nameText.setText(Html.fromHtml(htmlTitle));

			// The author avatar fills the cover first and is replaced by the courseware image when
			// courseware info is present.
			ImageLoader.getInstance().displayImage(infoList.get(position).getAvatar(), viewHolder.coverImage);
			viewHolder.contentText.setText(infoList.get(position).getComment());

			// 处理显示
			if (infoList.get(position).getCoursewareInfo() != null) {
				viewHolder.rightDesText.setText(infoList.get(position).getCoursewareInfo().Title);
				ImageLoader.getInstance().displayImage(infoList.get(position).getCoursewareInfo().ImgUrl, viewHolder.coverImage);
			}

		}else if (infoList.get(position).getDynamicType() == 2) {
			viewHolder.videoLayout.setVisibility(View.VISIBLE);
			viewHolder.imageLayout.setVisibility(View.GONE);
			if (infoList.get(position).getUserId() == currentUser.Userid) {
				viewHolder.deleteText.setVisibility(View.VISIBLE);
			}else{
				viewHolder.deleteText.setVisibility(View.GONE);
			}
			if (authorUser!=null&&authorUser.getMonicker()!=null&&
					!authorUser.getMonicker().equals("")) {
				htmlTitle = "<font color='#46C2BB'>"+TextUtils.htmlEncode(authorUser.getMonicker())
						+"</font>"
						+"<font color= '#cdccc7'> 分享一个板书</font>";
			}else{
				htmlTitle = "<font color='#46C2BB'>"+TextUtils.htmlEncode(infoList.get(position).getNickName())
						+"</font>"
						+"<font color= '#cdccc7'> 分享一个板书</font>";
			}

			viewHolder.nameText.setText(Html.fromHtml(htmlTitle));

			ImageLoader.getInstance().displayImage(infoList.get(position).getAvatar(), viewHolder.coverImage);
			viewHolder.contentText.setText(infoList.get(position).getComment());

			// 处理显示板书详情
			if (infoList.get(position).getCoursewareInfo() != null) {
				viewHolder.rightDesText.setText(infoList.get(position).getCoursewareInfo().Title);
				ImageLoader.getInstance().displayImage(infoList.get(position).getCoursewareInfo().ImgUrl, viewHolder.coverImage);
			} else {
				// Without courseware info the cover is hidden and a notice text is shown instead.
				viewHolder.deleteHintText.setText("   此板书已被删除");
				viewHolder.coverImage.setVisibility(View.GONE);
			}

		}
		else if (infoList.get(position).getDynamicType() == 3) {
			viewHolder.videoLayout.setVisibility(View.VISIBLE);
			viewHolder.imageLayout.setVisibility(View.GONE);
			if (infoList.get(position).getUserId() == currentUser.Userid) {
				viewHolder.deleteText.setVisibility(View.VISIBLE);
			}else{
				viewHolder.deleteText.setVisibility(View.GONE);
			}
			
			// The caption name falls back from the friend monicker to the post nickname, as in the
			// other types.
			String dockName = null;
			if (authorUser!=null&&authorUser.getMonicker()!=null&&
					!authorUser.getMonicker().equals("")) {
				dockName = authorUser.getMonicker();
			}else{
				dockName = infoList.get(position).getNickName();
			}
			htmlTitle = "<font color='#46C2BB'>"+TextUtils.htmlEncode(dockName)
					+"</font>"
					+"<font color= '#cdccc7'> 分享一个辅导</font>";
			
			viewHolder.nameText.setText(Html.fromHtml(htmlTitle));

			viewHolder.contentText.setText(infoList.get(position).getComment());

			// Default teacher label, overwritten only if a role-2 member with a non-empty avatar
			// is found below.
			viewHolder.centerNameText.setText("辅导老师:无");
			
			if (infoList.get(position).getChatInfo() != null) {
				String shareHeader = null;
				String shareName = null;
				int member;
				// 查找角色为2的成员（辅导老师）
				for (member = 0; member < infoList.get(position).getChatInfo().
						getMembers().size(); member++) {
					// Scans the members in order and stops at the first one with role 2. If that
					// member has no user info, header and name stay null, but the scan still ends
					// there.
					if (infoList.get(position).getChatInfo().getMembers().
							get(member).getMemberRole()!=2) {
						continue;
					}else{
						if (infoList.get(position).getChatInfo().
								getMembers().get(member).getUserinfo()==null) {
						}else{
							shareHeader = infoList.get(position).getChatInfo().
									getMembers().get(member).getUserinfo().getAvatar();

							shareName = infoList.get(position).getChatInfo().
									getMembers().get(member).getUserinfo().getNickName();
						}
						break;
					}
				}
				
				// A non-empty chat name is shown with the member count: a chat named 'Math' with 5
				// members gives 'Math(5人)'. An empty name uses the fixed label with the count
				// instead.
				if (!infoList.get(position).getChatInfo().getChatName().equals("")) {
					viewHolder.rightDesText.setText(new StringBuilder(String.valueOf(infoList.get(position).getChatInfo().getChatName()))
							.append("(").append(infoList.get(position).getChatInfo().getMembers().size())
							.append("人)").toString());
					viewHolder.rightDesText.setVisibility(View.VISIBLE);
				}else{
					String con = "辅导(" + infoList.get(position).getChatInfo().getMembers().size()
							+"人)";
					viewHolder.rightDesText.setText(con);
					viewHolder.rightDesText.setVisibility(View.VISIBLE);
				}
				
				// The teacher label and avatar cover are used only when the avatar URL is
				// non-empty; otherwise the cover shows share_normal and the default label stays.
				if (shareHeader!=null&&!shareHeader.isEmpty()) {
					viewHolder.centerNameText.setText(new StringBuilder("辅导老师:").append(shareName).toString());
					ImageLoader.getInstance().displayImage(shareHeader,viewHolder.coverImage);
				}else{
					viewHolder.coverImage.setImageResource(R.drawable.share_normal);
				}
				
			}
			
		} 
		else if (infoList.get(position).getDynamicType() == 4) {
			// Type 4 uses the image layout and sets the name as plain text rather than HTML
			// markup.
			viewHolder.imageLayout.setVisibility(View.VISIBLE);
			viewHolder.videoLayout.setVisibility(View.GONE);
			String dockNameTwo = null;
			if (authorUser!=null&&authorUser.getMonicker()!=null&&
					!authorUser.getMonicker().equals("")) {
				dockNameTwo = authorUser.getMonicker();
			}else{
				dockNameTwo = infoList.get(position).getNickName();
			}
			viewHolder.nameText.setText(dockNameTwo);
			if (infoList.get(position).getUserId() == currentUser.Userid) {
				viewHolder.deleteText.setVisibility(View.VISIBLE);
			}else{
				viewHolder.deleteText.setVisibility(View.GONE);
			}
			// The comment may carry image URLs in a bracket: 'hi[a.jpg,b.jpg]' shows 'hi' as text
			// and sets net, so the grid is built from the bracket's contents. An empty comment
			// sets no text and builds no grid.
			String cmmContext = infoList.get(position).getComment();
			boolean net = false;
			if (!cmmContext.equals("")) {
				if (cmmContext.contains("[")) {
					cmmContext = cmmContext.substring(0, cmmContext.indexOf("["));
					net = true;
					viewHolder.contentText.setText(cmmContext);
				}else{
					cmmContext = infoList.get(position).getComment();
					viewHolder.contentText.setText(cmmContext);
				}
			}

			// 处理GridView
			if (net) {
				// Takes everything after the first '[' and drops the last character, which is
				// expected to be ']', so 'hi[a,b]' gives 'a,b'.
				String imgUrl = infoList.get(position).getComment().substring(
						infoList.get(position).getComment().indexOf("[")+1, infoList.get(position).
						getComment().length()-1);
				// Splitting on commas yields one URL per image; an empty bracket such as 'hi[]'
				// yields a single empty string.
				String[] valms=imgUrl.split(",");
				imageUrls = new ArrayList<String>();
				imageUrls.clear();
				for(int v=0; v<valms.length; v++) {
					System.out.println(new StringBuilder(String.valueOf(valms[v])).append("--------Sp数据--------》》》》》").toString());
					imageUrls.add(valms[v]);
				}
				// A transparent selector removes the grid's pressed highlight.
				viewHolder.imageGrid.setSelector(new ColorDrawable(0));

				gridAdapter = new ImageGridAdapter2(context, imageUrls);
				viewHolder.imageGrid.setAdapter(gridAdapter);

				// The grid height is set explicitly from the image count (up to 3, 4 to 6, or
				// more) and the screen-width bucket.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.imageGrid.getLayoutParams();

				if (imageUrls.size()<=3) {
					// A lone empty URL, as from 'hi[]', collapses the grid to 5 pixels.
					if (imageUrls.get(0).equals("")) {
						params.height = 5;
					}else{
						// Width buckets are 480–719, 720–1079 and 1081–1440 px, and everything
						// else (below 480, exactly 1080, above 1440) takes the last branch; for
						// example, a 720-wide screen with 5 images gets 384.
						if (screenWidth>=480&&screenWidth<720) {
							params.height=102;
						}else if (screenWidth<1080&&screenWidth>=720) {
							params.height=192;
						}else if (screenWidth>1080&&screenWidth<=1440) {
							params.height = 362;
						}else{
							params.height = 272;
						}
					}
				}else if (imageUrls.size()<=6) {
					// In every bucket, two rows double and three rows triple the one-row height:
					// 272, 544 and 816 in the fallback bucket.
					if (screenWidth>=480&&screenWidth<720) {
						params.height=204;
					}else if (screenWidth<1080&&screenWidth>=720) {
						params.height=384;
					}else if (screenWidth>1080&&screenWidth<=1440) {
						params.height = 724;
					}else{
						params.height = 544;
					}
				}else{
					if (screenWidth>=480&&screenWidth<720) {
						params.height=306;
					}else if (screenWidth<1080&&screenWidth>=720) {
						params.height=576;
					}else if (screenWidth>1080&&screenWidth<=1440) {
						params.height = 1086;
					}else{
						params.height = 816;
					}
				}
				viewHolder.imageGrid.setLayoutParams(params);
			}
		}

		/**
		 * 点赞 回调
		 */
		viewHolder.commentPraiseButton.setOnClickListener(new PraiseClickListener(this, position));

		/**
		 * 题目点击事件
		 */
		viewHolder.itemLayout.setOnClickListener(new CardClickListener(this));

		// Each listener receives this adapter, and all but the card listener also receive the row
		// position, so every handler is tied to this row's index.
		viewHolder.avatarImage.setOnClickListener(new TitleClickListener(this, position));

		viewHolder.videoLayout.setOnClickListener(new VideoLayoutClickListener(this, position));

		viewHolder.imageGrid.setOnItemClickListener(new GridItemClickListener(this, position));

		// 删除
		viewHolder.deleteText.setOnClickListener(new DeleteClickListener(this, position));
		
		/**
		 * 评论回复
		 */
		viewHolder.commentList.setOnItemClickListener(new CommentItemClickListener(this, position));

		return view;
	}

	/**
	 * 获取信息
	 */
	public void fetchUserInfo(int Userid,int position) {

		// Sends {"lookUserId": Userid} asynchronously to the account info service, and the reply
		// goes to a UserInfoResponseCallback that carries the row position.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("lookUserId", Userid);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MyAsync async = new MyAsync(context,false,"http://api.service.example/Account/Info",jsonObject,null,"",8);
		async.setUserInfoListener(new UserInfoResponseCallback(this,position));
		async.startRequest();
	}
	
	/**
	 * 显示删除确认对话框
	 */
	public static void showDeleteConfirm(TestAdapter testAdapter,int position) {
		// Static entry point that delegates to the private dialog builder.
		testAdapter.showDeleteDialog(position);
	}
	private void showDeleteDialog(final int position) {
		 AlertDialog.Builder builder = new AlertDialog.Builder(context);
		 // The dialog cannot be dismissed with the back key, so the user must pick either delete,
		 // which hands the position to ConfirmDeleteListener, or cancel.
		 builder.setMessage("确定要删除当前内容吗?")
		        .setCancelable(false)
		        .setPositiveButton("删除", new ConfirmDeleteListener(this,position))
		        .setNegativeButton("取消", new CancelDeleteListener(this));
		
		AlertDialog alert = builder.create();
		alert.show();
	}
	/**
	 * 删除内容
	 */
	public static void deleteItem(TestAdapter adapter, int friendCircleId) {
		// Static entry point; it takes the feed item id, not a list position.
		adapter.deleteFriendCircle(friendCircleId);
	}
	private void deleteFriendCircle(int Id) {
		JSONObject jsonObject = new JSONObject();
		// The delete path is appended to the same service host used by fetchUserInfo.
		String path = new StringBuilder("http://api.service.example").append(deletePath).toString();
		try {
			jsonObject.put("friendCircleId", Id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Posts {"friendCircleId": Id}, and the response is delivered to a DeleteResponseCallback
		// built with this adapter.
		MyAsync async = new MyAsync(context,true,path,jsonObject,null,"提交内容中...",104);
		async.setFriendCircleAddListener(new DeleteResponseCallback(this));
		async.startRequest();
	}
	
	/**
	 * Empties the list in place, which also empties the list object the caller passed in; a null
	 * list is left as it is.
	 */
	public void clear() {
		if (infoList != null) {
			infoList.clear();
		}
	}
}
