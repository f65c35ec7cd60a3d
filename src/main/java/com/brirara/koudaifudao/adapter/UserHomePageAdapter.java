/*
 * Shows a user's home-page timeline as a list. Each row is one day's group of friend-circle posts:
 * the header shows that day and month, and each post becomes its own child view inside the row.
 * Row headers come from the first post's add time and are highlighted when they match today's
 * date, which is captured once when the adapter is built. Each post's layout and content depend on
 * its dynamic type (1 to 7), and many types parse the comment string for a title and an image URL.
 * Each post view is tagged with its post, and a shared click handler reads that tag to open the
 * matching detail activity.
 */
package com.brirara.koudaifudao.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.activity.BoardPlayActivity;
import com.brirara.koudaifudao.activity.FriendCircleShareSpecialDetailActivity;
import com.brirara.koudaifudao.activity.FriendCircleShareTopicDetailActivity;
import com.brirara.koudaifudao.activity.FriendCircleTextAndImageDetailActivity;
import com.brirara.koudaifudao.activity.QcodeChatActivity;
import com.brirara.koudaifudao.activity.SingleSpecialTrainPracticeDetailActivity;
import com.brirara.koudaifudao.bean.MyFriendsCircleData;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.pop.FriendCircleTitlePopup;
import com.brirara.koudaifudao.utils.SingletonDB;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * Adapter rows are day groups, not single posts. The per-post views are built by hand inside each
 * row's LinearLayout.
 */
public class UserHomePageAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The outer list has one entry per row. Each inner list holds one day's posts, and its first
     * element dates the row, so an inner list must not be empty. The caller's list object is kept
     * as is, so removeList clears the caller's copy.
     */
    private List<List<MyFriendsCircleData>> friendsCircleList;
    private List<String> groups;
    private String nickName;
    /**
     * Reassigned on every getView call to the current row's holder. The click handlers never read
     * it.
     */
    private ViewHolder holder;
    private KJDB db;
    /**
     * Only stored and returned through the getter and setter below.
     */
    private Handler mHandler = null;
    /**
     * Today's date as zero-padded year, month and day strings from getDate, computed once in the
     * constructor and not refreshed.
     */
    String[] Date;
    /**
     * Used only for type 4 images.
     */
    DisplayImageOptions defaultOptions;
    /**
     * The first UserInfo row in the local database, loaded in init.
     */
    UserInfo currentUser;

    public Handler getmHandler() {
        return mHandler;
    }

    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    @Override
    public int getCount() {
        // One list row per day group.
        return friendsCircleList.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are never looked up through the adapter, so getItem always returns null and
        // getItemId always returns 0.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    FriendCircleImageGridAdapter adapter;
    CommListAdapter commAdapter;

    /**
     * Today's date, the image options and the praise map are all prepared here, so rows drawn
     * later use the date as of construction.
     */
    public UserHomePageAdapter(Context mContext, List<List<MyFriendsCircleData>> friendsCircleList) {
        super();
        this.mContext = mContext;
        this.friendsCircleList = friendsCircleList;
        Date = getDate();
        // Shows a head placeholder for an empty URI and a failure icon on error. The corner radius
        // of 0 leaves corners square. Images are cached on disk and rotated by their EXIF data.
        defaultOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.head_max)
                .showImageOnFail(R.drawable.icon_fail).displayer(new RoundedBitmapDisplayer(0))
                .considerExifParams(true).cacheOnDisk(true).resetViewBeforeLoading(false)
                .build();
        // Must run after friendsCircleList is assigned, because init sizes the praise map from it.
        init();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The row's posts. The header reads data.get(0), so an empty group cannot be drawn.
        final List<MyFriendsCircleData> data = friendsCircleList.get(position);
        // Reuses a recycled row view and its holder when the list supplies one, and inflates and
        // caches a new one otherwise.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.user_homepage_item, null);
            holder.day = (TextView) convertView.findViewById(R.id.day);
            holder.month = (TextView) convertView.findViewById(R.id.month);
            holder.item_list = (LinearLayout) convertView.findViewById(R.id.item_list);
            holder.time_point = (ImageView) convertView.findViewById(R.id.time_point);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Expects the add time to start with "YYYY-MM-DD". Splitting those ten characters on "-"
        // gives year, month and day at indices 0, 1 and 2, and a shorter string throws.
        final String time = data.get(0).getAddTime().substring(0, 10);
        String[] Day = time.split("-");

        // Zero padding is kept, so a day part "05" is shown as "05日".
        holder.day.setText(Day[2] + "日");
        holder.month.setText(Day[1] + "月");
        // 当天的动态高亮显示
        if (Date[0].equals(Day[0]) && Date[1].equals(Day[1]) && Date[2].equals(Day[2])) {
            holder.time_point.setImageResource(R.drawable.timepoint);
            holder.day.setTextColor(Color.rgb(43, 212, 202));
            holder.month.setTextColor(Color.rgb(43, 212, 202));
        }
        else {
            holder.time_point.setImageResource(R.drawable.timepoint_grey);
            holder.day.setTextColor(Color.rgb(51, 51, 51));
            holder.month.setTextColor(Color.rgb(189, 196, 199));
        }
        // A recycled row still holds the previous row's post views, so without this call posts
        // from other days would pile up.
        holder.item_list.removeAllViews();
        for (final MyFriendsCircleData it : data) {
            // Stays null for any dynamic type outside 1 to 7, and then no view is added for that
            // post.
            View v = null;
            switch (it.getDynamicType()) {
            // 发布板书
                case 1:
                    // A published board: the title and image come only from the courseware info,
                    // and both stay blank when it is absent.
                    v = LayoutInflater.from(mContext).inflate(R.layout.share_homepagedetail, null);
                    ImageView ttit_img = (ImageView) v.findViewById(R.id.tit_img);
                    TextView titleheadline = (TextView) v.findViewById(R.id.headline);
                    titleheadline.setVisibility(View.VISIBLE);
                    TextView title_content = (TextView) v.findViewById(R.id.c_content);
                    titleheadline.setText("发布了一个板书");
                    if (it.getCoursewareInfo() != null) {
                        title_content.setText(it.getCoursewareInfo().Title);
                    }
                    if (it.getCoursewareInfo() != null) {
                        ImageLoader.getInstance()
                                .displayImage(it.getCoursewareInfo().ImgUrl, ttit_img);
                    }
                    break;
                    // 动态为板书
                case 2:
                    // A shared board: courseware info is used when present, and otherwise the
                    // comment string is parsed.
                    v = LayoutInflater.from(mContext).inflate(R.layout.share_homepagedetail, null);
                    ImageView tit_img = (ImageView) v.findViewById(R.id.tit_img);
                    TextView headline = (TextView) v.findViewById(R.id.headline);
                    TextView content = (TextView) v.findViewById(R.id.c_content);
                    headline.setVisibility(View.VISIBLE);
                    headline.setText("分享了一个板书");
                    if (it.getCoursewareInfo() != null) {
                        content.setText(it.getCoursewareInfo().Title);
                        tit_img.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(it.getCoursewareInfo().ImgUrl, tit_img);
                    }
                    else {
                        // The parse only runs when the comment has both "]" and "$$"; otherwise
                        // the content and image stay as inflated.
                        if (it.getComment() != null && !it.getComment().equals("")
                                && it.getComment().contains("]") && it.getComment().contains("$$")) {
                            // Shared comments have the form "[imgUrl]desc$$rest". The text runs
                            // from after the last "]" before the first "$$" to that "$$", and the
                            // image URL sits between the first "[" and the last "]". Example:
                            // "[u.png]Title$$x" gives desc "Title" and imgUrl "u.png".
                            String desc = it.getComment().substring(
                                    it.getComment().lastIndexOf("]", it.getComment().indexOf("$$")) + 1,
                                    it.getComment().indexOf("$$"));
                            content.setText(desc);
                            String imgUrl = it.getComment().substring(
                                    it.getComment().indexOf("[") + 1,
                                    it.getComment().lastIndexOf("]"));
                            tit_img.setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().displayImage(imgUrl, tit_img);
                        }
                    }
                    break;
                // 动态为普通文字
                case 3:
                    // A shared tutoring post: it is parsed when "$$" appears after the start, and
                    // otherwise shown as plain text.
                    v = LayoutInflater.from(mContext).inflate(R.layout.share_homepagedetail, null);
                    ImageView share_hittorment = (ImageView) v.findViewById(R.id.tit_img);
                    TextView share_headline = (TextView) v.findViewById(R.id.headline);
                    TextView tContent = (TextView) v.findViewById(R.id.c_content);
                    TextView teach_name = (TextView) v.findViewById(R.id.teach_name);
                    share_headline.setVisibility(View.VISIBLE);
                    share_headline.setText("分享了一个辅导");
                    // "> 0" requires "$$" to exist and not sit at position 0. The content shown is
                    // everything after "$$": for "[a.png]x$$hi" it is "hi".
                    if (it.getComment().indexOf("$$") > 0) {
                        tContent.setText(it.getComment().substring(
                                it.getComment().indexOf("$$") + 2));
                        String ms = it.getComment().substring(
                                it.getComment().lastIndexOf("]", it.getComment().indexOf("$$")) + 1, it.getComment().indexOf("$$"));
                        // The teacher label starts at the last "辅导" in the text between the last
                        // "]" before "$$" and that "$$" and runs to its end; without "辅导" it is
                        // the whole text.
                        teach_name.setText(ms.lastIndexOf("辅导") >= 0 ? ms.substring(ms.lastIndexOf("辅导")) : ms);
                        // The URL is the text between the first "[" and the last "]", so
                        // "[a.png]x$$hi" gives "a.png".
                        String imgUrl = it.getComment().substring(
                                it.getComment().indexOf("[") + 1,
                                it.getComment().lastIndexOf("]"));
                        ImageLoader.getInstance().displayImage(imgUrl, share_hittorment);
                    }
                    else {
                        // Without the "$$" form, the whole comment is the text, there is no
                        // teacher label, and a bundled image is shown.
                        tContent.setText(it.getComment());
                        teach_name.setText("");
                        share_hittorment.setImageResource(R.drawable.share_normal);
                    }
                    break;
                // 文字图片
                case 4: {
                    // Text-and-image post: the comment is split at its first "[" into text before
                    // it and an image list from it. "hi[a,b]" gives "hi" and "[a,b]", "[a]" gives
                    // "" and "[a]", and "hi" gives "hi" and "".
                    v = LayoutInflater.from(mContext).inflate(R.layout.me_textandimg, null);
                    String comment = it.getComment();
                    int index = comment.indexOf("[");
                    String[] contents = new String[2];
                    if (index == 0) {
                        contents[0] = "";
                        contents[1] = comment;
                    }
                    else if (index == -1) {
                        contents[0] = comment;
                        contents[1] = "";
                    }
                    else {
                        contents[0] = comment.substring(0, index);
                        contents[1] = comment.substring(index, comment.length());
                    }

                    ImageView img = (ImageView) v.findViewById(R.id.img);
                    TextView text = (TextView) v.findViewById(R.id.content);
                    TextView img_count = (TextView) v.findViewById(R.id.img_count);
                    // Empty text is set as is, with no escaping or truncation.
                    if (contents[0].isEmpty() || contents[0].equals("")) {
                        text.setText(contents[0]);
                    }
                    else {
                        String t = "";
                        // The text part cannot hold a raw "[" because the split above would cut
                        // there. These replacements show the escaped forms as brackets.
                        contents[0] = contents[0].replace("&lt;", "[");
                        contents[0] = contents[0].replace("&rt;", "]");
                        // Only the first 20 characters are shown: a 25-character text shows 20
                        // characters followed by "...".
                        if (contents[0].length() > 20) {
                            t = contents[0].substring(0, 20);

                            text.setText(t + "...");
                        }
                        else {
                            text.setText(contents[0]);
                        }
                    }
                    // An empty list or "[]" hides both the image and the count.
                    if (contents[1].isEmpty() || contents[1].equals("")
                            || contents[1].equals("[]")) {
                        img.setVisibility(View.GONE);
                        img_count.setVisibility(View.GONE);
                    }
                    else {
                        // Only the first image is displayed. "[a.png]" is one piece, so both
                        // brackets are stripped, giving "a.png". "[a.png,b.png]" splits into
                        // "[a.png" and "b.png]", and stripping the leading bracket of the first
                        // piece gives "a.png".
                        String[] Imgs = contents[1].split(",");
                        String imgurl = "";
                        if (Imgs.length == 1) {
                            imgurl = Imgs[0].substring(1, Imgs[0].length() - 1);
                        }
                        else {
                            imgurl = Imgs[0].substring(1, Imgs[0].length());
                        }
                        ImageLoader.getInstance()
                                .displayImage(imgurl, img, defaultOptions, new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String s, View view) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                                    }

                                    @Override
                                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                        // CENTER_CROP is set only once a real bitmap arrives, so
                                        // placeholder and failure images keep the layout's scale
                                        // type.
                                        if (view != null && bitmap != null) {
                                            ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
                                            ((ImageView) view).setImageBitmap(bitmap);
                                        }
                                    }

                                    @Override
                                    public void onLoadingCancelled(String s, View view) {

                                    }
                                });
                        // The count is the number of comma-separated pieces, so "[a.png,b.png]"
                        // shows "共2张".
                        img_count.setText("共" + Imgs.length + "张");
                        img.setVisibility(View.VISIBLE);
                        img_count.setVisibility(View.VISIBLE);
                    }
                    break;
                }

                // 动态为专项课程
                case 5: {
                    // A shared course: the comment must hold "[", "]" and "$$". The description is
                    // the text between the last "]" before "$$" and "$$", and the image is the
                    // text between the first "[" and the last "]".
                    v = LayoutInflater.from(mContext).inflate(R.layout.share_homepagedetail, null);
                    ImageView coursetit_img = (ImageView) v.findViewById(R.id.tit_img);
                    TextView courseheadline = (TextView) v.findViewById(R.id.headline);
                    Button courseTag = (Button) v.findViewById(R.id.friendcircle_ktag);
                    TextView coursecontent = (TextView) v.findViewById(R.id.c_content);
                    String desc = it.getComment().substring(it.getComment().lastIndexOf("]", it.getComment().indexOf("$$")) + 1,
                            it.getComment().indexOf("$$"));
                    coursecontent.setText(desc);
                    String imgUrl = it.getComment().substring(it.getComment().indexOf("[") + 1,
                            it.getComment().lastIndexOf("]"));
                    ImageLoader.getInstance().displayImage(imgUrl, coursetit_img);
                    courseheadline.setVisibility(View.VISIBLE);
                    courseheadline.setText("分享了一个课程");
                    courseTag.setVisibility(View.VISIBLE);
                    courseTag.setText("课程");
                    break;
                }

                // 动态为试题
                case 6:
                    v = LayoutInflater.from(mContext).inflate(R.layout.share_homepagedetail, null);
                    ImageView testtit_img = (ImageView) v.findViewById(R.id.tit_img);
                    TextView testheadline = (TextView) v.findViewById(R.id.headline);
                    Button testTag = (Button) v.findViewById(R.id.friendcircle_ktag);
                    TextView testcontent = (TextView) v.findViewById(R.id.c_content);
                    // A shared test question, parsed the same way as a course.
                    String testdesc = it.getComment().substring(
                            it.getComment().lastIndexOf("]", it.getComment().indexOf("$$")) + 1, it.getComment().indexOf("$$"));
                    testcontent.setText(testdesc);
                    String testimgUrl = it.getComment().substring(
                            it.getComment().indexOf("[") + 1, it.getComment().lastIndexOf("]"));
                    // The remote image is used only if ".jpg" or ".png" appears anywhere in the
                    // comment. Otherwise a bundled test icon is shown.
                    if (it.getComment().contains(".jpg") || it.getComment().contains(".png")) {
                        ImageLoader.getInstance().displayImage(testimgUrl, testtit_img);
                    }
                    else {
                        testtit_img.setImageResource(R.drawable.shiti);
                    }
                    testheadline.setVisibility(View.VISIBLE);
                    testheadline.setText("分享了一个试题");
                    testTag.setVisibility(View.VISIBLE);
                    testTag.setText("试题");
                    break;

                // 动态为话题
                case 7:
                    // A shared topic, which uses its own layout with different view ids.
                    v = LayoutInflater.from(mContext)
                            .inflate(R.layout.share_topichomepagedetail, null);
                    ImageView topictit_img = (ImageView) v.findViewById(R.id.tit_img);
                    TextView topicheadline = (TextView) v.findViewById(R.id.topicheadline);
                    TextView topiccontent = (TextView) v.findViewById(R.id.t_content);
                    // This branch covers comments with an empty image list "[]" and a "$$".
                    if (it != null && it.getComment().contains("[]") && it.getComment().contains("$$")) {
                        String topicdesc = it.getComment().substring(
                                it.getComment().lastIndexOf("]", it.getComment().indexOf("$$")) + 1,
                                it.getComment().indexOf("$$"));
                        topiccontent.setText(topicdesc);
                    }
                    else {
                        // When "$$" is missing, the end of the comment stands in for it, so
                        // "[t.png]Topic" gives the description "Topic".
                        int descEnd = it.getComment().indexOf("$$");
                        String desc = it.getComment().substring(
                                it.getComment().lastIndexOf("]", descEnd >= 0 ? descEnd : it.getComment().length()) + 1,
                                descEnd >= 0 ? descEnd : it.getComment().length());
                        topiccontent.setText(desc);
                    }
                    // With "[]" this yields an empty URL.
                    String topicimgUrl = it.getComment().substring(
                            it.getComment().indexOf("[") + 1, it.getComment().lastIndexOf("]"));
                    ImageLoader.getInstance().displayImage(topicimgUrl, topictit_img);
                    topicheadline.setVisibility(View.VISIBLE);
                    topicheadline.setText("分享了一个话题");
                    break;
            }
            // Posts of unknown type produced no view and are skipped.
            if (v != null) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Leaves a 40-pixel bottom margin between posts in the same day.
                lp.setMargins(0, 0, 0, 40);
                v.setLayoutParams(lp);
                v.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Here v is the clicked post view, not the loop variable of the same name.
                        MyFriendsCircleData item = (MyFriendsCircleData) v.getTag();
                        switch (item.getDynamicType()) {
                        // 板书文字动态
                            case 1:
                                // Nothing opens when a published board has no courseware info. The
                                // result comes back to the hosting Activity with request code 400,
                                // so mContext must be an Activity.
                                if (item.getCoursewareInfo() != null) {
                                    Intent it = new Intent();
                                    it.setClass(mContext, BoardPlayActivity.class);
                                    it.putExtra("objId", item.getCoursewareInfo().getCoursewareId());
                                    ((Activity) mContext).startActivityForResult(it, 400);
                                }
                                break;
                            // 动态为板书
                            case 2:
                                // contentID is parsed as an int. A non-numeric value is caught and
                                // reported with a toast instead of opening the player, and a null
                                // contentID sends objId 0.
                                try {
                                    Intent kit = new Intent(mContext, BoardPlayActivity.class);
                                    if (item.getContentID() != null) {
                                        kit.putExtra("objId", Integer.parseInt(item.getContentID()));
                                    }
                                    else {
                                        kit.putExtra("objId", 0);
                                    }
                                    kit.putExtra("FriendCircleId", item.getFriendCircleId());
                                    kit.putExtra("comment", item.getComment());
                                    kit.putExtra("tag", 1);
                                    ((Activity) mContext).startActivityForResult(kit, 1000);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    ViewInject.toast("数据异常，无法打开");
                                }
                                break;
                            // 普通动态
                            case 3:
                                // Comments in the shared "[...]...$$..." form take the chat id
                                // from the post's object id. Other posts use their chat info's id.
                                Intent qit = new Intent(mContext, QcodeChatActivity.class);
                                if (item.getComment().contains("[")
                                        && item.getComment().contains("$$")) {
                                    qit.putExtra("ChatID", item.getObjectId());
                                }
                                else {
                                    qit.putExtra("ChatID", item.getChatInfo().getChatId());
                                }
                                qit.putExtra("Flag", 1);
                                mContext.startActivity(qit);
                                break;
                            // 图文分享
                            case 4:
                                // Passes the whole post as a Serializable, with flag 1 and request
                                // code 500, to the hosting Activity.
                                Intent it = new Intent();
                                Bundle bundle = new Bundle();
                                it.setClass(mContext, FriendCircleTextAndImageDetailActivity.class);
                                bundle.putSerializable("myfriendsdata", item);
                                it.putExtra("flag", 1);
                                it.putExtras(bundle);
                                ((Activity) mContext).startActivityForResult(it, 500);
                                break;
                            // 专项课程
                            case 5:
                                // Opened without expecting a result.
                                Intent intent = new Intent(mContext,
                                        FriendCircleShareSpecialDetailActivity.class);
                                Bundle mmbundle = new Bundle();
                                mmbundle.putSerializable("myfriendsdata", item);
                                intent.putExtras(mmbundle);
                                mContext.startActivity(intent);
                                break;
                            // 专项试题练和日常训练
                            case 6:
                                Intent mintent = new Intent(mContext,
                                        SingleSpecialTrainPracticeDetailActivity.class);
                                Bundle mbundle = new Bundle();
                                // position is the day row's index in the list, not the post's
                                // index inside that day.
                                mbundle.putInt("position", position);
                                mbundle.putString("topicId", item.getContentID());
                                mintent.putExtras(mbundle);
                                mContext.startActivity(mintent);
                                break;
                            // 话题
                            case 7:
                                // Passes the whole post to the topic detail screen.
                                Intent hintent = new Intent(mContext,
                                        FriendCircleShareTopicDetailActivity.class);
                                Bundle hbundle = new Bundle();
                                hbundle.putSerializable("myfriendsdata", item);
                                hintent.putExtras(hbundle);
                                mContext.startActivity(hintent);
                                break;
                        }
                    }
                });
                // Sets the tag that the click handler reads. It is set before the view can be
                // clicked.
                v.setTag(it);
                holder.item_list.addView(v);
            }
        }
        return convertView;
    }

    /**
     * Returns the avatar and nickname of the first member whose MemberRole is 2. If no member
     * matches, or the JSON fails to parse, both entries stay null.
     */
    String[] GetChatImg(String ret) {
        String[] info = new String[2];
        try {
            JSONObject obj = new JSONObject(ret);
            // Members is read with getString and parsed again, so it works whether the field holds
            // a JSON array or a string containing one.
            JSONArray member = new JSONArray(obj.getString("Members"));
            for (int j = 0; j < member.length(); j++) {
                JSONObject oj = member.getJSONObject(j);
                // UserInfo is read before the role check, so a member without it ends the search
                // with nulls even if it is not role 2.
                JSONObject UserInfo = oj.getJSONObject("UserInfo");
                if (oj.getInt("MemberRole") == 2) {
                    info[0] = UserInfo.getString("Avatar");
                    info[1] = UserInfo.getString("NickName");
                    return info;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Static, so it is shared by every instance. Each new adapter replaces it with a fresh map
     * keyed by row index.
     */
    static public Map<Integer, Boolean> praiseStatus;
    FriendCircleTitlePopup friendCircleTitelPopup;

    /**
     * Marks every row index from 0 to size minus 1 as not praised, then loads the current user.
     */
    @SuppressLint("UseSparseArrays")
    private void init() {
        praiseStatus = new HashMap<Integer, Boolean>();
        for (int i = 0; i < friendsCircleList.size(); i++) {
            praiseStatus.put(i, false);
        }
        db = SingletonDB.getInstance().db;
        // Requires at least one stored UserInfo, because get(0) fails on an empty result.
        currentUser = db.findAll(UserInfo.class).get(0);
    }

    /**
     * Caches the header views and the post container of a row view.
     */
    class ViewHolder {
        TextView day;
        TextView month;
        ImageView time_point;
        LinearLayout item_list;
    }

    /**
     * Clears the caller's list in place, but does not refresh the list, so the caller must notify
     * the adapter.
     */
    public void removeList() {
        if (friendsCircleList != null) {
            friendsCircleList.clear();
        }
    }

    /**
     * Formats the current time in the default time zone as "yyyy-MM-dd" and splits it, returning
     * zero-padded year, month and day strings.
     */
    String[] getDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        java.util.Date curDate = new java.util.Date(System.currentTimeMillis());
        String str = formatter.format(curDate);
        String[] day = str.split("-");
        return day;
    }
}
