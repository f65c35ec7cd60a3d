/*
 * Collects the user's profile (name, avatar, role, sex, school stage, subject, signature and
 * region) and posts it to the FirstModify endpoint. The stored UserInfo row is loaded first and
 * read by every later step. Picking an avatar updates that row at once, and a successful submit
 * replaces it with the server's reply before opening phone binding or recommendations. Region
 * comes from the first successful AMap location fix or from a three-level picker built from
 * Districts.json in assets. Teachers pick school stages as bits in flags; students pick a single
 * grade.
 */
package com.brirara.koudaifudao.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.adapter.Aceadaper;
import com.brirara.koudaifudao.bean.Districts;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.BitmapHelperEx;
import com.brirara.koudaifudao.utils.FileUtils;
import com.brirara.koudaifudao.utils.HttpUpLoadHelper;
import com.brirara.koudaifudao.utils.SingletonDB;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.StringUtils;

/***
 * 完善信息页面
 */
public class PerfectDataActivity extends BaseActivity implements AMapLocationListener {
    @BindView(click = true, id = R.id.avatar)
    ImageView avatar;
    @BindView(id = R.id.name)
    EditText texname;
    @BindView(click = true, id = R.id.student)
    private RadioButton student;
    @BindView(click = true, id = R.id.teach)
    private RadioButton teach;
    @BindView(click = true, id = R.id.grade_layout)
    LinearLayout grade_layout;
    @BindView(click = true, id = R.id.minschool)
    Button minschool;
    @BindView(click = true, id = R.id.midschool)
    Button midschool;
    @BindView(click = true, id = R.id.higschool)
    Button higschool;
    @BindView(id = R.id.sign)
    EditText texsign;

    /**
     * 1 means student and 4 means teacher, set by the two role buttons; Submit branches on whether
     * this equals 1.
     */
    int Role = 1;
    /**
     * Row 0 (three core subjects) is offered while flags is 0 or 1, that is, no stage or primary
     * only. Row 1 (nine subjects) is offered once a junior or senior stage bit is set.
     */
    static final String[][] subjects = {
            {"语文", "数学", "英语"},
            {"语文", "数学", "英语", "物理", "化学", "生物", "历史", "地理", "政治"},
    };
    @BindView(click = true, id = R.id.man)
    private RadioButton man;
    @BindView(click = true, id = R.id.woman)
    private RadioButton woman;
    @BindView(click = true, id = R.id.perfect_submit)
    RelativeLayout perfect_submit;
    @BindView(click = true, id = R.id.subject_layout)
    LinearLayout subject_layout;
    @BindView(click = true, id = R.id.grade)
    TextView grade;
    @BindView(click = true, id = R.id.subject)
    TextView subject;
    @BindView(id = R.id.titlebar_text_title)
    TextView titlebar_text_title;
    int subjectIndex = 0;
    /**
     * 1 for the man button and 0 for the woman button, sent as "sex".
     */
    int Sex = 1;
    @BindView(click = true, id = R.id.Districts)
    TextView Districts;

    /**
     * Picker level 1 is province, 2 is city and 3 is district. It advances on each pick and
     * returns to 1 after a district is chosen.
     */
    int DisClickNum = 1;
    /**
     * Entries shown at the current picker level: top-level entries (ParentID 0) at first, then the
     * children of the last pick.
     */
    List<Districts> Dislist;
    /**
     * Every district entry parsed from the assets file; each level is filtered from this list, so
     * it is never changed after initData.
     */
    List<Districts> sourcelist;
    KJDB db;
    UserInfo userinfo;

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_perfectdata);
        // Reads the first stored UserInfo. At least one row must exist, or get(0) throws;
        // initWidget and Submit rely on this field being set here first.
        db = SingletonDB.getInstance().db;
        userinfo = db.findAll(UserInfo.class).get(0);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        titlebar_text_title.setText("完善信息");
        // The stored nickname is only a hint, not text. Submit sends it when the name field is
        // left empty.
        ImageLoader.getInstance().displayImage(userinfo.Avatar, avatar, RoundedOptions);
        texname.setHint(userinfo.NickName);
        grade.setText("一年级");
        subject.setText("语文");
        // Each school button's tag holds its selected state. Primary starts selected, which
        // matches the initial flags value of 1.
        minschool.setTag(true);
        midschool.setTag(false);
        higschool.setTag(false);
    }

    @Override
    public void initData() {
        super.initData();
        // Location updates repeat every 2000 ms with address lookup until onDestroy stops the
        // client; onLocationChanged uses only the first successful fix.
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        mlocationClient.setLocationListener(this);
        mLocationOption.setNeedAddress(true);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(2000);
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
        String ret = FileUtils.getFromAssets(this, "Districts.json");
        Gson gson = new Gson();
        Type type = new TypeToken<List<Districts>>() {
        }.getType();
        sourcelist = gson.fromJson(ret, type);
        // ParentID 0 marks provinces, so the picker starts at the top level.
        Dislist = getNextObjlist(0, sourcelist);
    }

    /**
     * Linear filter returning entries whose ParentID equals id, in source order. An id with no
     * children, or an empty source, gives an empty list.
     */
    List<Districts> getNextObjlist(int id, List<Districts> districts) {
        List<Districts> list = new ArrayList<Districts>();
        for (int i = 0; i < districts.size(); i++) {
            if (districts.get(i).ParentID == id)
                list.add(districts.get(i));
        }
        return list;
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.grade:
                Sel_Grade();
                break;
            case R.id.subject:
                Sel_Subject();
                break;
            case R.id.avatar:
                OpenAlbum();
                break;
            // Students pick one grade from the grade TextView, so the teacher-only stage and
            // subject layouts are hidden.
            case R.id.student:
                Role = 1;
                subject_layout.setVisibility(View.GONE);
                grade_layout.setVisibility(View.GONE);
                grade.setVisibility(View.VISIBLE);
                break;
            case R.id.teach:
                Role = 4;
                grade_layout.setVisibility(View.VISIBLE);
                grade.setVisibility(View.GONE);
                subject_layout.setVisibility(View.VISIBLE);
                break;
            // Each school button toggles its own bit in flags: primary 1, junior 2, senior 4.
            // Primary plus senior gives 1 + 4 = 5. The tag check keeps each add or subtract
            // paired, so flags stays within 0 to 7.
            case R.id.minschool:
                if ((boolean) minschool.getTag()) {
                    minschool.setBackgroundResource(R.drawable.grade_unsel);
                    minschool.setTag(false);
                    int color = getResources().getColor(R.color.perfect_text_color);
                    minschool.setTextColor(color);
                    flags--;
                } else {
                    minschool.setBackgroundResource(R.drawable.grade_sel);
                    minschool.setTag(true);
                    int color = getResources().getColor(R.color.sel_text_color);
                    minschool.setTextColor(color);
                    flags++;
                }
                break;
            case R.id.midschool:
                if ((boolean) midschool.getTag()) {
                    midschool.setBackgroundResource(R.drawable.grade_unsel);
                    midschool.setTag(false);
                    int color = getResources().getColor(R.color.perfect_text_color);
                    midschool.setTextColor(color);
                    flags -= 2;
                } else {
                    midschool.setBackgroundResource(R.drawable.grade_sel);
                    midschool.setTag(true);
                    int color = getResources().getColor(R.color.sel_text_color);
                    midschool.setTextColor(color);
                    flags += 2;
                }
                break;
            case R.id.higschool:
                if ((boolean) higschool.getTag()) {
                    higschool.setBackgroundResource(R.drawable.grade_unsel);
                    higschool.setTag(false);
                    int color = getResources().getColor(R.color.perfect_text_color);
                    higschool.setTextColor(color);
                    flags -= 4;
                } else {
                    higschool.setBackgroundResource(R.drawable.grade_sel);
                    higschool.setTag(true);
                    int color = getResources().getColor(R.color.sel_text_color);
                    higschool.setTextColor(color);
                    flags += 4;
                }
                break;
            case R.id.man:
                Sex = 1;
                break;
            case R.id.woman:
                Sex = 0;
                break;
            case R.id.Districts:
                Sel_Dislist();
                break;
            case R.id.perfect_submit:
                Submit();
                break;
        }
    }

    /**
     * Checks run in order: name, then stage and subject by role, then region. The first failure
     * shows a toast and nothing is sent.
     */
    void Submit() {
        String name = texname.getText().toString();
        String sign = texsign.getText().toString();
        // Fails only when both the typed name and the nickname hint are empty.
        if (StringUtils.isEmpty(name) && StringUtils.isEmpty(texname.getHint().toString())) {
            ViewInject.toast("请填写名字");
            return;
        } else if (Role == 1) {
            if (StringUtils.isEmpty(grade.getText().toString())) {
                ViewInject.toast("请选择学段");
                return;
            }
        } else {
            // flags 0 means the teacher deselected every stage button.
            if (flags == 0) {
                ViewInject.toast("请选择学段");
                return;
            }
            if (StringUtils.isEmpty(subject.getText().toString())) {
                ViewInject.toast("请选择学课");
                return;
            }
        }
        // All three parts must be non-empty, from either a location fix or a completed three-level
        // pick. A new province pick clears city and district until the later levels are chosen.
        if (StringUtils.isEmpty(Province) || StringUtils.isEmpty(City) || StringUtils.isEmpty(District)) {
            ViewInject.toast("请选择地区");
            return;
        }

        KJHttp kjh = new KJHttp();
        // Clears KJHttp's cache before the post.
        kjh.cleanCache();
        HttpParams params = new HttpParams();
        params.put("userID", userinfo.UserId);
        if (StringUtils.isEmpty(name))
            params.put("name", texname.getHint().toString());
        else
            params.put("name", name);
        // Sends whatever Avatar holds at this moment: the local file URI after a pick, or the
        // uploaded URL once the upload has finished.
        params.put("photo", userinfo.Avatar);
        params.put("role", Role);
        params.put("sign", sign);
        if (Role == 1) {
            params.put("subject", "");
            params.put("grade", grade.getText().toString());
        } else {
            String grade_t = "";
            // Turns the stage bits into space-separated labels. For example, flags 6 (junior 2 +
            // senior 4) sends "初中 高中". The switch only runs after flags 0 has been rejected above.
            switch (flags) {
                case 1:
                    grade_t = "小学";
                    break;
                case 2:
                    grade_t = "初中";
                    break;
                case 3:
                    grade_t = "小学 初中";
                    break;
                case 4:
                    grade_t = "高中";
                    break;
                case 5:
                    grade_t = "小学 高中";
                    break;
                case 6:
                    grade_t = "初中 高中";
                    break;
                case 7:
                    grade_t = "小学 初中 高中";
                    break;
            }
            params.put("grade", grade_t);
        }
        params.put("Province", Province);
        params.put("City", City);
        params.put("District", District);
        if (Role != 1)
            params.put("subject", subject.getText().toString());
        params.put("sex", Sex);
        // Only on success does the activity close. On failure the server message is toasted and
        // the form stays editable.
        kjh.post(FirstModify, params, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                ViewInject.toast(strMsg);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    Intent it = new Intent();
                    Gson gson = new Gson();
                    Type type = new TypeToken<UserInfo>() {
                    }.getType();
                    // The reply is parsed as a full UserInfo. Its LoginType is copied from the
                    // stored row below before the row with the same UserId is overwritten.
                    UserInfo userinfo = gson.fromJson(t, type);
                    // With no phone in the reply, the next screen is phone binding, flagged as a
                    // first login; otherwise it is recommendations.
                    if (StringUtils.isEmpty(userinfo.Phone)) {
                        it.putExtra("LoginType", 1);
                        it.putExtra("LoginFirst", 1);
                        it.setClass(PerfectDataActivity.this, BindPhoneActivity.class);
                    } else {
                        it.setClass(PerfectDataActivity.this, RecommendActivity.class);
                    }
                    userinfo.LoginType = PerfectDataActivity.this.userinfo.LoginType;
                    //判断是第几次登录
                    Log.e("userinfo FirstModify IsFirstLogin", userinfo.IsFirstLogin + "");
                    SingletonDB.getInstance().db.update(userinfo, "UserId=" + userinfo.UserId);
                    PerfectDataActivity.this.startActivity(it);
                    PerfectDataActivity.this.finish();
                } catch (java.lang.IllegalStateException | com.google.gson.JsonParseException e) {
                    ViewInject.toast("信息出现问题请重新点击完成");
                }
            }
        });

    }

    void Sel_Grade() {
        // subjectIndex keeps the chosen position in charSequences, while the grade text itself is
        // what Submit sends.
        new AlertDialog.Builder(PerfectDataActivity.this).setTitle("选择所在学段").setItems(charSequences, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                subjectIndex = which;
                grade.setText(charSequences[which]);
            }
        }).show();
    }

    /**
     * One dialog walks all three levels. Each pick reloads the same adapter with the children of
     * the chosen entry instead of opening a new dialog.
     */
    void Sel_Dislist() {
        final Aceadaper data = new Aceadaper(this, Dislist);
        new AlertDialog.Builder(PerfectDataActivity.this).setTitle("选择所在城市").setAdapter(data, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (DisClickNum) {
                    case 1:
                        // A manual province choice sets isLocation, so a later location fix cannot
                        // overwrite the picked region.
                        isLocation = true;
                        Province = Dislist.get(which).DistrictName;
                        City = "";
                        District = "";
                        break;
                    case 2:
                        City = Dislist.get(which).DistrictName;
                        District = "";
                        break;
                    case 3:
                        District = Dislist.get(which).DistrictName;
                        break;
                }
                DisClickNum++;
                if (DisClickNum <= 3) {
                    // Level 1 or 2 was just picked: load the next level's entries from the whole
                    // source list, using the chosen entry's DistrictID.
                    int districtID = Dislist.get(which).DistrictID;
                    Dislist = getNextObjlist(districtID, sourcelist);
                    data.upList(Dislist, true);
                    // 阻止对话框关闭，继续选择下一级
                    try {
                        // Sets Dialog's private mShowing to false so the dismiss that follows an
                        // item click treats the dialog as already hidden, leaving it on screen for
                        // the next level. Any reflection error is only printed.
                        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                        field.setAccessible(true);
                        field.set(dialog, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // After the district pick, the list and counter go back to the top level so
                    // the next opening starts at provinces.
                    Dislist = getNextObjlist(0, sourcelist);
                    DisClickNum = 1;
                    Districts.setText(Province + "  " + City + "  " + District);
                    try {
                        // Sets mShowing back to true so the dismiss that follows this click
                        // actually closes the dialog.
                        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                        field.setAccessible(true);
                        field.set(dialog, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).show();

    }

    void Sel_Subject() {
        // The list is chosen each time the dialog opens, so changing stages afterwards does not
        // change a subject already picked.
        CharSequence[] sequences = (flags <= 1) ? subjects[0] : subjects[1];
        new AlertDialog.Builder(PerfectDataActivity.this).setTitle("选择学科").setItems(sequences, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                subject.setText(sequences[which]);
            }
        }).show();
    }

    void OpenAlbum() {
        // Both branches use request code 111 and a chooser. Older systems get a generic content
        // picker, newer ones pick straight from external image storage.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "选择图片"), 111);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  // API 19 及以上
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "选择图片"), 111);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any OK result carrying data is treated as an image
        // pick.
        if (resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                // A content URI is turned into a file path first; an empty path means the picked
                // image cannot be read from disk.
                String imgPath = FileUtils.getRealFilePath(this, uri);
                if (StringUtils.isEmpty(imgPath)) {
                    ViewInject.toast("无法获取本地图片,请检查图片是否存在");
                } else {
                    String path = FileUtils.getOutputMediaFilePath();
                    // The picked image is written to a new output file, and only a successful
                    // write changes the avatar.
                    boolean issave = BitmapHelperEx.SaveBitmap(this, path, imgPath, 100);
                    if (issave) {
                        // The local copy is shown and stored at once, so the avatar appears even
                        // before the upload finishes or if it fails.
                        userinfo.Avatar = "File://" + path;
                        db.update(userinfo, "UserId=" + userinfo.UserId);
                        ImageLoader.getInstance().displayImage(userinfo.Avatar, avatar, RoundedOptions);
                        // On upload success the returned URL replaces the local URI in both the
                        // view and the stored row. On failure the local URI stays stored and only
                        // a toast is shown.
                        HttpUpLoadHelper.upload(path, new HttpUpLoadHelper.OnUploadListener() {
                            @Override
                            public void onSuccess(String t) {
                                ImageLoader.getInstance().displayImage(t, avatar, RoundedOptions);
                                userinfo.Avatar = t;
                                db.update(userinfo, "UserId=" + userinfo.UserId);
                            }

                            @Override
                            public void onFailure(int errorNo, String strMsg) {
                                ViewInject.toast(strMsg);
                            }

                            @Override
                            public void onSuccess(List<String> httpUrls) {

                            }
                        });
                    }
                }
            }
        } else {
            ViewInject.toast("图片选取出现问题，请重新选取");
        }
    }

    /**
     * Student grades offered by Sel_Grade, from grade one through the two final-year senior
     * tracks.
     */
    final CharSequence[] charSequences = {
            "一年级", "二年级", "三年级",
            "四年级", "五年级", "六年级",
            "七年级", "八年级", "九年级",
            "高一", "高二", "高三文", "高三理",
    };
    /**
     * Bit set of teacher stages: primary 1, junior 2, senior 4. It starts at 1 because the primary
     * button starts selected.
     */
    int flags = 1;
    /**
     * Set by the first successful fix or by a manual province pick. Once true, later fixes are
     * ignored.
     */
    boolean isLocation = false;
    String Province = "";
    String City = "";
    String District = "";
    /**
     * Shared by the initial avatar, the local preview and the uploaded avatar. Corners are rounded
     * with radius 10, the default drawable covers empty or failed loads, and RGB_565 stores two
     * bytes per pixel instead of four.
     */
    DisplayImageOptions RoundedOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.imgload_default)
            .displayer(new RoundedBitmapDisplayer(10))
            .showImageOnFail(R.drawable.imgload_default)
            .cacheInMemory(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheOnDisk(true)
            .build();
    private final String FirstModify = Config.HttpUrl + "/Account/FirstModify";   //完善用户资料
    AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Takes the first fix whose error code is 0 and ignores later ones. Failed fixes leave the
        // region empty until a later success or a manual pick.
        if (amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0 && !isLocation) {
                isLocation = true;
                City = amapLocation.getCity();//城市信息
                District = amapLocation.getDistrict();//城区信息
                // A null province is replaced with the fixed label 市辖区 so the province check in
                // Submit can pass.
                if (amapLocation.getProvince() == null) {
                    Province = "市辖区";
                } else {
                    Province = amapLocation.getProvince();//省信息
                }
                Districts.setText(Province + "  " + City + "  " + District);
            }
        }
    }

    private void stopLocation() {
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the repeating location updates started in initData.
        stopLocation();
    }
}
