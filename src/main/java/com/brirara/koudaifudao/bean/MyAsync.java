/*
 * Sends one request per instance on an AsyncTask, either a JSON post or a file upload through
 * PostData, and returns the response string to the UI thread. There it optionally closes a
 * progress dialog, turns known error strings into toasts, and hands other responses to a parser
 * chosen by an integer flag. Each constructor installs its own task variant in mtask. Callers
 * register listeners through the setters, then start the task with Connet or UploadConnet. The
 * parsers report back only through those listener fields, and the background step writes the
 * response into the shared res field before returning it.
 */
package com.brirara.koudaifudao.bean;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The anonymous AsyncTask subclasses built in the constructors read and write this instance's
 * fields directly. A listener set after construction is therefore seen, as long as it is set
 * before the task's onPostExecute runs.
 */
public class MyAsync extends OrmLiteBaseActivity<DatabaseHelper> {
    /**
     * Boxed flag. The constructors that take no dialog argument leave it null, and their task
     * variants never read it.
     */
    Boolean mIsShowDialog;
    Context mcontext;
    View mBut;
    String mDialogMsg;
    String mURL;
    JSONObject mObj;
    /**
     * Written on the worker thread by doInBackground and also returned from it. Its initial empty
     * string matters in the upload variant: if PostData's constructor throws, res is still "", and
     * onPostExecute reports a connection error toast.
     */
    String res = "";
    SuccessLister success;
    AddFriendSuccessLister AddFriendSuccess;
    FriendCircleLister friendCircle;
    PublishCourseWareListener publishCourseListener;
    FriendCircleAddLister friendCircleAdd;
    MessageLister message;
    ChatInfoLister chatinfo;
    SystemChatLister systemChat;
    CreateChatLister createChat;
    TutoringLister tutoring;
    MessageListener messageListener;
    HomePageLister mHomePageLister;
    String mBody;
    /**
     * Selects the parser in the first variant's switch. For example, 5 routes to FriendList, 29 to
     * ApplyFriend and 201 to MessageJson. The handler variant only acts on 106.
     */
    int mFlag;
    Handler mHandler = null;
    /**
     * An AsyncTask can be executed only once, so each MyAsync instance serves a single request. A
     * second Connet call on the same instance throws IllegalStateException.
     */
    AsyncTask<Object, Void, String> mtask;
    /**
     * Only the handler-based variant inspects this dialog, cancelling it and clearing the
     * reference when the response arrives.
     */
    CustomDialog customDialog;
    /**
     * Created in onPreExecute by the variants that show a spinner. It is null until then.
     */
    ProgressDialog m_pDialog;

    String muploadfilepath;
    String mfileType;

    /**
     * Installs a task whose background step returns null. No URL, body or listener is set by this
     * constructor.
     */
    public MyAsync() {
        mtask = new AsyncTask<Object, Void, String>() {

            @Override
            protected String doInBackground(Object... params) {
                return null;
            }
        };
    }

    /**
     * Variant for a JSON post with an optional spinner dialog. The flag later picks which parser
     * receives a successful response.
     */
    public MyAsync(Context context, Boolean isShowDialog, String URL,
                   JSONObject Obj, View view, String DialogMsg, int flag) {
        super();
        mcontext = context;
        mIsShowDialog = isShowDialog;
        mURL = URL;
        mObj = Obj;
        mBut = view;
        mDialogMsg = DialogMsg;
        mFlag = flag;
        mtask = new AsyncTask<Object, Void, String>() {

            @Override
            protected void onPreExecute() {
                // The dialog can be dismissed with the back key but not by touching outside it. No
                // cancel listener is attached, so dismissing it does not cancel the running
                // request.
                if (mIsShowDialog) {
                    m_pDialog = new ProgressDialog(mcontext);
                    m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    m_pDialog.setTitle("");
                    m_pDialog.setIndeterminate(false);
                    m_pDialog.setMessage(mDialogMsg);
                    m_pDialog.setIndeterminate(false);
                    m_pDialog.setCancelable(true);
                    m_pDialog.setCanceledOnTouchOutside(false);
                    m_pDialog.show();
                }
            }

            @Override
            protected String doInBackground(Object... params) {
                // Parameter order must match Connet, which passes the URL first and the JSON body
                // second.
                String _URL = params[0].toString();
                JSONObject obj = (JSONObject) params[1];
                PostData post = new PostData(_URL, obj);

                res = post.Connet();

                return res;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // isShowing is checked because the user may already have dismissed the cancelable
                // dialog before the response arrived.
                if (m_pDialog != null && mIsShowDialog && m_pDialog.isShowing()) {
                    m_pDialog.dismiss();
                }
                // Three error strings are tested in order before any parser runs. Only flag 28
                // gets the no-argument finish() on the timeout and connection-failure branches, so
                // its caller learns that the request ended without data.
                if (result.equals("联网超时，请检查网络环境")) {
                    Toast.makeText(mcontext, result, Toast.LENGTH_SHORT).show();
                    if (mFlag == 28 && success != null) {
                        success.finish();
                    }
                } else if ("".equals(result) || "HttpPost方式请求失败".equals(result)) {
                    Toast.makeText(mcontext, "网络连接异常", Toast.LENGTH_SHORT).show();
                    if (mFlag == 28 && success != null) {
                        success.finish();
                    }
                } else if ("服务器返回数据出错".equals(result)) {
                    Toast.makeText(mcontext, "服务器返回数据出错", Toast.LENGTH_SHORT).show();
                } else {
                    // Dispatch happens only after every error string has been ruled out. The
                    // result string is passed unchanged to the chosen parser.
                    switch (mFlag) {

                        case 4:
                            UpUserData(result);
                            break;
                        case 5: // 获取好友列表
                            FriendList(result);
                            break;

                        case 12:// 推荐朋友
                            RecommendFriend(result);
                            break;
                        // Flag 13 skips parsing and passes the raw response text to
                        // finish(String).
                        case 13:
                            if (success != null) {
                                success.finish(result);
                            }
                            break;
                        case 14:// 退出
                            Exit(result);
                            break;
                        case 15:// 邀请
                            Invitation(result);
                            break;
                        case 16:// 更新群信息
                            // Flag 16 runs two parsers on the same text. success.finish(status)
                            // fires first, then MessageJson reports code and msg to
                            // messageListener.
                            chatUpdate(result);
                            MessageJson(result);
                            break;
                        case 18: // 更新用户个人资料
                            UserInfoUpData(result);
                            break;
                        case 19: // 群列表
                            ChatList(result);
                            break;
                        case 20:
                            PublicUser(result);
                            break;
                        case 21:
                            Invitation(result);
                            break;
                        case 23: // 群详情
                            ChatInfo(result);
                            break;
                        case 24: // 首页信息
                            HomePageInfo(result);
                            break;
                        case 25: // 找回密码
                            Retrieve(result);
                            break;
                        case 26:
                            Invitation(result);
                            break;
                        case 27: // 课件详情
                            CoursewareDetails(result);
                            break;
                        // Shares UserInfoUpData with flag 18, but differs in that it also receives
                        // finish() on timeout and connection failure.
                        case 28:
                            UserInfoUpData(result);
                            break;
                        case 105:// 消息
                            MessageInfo(result);
                            break;
                        case 106:// 发布课件
                            GetResult(result);
                            break;
                        case 29:// 添加联系人
                            ApplyFriend(result);
                            break;
                        case 30:// 未读信息
                            UnReadMessage(result);
                            break;

                        // This is the last case, so control leaves the switch without a break.
                        case 201: {
                            MessageJson(result);
                        }
                    }
                }
                // Runs after every branch, errors included, so a view passed to the constructor is
                // made clickable again once the request ends.
                if (mBut != null) {
                    mBut.setClickable(true);
                }
            }

            // Parses a single object into one HomePageInfo. Unlike the list-based HomePageInfo
            // parser, it fully parses Comments and does not read UserId for likes.
            public void UnReadMessage(String result) {

                HomePageInfo info = new HomePageInfo();
                try {
                    JSONObject itme = new JSONObject(result);

                    // getInt and getString throw JSONException when a key is missing. That aborts
                    // the whole parse, and the listener receives nothing.
                    info.setFriendCircleId(itme.getInt("FriendCircleId"));
                    info.setUserId(itme.getInt("UserId"));
                    info.setAddTime(itme.getString("AddTime"));
                    info.setDynamicType(itme.getInt("DynamicType"));
                    info.setObjectId(itme.getInt("ObjectId"));
                    info.setComment(itme.getString("Comment"));
                    // A null or absent NickName or Avatar becomes an empty string rather than
                    // null.
                    if (itme.isNull("NickName")) {
                        info.setNickName("");

                    } else {

                        info.setNickName(itme.getString("NickName"));
                    }
                    if (itme.isNull("Avatar")) {
                        info.setAvatar("");

                    } else {

                        info.setAvatar(itme.getString("Avatar"));
                    }
                    if (itme.isNull("ChatInfo")) {

                        info.setChatInfo(null);
                    } else {
                        Gson chat;
                        chat = new Gson();
                        // The anonymous TypeToken subclass supplies the Type that Gson uses to
                        // build a ChatInfo from the nested JSON text.
                        Type type = new TypeToken<ChatInfo>() {
                        }.getType();

                        ChatInfo tutoInfo = chat.fromJson(itme.getString("ChatInfo"),
                                type);
                        // Besides the fields Gson filled in, the raw ChatInfo JSON text is also
                        // kept in members.
                        tutoInfo.members = itme.getString("ChatInfo");

                        info.setChatInfo(tutoInfo);

                    }
                    if (itme.isNull("CoursewareInfo")) {
                        info.setCourseInfo(null);

                    } else {
                        Gson ware;
                        ware = new Gson();

                        Type type = new TypeToken<CoursewareInfo>() {
                        }.getType();

                        CoursewareInfo wareInfo = ware.fromJson(
                                itme.getString("CoursewareInfo"), type);
                        info.setCourseInfo(wareInfo);
                    }
                    // A missing or null Likes key yields a null list, while an empty array yields
                    // an empty list. Callers must handle both.
                    if (!itme.isNull("Likes")) {
                        JSONArray likes = itme.getJSONArray("Likes");
                        ArrayList<Like> list = new ArrayList<Like>();
                        for (int j = 0; j < likes.length(); j++) {
                            Like likeItem = new Like();

                            JSONObject like = likes.getJSONObject(j);
                            likeItem.setLikeid(like.getInt("LikeId"));
                            likeItem.setFriendCircleId(like.getInt("FriendCircleId"));
                            likeItem.setAddTime(like.getString("AddTime"));
                            // The like's nickname comes from the UserName key, not NickName.
                            likeItem.setNickName(like.getString("UserName"));

                            list.add(likeItem);
                        }
                        info.setLikes(list);
                    } else {
                        info.setLikes(null);
                    }
                    // Each comment takes its nickname from UserName and its reply target from Pid,
                    // AtUserId and AtUserName. All of these keys are required.
                    if (!itme.isNull("Comments")) {
                        JSONArray Comments = itme.getJSONArray("Comments");
                        ArrayList<Comment> list = new ArrayList<Comment>();
                        for (int j = 0; j < Comments.length(); j++) {
                            Comment CommentItem = new Comment();

                            JSONObject Comment = Comments.getJSONObject(j);

                            CommentItem.setCommentId(Comment.getInt("CommentId"));
                            CommentItem.setfriendCircleId(Comment.getInt("FriendCircleId"));
                            CommentItem.setUserId(Comment.getInt("UserId"));
                            CommentItem.setAddTime(Comment.getString("AddTime"));
                            CommentItem.setComment(Comment.getString("Comment"));
                            CommentItem.setPid(Comment.getInt("Pid"));
                            CommentItem.setAtUserId(Comment.getInt("AtUserId"));
                            CommentItem.setNickName(Comment.getString("UserName"));
                            CommentItem.setAtUserName(Comment.getString("AtUserName"));

                            list.add(CommentItem);
                        }
                        info.setComments(list);
                    } else {
                        info.setComments(null);
                    }
                    // The listener is reached only if every required key parsed without throwing.
                    if (mHomePageLister != null) {
                        mHomePageLister.getInfo(info);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Invalid JSON is replaced by an empty object. getInt("status") then throws and finish
            // is never called. For example, the response "abc" only prints two stack traces.
            public void ApplyFriend(String result) {
                JSONObject obj = null;
                try {

                    obj = new JSONObject(result);

                } catch (JSONException e1) {

                    e1.printStackTrace();
                    obj = new JSONObject();
                }
                int code;

                try {
                    code = obj.getInt("status");
                    if (success != null) {
                        success.finish(code);
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }

            // The success toast appears even when no publish listener is registered.
            private void GetResult(String result) {
                Log.i("GetTheImportentData", "result=" + result.toString());
                Toast.makeText(mcontext, "发布课件成功", Toast.LENGTH_SHORT).show();
                if (publishCourseListener != null) {
                    publishCourseListener.complete();
                }

            }
        };
    }

    /**
     * Variant with a Handler and no progress dialog. When the publish request with flag 106 fails,
     * the failure is reported as a Message to the handler instead of through a listener.
     */
    public MyAsync(Context context, Boolean isShowDialog, String URL,
                   JSONObject Obj, View view, String DialogMsg, int flag, Handler handler) {
        super();
        mcontext = context;
        mIsShowDialog = isShowDialog;
        mURL = URL;
        mObj = Obj;
        mBut = view;
        mDialogMsg = DialogMsg;
        mFlag = flag;
        mHandler = handler;
        mtask = new AsyncTask<Object, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Object... params) {
                String _URL = params[0].toString();
                JSONObject obj = (JSONObject) params[1];
                PostData post = new PostData(_URL, obj);

                res = post.Connet();
                // The "SH" suffix in the log line makes trailing whitespace in the response
                // visible.
                Log.i("result", "result=" + res + "SH");

                return res;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // The reference is cleared after cancelling, so a later check does not reuse a
                // closed dialog.
                if (customDialog != null && mIsShowDialog && customDialog.isShowing()) {
                    customDialog.cancel();
                    customDialog = null;
                }
                // On timeout only a toast is shown. The handler is not notified, even for flag
                // 106.
                if (result.equals("联网超时，请检查网络环境")) {
                    Toast.makeText(mcontext, result, Toast.LENGTH_SHORT).show();
                } else if (!"".equals(result) && !"HttpPost方式请求失败".equals(result)
                        && !"服务器返回数据出错".equals(result)) {
                    // Only flag 106 has a parser in this variant. Successful responses for other
                    // flags are dropped.
                    switch (mFlag) {
                        case 106:// 发布课件
                            GetResult(result);
                            break;
                        default:
                            break;
                    }
                } else if (mFlag == 106) {
                    // 通知发布课件时网络出错
                    Message msg = mHandler.obtainMessage();
                    Bundle b = new Bundle();
                    b.putString("PublishCourseStatus", "InternetError");
                    msg.setData(b);
                    msg.sendToTarget();
                }
                if (mBut != null) {
                    mBut.setClickable(true);
                }
            }

            // Unlike the first variant's GetResult, no toast is shown here. Only the publish
            // listener is told.
            private void GetResult(String result) {
                Log.i("GetTheImportentData", "result=" + result.toString());
                if (publishCourseListener != null) {
                    publishCourseListener.complete();
                }
            }
        };
    }

    /**
     * Variant with no dialog and no flag. It posts through PostData's three-argument constructor
     * and Connettest, and always reports a numeric status through finish(int).
     */
    public MyAsync(Context context, String URL, JSONObject Obj) {
        super();
        mObj = Obj;
        mURL = URL;
        mcontext = context;
        mtask = new AsyncTask<Object, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @SuppressWarnings("deprecation")
            @Override
            protected String doInBackground(Object... params) {
                String _URL = params[0].toString();
                JSONObject obj = (JSONObject) params[1];
                PostData post = null;
                try {
                    // A JSONException from the constructor is only logged.
                    post = new PostData(_URL, obj, 1);
                } catch (JSONException e) {


                    e.printStackTrace();
                }
                res = post.Connettest();

                return res;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // This variant creates no dialog, so the cancel runs only if m_pDialog was
                // assigned earlier on this instance.
                if (m_pDialog != null) {

                    m_pDialog.cancel();
                }
                if (result.equals("联网超时，请检查网络环境")) {
                    Log.d("connect", "网络超时，改变发送状态");
                    Toast.makeText(mcontext, result, Toast.LENGTH_LONG).show();
                    // Timeout and empty response both report status 3 to the listener.
                    if (success != null) {
                        success.finish(3);
                    }


                } else if ("".equals(result)) {
                    Log.d("connect", "网络超时，网络连接异");
                    Toast.makeText(mcontext, "网络连接异常", Toast.LENGTH_LONG).show();
                    if (success != null) {
                        success.finish(3);
                    }
                } else {
                    int status = 0;
                    // The check is a plain substring match anywhere in the response. For example,
                    // {"result":"ok"} gives 1 and {"result":"fail"} gives 0.
                    if (result.contains("ok")) {
                        status = 1;
                    }
                    if (success != null) {
                        success.finish(status);
                    }
                }


            }
        };
    }

    /**
     * Upload variant. It stores the file path and type, and must be started with UploadConnet,
     * which passes the three parameters this task reads.
     */
    public MyAsync(Context context, boolean isShowDialog, String URL,
                   String uploadfilepath, String fileType, String DialogMsg,
                   int flag) {
        super();
        mcontext = context;
        mIsShowDialog = isShowDialog;
        mURL = URL;
        mDialogMsg = DialogMsg;
        mFlag = flag;
        muploadfilepath = uploadfilepath;
        mfileType = fileType;
        mtask = new AsyncTask<Object, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (mIsShowDialog) {
                    m_pDialog = new ProgressDialog(mcontext);
                    m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    m_pDialog.setTitle("");
                    m_pDialog.setIndeterminate(false);
                    m_pDialog.setMessage(mDialogMsg);
                    m_pDialog.setIndeterminate(false);
                    m_pDialog.setCancelable(true);
                    m_pDialog.setCanceledOnTouchOutside(false);
                    m_pDialog.show();
                }
            }

            @Override
            protected String doInBackground(Object... params) {
                // Parameter order matches UploadConnet: URL, then file path, then file type.
                String _URL = params[0].toString();
                String uploadfilepath = params[1].toString();
                String fileType = params[2].toString();
                PostData post;
                try {
                    // If this constructor throws UnsupportedEncodingException, res keeps its
                    // previous value and that value is returned.
                    post = new PostData(_URL, uploadfilepath, fileType);
                    res = post.Connet();
                } catch (UnsupportedEncodingException e) {


                    e.printStackTrace();
                }

                return res;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (m_pDialog != null) {

                    m_pDialog.cancel();
                }
                if (result.equals("联网超时，请检查网络环境")) {
                    Toast.makeText(mcontext, result, Toast.LENGTH_LONG).show();

                } else if ("".equals(result)) {
                    Toast.makeText(mcontext, "网络连接异常", Toast.LENGTH_LONG).show();

                } else {
                    // The listener receives the url field of the JSON response. For example,
                    // {"url":"a.jpg"} calls finish("a.jpg"), while unparseable JSON or a missing
                    // url key calls finish(null).
                    if (success != null) {
                        JSONObject JSON = null;
                        String URL = null;
                        try {
                            JSON = new JSONObject(result);

                            URL = JSON.getString("url");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        success.finish(URL);
                    }
                }

            }
        };

    }

    /**
     * Which overload fires depends on the path taken. finish() is used for flag-28 failures,
     * PublicUser, Retrieve and RecommendFriend. finish(int) carries status or code values.
     * finish(String) carries flag 13's raw text or an upload URL.
     */
    public interface SuccessLister {
        public void success(UserInfo info);

        public void finish();

        public void finish(int code, UserInfo info);

        public void finish(String data);

        public void finish(int index);
    }

    public interface AddFriendSuccessLister {
        public void AddFriendSuccess(int index);
    }

    public interface FriendCircleLister {
        public void finish();
    }

    /**
     * complete is called after a successful publish response for flag 106.
     */
    public interface PublishCourseWareListener {
        public void complete();

        public void publishCourseWareListener();
    }

    public interface FriendCircleAddLister {
        public void finish();
    }

    /**
     * getInfo is called once per parsed item, and may be called several times for one response.
     */
    public interface HomePageLister {
        public void finish(int page);

        public void getInfo(HomePageInfo info);
    }

    /**
     * For a non-empty message list, message receives the parsed list and finish then receives the
     * raw response text.
     */
    public interface MessageLister {
        public void message(List<MessageEntitiy> lists);

        public void finish(String results);

        public void finish();
    }

    /**
     * parser is called once per chat. finish is called once after the last chat, or after the
     * single chat in the detail response.
     */
    public interface ChatInfoLister {
        public void finish();

        public void parser(ChatInfo item);
    }

    public interface SystemChatLister {

        void systemChat(String message);

        void finish();

    }

    public interface CreateChatLister {

        public void finish();
    }

    public interface TutoringLister {

        public void finish();
    }

    /**
     * Receives the code and msg strings of the response, both read as strings.
     */
    public interface MessageListener {

        void messageresult(String code, String message);

    }

    /**
     * Starts the JSON-post task with mURL and mObj. AsyncTask requires this to be called on the UI
     * thread, and only once per instance.
     */
    public void Connet() {

        mtask.execute(mURL, mObj);
    }

    /**
     * Passes the URL, file path and type, matching the parameter order read by the upload variant.
     */
    public void UploadConnet() {
        mtask.execute(mURL, muploadfilepath, mfileType);
    }

    void CoursewareDetails(String result) {

    }

    /**
     * code is read only to require that the key exists, and its value is discarded. If it is
     * missing, the toast and finish() are both skipped.
     */
    void Retrieve(String result) {

        JSONObject obj = null;
        try {

            obj = new JSONObject(result);

        } catch (JSONException e1) {

            e1.printStackTrace();
            obj = new JSONObject();
        }
        try {

            obj.getInt("code");
            String msg = obj.getString("msg");
            Toast.makeText(mcontext, msg, Toast.LENGTH_SHORT).show();
            if (success != null) {
                success.finish();
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * total and maxpage must be present but their values are unused. Each entry of list is built
     * and sent to getInfo in turn.
     */
    void HomePageInfo(String result) {

        JSONObject obj;


        try {

            obj = new JSONObject(result);
            // If item two of three lacks UserId, item one has already been delivered and item
            // three never is.
            obj.getInt("total");
            obj.getInt("maxpage");
            JSONArray jsonlist = obj.getJSONArray("list");

            for (int i = 0; i < jsonlist.length(); i++) {
                HomePageInfo info = new HomePageInfo();
                JSONObject itme = jsonlist.getJSONObject(i);
                info.setFriendCircleId(itme.getInt("FriendCircleId"));
                info.setUserId(itme.getInt("UserId"));
                info.setAddTime(itme.getString("AddTime"));
                info.setDynamicType(itme.getInt("DynamicType"));
                info.setObjectId(itme.getInt("ObjectId"));
                info.setComment(itme.getString("Comment"));
                if (itme.isNull("NickName")) {
                    info.setNickName("");

                } else {

                    info.setNickName(itme.getString("NickName"));
                }
                if (itme.isNull("Avatar")) {
                    info.setAvatar("");

                } else {

                    info.setAvatar(itme.getString("Avatar"));
                }
                if (itme.isNull("ChatInfo")) {

                    info.setChatInfo(null);
                } else {
                    Gson chat;
                    chat = new Gson();
                    Type type = new TypeToken<ChatInfo>() {
                    }.getType();

                    ChatInfo tutoInfo = chat.fromJson(itme.getString("ChatInfo"),
                            type);
                    tutoInfo.members = itme.getString("ChatInfo");

                    info.setChatInfo(tutoInfo);

                }
                if (itme.isNull("CoursewareInfo")) {
                    info.setCourseInfo(null);

                } else {
                    Gson ware;
                    ware = new Gson();

                    Type type = new TypeToken<CoursewareInfo>() {
                    }.getType();

                    CoursewareInfo wareInfo = ware.fromJson(
                            itme.getString("CoursewareInfo"), type);

                    info.setCourseInfo(wareInfo);
                }

                if (!itme.isNull("Likes")) {
                    JSONArray likes = itme.getJSONArray("Likes");
                    ArrayList<Like> list = new ArrayList<Like>();
                    for (int j = 0; j < likes.length(); j++) {
                        Like likeItem = new Like();

                        JSONObject like = likes.getJSONObject(j);
                        likeItem.setLikeid(like.getInt("LikeId"));
                        likeItem.setFriendCircleId(like.getInt("FriendCircleId"));
                        // Unlike UnReadMessage, this parser also reads each like's UserId.
                        likeItem.setUserId(like.getInt("UserId"));
                        likeItem.setAddTime(like.getString("AddTime"));
                        likeItem.setNickName(like.getString("UserName"));

                        list.add(likeItem);
                    }
                    info.setLikes(list);
                } else {
                    info.setLikes(null);
                }
                // A present Comments array is not parsed here, so comments are set only to null,
                // when the key is absent.
                if (itme.isNull("Comments")) {
                    info.setComments(null);
                }
                if (mHomePageLister != null) {
                    mHomePageLister.getInfo(info);
                }

            }

        } catch (JSONException e1) {

            e1.printStackTrace();
        }

    }

    /**
     * Builds one chat from the detail response. Members is left as an empty list, and the raw
     * member array text goes into members.
     */
    void ChatInfo(String result) {
        JSONObject obj = null;
        try {
            obj = new JSONObject(result);
            ChatInfo Item = new ChatInfo();
            Item.ChatIcon = obj.getString("ChatIcon");
            Item.ChatId = obj.getInt("ChatId");
            Item.ChatName = obj.getString("ChatName");
            Item.MemberCount = obj.getInt("MemberCount");
            Item.QrCodeImg = obj.getString("QrCodeImg");
            Item.Pid = obj.getInt("Pid");
            Item.JoinVerify = obj.getInt("JoinVerify");
            Item.Members = new ArrayList<ChatMemberInfo>();
            // getString on an array value returns that array's JSON text.
            Item.members = obj.getString("Members");
            if (chatinfo != null) {
                chatinfo.parser(Item);
                chatinfo.finish();
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * The parsed array is discarded. finish() is called whether or not the text was a valid JSON
     * array.
     */
    void PublicUser(String result) {
        JSONArray arr = null;
        try {
            arr = new JSONArray(result);
        } catch (JSONException e1) {

            e1.printStackTrace();
        }

        if (success != null) {
            success.finish();
        }

    }

    /**
     * Each chat in the top-level array is passed to parser as soon as it is built, before the next
     * one is read.
     */
    void ChatList(String result) {
        try {

            JSONArray jsonarr = new JSONArray(result);

            for (int i = 0; i < jsonarr.length(); i++) {

                JSONObject obj = (JSONObject) jsonarr.get(i);
                ChatInfo Item = new ChatInfo();
                Item.ChatId = obj.getInt("ChatId");
                Item.ChatName = obj.getString("ChatName");
                Item.MemberCount = obj.getInt("MemberCount");
                Item.QrCodeImg = obj.getString("QrCodeImg");
                Item.Pid = obj.getInt("Pid");
                Item.ChatIcon = obj.getString("ChatIcon");
                Item.JoinVerify = obj.getInt("JoinVerify");
                Item.Members = new ArrayList<ChatMemberInfo>();
                Item.members = obj.getString("Members");
                JSONArray member = obj.getJSONArray("Members");
                // MemberCount is overwritten with the actual array size. For example, a
                // MemberCount of 10 with three Members entries ends as 3.
                Item.MemberCount = member.length();


                if (chatinfo != null) {
                    chatinfo.parser(Item);
                }
            }

            // If any item throws, the exception skips this call, so finish is not called after a
            // parse error.
            if (chatinfo != null)
                chatinfo.finish();
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * Reads the key code, whereas Invitation and the similar parsers read status. A missing key
     * means no callback.
     */
    void UserInfoUpData(String result) {
        JSONObject obj = null;
        try {

            obj = new JSONObject(result);

        } catch (JSONException e1) {

            e1.printStackTrace();
            obj = new JSONObject();
        }
        int code;
        try {
            code = obj.getInt("code");
            if (success != null)
                success.finish(code);

        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * Unparseable text becomes an empty object, so getString("code") throws and the listener is
     * not called.
     */
    void MessageJson(String result) {


        JSONObject obj = null;
        try {
            obj = new JSONObject(result);
        } catch (JSONException e1) {

            e1.printStackTrace();
            obj = new JSONObject();
        }
        String code;
        try {
            code = obj.getString("code");
            String msg = obj.getString("msg");
            messageListener.messageresult(code, msg);
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * Only the exact text "[]" is skipped. Other empty forms, such as "[ ]", parse to an empty
     * list and still trigger both callbacks.
     */
    private void MessageInfo(String result) {
        Gson gson = new Gson();
        System.out.println("message=" + result);
        Type type = new TypeToken<List<MessageEntitiy>>() {
        }.getType();

        List<MessageEntitiy> messageInfo;
        if (!result.equals("[]")) {
            messageInfo = gson.fromJson(result, type);
            if (messageInfo != null) {
                message.message(messageInfo);
                message.finish(result);
            }
        }

    }

    /**
     * A missing or unparseable status defaults to 0, and finish(status) is still called. For
     * example, invalid JSON calls finish(0), whereas ApplyFriend calls nothing.
     */
    void Invitation(String result) {
        JSONObject obj = null;
        try {
            obj = new JSONObject(result);
        } catch (JSONException e1) {

            e1.printStackTrace();
            obj = new JSONObject();
        }
        if (success != null) {
            int status = 0;
            try {
                status = obj.getInt("status");
            } catch (JSONException e) {

                e.printStackTrace();
            }

            success.finish(status);
        }
    }

    /**
     * Same pattern as Invitation: status is read with a default of 0, and finish is always called
     * when a listener is set.
     */
    void chatUpdate(String result) {
        JSONObject obj = null;
        try {
            obj = new JSONObject(result);
        } catch (JSONException e1) {

            e1.printStackTrace();
            obj = new JSONObject();
        }
        if (success != null) {
            int status = 0;
            try {
                status = obj.getInt("status");
            } catch (JSONException e) {

                e.printStackTrace();
            }

            success.finish(status);
        }
    }

    /**
     * Same status-with-default pattern as Invitation and chatUpdate.
     */
    void ApplyGgree(String result) {
        JSONObject obj = null;
        try {
            obj = new JSONObject(result);
        } catch (JSONException e1) {

            e1.printStackTrace();
            obj = new JSONObject();
        }
        if (success != null) {
            int status = 0;
            try {
                status = obj.getInt("status");
            } catch (JSONException e) {

                e.printStackTrace();
            }

            success.finish(status);
        }
    }

    /**
     * Same status-with-default pattern. Flag 14 routes here.
     */
    void Exit(String result) {

        JSONObject obj = null;
        try {
            obj = new JSONObject(result);
        } catch (JSONException e1) {

            e1.printStackTrace();
            obj = new JSONObject();
        }
        if (success != null) {
            int status = 0;
            try {
                status = obj.getInt("status");
            } catch (JSONException e) {

                e.printStackTrace();
            }

            success.finish(status);
        }

    }

    /**
     * Both arrays must exist for parsing to succeed, but their contents are discarded. finish() is
     * called whether or not parsing succeeded.
     */
    @SuppressWarnings("unused")
    void RecommendFriend(String result) {

        JSONObject obj;
        try {
            obj = new JSONObject(result);
            JSONArray list = obj.getJSONArray("list");
            JSONArray rlist = obj.getJSONArray("recommend");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (success != null) {
            success.finish();
        }

    }

    void FriendList(String result) {

    }

    void UpUserData(String result) {

    }

    /**
     * Each setter replaces any earlier listener of its kind. Setting it to null makes the
     * corresponding callbacks be skipped where a null check guards them.
     */
    public void SetSuccessLister(SuccessLister listen) {
        success = listen;
    }

    public void SetAddFriendSuccessLister(AddFriendSuccessLister listen) {
        AddFriendSuccess = listen;
    }

    public void SetChatInfoLister(ChatInfoLister listen) {
        chatinfo = listen;
    }

    public void SetSystemChatLister(SystemChatLister listen) {
        systemChat = listen;
    }

    public void SetCreateChatLister(CreateChatLister listen) {
        createChat = listen;
    }

    public void SetFriendCircleLister(FriendCircleLister listen) {
        friendCircle = listen;
    }

    public void SetPublishCourseWareListener(PublishCourseWareListener listen) {
        publishCourseListener = listen;

    }

    public void setFriendCircleAdd(FriendCircleAddLister friendCircleAdd) {
        this.friendCircleAdd = friendCircleAdd;
    }

    public void setMessage(MessageLister message) {
        this.message = message;
    }

    public void SetTutoringLister(TutoringLister listen) {
        tutoring = listen;

    }

    public void SetMessageListener(MessageListener listen) {

        messageListener = listen;
    }


}
