/*
 * Lets the user pick one of the locally stored chats and shares an item into it as a chat message:
 * a topic with media (types 4–7) or a contact card (type 8). setRootView reads the share details
 * from the intent extras and loads the signed-in user. initWidget fills the list, and its click
 * handler then builds a MessageInfo, saves it locally as pending, and updates the chosen chat's
 * row. It then works out the recipients, serializes the message to XML and posts it. The HTTP
 * callback records the outcome on the saved message by its GUID and closes the screen on success.
 */
package com.brirara.koudaifudao.activity;

import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.adapter.ShareCoachAdapter;
import com.brirara.koudaifudao.bean.CoachChatInfo;
import com.brirara.koudaifudao.bean.MemberInfo;
import com.brirara.koudaifudao.bean.MessageInfo;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.JSONHelper;
import com.brirara.koudaifudao.utils.SingletonDB;

import java.io.StringWriter;
import java.util.List;
import java.util.UUID;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.StringUtils;
import org.xmlpull.v1.XmlSerializer;

/**
 * @ClassName: ShareCoachFriendActivity
 * @Description:分享校邦页面
 */
public class ShareCoachFriendActivity extends BaseActivity {
    /**
     * The signed-in user. It gives the sender id, nickname, avatar and role for every message
     * built here.
     */
    private UserInfo user;
    private KJDB db;
    @BindView(id = R.id.coach_list)
    private ListView coach_list;
    private ShareCoachAdapter adapter;
    /**
     * Static, so other classes can reach the chat list currently shown here; the click handler
     * indexes it by the clicked row position.
     */
    public static List<CoachChatInfo> mDatas;
    @BindView(id = R.id.titlebar_img_back, click = true)
    ImageView back;
    @BindView(id = R.id.titlebar_text_title)
    TextView titlebar_text_title;
    int INDEX = 0;
    /**
     * descContent and topicId are joined as "content$topicId" to form the shared message text; img
     * is the media address carried by the message.
     */
    String topicId = "", descContent = "", img = "";
    /**
     * The chat picked on the last click. XmlSeriali and the card form of AddMsg read this field
     * instead of taking the chat as a parameter, so it must be set before they run.
     */
    CoachChatInfo info;
    private String musicTime = "";
    /**
     * The exact XML declaration text that is cut out of the serialized body before sending. The
     * cut only happens when the serializer writes this same text.
     */
    public static final String xmlv = "<?xml version='1.0' encoding='utf-8' standalone='yes' ?>";
    int type, position;

    @Override
    public void setRootView() {
        setContentView(R.layout.frag_coach);
        // The extras are read without null checks, so the starting intent must carry a bundle.
        // "type" selects the branch in the click handler.
        type = getIntent().getExtras().getInt("type");
        topicId = getIntent().getExtras().getString("topicId");
        descContent = getIntent().getExtras().getString("comment");
        img = getIntent().getExtras().getString("img");
        musicTime = getIntent().getExtras().getString("musictime");
        db = SingletonDB.getInstance().db;
        // Takes the first stored UserInfo as the current user, so at least one user row must exist
        // before this screen opens.
        List<UserInfo> usersinfo = db.findAll(UserInfo.class);
        user = usersinfo.get(0);
    }

    @Override
    public void initData() {
        super.initData();

    }

    public void initWidget() {
        super.initWidget();
        back.setImageResource(R.drawable.back_selector);
        back.setOnClickListener(this);
        titlebar_text_title.setText("选择");
        // Only chats whose Weight is 1000 are offered, newest first by date.
        mDatas = SingletonDB.getInstance().db.findAllByWhere(
                CoachChatInfo.class, "Weight=1000", " date desc");
        adapter = new ShareCoachAdapter(this, mDatas);

        coach_list.setAdapter(adapter);

        coach_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View arg1,
                    final int position, long arg3) {
                // This is the same object held in mDatas, so the assignments below that write to
                // both info and mDatas.get(position) change a single object.
                info = mDatas.get(position);
                // For example, comment "Nice talk" and topicId "42" give "Nice talk$42". This
                // string is the message text for types 4 to 7.
                String desId = descContent + "$" + topicId;
                // 发送消息
                if (type == 4) {
                    MessageInfo msgInfo = AddMsgs(204, desId, info, img,
                            descContent, musicTime);
                    // When the chat screen's message list is live, the new message is appended to
                    // it so it shows there without a reload.
                    if (ChatMessageActivity.l_msg != null) {
                        ChatMessageActivity.l_msg.add(msgInfo);
                    }
                    try {
                        // Rebuilds the member list from the stored JSON in memlist. getTo walks
                        // this list to find the recipients. A parse error is only printed, and the
                        // code carries on.
                        info.Members = (List<MemberInfo>) JSONHelper.parseCollection(
                                mDatas.get(position).memlist, List.class,
                                MemberInfo.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reaching this chat by sharing clears its unread and content counters. The
                    // row is then written back to the database by ChatId.
                    info.UnMessage = mDatas.get(position).UnMessage = 0;
                    info.ContentNum = mDatas.get(position).ContentNum = 0;
                    info.ChatNameAlias = mDatas.get(position).ChatNameAlias;
                    info.ChatIcon = mDatas.get(position).ChatIcon;
                    SingletonDB.getInstance().db.update(info, "ChatId="
                            + info.ChatId);
                    adapter.setDatas(mDatas);
                    String to = getTo(info.Members, info.ChatId);
                    // For types 4 to 6, an empty recipient string means nothing is posted and the
                    // screen stays open. The saved message then keeps IsLoad 2.
                    if (!"".equals(to)) {
                        String ssd = XmlSeriali(msgInfo, info.ChatId).replace(
                                xmlv, "");
                        // The sender is the current user id. For a negative ChatId the target is
                        // its absolute value, which matches what getTo returns in that case.
                        sendxml(user.UserId + "",
                                info.ChatId < 0 ? (Math.abs(info.ChatId)) + ""
                                        : to, ssd, msgInfo);
                    }
                } else if (type == 5) {
                    MessageInfo msgInfo = AddMsg(205, desId, info, img);
                    try {
                        info.Members = (List<MemberInfo>) JSONHelper.parseCollection(
                                mDatas.get(position).memlist, List.class,
                                MemberInfo.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    info.UnMessage = mDatas.get(position).UnMessage = 0;
                    info.ContentNum = mDatas.get(position).ContentNum = 0;
                    info.ChatNameAlias = mDatas.get(position).ChatNameAlias;
                    info.ChatIcon = mDatas.get(position).ChatIcon;
                    SingletonDB.getInstance().db.update(info, "ChatId="
                            + info.ChatId);
                    adapter.setDatas(mDatas);
                    String to = getTo(info.Members, info.ChatId);
                    if (!"".equals(to)) {
                        String ssd = XmlSeriali(msgInfo, info.ChatId).replace(
                                xmlv, "");
                        sendxml(user.UserId + "",
                                info.ChatId < 0 ? (Math.abs(info.ChatId)) + ""
                                        : to, ssd, msgInfo);
                    }
                } else if (type == 6) {
                    MessageInfo msgInfo = AddMsg(206, desId, info, img);
                    try {
                        info.Members = (List<MemberInfo>) JSONHelper.parseCollection(
                                mDatas.get(position).memlist, List.class,
                                MemberInfo.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    info.UnMessage = mDatas.get(position).UnMessage = 0;
                    info.ContentNum = mDatas.get(position).ContentNum = 0;
                    info.ChatNameAlias = mDatas.get(position).ChatNameAlias;
                    info.ChatIcon = mDatas.get(position).ChatIcon;
                    SingletonDB.getInstance().db.update(info, "ChatId="
                            + info.ChatId);
                    adapter.setDatas(mDatas);
                    String to = getTo(info.Members, info.ChatId);
                    if (!"".equals(to)) {
                        String ssd = XmlSeriali(msgInfo, info.ChatId).replace(
                                xmlv, "");
                        // Logs the XML body for type 6 before it is posted.
                        Log.e("xmlmsg", ssd);
                        sendxml(user.UserId + "",
                                info.ChatId < 0 ? (Math.abs(info.ChatId)) + ""
                                        : to, ssd, msgInfo);
                    }
                } else if (type == 7) {
                    MessageInfo msgInfo = AddMsg(207, desId, info, img);
                    try {
                        info.Members = (List<MemberInfo>) JSONHelper.parseCollection(
                                mDatas.get(position).memlist, List.class,
                                MemberInfo.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    info.UnMessage = mDatas.get(position).UnMessage = 0;
                    info.ContentNum = mDatas.get(position).ContentNum = 0;
                    info.ChatNameAlias = mDatas.get(position).ChatNameAlias;
                    info.ChatIcon = mDatas.get(position).ChatIcon;
                    SingletonDB.getInstance().db.update(info, "ChatId="
                            + info.ChatId);
                    adapter.setDatas(mDatas);
                    String to = getTo(info.Members, info.ChatId);
                    // For types 7 and 8, having no other members counts as a finished share: the
                    // message is marked sent (IsLoad 1), a toast is shown and the screen closes
                    // without any network call.
                    if ("".equals(to)) {
                        msgInfo.IsLoad = 1;
                        db.update(msgInfo, "GUID='" + msgInfo.GUID + "'");
                        ViewInject.toast("分享成功");
                        finish();
                    } else {
                        String ssd = XmlSeriali(msgInfo, info.ChatId).replace(
                                xmlv, "");
                        sendxml(user.UserId + "",
                                info.ChatId < 0 ? (Math.abs(info.ChatId)) + ""
                                        : to, ssd, msgInfo);
                    }
                } else if (type == 8) {
                    // The card's avatar, name and id come from further intent extras that only
                    // this branch reads.
                    String avatar = getIntent().getExtras()
                            .getString("cardavatar");
                    String cardname = getIntent().getExtras().getString(
                            "cardname");
                    int cardid = getIntent().getExtras().getInt("cardId");

                    // The card form of AddMsg stores the card id as the text, the avatar as the
                    // image and the name as the video field.
                    MessageInfo msgInfo = AddMsg(208, cardid + "", cardname,
                            avatar);
                    try {
                        info.Members = (List<MemberInfo>) JSONHelper.parseCollection(
                                mDatas.get(position).memlist, List.class,
                                MemberInfo.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    info.UnMessage = mDatas.get(position).UnMessage = 0;
                    info.ContentNum = mDatas.get(position).ContentNum = 0;
                    info.ChatNameAlias = mDatas.get(position).ChatNameAlias;
                    info.ChatIcon = mDatas.get(position).ChatIcon;
                    SingletonDB.getInstance().db.update(info, "ChatId="
                            + info.ChatId);
                    adapter.setDatas(mDatas);

                    String to = getTo(info.Members, info.ChatId);
                    if ("".equals(to)) {
                        msgInfo.IsLoad = 1;
                        db.update(msgInfo, "GUID='" + msgInfo.GUID + "'");
                        ViewInject.toast("分享成功");
                        finish();
                    } else {
                        String ssd = XmlSeriali(msgInfo, info.ChatId).replace(
                                xmlv, "");
                        sendxml(user.UserId + "",
                                info.ChatId < 0 ? (Math.abs(info.ChatId)) + ""
                                        : to, ssd, msgInfo);
                    }
                }
            }
        });
    }

    /**
     * The back arrow in the title bar closes the screen. Other ids fall through to the base class
     * handler.
     */
    public void widgetClick(View v) {
        switch (v.getId()) {
        case R.id.titlebar_img_back:
            finish();
            break;
        default:
            break;
        }
        super.widgetClick(v);
    }

    /**
     * Posts the message as form fields (from, to, body) and reports the result on the saved row
     * found by GUID. A failure sets IsLoad to 3 and leaves the screen open. Success sets IsLoad to
     * 1, shows a toast and finishes the activity. The pending value 2 is set when the message is
     * created.
     */
    void sendxml(String from, String to, String body, final MessageInfo info) {
        HttpConfig config = new HttpConfig();
        KJHttp http = new KJHttp(config);
        HttpParams params = new HttpParams();
        params.put("from", from);
        params.put("to", to);
        params.put("body", body);
        http.post("http://im.example:8651/plugins/xuexiba/tongzhi.json",
                params, new HttpCallBack() {
                    public void onFailure(int errorNo, String strMsg) {
                        super.onFailure(errorNo, strMsg);
                        info.IsLoad = 3;
                        db.update(info, "GUID='" + info.GUID + "'");
                    }

                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        info.IsLoad = 1;
                        db.update(info, "GUID='" + info.GUID + "'");
                        ViewInject.toast("分享成功");
                        finish();
                    }
                });
    }

    /**
     * Builds the comma-separated recipient ids. For ChatId 0 or above, it lists every member
     * except the current user; for example, members 5, 7 and 9 with the user as 7 give "5,9". For
     * a negative ChatId, it returns the absolute value, so -12 gives "12". The result is empty
     * only when no other member is found.
     */
    String getTo(List<MemberInfo> Members, int ChatId) {
        String to = "";
        if (ChatId >= 0) {
            for (MemberInfo member : Members) {
                if (member.UserInfo.UserId != user.UserId)
                    to += member.UserInfo.UserId + ",";
            }
            // Removes the trailing comma added by the loop. The check keeps an empty string from
            // being cut.
            if (!StringUtils.isEmpty(to))
                to = to.substring(0, to.length() - 1);
            return to;
        } else {
            to = (Math.abs(ChatId)) + "";
        }
        return to;
    }

    /**
     * Writes the message as a <content ctype="2"> element with one child per field, in a fixed
     * order. Any exception is printed, and whatever was written up to that point is returned.
     */
    private String XmlSeriali(MessageInfo msg, int ChatId) {
        StringWriter stringWriter = new StringWriter();
        try {
            XmlSerializer serializer = Xml.newSerializer();
            // 设置XMLSerializer的输出目的地
            serializer.setOutput(stringWriter);
            // 写 XML 的声明。
            serializer.startDocument("utf-8", true);
            // 添加标签，
            serializer.startTag(null, "content");
            serializer.attribute(null, "ctype", "2");
            // 写标签 和 字样
            serializer.startTag(null, "room_id");
            // Chats with a negative id are sent with room_id -1; their real target travels in the
            // "to" field instead.
            if (ChatId < 0)
                serializer.text("-1");
            else
                serializer.text(ChatId + "");
            serializer.endTag(null, "room_id");
            serializer.startTag(null, "msg_text");
            serializer.text(msg.Msg);
            serializer.endTag(null, "msg_text");
            serializer.startTag(null, "msg_src");
            // The media source is left empty for plain type 201 messages.
            if (msg.Type != 201) {
                serializer.text(msg.Image);
            } else {
                serializer.text("");
            }
            serializer.endTag(null, "msg_src");
            serializer.startTag(null, "date");
            // The stored date is in milliseconds, and the body carries seconds: "1700000000123"
            // becomes "1700000000". msg.Date must parse as a long.
            String date = Long.parseLong(msg.Date) / 1000 + "";
            serializer.text(date + "");
            serializer.endTag(null, "date");
            serializer.startTag(null, "msg_duration");
            // When there is no duration, "0" is written instead of an empty value.
            if (StringUtils.isEmpty(msg.MusicTime)) {
                serializer.text("0");
            } else {
                serializer.text(msg.MusicTime + "");
            }
            serializer.endTag(null, "msg_duration");
            serializer.startTag(null, "msg_width");
            serializer.text(msg.Width + "");
            serializer.endTag(null, "msg_width");
            serializer.startTag(null, "msg_height");
            serializer.text(msg.Height + "");
            serializer.endTag(null, "msg_height");
            serializer.startTag(null, "msg_type");
            serializer.text(msg.Type + "");
            serializer.endTag(null, "msg_type");
            serializer.startTag(null, "msg_video");
            // Only type 204 carries the video field here. For 205 to 207, the media is already in
            // msg_src.
            if (msg.Type == 204) {
                serializer.text(msg.Video + "");
            } else {
                serializer.text("");
            }
            serializer.endTag(null, "msg_video");
            serializer.startTag(null, "from_user_id");
            serializer.text(user.UserId + "");
            serializer.endTag(null, "from_user_id");
            serializer.startTag(null, "from_admin");
            // Reads the selected chat field, not a parameter. It writes 2 when the current user's
            // nickname matches the chat owner, and 1 otherwise.
            if (info.OwnerName != null
                    && info.OwnerName.equals(user.NickName)) {
                serializer.text("2");
            } else
                serializer.text("1");
            serializer.endTag(null, "from_admin");
            serializer.startTag(null, "from_nickname");
            serializer.text(user.NickName + "");
            serializer.endTag(null, "from_nickname");
            serializer.startTag(null, "from_avatar");
            serializer.text(user.Avatar + "");
            serializer.endTag(null, "from_avatar");
            serializer.startTag(null, "from_role");
            serializer.text(user.UserRole + "");
            serializer.endTag(null, "from_role");
            serializer.endTag(null, "content");
            // 将XML 写入到StringWiter 之中。
            serializer.endDocument();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringWriter.toString();
    }

    /**
     * Returns up to 10 messages of the selected chat, newest first, skipping the first index rows;
     * for example, index 20 gives the third page. The ORDER BY and LIMIT clauses are appended to
     * the where string.
     */
    List<MessageInfo> ReadDbInfo(int index) {
        List<MessageInfo> list = db
                .findAllByWhere(MessageInfo.class, "ChatId = " + info.ChatId
                        + " ORDER BY date DESC LIMIT 10 OFFSET " + index);
        return list;
    }

    // 发送消息
    MessageInfo AddMsg(int type, String msg, CoachChatInfo info, String img) {
        // Builds and saves a pending message for a topic share; the caller later sends it and
        // updates it by GUID.
        MessageInfo cm = new MessageInfo();
        cm.setChatId(info.ChatId);
        cm.setMsg(msg);
        cm.setType(type);
        cm.setDate(System.currentTimeMillis() + "");
        // Every type except 201 first takes the text as its image. The checks below replace it
        // with img for 204 to 207; for example, 205 ends with both Image and Video set to img.
        if (type != 201) {
            cm.setImage(msg);
        }
        if (type == 204) {
            cm.setImage(img);
        }
        if (type == 207 || type == 206 || type == 205) {
            cm.setImage(img);
            cm.setVideo(img);
        }
        cm.IsLoad = 2;
        cm.setNikeName(user.NickName);
        cm.setUserId(user.UserId);
        cm.setHeadPortrait(user.Avatar);
        // Admin is 2 only for a positive ChatId whose owner nickname equals the user's. Negative
        // or zero ids always get 1.
        if (info.ChatId > 0) {
            if (user.NickName.equals(info.OwnerName)) {
                cm.Admin = 2;
            } else {
                cm.Admin = 1;
            }
        } else {
            cm.Admin = 1;
        }
        // A random GUID is the key that sendxml and the click handler use to update this row after
        // sending.
        cm.GUID = UUID.randomUUID().toString();
        db.save(cm);
        // Hides the soft keyboard if the window's decor view already exists.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return cm;
    }

    // 视频添加消息
    MessageInfo AddMsgs(int type, String msg, CoachChatInfo info, String img,
            String video, String musicTime) {
        // Same as the topic form of AddMsg, except that type 204 also records a fixed 640×640
        // size, the video text and the music duration. XmlSeriali sends all of these as msg_width,
        // msg_height, msg_video and msg_duration.
        MessageInfo cm = new MessageInfo();
        cm.setChatId(info.ChatId);
        cm.setMsg(msg);
        cm.setType(type);
        cm.setDate(System.currentTimeMillis() + "");
        if (type != 201) {
            cm.setImage(msg);
        }
        // For type 204 these values override the image set from the text just above.
        if (type == 204) {
            cm.setImage(img);
            cm.setWidth(640);
            cm.setHeight(640);
            cm.setVideo(video);
            cm.setMusicTime(musicTime);
        }
        if (type == 207 || type == 206 || type == 205) {
            cm.setImage(img);
            cm.setVideo(img);
        }
        cm.IsLoad = 2;
        cm.setNikeName(user.NickName);
        cm.setUserId(user.UserId);
        cm.setHeadPortrait(user.Avatar);
        if (info.ChatId > 0) {
            if (user.NickName.equals(info.OwnerName)) {
                cm.Admin = 2;
            } else {
                cm.Admin = 1;
            }
        } else {
            cm.Admin = 1;
        }
        cm.GUID = UUID.randomUUID().toString();
        db.save(cm);
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return cm;
    }

    // 名片存储
    MessageInfo AddMsg(int type, String msg, String name, String Avatar) {
        // Card message builder. It takes the chat id from the selected chat field, so that field
        // must already be set. The image and video fields are reused to hold the card's avatar and
        // name.
        MessageInfo cm = new MessageInfo();
        cm.setChatId(info.ChatId);
        cm.setMsg(msg);
        cm.setType(type);
        cm.setDate(System.currentTimeMillis() + "");
        cm.setImage(Avatar);
        cm.setVideo(name);
        // Starts as pending (2) like the other builders. The send result or the click handler
        // changes it later.
        cm.IsLoad = 2;
        cm.setNikeName(user.NickName);
        cm.setUserId(user.UserId);
        cm.setHeadPortrait(user.Avatar);
        if (info.ChatId > 0) {
            if (user.NickName.equals(info.OwnerName)) {
                cm.Admin = 2;
            } else {
                cm.Admin = 1;
            }
        } else {
            cm.Admin = 1;
        }
        cm.GUID = UUID.randomUUID().toString();
        // The message is saved before any network call, so it exists locally even if the post
        // fails.
        db.save(cm);
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return cm;
    }

}
