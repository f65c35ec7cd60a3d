/*
 * Runs one server request and turns its JSON reply into app objects and UI feedback. A constructor
 * stores the target URL with either a JSON body or an account and password, and picks the
 * AsyncTask subclass that will perform the call; startRequest or startRequestWithParams then
 * executes it. The public on* handlers and static notify* methods take a response string, parse it
 * with org.json or Gson, and pass typed results to whichever listener fields were set beforehand,
 * usually one success call per item followed by a finish call. Several handlers show Toasts or
 * dialogs through the context field, so a usable context has to be set before a response arrives.
 */
package com.brirara.NetWork;

import Sql.DatabaseHelper;

import User.ApplyFriend;
import User.ChatInfo;
import com.brirara.koudaifudao.bean.Comment;
import com.brirara.koudaifudao.bean.CoursewareDetails;
import com.brirara.koudaifudao.bean.CoursewareInfo;
import User.Friend;
import com.brirara.koudaifudao.bean.HomePageInfo;
import com.brirara.koudaifudao.bean.Like;
import User.UserInfo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import chat.entity.CreateChatEntity;
import com.brirara.koudaifudao.bean.FriendCircleAddEntity;
import chat.entity.MyEntity;
import chat.entity.SearchEntity;

import com.google.gson.Gson;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.brirara.dialog.CustomDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ServerTask;
import unnamed.MyEntityTypeToken;
import unnamed.FriendCircleAddTypeToken;
import unnamed.MessageListTypeToken;
import unnamed.JsonRequestTask;
import unnamed.ListTypeToken;
import unnamed.SearchEntityTypeToken;
import unnamed.StringRequestTask;
import unnamed.RegisterResultListener;
import unnamed.SingleUserRequestTask;
import unnamed.HandlerRequestTask;
import unnamed.CoursewareDetailsTypeToken;
import unnamed.ChatInfoTypeToken;
import unnamed.CoursewareInfoTypeToken;
import unnamed.ContactServiceClickListener;
import unnamed.CancelClickListener;
import unnamed.CreateChatEntityTypeToken;
import unnamed.StatusListener;
import unnamed.ChatInfoListener;
import unnamed.CoursewareListener;
import unnamed.CreateChatListener;
import unnamed.FriendCircleAddListener;
import unnamed.FriendCircleListener;
import unnamed.HomePageListener;
import unnamed.MessageListener;
import unnamed.LoginListener;
import unnamed.SearchListener;
import unnamed.UserInfoListener;
import unnamed.StringResultListener;
import unnamed.ChatListListener;
import unnamed.UserInfoParser;

/**
 * Extends OrmLiteBaseActivity, so an instance is both an Activity with a database helper and the
 * holder of request state. Each listener field stays null until its setter runs; handlers check
 * most of them before calling.
 */
public class MyAsync extends OrmLiteBaseActivity<DatabaseHelper> {
	public ProgressDialog progressDialog;
	public CustomDialog customDialog;
	public UserInfoListener userInfoListener;
	public HomePageListener homePageListener;
	CoursewareListener coursewareListener;
	ChatInfoListener chatInfoListener;
	SearchListener searchListener;
	RegisterResultListener registerListener;
	ChatListListener chatListListener;
	CreateChatListener createChatListener;
	StringResultListener stringResultListener;
	FriendCircleListener friendCircleListener;
	FriendCircleAddListener friendCircleAddListener;
	public LoginListener loginListener;
	MessageListener messageListener;
	StatusListener statusListener;

	/**
	 * Only declared and initialised here; no method in this class reads it.
	 */
	public String baseUrl = "";
	public Context context;
	/**
	 * Stored by several constructors as a boxed Boolean, so it stays null when the three-argument
	 * or no-argument constructor is used.
	 */
	public Boolean rememberMe;
	public String content;
	public int position;
	/**
	 * The login credentials are set only by the constructor that takes name and pass, and are read
	 * only by startRequestWithParams.
	 */
	String account;
	String password;

	/**
	 * Set only by the constructor that also takes a Handler; the other constructors leave it null.
	 */
	public Handler handler = null;

	String requestUrl;
	JSONObject requestParams;
	/**
	 * One task per instance. An AsyncTask can be executed once, so calling a start method a second
	 * time on the same MyAsync throws IllegalStateException instead of sending a new request.
	 */
	AsyncTask<Object, Void, String> task;

	public View anchorView;

	/**
	 * Leaves requestUrl and requestParams null, so a later startRequest hands the task a URL and
	 * body that are both null.
	 */
	public MyAsync() {
		task = new ServerTask(this);
	}

	public MyAsync(Context context, Boolean rememberMe, String requestUrl,
			JSONObject requestParams, View anchorView, String content,
			int position) {
		this.context = context;
		this.rememberMe = rememberMe;
		this.requestUrl = requestUrl;
		this.requestParams = requestParams;
		this.anchorView = anchorView;
		this.content = content;
		this.position = position;
		// This overload and the Handler one below store the same values; the only difference is
		// which task class is created.
		task = new SingleUserRequestTask(this);
	}

	public MyAsync(Context context, Boolean rememberMe, String requestUrl,
			JSONObject requestParams, View anchorView, String content,
			int position, Handler handler) {
		this.context = context;
		this.rememberMe = rememberMe;
		this.requestUrl = requestUrl;
		this.requestParams = requestParams;
		this.anchorView = anchorView;
		this.content = content;
		this.position = position;
		this.handler = handler;
		task = new HandlerRequestTask(this);
	}

	/**
	 * The minimal form: no anchor view, content or position is stored, so those fields keep their
	 * defaults (null, null, 0).
	 */
	public MyAsync(Context context, String requestUrl, JSONObject requestParams) {
		this.requestParams = requestParams;
		this.requestUrl = requestUrl;
		this.context = context;
		task = new JsonRequestTask(this);
	}

	public MyAsync(Context context, boolean rememberMe, String requestUrl,
			String name, String pass, String content, int position) {
		this.context = context;
		this.rememberMe = rememberMe;
		this.requestUrl = requestUrl;
		this.content = content;
		this.position = position;
		this.account = name;
		this.password = pass;

		// Pairs with startRequestWithParams, which passes account and password in place of a JSON
		// body.
		task = new StringRequestTask(this);
	}

	/**
	 * 课件详情
	 * 
	 * @param result
	 */
	public void onCoursewareDetails(String result) {
		// The reply is compared with a fixed error text. On a match the listener still gets a
		// callback, but with null, so it must handle a missing CoursewareDetails.
		if (result.equals("服务器返回数据出错")) {
			if (coursewareListener != null) {
				coursewareListener.onCoursewareLoaded(null);
			}
		} else {

			Gson gson = new Gson();
			// The TypeToken subclass provides the generic Type that Gson needs to build a
			// CoursewareDetails from the JSON text.
			Type type = new CoursewareDetailsTypeToken(this).getType();
			CoursewareDetails c = gson.fromJson(result, type);
			if (coursewareListener != null) {
				coursewareListener.onCoursewareLoaded(c);
			}
		}
	}

	/**
	 * Handles a generic {code, msg} reply. code is read but not used; msg is shown as a short
	 * Toast and then finish() is called.
	 */
	public void onOperationResult(String result) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		int code = 0;
		String msg = "";
		try {
			// getInt runs before the Toast, so a reply without a "code" or "msg" key skips both
			// the Toast and the finish() callback.
			code = jsonObject.getInt("code");
			msg = jsonObject.getString("msg");
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			if (userInfoListener != null) {
				userInfoListener.finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Streams a paged feed. Each entry in "list" is built into a HomePageInfo and handed to
	 * onHomePageItem right away, and onMaxPage is called once after the loop. A JSONException part
	 * way through stops the loop, so the items already sent remain but onMaxPage is never called.
	 */
	public void onHomePageLoaded(String result) {
		JSONObject jsonObject;
		int total = 0;
		int maxPage = 0;
		try {
			jsonObject = new JSONObject(result);
			// A reply missing "total" or "maxpage" fails here, before any item is delivered.
			total = jsonObject.getInt("total");
			maxPage = jsonObject.getInt("maxpage");
			JSONArray jsonArray = jsonObject.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				HomePageInfo homePageInfo = new HomePageInfo();
				JSONObject info = jsonArray.getJSONObject(i);
				homePageInfo.setFriendCircleId(info.getInt("FriendCircleId"));
				homePageInfo.setUserId(info.getInt("UserId"));
				homePageInfo.setAddTime(info.getString("AddTime"));
				homePageInfo.setDynamicType(info.getInt("DynamicType"));
				homePageInfo.setObjectId(info.getInt("ObjectId"));
				homePageInfo.setComment(info.getString("Comment"));
				// NickName and Avatar may be JSON null; they become empty strings so the UI never
				// gets null text for them.
				if (info.isNull("NickName")) {
					homePageInfo.setNickName("");
				} else {
					homePageInfo.setNickName(info.getString("NickName"));
				}
				if (info.isNull("Avatar")) {
					homePageInfo.setAvatar("");
				} else {
					homePageInfo.setAvatar(info.getString("Avatar"));
				}
				if (info.isNull("ChatInfo")) {
					homePageInfo.setChatInfo(null);
				} else {
					Gson gson = new Gson();
					Type type = new ChatInfoTypeToken(this).getType();
					// getString on a nested object returns its JSON text, and Gson then parses
					// that text again into the bean ChatInfo type. This is a different class from
					// the User.ChatInfo imported at the top, which is why the name is fully
					// qualified.
					com.brirara.koudaifudao.bean.ChatInfo chatInfo = gson.fromJson(info.getString("ChatInfo"), type);
					homePageInfo.setChatInfo(chatInfo);
				}
				if (info.isNull("CoursewareInfo")) {
					homePageInfo.setCourseInfo(null);
				} else {
					Gson gson = new Gson();
					Type type = new CoursewareInfoTypeToken(this).getType();
					CoursewareInfo coursewareInfo = gson.fromJson(info.getString("CoursewareInfo"), type);
					homePageInfo.setCourseInfo(coursewareInfo);
				}
				// Likes and Comments become null, not empty lists, when the key is JSON null; code
				// that reads them must check for null.
				if (!info.isNull("Likes")) {
					JSONArray likesInfo = info.getJSONArray("Likes");
					ArrayList<Like> likes = new ArrayList<Like>();
					for (int j = 0; j < likesInfo.length(); j++) {
						Like like = new Like();
						JSONObject userInfo = likesInfo.getJSONObject(j);
						like.setLikeid(userInfo.getInt("LikeId"));
						like.setFriendCircleId(userInfo.getInt("FriendCircleId"));
						like.UserId = userInfo.getInt("UserId");
						like.setAddTime(userInfo.getString("AddTime"));
						// The server field "UserName" is stored as the like's nick name.
						like.setNickName(userInfo.getString("UserName"));
						likes.add(like);
					}
					homePageInfo.setLikes(likes);
				} else {
					homePageInfo.setLikes(null);
				}

				if (!info.isNull("Comments")) {
					JSONArray commentsInfo = info.getJSONArray("Comments");
					ArrayList<Comment> comments = new ArrayList<Comment>();
					for (int j = 0; j < commentsInfo.length(); j++) {
						Comment comment = new Comment();
						JSONObject commentInfo = commentsInfo.getJSONObject(j);
						comment.setCommentId(commentInfo.getInt("CommentId"));
						comment.setFriendCircleId(commentInfo.getInt("FriendCircleId"));
						comment.setUserId(commentInfo.getInt("UserId"));
						comment.setAddTime(commentInfo.getString("AddTime"));
						comment.setComment(commentInfo.getString("Comment"));
						comment.setPid(commentInfo.getInt("Pid"));
						comment.setAtUserId(commentInfo.getInt("AtUserId"));
						comment.setUserName(commentInfo.getString("UserName"));
						comment.setAtUserName(commentInfo.getString("AtUserName"));
						comments.add(comment);
					}
					homePageInfo.setComments(comments);
				} else {
					homePageInfo.setComments(null);
				}
				if (homePageListener != null) {
					homePageListener.onHomePageItem(homePageInfo);
				}
			}
			// Runs only after the whole list has been parsed without error.
			if (homePageListener != null) {
				homePageListener.onMaxPage(maxPage);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 班级的信息
	 * 
	 * @param response
	 */
	public void onChatInfoLoaded(String response) {
		try {
			JSONObject chat = new JSONObject(response);
			ChatInfo chatInfo = new ChatInfo();
			// Maps a single class record field by field. onChatInfo and then onChatInfoFinished
			// are called once each, but only after every field has parsed.
			chatInfo.ChatIcon = chat.getString("ChatIcon");
			chatInfo.ChatId = chat.getInt("ChatId");
			chatInfo.ChatName = chat.getString("ChatName");
			chatInfo.MemberCount = chat.getInt("MemberCount");
			chatInfo.QrCodeImg = chat.getString("QrCodeImg");
			chatInfo.Pid = chat.getInt("Pid");
			chatInfo.JoinVerify = chat.getInt("JoinVerify");
			// Members is set to an empty list, and the raw member JSON text is kept in the
			// lowercase members string instead.
			chatInfo.Members = new ArrayList<ChatInfo.Member>();
			// getString on a JSON array returns the array's JSON text, which is stored as-is.
			String members=chat.getString("Members");
			chatInfo.members=members;
			if (chatInfoListener != null) {
				chatInfoListener.onChatInfo(chatInfo);
				chatInfoListener.onChatInfoFinished();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	};

	/**
	 * 用户
	 * 
	 * @param content
	 */
	public void onUserListLoaded(String content) {
		JSONArray array = null;
		try {
			array = new JSONArray(content);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		UserInfo user = null;
		UserInfoParser uip = new UserInfoParser();
		// Each array entry is parsed and sent through success(), and finish() is sent once after
		// all entries.
		for (int i = 0; i < array.length(); i++) {
			try {
				user = uip.parseUser(array.getJSONObject(i));
				// The double distance is truncated toward zero by the cast, for example 3.7
				// becomes 3.
				user.Distance = (int) array.getJSONObject(i).getDouble(
						"Distance");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (userInfoListener != null) {
				userInfoListener.success(user);
			}
		}
		if (userInfoListener != null) {
			userInfoListener.finish();
		}
	}

	/**
	 * Parses an array of class records, sending one onChatInfo per record and then
	 * onChatInfoFinished. After that, the same response is parsed again by onTypeList for the chat
	 * list listener.
	 */
	public void onChatListLoaded(String response) {
		try {
			JSONArray array = new JSONArray(response);
			for (int i = 0; i < array.length(); i++) {
				JSONObject chat = (JSONObject) array.get(i);
				ChatInfo chatInfo = new ChatInfo();
				chatInfo.ChatId = chat.getInt("ChatId");
				chatInfo.ChatName = chat.getString("ChatName");
				chatInfo.MemberCount = chat.getInt("MemberCount");
				chatInfo.QrCodeImg = chat.getString("QrCodeImg");
				chatInfo.Pid = chat.getInt("Pid");
				chatInfo.ChatIcon = chat.getString("ChatIcon");
				chatInfo.JoinVerify = chat.getInt("JoinVerify");
				chatInfo.Members = new ArrayList<ChatInfo.Member>();
				// 班级的所有用户
				String members = chat.getString("Members");
				chatInfo.members = members;
				// The count from "MemberCount" is overwritten with the length of the Members
				// array: a record with MemberCount 5 but three entries in Members ends up with 3.
				chatInfo.MemberCount = chat.getJSONArray("Members").length();
				if (chatInfoListener != null) {
					chatInfoListener.onChatInfo(chatInfo);
				}
			}
			if (chatInfoListener != null) {
				chatInfoListener.onChatInfoFinished();
				// Inside the null check, so the Gson re-parse for chatListListener happens only
				// when a chat info listener is also set.
				onTypeList(response);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passes the reply's integer "code" to finish(int); nothing is sent when the reply is not JSON
	 * or has no code.
	 */
	public void onStatusFinished(String content) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(content);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		int code = 0;
		try {
			code = jsonObject.getInt("code");
			if (userInfoListener != null) {
				userInfoListener.finish(code);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void onRegisterResult(String content) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(content);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		String code = "";
		String msg = "";
		try {
			// code is read as a String here, unlike the int reads elsewhere, so the listener
			// receives the code text exactly as the server sent it.
			code = jsonObject.getString("code");
			msg = jsonObject.getString("msg");
			if (registerListener != null) {
				registerListener.onRegisterResponse(code, msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void onStringResult(String content) {
		if (stringResultListener != null) {
			stringResultListener.onStringReceived(content);
		}
	}

	/**
	 * Dispatches on the integer "Code". Only codes 1 and 2 parse a user and set a nonzero status;
	 * -1 shows a Toast, 1024 shows a blocking dialog, and any other code does nothing.
	 */
	public void onLoginResult(String content) {
		try {
			JSONObject json = new JSONObject(content);
			int result = json.getInt("Code");
			UserInfo user = null;
			int status = 0;
			switch (result) {
			case -1:
				// 不存在并且注册失败
				Toast.makeText(context, "没有用户且注册失败", Toast.LENGTH_LONG).show();
				break;
			case 1:
				// 存在
				status = 1;
				user = new UserInfoParser().parseUserResponse(content);
				break;
			case 2:
				// 不存在并且注册成功
				status = 2;
				user = new UserInfoParser().parseUserResponse(content);
				break;
			case 1024:
				// 被禁止的账户
				new AlertDialog.Builder(context)
						.setTitle("登录异常")
						.setMessage("您的账户由于违反服务协议已被禁止\r如有疑问请发邮件联系客服")
						.setPositiveButton("联系客服",
								new ContactServiceClickListener(this))
						.setNegativeButton("取消", new CancelClickListener(this))
						.create().show();
				break;
			}
			// finish(status, user) fires only for codes 1 or 2, and only when parseUserResponse
			// returned a user.
			if (userInfoListener != null && user != null && status > 0) {
				userInfoListener.finish(status, user);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void onCreateChatResult(String content) {
		Gson gson = new Gson();
		CreateChatEntity creat = gson.fromJson(content,
				new CreateChatEntityTypeToken(this).getType());
		if (createChatListener != null) {
			createChatListener.onChatCreated(creat);
		}
	}

	/**
	 * Static entry point that gives outside code access to the private parser of a given instance.
	 */
	public static void notifyFriendCircle(MyAsync activity, String result) {
		activity.parseFriendCircle(result);
	}

	private void parseFriendCircle(String result) {
		Gson gson = new Gson();
		System.out.println("朋友圈信息======>>>" + result);
		// The parsed entity and the raw reply text are both passed on, so the listener can use
		// either one.
		MyEntity myEntity = gson.fromJson(result,
				new MyEntityTypeToken(this).getType());
		if (friendCircleListener != null) {
			friendCircleListener.onFriendCircleLoaded(myEntity, result);
		}

	}

	public static void notifyFriendCircleAdd(MyAsync activity, String result) {
		activity.parseFriendCircleAdd(result);
	}

	private void parseFriendCircleAdd(String result) {
		Gson gson = new Gson();
		FriendCircleAddEntity friendCircleAdd = gson.fromJson(result,
				new FriendCircleAddTypeToken(this).getType());
		if (friendCircleAddListener != null) {
			friendCircleAddListener.onFriendCircleAdded(friendCircleAdd);
		}
	}

	public static void notifyMessageList(MyAsync activity, String result) {
		activity.parseMessageList(result);
	}

	/**
	 * A reply that is exactly "[]" is skipped with no callback; otherwise onMessageList receives
	 * the parsed list and then onMessageJson receives the raw text.
	 */
	private void parseMessageList(String result) {
		Gson gson = new Gson();
		System.out.println("message=" + result);
		Type type = new MessageListTypeToken(this).getType();
		if (!result.equals("[]")) {
			List mylist = gson.fromJson(result, type);
			if (mylist != null) {
				messageListener.onMessageList(mylist);
				messageListener.onMessageJson(result);
			}
		}
	}

	/**
	 * This handler and the two below share one shape: if the reply is valid JSON and a listener is
	 * set, finish(status) is called. A missing "status" key leaves status at 0, so the listener
	 * receives finish(0) rather than no callback.
	 */
	public void onSettingStatus(String content) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(content);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		if (userInfoListener != null) {
			int status = 0;
			try {
				status = jsonObject.getInt("status");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			userInfoListener.finish(status);
		}
	}

	public void onPrivacyStatus(String content) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(content);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		if (userInfoListener != null) {
			int status = 0;
			try {
				status = jsonObject.getInt("status");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			userInfoListener.finish(status);
		}
	}

	public void onNotifyStatus(String content) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(content);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		if (userInfoListener != null) {
			int status = 0;
			try {
				status = jsonObject.getInt("status");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			userInfoListener.finish(status);
		}
	}

	/**
	 * Parses the whole reply as a list through ListTypeToken and passes it to chatListListener
	 * when one is set.
	 */
	public void onTypeList(String content) {
		Gson gson = new Gson();
		List list = gson.fromJson(content, new ListTypeToken(this)
				.getType());
		if (chatListListener != null) {
			chatListListener.onChatListParsed(list);
		}
	}

	/**
	 * Reads the "list" array as friends and the "recommend" array as suggestions. If "recommend"
	 * is missing, friend is already assigned, so friends are still delivered; finish() is called
	 * in every case once the reply has been handled.
	 */
	public void onRecommendLoaded(String response) {
		JSONArray friend = null;
		JSONArray recommend = null;
		try {
			JSONObject jsonObject = new JSONObject(response);
			friend = jsonObject.getJSONArray("list");
			recommend = jsonObject.getJSONArray("recommend");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The second argument becomes user.recommend: 1 marks an entry from "list" and 2 marks one
		// from "recommend".
		addUsers(friend, 1);
		addUsers(recommend, 2);
		if (userInfoListener != null) {
			userInfoListener.finish();
		}
	}

	/**
	 * A null array, meaning the key was missing or the reply failed to parse, adds nothing. This
	 * method never calls finish(); the caller does that.
	 */
	void addUsers(JSONArray array, int recommend) {
		if (array == null) {
			return;
		}
		UserInfo user = null;
		UserInfoParser uip = new UserInfoParser();
		for (int i = 0; i < array.length(); i++) {
			try {
				user = uip.parseUser(array.getJSONObject(i));
				user.Checked = array.getJSONObject(i).getInt("Checked");
				user.recommend = recommend;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (userInfoListener != null) {
				userInfoListener.success(user);
			}
		}
	}

	/**
	 * Parses one friend request object and hands it to success(); if parsing throws, success
	 * receives null.
	 */
	public void onApplyFriend(String content) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(content);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		UserInfoParser uip = new UserInfoParser();
		ApplyFriend applyFriend = null;
		try {
			applyFriend = (ApplyFriend) uip.parseApplyFriend(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (userInfoListener != null) {
			userInfoListener.success(applyFriend);
		}
	}

	/**
	 * The fixed error text is checked first and shown as a Toast instead of being parsed. Distance
	 * is read only for nearby-person lists, while Phone is read for every entry.
	 */
	public void parseUsers(String content, boolean isNearPerson) {
		if (!content.equals("服务器返回数据出错")) {
			JSONArray array = null;
			try {
				array = new JSONArray(content);
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
			UserInfo user = null;
			UserInfoParser uip = new UserInfoParser();
			for (int i = 0; i < array.length(); i++) {
				try {
					user = uip.parseUser(array.getJSONObject(i));
					if (isNearPerson) {
						user.Distance = (int) array.getJSONObject(i)
								.getDouble("Distance");
					}
					user.Phone = array.getJSONObject(i).getString("Phone");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (userInfoListener != null) {
					userInfoListener.success(user);
				}
			}
			if (userInfoListener != null) {
				userInfoListener.finish();
			}
		} else {
			Toast.makeText(context, "服务器返回数据出错", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Reads "Status" with a capital S, unlike the lowercase "status" read in the setting handlers.
	 */
	public void onStatusCode(String content) {
		try {
			JSONObject json = new JSONObject(content);
			int status = json.getInt("Status");

			if (statusListener != null) {
				statusListener.onStatusChanged(status);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查找好友结果
	 * 
	 * @param content
	 */
	public void onSearchResult(String content) {
		parseFriends(new Friend(), content);
	}

	public static void notifySearch(MyAsync activity, String result) {
		activity.parseSearchResult(result);
	}

	/**
	 * A userId of 0 after parsing counts as not found, and the user sees a Toast instead of a
	 * listener callback.
	 */
	private void parseSearchResult(String result) {
		Gson gson = new Gson();
		SearchEntity user = gson.fromJson(result,
				new SearchEntityTypeToken(this).getType());
		if (user.getUserId() != 0) {
			if (searchListener != null) {
				searchListener.onUserFound(user);
			}
		} else {
			Toast.makeText(context, "搜索失败,找不到该用户.", 2).show();
		}
	}

	/**
	 * The paging values total, size and cpage are copied into the Friend object passed in. When
	 * total is 0 the "list" key is not read, and only finish() is sent; otherwise each entry goes
	 * to success() and then finish() follows.
	 */
	void parseFriends(Friend friend, String content) {
		JSONObject json;
		try {
			json = new JSONObject(content);
			friend.total = json.getInt("total");
			friend.size = json.getInt("size");
			friend.cpage = json.getInt("cpage");
			if (friend.total != 0) {
				JSONArray array = json.getJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					UserInfo user = new UserInfoParser().parseUser(array
							.getJSONObject(i));
					if (userInfoListener != null) {
						userInfoListener.success(user);
					}
				}
				if (userInfoListener != null) {
					userInfoListener.finish();
				}
			} else {
				if (userInfoListener != null) {
					userInfoListener.finish();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Uses the same parsing path as onSearchResult, with a fresh Friend object.
	 */
	public void onFriendList(String content) {
		Friend friend = new Friend();
		parseFriends(friend, content);
	}

	/**
	 * Only code 1 parses a user and calls success(). Codes 0 and 2 show the same failure Toast,
	 * and codes that are not listed are ignored without a message.
	 */
	public void onRegisterCode(String content) {
		try {
			JSONObject json = new JSONObject(content);

			int result = json.getInt("Code");
			switch (result) {
			case -2:// 用户不存在
				Toast.makeText(context, "该用户不存在", Toast.LENGTH_LONG).show();
				break;
			case -1:// 用户名存在不允许注册：
				Toast.makeText(context, "用户名已存在", Toast.LENGTH_LONG).show();
				break;
			case 0:
				Toast.makeText(context, "注册失败", Toast.LENGTH_LONG).show();
				break;
			case 1:// 保存
				Toast.makeText(context, "已保存", Toast.LENGTH_LONG).show();
				UserInfo userInfo = new UserInfoParser().parseUserResponse(content);
				if (userInfoListener != null && userInfo != null) {
					userInfoListener.success(userInfo);
				}
				break;
			case 2:
				Toast.makeText(context, "注册失败", Toast.LENGTH_LONG).show();
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * As in onRegisterCode, a user is parsed and passed to success() only for code 1; every other
	 * listed code only shows a Toast.
	 */
	public void onVerifyCode(String content) {
		try {
			JSONObject json = new JSONObject(content);

			int result = json.getInt("Code");
			switch (result) {
			case -2:// 验证码错误
				Toast.makeText(context, "验证码错误", Toast.LENGTH_LONG).show();
				break;
			case 1:// 注册成功
				Toast.makeText(context, "注册成功", Toast.LENGTH_LONG).show();

				UserInfo user = new UserInfoParser().parseUserResponse(content);
				if (userInfoListener != null && user != null) {
					userInfoListener.success(user);
				}
				break;
			case -1:
				Toast.makeText(context, "请重新获取验证码", Toast.LENGTH_LONG).show();
				break;
			case 0:
				Toast.makeText(context,
						"学习吧账户已注册该手机号\n请使用学习吧账户登录。", Toast.LENGTH_LONG)
						.show();
				break;
			case 3:// 手机号已在口袋辅导注册
				Toast.makeText(context, "手机号已在口袋辅导注册", Toast.LENGTH_LONG)
						.show();
				break;
			case 2:
				Toast.makeText(context, "注册失败", Toast.LENGTH_LONG).show();
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void onMessage(String content) {
		try {
			JSONObject json = new JSONObject(content);

			// The value is discarded, but the call still throws when "Code" is missing, which
			// skips the Toast below.
			json.getInt("Code");
			String msg = json.getString("Msg");
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Code -1 and -2 only show Toasts, 1 parses a user and passes it on, and 1024 shows the same
	 * blocked-account dialog as onLoginResult.
	 */
	public void onLoginCode(String content) {
		try {
			JSONObject json = new JSONObject(content);

			int result = json.getInt("Code");
			switch (result) {
			case -1:// 用户不存在
				Toast.makeText(context, "用户不存在", Toast.LENGTH_LONG).show();
				break;
			case -2:// 密码错误
				Toast.makeText(context, "密码错误", Toast.LENGTH_LONG).show();
				break;
			case 1:// 存在返回的结果
				UserInfo user = new UserInfoParser().parseUserResponse(content);
				userInfoListener.success(user);
				break;
			case 1024:
				// 被禁止的账户
				new AlertDialog.Builder(context)
						.setTitle("登录异常")
						.setMessage("您的账户由于违反服务协议已被禁止\r如有疑问请发邮件联系客服")
						.setPositiveButton("联系客服",
								new ContactServiceClickListener(this))
						.setNegativeButton("取消", new CancelClickListener(this))
						.create().show();
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses a different code set from onLoginCode for the same outcomes: 0 and 2 here stand where
	 * -1 and -2 stand there.
	 */
	public void onAccountCode(String content) {
		try {
			JSONObject json = new JSONObject(content);

			int result = json.getInt("Code");
			switch (result) {
			case 0:// 用户不存在
				Toast.makeText(context, "用户不存在", Toast.LENGTH_LONG).show();
				break;
			case 2:// 密码错误
				Toast.makeText(context, "密码错误", Toast.LENGTH_LONG).show();
				break;
			case 1:// 存在返回的结果
				UserInfo user = new UserInfoParser().parseUserResponse(content);
				if (userInfoListener != null) {
					userInfoListener.success(user);
				}
				break;
			case 1024:
				// 被禁止的账户
				new AlertDialog.Builder(context)
						.setTitle("登录异常")
						.setMessage("您的账户由于违反服务协议已被禁止\r如有疑问请发邮件联系客服")
						.setPositiveButton("联系客服",
								new ContactServiceClickListener(this))
						.setNegativeButton("取消", new CancelClickListener(this))
						.create().show();
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The Object array goes to the task's doInBackground as url then JSON body; the task chosen by
	 * the constructor decides how they are used.
	 */
	public void startRequest() {
		task.execute(new Object[] { requestUrl, requestParams });
	}

	public void startRequestWithParams() {

		// Sends url, account and password as three separate parameters, matching the credentials
		// constructor.
		task.execute(new Object[] { requestUrl, account, password });
	}

	public void setUserInfoListener(UserInfoListener listener) {
		this.userInfoListener = listener;
	}

	public void setChatInfoListener(ChatInfoListener chatInfoListener) {
		this.chatInfoListener = chatInfoListener;
	}

	public void setHomePageListener(HomePageListener homePageListener) {
		this.homePageListener = homePageListener;
	}

	public void setCoursewareListener(CoursewareListener coursewareListener) {
		this.coursewareListener = coursewareListener;
	}

	public void setCreateChatListener(CreateChatListener createChatListener) {
		this.createChatListener = createChatListener;
	}

	public void setFriendCircleListener(
			FriendCircleListener friendCircleListener) {
		this.friendCircleListener = friendCircleListener;
	}

	public void setLoginListener(LoginListener loginListener) {
		this.loginListener = loginListener;
	}

	public void setFriendCircleAddListener(
			FriendCircleAddListener friendCircleAddListener) {
		this.friendCircleAddListener = friendCircleAddListener;
	}

	public void setMessageListener(MessageListener messageListener) {
		this.messageListener = messageListener;
	}

	/** tongzhi.json 的应答 code 交给 finish(int) */
	public void setNotificationListener(UserInfoListener notificationListener) {
		// Writes the same field as setUserInfoListener, so whichever of the two setters runs last
		// is the listener every user-related handler will call.
		this.userInfoListener = notificationListener;
	}
}
