/*
 * Lets the user pick friends either to start a tutoring chat (type 0) or to invite them into an
 * existing chat (type 1), then finishes the job through the chat server and the local database.
 * Four pieces of state are kept in step by index into mfriends: the mfriends list, the IsSelect
 * flags, the static addfriends list and the horizontal avatar strip. Every toggle, from the list
 * or from the search dialog, updates all four. On confirm, ok_btn_click picks one path: reuse a
 * stored two-person chat, create one through requestChatInfo, hand off to SelectOwnerHostActivtiy,
 * or invite through InviteChatInfo. The server paths end in GetChatinfo, which stores the chat,
 * posts a notice and an XMPP message, then closes the screen.
 */
package com.brirara.koudaifudao.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.adapter.FriendSearchAdapter;
import com.brirara.koudaifudao.adapter.SelectFriendInChatAdapter;
import com.brirara.koudaifudao.bean.CoachChatInfo;
import com.brirara.koudaifudao.bean.FriendInfo;
import com.brirara.koudaifudao.bean.MemberInfo;
import com.brirara.koudaifudao.bean.MessageInfo;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.bean.XMLPaser;
import com.brirara.koudaifudao.bean.XmppContentInfo;
import com.brirara.koudaifudao.utils.JSONHelper;
import com.brirara.koudaifudao.utils.SingletonDB;
import com.brirara.koudaifudao.view.AVLoadingIndicatorView;
import com.brirara.koudaifudao.view.SideBar;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 对话选择好友界面
 */
public class SelectFriendInChatActivity extends BaseActivity {


    @BindView(click = true, id = R.id.titlebar_img_back)
    ImageView titlebar_img_back;

    @BindView(click = true, id = R.id.titlebar_img_menu)
    ImageView titlebar_img_menu;

    @BindView(click = true, id = R.id.ok_btn)
    private Button ok_btn;

    @BindView(id = R.id.selsect_friend_list)
    ListView selsect_friend_list;
    @BindView(id = R.id.sidrbar)
    private SideBar sideBar;
    @BindView(id = R.id.dialog)
    private TextView dialog;
    @BindView(id = R.id.titlebar_text_title)
    TextView titlebar_text_title;

    @BindView(id = R.id.selsect_hor_list)
    LinearLayout selsect_hor_list;

    /**
     * Its visibility doubles as a busy flag: widgetClick ignores the OK button while it is shown,
     * so a second request is not sent while one is pending.
     */
    @BindView(click = true, id = R.id.progressBar2)
    AVLoadingIndicatorView progressBar2;


    /*显示的样式*/
    DisplayImageOptions RoundedOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.imgload_default) // 设置图片Uri为空或是错误的时候显示的图片
            .displayer(new RoundedBitmapDisplayer(10)) // 设置成圆角图片
            .showImageOnFail(R.drawable.imgload_default)
            .cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
            .build();

    /*
     * 0-发起辅导
     * 1-邀请辅导
     * */
    int type = 0;
    //全部好友
    List<FriendInfo> mfriends;

    //选中的
    boolean[] IsSelect;

    /**
     * Built in initWidget over mfriends and IsSelect, and handed the same array again through
     * SetSelect after each toggle.
     */
    SelectFriendInChatAdapter adapter;


    //选中的friend
    public static List<FriendInfo> addfriends;

    //聊天对象
    CoachChatInfo info;
    //聊天ID
    int ChatId;

    SingletonDB singletonDB;


    /**
     * Hits for the search dialog's current query, shared with the FriendSearchAdapter built in
     * OpenSearch; emptied on every text change and whenever the dialog closes.
     */
    ArrayList<FriendInfo> searchlist;


    /**
     * Taken in initData as the current user, whose id, role and nickname are sent with the
     * requests below.
     */
    UserInfo userinfo;

    //创建聊天的url
    String CreatChat = Config.HttpUrl + "/chat/create";
    //获取聊天信息URL
    String ChatInfo = Config.HttpUrl + "/chat/info";
    //邀请好友
    String Invitation = Config.HttpUrl + "/chat/Invitation";

    @Override
    public void initData() {
        super.initData();
        searchlist = new ArrayList<FriendInfo>();

        singletonDB = SingletonDB.getInstance();

        // Reads index 0, so at least one UserInfo row must already be stored.
        userinfo = singletonDB.db.findAll(UserInfo.class).get(0);

        // type is filled from the TYPE extra in setRootView, so that method must have run before
        // this one. Starting a chat offers every friend held by MainActivity; inviting offers only
        // friends who are not yet in the chat named by the ChatId extra.
        if (type == 0) {
            mfriends = MainActivity.mfriends;
        } else {
            ChatId = getIntent().getIntExtra("ChatId", 0);
            info = CoachChatInfo.GetChatInfo(ChatId);
            // Members are rebuilt from the chat's memlist JSON before filledData filters against
            // them.
            info.Members = CoachChatInfo.GetMembers(info.memlist);
            mfriends = filledData(info.Members);
        }
        // One flag per entry of mfriends, at the same index; list positions, strip tags and this
        // array all refer to mfriends.
        IsSelect = new boolean[mfriends.size()];
        for (int i = 0; i < IsSelect.length; i++) {
            IsSelect[i] = false;
        }
        // A fresh list each time the screen starts, so selections left in this static field from
        // before are dropped.
        addfriends = new ArrayList<FriendInfo>();
        addfriends.clear();
    }

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_selectfriendinchat);
        type = getIntent().getIntExtra("TYPE", 0);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    public void initWidget() {
        super.initWidget();
        // The title follows type. Afterwards a placeholder avatar tagged -1 goes into the strip;
        // picks are inserted at index 0, so it stays last, and delView, which looks for positions
        // of 0 or more, never removes it.
        if (type == 0)
            titlebar_text_title.setText("发起辅导");
        else
            titlebar_text_title.setText("邀请辅导");

        //添加一张默认的图像
        selsect_hor_list.addView(this.GetItemView(true, null, -1));

        titlebar_img_menu.setVisibility(View.VISIBLE);
        titlebar_img_menu.setImageResource(R.drawable.shousuo);

        // The adapter receives the same IsSelect array that the click handlers change.
        adapter = new SelectFriendInChatAdapter(aty, mfriends, IsSelect);


        selsect_friend_list.setAdapter(adapter);
        sideBar.setTextView(dialog);
        titlebar_img_back.setImageResource(R.drawable.back_selector);

        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // -1 means no row starts with the touched letter, so the list is not scrolled.
                if (position != -1) {
                    selsect_friend_list.setSelection(position);
                }

            }
        });
        //list item点击事件
        selsect_friend_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A tap toggles the flag, the strip avatar tagged with this position, and the
                // entry in addfriends together. Example: tapping row 3 adds an avatar tagged 3 at
                // the front of the strip and appends mfriends[3]; tapping it again removes both.
                if (IsSelect[position]) {
                    IsSelect[position] = false;
                    delView(position);
                    addfriends.remove(mfriends.get(position));
                } else {
                    IsSelect[position] = true;
                    selsect_hor_list.addView(GetItemView(false, mfriends.get(position), position), 0);

                    addfriends.add(mfriends.get(position));
                }
                // The adapter gets the array back and redraws, so the row check marks match the
                // new flags.
                adapter.SetSelect(IsSelect);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /*移除图像*/
    void delView(int pos) {
        // Removes each child whose tag equals pos. Tags are the mfriends index set in GetItemView,
        // or -1 for the placeholder.
        for (int i = 0; i < selsect_hor_list.getChildCount(); i++) {
            int tag = (Integer) selsect_hor_list.getChildAt(i).getTag();
            if (tag == pos) {
                selsect_hor_list.removeView(selsect_hor_list.getChildAt(i));
            }
        }
    }

    /*自定义添加的ITEM View*/
    View GetItemView(boolean isdef, FriendInfo info, int pos) {
        // Inflates one strip avatar. The tag records pos so that delView can find it later.
        View v = LayoutInflater.from(this).inflate(R.layout.selsect_friend_list_item, null);
        ImageView headportrait = (ImageView) v.findViewById(R.id.image_item_headportrait);
        ImageView image_item_type = (ImageView) v.findViewById(R.id.image_item_type);
        v.setTag(pos);
        // The placeholder uses a fixed image and no badge. A friend's avatar loads through
        // ImageLoader with rounded corners and falls back to imgload_default when the URI is empty
        // or the load fails.
        if (isdef) {
            headportrait.setImageResource(R.drawable.vac);
            image_item_type.setVisibility(View.GONE);
        } else {
            ImageLoader.getInstance().displayImage(info.Avatar, headportrait, RoundedOptions);
            image_item_type.setVisibility(View.VISIBLE);
            // Badge by role: 1 hides it, 2 shows icon_gold, 4 shows icon_greent. Any other value
            // keeps it visible with the image the layout gives.
            switch (info.UserRole) {
                case 1:
                    image_item_type.setVisibility(View.GONE);
                    break;
                case 2:
                    image_item_type.setImageResource(R.drawable.icon_gold);
                    break;
                case 4:
                    image_item_type.setImageResource(R.drawable.icon_greent);
                    break;
            }

        }
        return v;
    }

    /**
     * 为ListView填充数据（去除已在聊天中的成员）
     */
    private List<FriendInfo> filledData(List<MemberInfo> info) {
        // Loads stored rows with IsFriend=1, sorted by sortLetters ascending, then drops anyone
        // who is already a member of the chat.
        List<FriendInfo> mSortList = singletonDB.db.findAllByWhere(FriendInfo.class,
                "IsFriend=1", "sortLetters ASC");
        for (MemberInfo memberInfo : info) {
            // Only the first index with that UserId is removed per member. A member who is not
            // among the friends leaves the list unchanged.
            int index = this.GetDuplication(mSortList, memberInfo.UserInfo.UserId);
            if (index > -1) mSortList.remove(index);
        }
        return mSortList;
    }

    /*去除有数据*/
    int GetDuplication(List<FriendInfo> mSortList, int userid) {
        for (int i = 0; i < mSortList.size(); i++) {
            if (mSortList.get(i).UserId == userid) return i;
        }
        return -1;
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.ok_btn:
                if (progressBar2.getVisibility() != View.VISIBLE)
                    ok_btn_click();
                break;
            case R.id.titlebar_img_back:
                finish();
                break;
            case R.id.titlebar_img_menu:
                OpenSearch();
                break;
        }
    }

    //查找这个好友在好友列表中的位置
    int GetSearchIndex(int userid) {
        // Maps a search hit back to its index in mfriends, the index that IsSelect, the strip tags
        // and the adapter use. Returns -1 when the user is not in the list.
        for (int i = 0; i < mfriends.size(); i++) {
            if (mfriends.get(i).UserId == userid) {
                return i;
            }
        }
        return -1;
    }

    /*打开搜索窗口*/
    void OpenSearch() {
        // A full-screen dialog over the same friend data. Its ListView gets the adapter only once
        // the query has text.
        final Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen);
        dialog.setContentView(R.layout.friend_search_dialog);

        TextView cancel = (TextView) dialog.findViewById(R.id.search_cancel);
        ListView search_list = (ListView) dialog.findViewById(R.id.search_list);
        RelativeLayout search_layout = (RelativeLayout) dialog.findViewById(R.id.search_layout);
        final TextView search_ret_text = (TextView) dialog.findViewById(R.id.search_ret_text);

        search_layout.setVisibility(View.VISIBLE);
        search_ret_text.setText("搜索好友");
        final FriendSearchAdapter searchadapter = new FriendSearchAdapter(dialog.getContext(), searchlist);
        search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The row position indexes searchlist, so it is first translated to the mfriends
                // index, then the same state as a list tap is toggled. The hits are cleared and
                // the dialog closes whether or not the friend was found.
                int position1 = GetSearchIndex(searchlist.get(position).UserId);
                if (position1 > -1) {
                    //选中取消
                    if (IsSelect[position1]) {
                        IsSelect[position1] = false;
                        delView(position1);
                        addfriends.remove(mfriends.get(position1));
                    } else {
                        IsSelect[position1] = true;
                        selsect_hor_list.addView(GetItemView(false, mfriends.get(position1), position1), 0);
                        addfriends.add(mfriends.get(position1));
                    }
                    adapter.SetSelect(IsSelect);
                    adapter.notifyDataSetChanged();
                }
                searchlist.clear();
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchlist.clear();
                dialog.dismiss();
            }
        });
        EditText search_edit = (EditText) dialog.findViewById(R.id.search_edit);
        search_edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Rebuilds the hits from scratch on every text change.
                searchlist.clear();
                if (!StringUtils.isEmpty(s.toString())) {
                    for (FriendInfo friend : mfriends) {
                        boolean one = false;
                        boolean two = false;
                        // A nickname matches when its lowercased form contains the query in
                        // lowercase or uppercase. An alias is compared as stored against both
                        // forms. Example: query "Li" matches nickname "Lily" and alias "li" or
                        // "LI", but not alias "Li".
                        if (!StringUtils.isEmpty(friend.NickName) && (friend.NickName.toLowerCase().contains(s.toString().toLowerCase()) || friend.NickName.toLowerCase().contains(s.toString().toUpperCase()))) {
                            one = true;
                        }
                        if (!StringUtils.isEmpty(friend.Alias) && (friend.Alias.contains(s.toString().toLowerCase()) || friend.Alias.contains(s.toString().toUpperCase()))) {
                            two = true;
                        }
                        if (one || two) {
                            if (!searchlist.contains(friend))
                                searchlist.add(friend);
                        }
                    }
                    // With hits, the hint panel hides and the adapter gets the lowercased query as
                    // its key. With none, the panel says no friend was found.
                    if (searchlist.size() > 0) {
                        search_layout.setVisibility(View.GONE);
                        searchadapter.setKey(s.toString().toLowerCase());
                    } else {
                        search_layout.setVisibility(View.VISIBLE);
                        search_ret_text.setText("找不到相关好友");
                    }
                    search_list.setAdapter(searchadapter);
                } else {
                    // Empty text restores the first hint and hands the now empty list to the
                    // adapter.
                    search_layout.setVisibility(View.VISIBLE);
                    search_ret_text.setText("搜索好友");
                    searchadapter.setDatas(searchlist);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
        dialog.show();

    }


    /*点击事件处理*/
    void ok_btn_click() {
        // Branches on selection size and type. With nothing picked, a toast asks for a choice. One
        // friend in type 0 reuses or creates a two-person chat. Several friends in type 0 go to
        // SelectOwnerHostActivtiy. Type 1 invites the picks into the current chat.
        if (addfriends.size() <= 0 && type == 0)//未选择好友
        {
            ViewInject.toast("请选择要辅导的人");
        } else if (addfriends.size() <= 0 && type == 1) {
            ViewInject.toast("请选择邀请加入的人");
        } else if (addfriends.size() > 0 && type == 0)//新创建辅导
        {
            if (addfriends.size() == 1) {
                progressBar2.setVisibility(View.VISIBLE);
                // isChat looks for a stored two-person chat holding the picked friend and the
                // user. If one is found it opens directly, with its memlist JSON parsed back into
                // Members before it is passed as a Serializable extra.
                CoachChatInfo ChatInfo = isChat();
                if (ChatInfo != null) {
                    Intent it = new Intent();
                    it.putExtra("ChatId", ChatInfo.ChatId);
                    it.putExtra("ChatName", ChatInfo.ChatName);

                    if (!StringUtils.isEmpty(ChatInfo.memlist)) {
                        try {
                            ChatInfo.Members = (List) JSONHelper.parseCollection(ChatInfo.memlist, List.class, MemberInfo.class);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                    Bundle bundle = new Bundle();
                    bundle.putSerializable("CoachChatInfo", ChatInfo);
                    it.putExtras(bundle);
                    it.setClass(this, ChatMessageActivity.class);
                    startActivity(it);
                    progressBar2.setVisibility(View.GONE);
                } else if (userinfo.UserRole == 1 && addfriends.get(0).UserRole > 1) {
                    requestChatInfo(addfriends.get(0).UserId, userinfo.UserId);
                } else if (userinfo.UserRole > 1 && addfriends.get(0).UserRole == 1) {
                    requestChatInfo(userinfo.UserId, addfriends.get(0).UserId);
                } else {
                    Intent it = new Intent(this, SelectOwnerHostActivtiy.class);
                    it.putExtra("list", (Serializable) addfriends);
                    startActivity(it);
                    progressBar2.setVisibility(View.GONE);
                }
            } else {
                // Several friends: the list goes to SelectOwnerHostActivtiy as a Serializable
                // extra, and the progress indicator is not shown on this path.
                Intent it = new Intent(this, SelectOwnerHostActivtiy.class);
                it.putExtra("list", (Serializable) addfriends);
                startActivity(it);
            }
        } else if (addfriends.size() > 0 && type == 1) {
            /*邀请好友 */
            this.InviteChatInfo();
        }
    }

    /*判断是否邀请信息*/
    void InviteChatInfo() {
        // The user is matched to the chat owner by nickname, not by id. The owner invites
        // directly.
        if (userinfo.NickName.equals(info.OwnerName)) {
            this.InviteFriend();
        } else {
            //这个群需要验证
            if (info.JoinVerify == 1) {
                // For chats with JoinVerify 1, each pick is sent by submitXmpp (first argument 3)
                // toward the owner id found in Members. The toast and finish run even when no
                // owner id above 0 turns up.
                int ownerId = CoachChatInfo.GetOwnerChatId(info.Members);
                if (ownerId > 0) {
                    for (int i = 0; i < addfriends.size(); i++) {
                        XmppContentInfo.submitXmpp(3, info.ChatId + "",
                                addfriends.get(i).UserId + "",
                                addfriends.get(i).UserRole + "",
                                addfriends.get(i).NickName,
                                addfriends.get(i).Avatar,
                                userinfo.UserId, ownerId);
                    }
                }
                ViewInject.toast("邀请成功，等待验证");
                this.finish();
            } else {
                InviteFriend();
            }
        }
    }

    /*加入新朋友*/
    void InviteFriend() {
        progressBar2.setVisibility(View.VISIBLE);

        HttpConfig config = new HttpConfig();

        // A new KJHttp is made per request, with its cache cleared first; the other two requests
        // do the same.
        final KJHttp kjh = new KJHttp(config);
        kjh.cleanCache();

        // Joins the picked ids with commas, then cuts the last character. Ids 12 and 34 give
        // "12,34," and then "12,34". addfriends is non-empty on this path, so there is always a
        // comma to cut.
        String finalUserID = "";
        for (FriendInfo friend : addfriends) {
            finalUserID = finalUserID + friend.UserId + ",";
        }
        finalUserID = finalUserID.substring(0, finalUserID.length() - 1);
        HttpParams params = new HttpParams();
        params.put("userid", userinfo.UserId);
        params.put("memberUserIds", finalUserID);
        params.put("chatId", info.ChatId);

        kjh.post(Invitation, params, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                progressBar2.setVisibility(View.GONE);
                ViewInject.toast("辅导邀请失败");
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Gson gson = new Gson();
                Type type = new TypeToken<HashMap<String, Integer>>() {
                }.getType();
                // The reply is read as a map of integers. A non-zero status counts as success and
                // refreshes the chat through GetChatinfo, which later hides the indicator; zero is
                // reported as a failed invite.
                HashMap<String, Integer> map = gson.fromJson(t, type);
                int status = map.get("status");
                if (status != 0) {
                    GetChatinfo(info.ChatId);
                } else {
                    progressBar2.setVisibility(View.GONE);
                    ViewInject.toast("辅导邀请失败");
                }
            }
        });

    }

    /*请求创建辅导*/
    void requestChatInfo(int managerID, int userid) {

        progressBar2.setVisibility(View.VISIBLE);

        HttpConfig config = new HttpConfig();

        final KJHttp kjh = new KJHttp(config);
        kjh.cleanCache();

        HttpParams params = new HttpParams();

        // Both ids go in memberUserIds with the manager first: managerID 7 and userid 9 give
        // "7,9".
        String finalUserID = managerID + "," + userid;

        params.put("userid", userid);
        params.put("memberUserIds", finalUserID);
        params.put("manageUserId", managerID);
        kjh.post(CreatChat, params, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                progressBar2.setVisibility(View.GONE);
                ViewInject.toast("辅导房间创建失败");
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Gson gson = new Gson();
                Type type = new TypeToken<HashMap<String, String>>() {
                }.getType();
                HashMap<String, String> map = gson.fromJson(t, type);
                // The id arrives as a string. A missing or non-numeric "chatId" is treated like a
                // failed creation.
                int chatid;
                try {
                    chatid = Integer.parseInt(map.get("chatId"));
                } catch (NumberFormatException e) {
                    progressBar2.setVisibility(View.GONE);
                    ViewInject.toast("辅导房间创建失败");
                    return;
                }

                // The new chat is fetched in full by GetChatinfo, which completes the flow.
                GetChatinfo(chatid);
            }
        });
    }

    /*获取聊天信息*/
    void GetChatinfo(final int chatid) {
        // Fetches the full chat for the current user, then stores it, sends notices and closes the
        // screen. A failure only hides the progress indicator.
        HttpConfig config = new HttpConfig();
        final KJHttp kjh = new KJHttp(config);
        kjh.cleanCache();

        HttpParams params = new HttpParams();
        params.put("userId", userinfo.UserId);
        params.put("chatId", chatid);

        kjh.post(ChatInfo, params, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                progressBar2.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Gson gson = new Gson();
                Type type = new TypeToken<CoachChatInfo>() {
                }.getType();
                // The JSON maps straight onto CoachChatInfo, including its Members list.
                CoachChatInfo tmp = gson.fromJson(t, type);

                //名字为空时用其他成员昵称拼接
                if (StringUtils.isEmpty(tmp.ChatName)) {
                    // Example: members Ann, Bo and the user give "Ann ,Bo ,", and cutting the last
                    // character leaves "Ann ,Bo ".
                    tmp.ChatNameAlias = "";
                    for (MemberInfo member : tmp.Members) {
                        if (member.UserInfo.UserId != userinfo.UserId)
                            tmp.ChatNameAlias += member.UserInfo.getNickName() + " ,";
                    }
                    if (!StringUtils.isEmpty(tmp.ChatNameAlias)) {
                        tmp.ChatNameAlias = tmp.ChatNameAlias.substring(0, tmp.ChatNameAlias.length() - 1);
                    }
                }
                // Members are also kept as JSON in memlist; isChat and the direct-open path in
                // ok_btn_click parse that column back.
                tmp.memlist = CoachChatInfo.Memlist2Json(gson, tmp.Members);

                // Seconds since the epoch as text, made by integer division (5250 ms gives "5"),
                // passed into the XMPP message.
                String f = (System.currentTimeMillis() / 1000) + "";
                //2个人聊天，图片为friend
                if (tmp.MemberCount == 2) {
                    // In a two-member chat, the icon becomes the other member's avatar.
                    for (MemberInfo info : tmp.Members) {
                        if (info.UserInfo.UserId != userinfo.UserId)
                            tmp.ChatIcon = info.UserInfo.Avatar;
                    }
                }

                //发起辅导
                if (SelectFriendInChatActivity.this.type == 0) {
                    // New chat: saved as a new row with Weight 1000 and a millisecond date. A
                    // notice naming the members is inserted, and ChatMessageActivity opens with
                    // FLAG_ACTIVITY_CLEAR_TOP.
                    tmp.Weight = 1000;
                    tmp.date = System.currentTimeMillis() + "";
                    singletonDB.db.save(tmp);

                    String Msg = "你邀请了" + CoachChatInfo.getToName(tmp.Members, userinfo) + "加入了辅导";
                    //插入提示数据
                    MessageInfo.InsertMessage(tmp.ChatId, Msg, userinfo.UserId);
                    Intent it = new Intent();
                    it.putExtra("ChatId", tmp.ChatId);
                    it.putExtra("ChatName", tmp.ChatName);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("CoachChatInfo", tmp);
                    it.putExtras(bundle);
                    it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    it.setClass(SelectFriendInChatActivity.this, ChatMessageActivity.class);
                    startActivity(it);
                } else//邀请朋友
                {
                    // Invite: the existing row matched by ChatId is updated with the notice as
                    // LastContent, and a broadcast carries the chat and the inserted message.
                    tmp.Weight = 1000;
                    String Msg = "你邀请了" + CoachChatInfo.getToNames(addfriends, userinfo) + "加入了辅导";
                    tmp.LastContent = Msg;
                    //插入提示数据
                    MessageInfo msginfo = MessageInfo.InsertMessage(tmp.ChatId, Msg, userinfo.UserId);

                    singletonDB.db.update(tmp, "ChatId=" + tmp.ChatId);

                    //发广播
                    XMLPaser.SendBroadcasMsg(SelectFriendInChatActivity.this, tmp, msginfo);
                }

                //发送邀请信息到XMPP
                XmppContentInfo.submitXmpp(1, CoachChatInfo.getToNames(addfriends, userinfo),
                        CoachChatInfo.getTo(addfriends, userinfo),
                        userinfo.UserId + "", userinfo.NickName, t, f, 1,
                        CoachChatInfo.getTo(tmp.Members, chatid, userinfo)
                );

                // Reached after the XMPP message in either path, so the picker only closes once
                // the notices are out and, for type 0, the chat screen has been started.
                progressBar2.setVisibility(View.GONE);

                SelectFriendInChatActivity.this.finish();
            }
        });
    }

    //是否存在单聊
    CoachChatInfo isChat() {
        SingletonDB singletonDB = SingletonDB.getInstance();
        // Only rows with MemberCount=2 are read; the loop checks the same value again.
        ArrayList<CoachChatInfo> list = (ArrayList<CoachChatInfo>) singletonDB.db.findAllByWhere(CoachChatInfo.class, "MemberCount=2");
        for (CoachChatInfo chat : list) {
            if (chat.MemberCount == 2) {
                try {
                    List<MemberInfo> Members = (List) JSONHelper.parseCollection(chat.memlist, List.class, MemberInfo.class);
                    // fr and sc test whether the first picked friend is member 0 or 1; frme and
                    // scme do the same for UserId. A chat is returned only when both hold. Members
                    // beyond index 1 are not examined, and a row whose memlist fails to parse is
                    // skipped.
                    boolean fr = Members.get(0).UserInfo.UserId == addfriends.get(0).UserId ? true : false;
                    boolean sc = Members.get(1).UserInfo.UserId == addfriends.get(0).UserId ? true : false;
                    boolean frme = Members.get(0).UserInfo.UserId == UserId ? true : false;
                    boolean scme = Members.get(1).UserInfo.UserId == UserId ? true : false;

                    if ((fr || sc) && (frme || scme)) {
                        return chat;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }
        // null sends ok_btn_click on to creating a chat or handing off the choice.
        return null;
    }
}
