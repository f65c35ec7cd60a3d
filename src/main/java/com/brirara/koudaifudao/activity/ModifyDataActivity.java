/*
 * Shows the signed-in user's profile and lets them change the avatar, sex and other fields. The
 * profile is the first UserInfo row in the shared local KJDB; initWidget fills the views from it,
 * and onResume re-reads it to refresh the texts. Sex changes go straight to the ModifyUser
 * endpoint. An avatar change runs camera or gallery, then CropActivity, then HttpUpLoadHelper,
 * then ModifyUser, passing through onActivityResult with request codes 1, 2 and 200. Name, grade,
 * subject, area and signature are edited in other activities. On each successful server change,
 * the local row is updated with a where clause on UserId.
 */
package com.brirara.koudaifudao.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.CropActivity;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.bean.Districts;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.BitmapHolder;
import com.brirara.koudaifudao.utils.HttpUpLoadHelper;
import com.brirara.koudaifudao.utils.ProgressDialogUtils;
import com.brirara.koudaifudao.utils.SdCard;
import com.brirara.koudaifudao.utils.SingletonDB;
import com.brirara.koudaifudao.view.NewRoundAngleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

public class ModifyDataActivity extends BaseActivity
{
    @BindView(id = R.id.rl_modify_data, click = true)
    RelativeLayout rlModifyData;

    @BindView(id = R.id.titlebar_text_title)
    TextView tvTitle;

    @BindView(id = R.id.tv_name_content)
    TextView tvNameContent;

    @BindView(id = R.id.tv_area_content)
    TextView tvAraContent;

    @BindView(id = R.id.tv_sex_content)
    TextView tvSexContent;

    @BindView(id = R.id.tv_subject_content)
    TextView tvSubjectContent;

    @BindView(id = R.id.tv_learn_stage_content)
    TextView tvLearnStageContent;

    @BindView(id = R.id.tv_signature_content)
    TextView tvSigntureContent;

    @BindView(id = R.id.rl_name, click = true)
    RelativeLayout rlName;

    @BindView(id = R.id.rl_sex, click = true)
    RelativeLayout rlSex;

    @BindView(id = R.id.rl_learn_stage, click = true)
    RelativeLayout rlLearnStage;

    @BindView(id = R.id.rl_area, click = true)
    RelativeLayout rlArea;

    @BindView(id = R.id.rl_signature, click = true)
    RelativeLayout rlSignture;

    @BindView(id = R.id.titlebar_img_back, click = true)
    ImageView back;

    @BindView(id = R.id.iv_head)
    NewRoundAngleImageView newRoundAngleHead;

    @BindView(id = R.id.iv_gold)
    ImageView ivGold;

    @BindView(id = R.id.rl_subject, click = true)
    RelativeLayout rlSubject;

    @BindView(id = R.id.line6)
    ImageView line6;

    /**
     * Shared database from SingletonDB; its first UserInfo row is treated as the current user.
     */
    private KJDB db;

    /**
     * In-memory copy of the current user, replaced on every onResume; the update handlers change
     * it and write it back with db.update.
     */
    private UserInfo user;

    /**
     * HTTP client used for each ModifyUser post, built in initData with a default HttpConfig.
     */
    private KJHttp kjh;

    /**
     * Holds whichever loading dialog is showing: the one for a sex change or the one for an avatar
     * upload, so one field serves both flows.
     */
    private ProgressDialog progressDialog;

    /**
     * Display options for the avatar, built once in initData and used only for the first load in
     * initWidget.
     */
    private DisplayImageOptions options;

    /**
     * Item order matters: changeSex maps position 0 to selectMale, 1 to selectFemale and 2 to
     * dismiss.
     */
    final String[] arraysex = { "男", "女", "取消" };

    /**
     * Item order matters: changeHead maps position 0 to the camera, 1 to the gallery picker and 2
     * to dismiss.
     */
    final String[] arraytit = { "拍摄照片", "选择已有照片", "取消" };

    /**
     * One endpoint serves both the sex change (a "sex" parameter) and the avatar change (a "photo"
     * parameter), each sent with "userId".
     */
    private final String ModifyData = Config.HttpUrl + "/Account/ModifyUser";
    
    private final String UpLoad = Config.HttpUrl + "/Upload/Index";
    /**
     * Set by changeHead just before the camera starts, and read when request code 1 returns; the
     * camera writes its picture here.
     */
    File cameraFile;
    @Override
    public void setRootView()
    {
        super.setRootView();
        setContentView(R.layout.activity_modify_data);
    }

    @Override
    public void initData()
    {
        super.initData();
        db = SingletonDB.getInstance().db;
        // Takes the first row only; with an empty table, List.get(0) throws
        // IndexOutOfBoundsException.
        user = db.findAll(UserInfo.class).get(0);
        // A default HttpConfig; no settings are changed before the client is built.
        HttpConfig config = new HttpConfig();
        
        kjh = new KJHttp(config);
        // If the avatar URL fails or is empty, the head_max drawable is shown instead; RGB_565
        // uses 2 bytes per pixel, half of ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.head_max)
                .showImageForEmptyUri(R.drawable.head_max).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

    }

    @Override
    public void initWidget()
    {
        super.initWidget();
        rlModifyData.setOnClickListener(this);
        rlName.setOnClickListener(this);
        rlSex.setOnClickListener(this);
        rlLearnStage.setOnClickListener(this);
        rlSubject.setOnClickListener(this);
        rlArea.setOnClickListener(this);
        rlSignture.setOnClickListener(this);
        back.setOnClickListener(this);
        tvTitle.setText("修改资料");
        // Roles 2 and 4 show the subject row and its divider, and role 1 hides them. Other roles
        // keep the layout's default visibility.
        if (user.getUserRole() == 2 || user.getUserRole() == 4)
        {
            tvSubjectContent.setText(user.getSubject());
            rlSubject.setVisibility(View.VISIBLE);
            line6.setVisibility(View.VISIBLE);
        } else if (user.getUserRole() == 1)
        {
            rlSubject.setVisibility(View.GONE);
            line6.setVisibility(View.GONE);
        }
        tvNameContent.setText(user.getNickName());
        // Only "1" shows the male label; any other value, such as "0" from selectFemale, shows the
        // female one.
        if (user.getSex().equals("1"))
        {
            tvSexContent.setText("男");
        } else
        {
            tvSexContent.setText("女");
        }
        tvLearnStageContent.setText(user.getGrade());
        tvAraContent.setText(user.getProvince() + "  " + user.getCity() + "  "
                + user.getDistrict());
        tvSigntureContent.setText(user.getSign());
        // Role 2 shows the gold badge, role 4 the icon_greent badge, and every other role hides
        // the badge view.
        if (user.getUserRole() == 2)
        {
            ivGold.setVisibility(View.VISIBLE);
            ivGold.setImageResource(R.drawable.icon_gold);
        } else if (user.getUserRole() == 4)
        {
            ivGold.setVisibility(View.VISIBLE);
            ivGold.setImageResource(R.drawable.icon_greent);
        } else
        {
            ivGold.setVisibility(View.GONE);
        }
        // Loads the avatar URL with the options above, so a missing URL shows the head_max
        // placeholder.
        ImageLoader.getInstance().displayImage(user.getAvatar(),
                newRoundAngleHead, options);
        back.setImageResource(R.drawable.back_selector);

    }

    /**
     * Routes clicks from the rows registered in initWidget; most rows open another activity, while
     * the sex and avatar rows open dialogs in this screen.
     */
    @Override
    public void widgetClick(View v)
    {
        super.widgetClick(v);
        switch (v.getId())
        {
        case R.id.rl_modify_data:
            changeHead();
            break;
        case R.id.rl_name:
            Intent intent = new Intent();
            intent.setClass(ModifyDataActivity.this, ResetNameActivity.class);
            startActivity(intent);
            break;
        case R.id.rl_sex:
            changeSex();
            break;
        case R.id.rl_learn_stage:
            Intent selectGradIntent = new Intent();
            // For roles 2 and 4, the stored grade is split on single spaces and passed as
            // "arraylist"; for example "A B" becomes ["A", "B"]. Other roles send no list.
            if (user.getUserRole() == 2 || user.getUserRole() == 4)
            {
                String[] grad = user.getGrade().split(" ");
                List<String> gradList = new ArrayList<String>();
                for (int k = 0; k < grad.length; k++)
                {
                    gradList.add(grad[k]);
                }
                selectGradIntent.putStringArrayListExtra("arraylist",
                        (ArrayList<String>) gradList);
            }
            selectGradIntent.setClass(ModifyDataActivity.this,
                    SelectGradeActivity.class);
            startActivity(selectGradIntent);
            break;
        case R.id.rl_subject:
            Intent subjectIntent = new Intent();
            subjectIntent.setClass(ModifyDataActivity.this,
                    SelectSubjectActivity.class);
            // Passes the grade shown on screen, not the stored value, so the subject picker sees
            // whatever onResume last wrote.
            subjectIntent.putExtra("selectGrad", tvLearnStageContent.getText()
                    .toString());
            startActivity(subjectIntent);
            break;
        case R.id.rl_area:
            changeArea();
            break;
        case R.id.rl_signature:
            Intent signatureIntent = new Intent();
            signatureIntent.setClass(ModifyDataActivity.this,
                    ResetSignActivity.class);
            startActivity(signatureIntent);
            break;
        case R.id.titlebar_img_back:
            finish();
            break;
        default:
            break;
        }
    }
    /**
     * Gallery copy at tmp1.jpg; deleted after a successful upload if it was set.
     */
    File tempFile=null;
    /**
     * Handles three request codes in turn: 1 (camera) and 2 (gallery) each hand an image path to
     * CropActivity with request 200, and 200 uploads the cropped file and saves its URL as the
     * avatar.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the camera branch checks RESULT_OK; a cancelled capture does nothing.
        if(requestCode==1)
        {
            if(resultCode==RESULT_OK)
            {
                Intent intent=new Intent();
                intent.setClass(ModifyDataActivity.this, CropActivity.class);
                try {
                    // Shrinks the captured picture and writes it back over the same file as JPEG
                    // at quality 50. An IOException is only printed, and the crop still starts on
                    // the file as it is.
                    Bitmap bitmap = BitmapHolder.getSmallBitmap(cameraFile
                            .getAbsolutePath());
                    FileOutputStream out = new FileOutputStream(cameraFile);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                    } finally {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Both gallery and camera send width and height 10 to CropActivity.
                intent.putExtra("path", cameraFile.getPath());
                intent.putExtra("width", 10);
                intent.putExtra("height", 10);
                startActivityForResult(intent, 200);
            }
        }
        else if(requestCode==2)
        {
        	
        	// The gallery branch checks for a returned URI rather than resultCode; a cancelled
        	// pick returns no data and is ignored.
        	if(data!=null&&data.getData()!=null)
            {
        			// Builds the path string first, because the same string is later passed to
        			// CropActivity as "path".
        			String path= SdCard.getInstance().GetSdPath()+"tmp1.jpg";
        			tempFile=new File(path);
                    getContentResolver();
                    Uri uri = data.getData();
                    String imagePath;
                    try {
                        String[] proj = { MediaStore.Images.Media.DATA };
                        // Looks up the file path behind the content URI through its DATA column; a
                        // null cursor shows a toast and stops before any crop.
                        Cursor cursor = managedQuery(uri, proj, null, null, null);
                        if (cursor == null) {
                            ViewInject.toast("图片出现问题，请检查本地是否存储此图片");
                            return;
                        }
                        int column_index = cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        // Reads the first row only; the picked URI is expected to match one image.
                        cursor.moveToFirst();
                        imagePath = cursor.getString(column_index);
                        Bitmap bitmap = BitmapHolder.getSmallBitmap(imagePath);
                        // The scaled bitmap goes through a second BitmapHolder step before it is
                        // written to tmp1.jpg at JPEG quality 50.
                        bitmap = BitmapHolder.loadBitmap(bitmap, imagePath);
                        FileOutputStream out = new FileOutputStream(tempFile);
                        try {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                        } finally {
                            out.close();
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        // Unlike the camera branch, a write failure here returns without opening
                        // the crop screen.
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    Intent intent=new Intent();
                    intent.setClass(ModifyDataActivity.this, CropActivity.class);
                    intent.putExtra("path", path);
                    intent.putExtra("width", 10);
                    intent.putExtra("height", 10);
                    startActivityForResult(intent, 200);
                }
            }
        else if(requestCode==200)
        {
        	// The crop result carries the cropped file path in the "path" extra; a null intent
        	// means nothing is uploaded.
        	if(data!=null)
        	{
        		String retpath=data.getStringExtra("path");
        		progressDialog = ProgressDialogUtils.getProgressDialog(
        				ModifyDataActivity.this, getResources().getString(R.string.loading_data));
        		progressDialog.show();
        		// The loading dialog shown here is dismissed in all three listener callbacks; only
        		// the single-URL onSuccess goes on to update the profile.
        		HttpUpLoadHelper.upload(retpath, new HttpUpLoadHelper.OnUploadListener() {
    				
    				@Override
    				public void onSuccess(String url)
    				{
    					progressDialog.dismiss();
    					// Keeps the uploaded URL on the view so the nested ModifyUser callback can
    					// read it back when the server accepts the change.
    					newRoundAngleHead.setTag(url);
    					if(tempFile!=null)
    					{
    						tempFile.delete();
    					}
    					// Also removes 123.jpg under the SD path, but only when it exists as a
    					// regular file.
    					File f=new File(SdCard.getInstance().GetSdPath()+"123.jpg");
    					if(f.isFile())
    					{
    						f.delete();
    					}
						HttpParams params = new HttpParams();
						params.put("userId", user.getUserId());
	                    params.put("photo", url);
	                    // Second step: tells the server the user's new photo URL. The local avatar
	                    // changes only if this call succeeds.
	                    kjh.post(ModifyData, params, new HttpCallBack()
	                    {
	                        // A separate dialog per request, created in onPreStart, so it does not
	                        // replace the shared progressDialog.
	                        ProgressDialog uploadProgressDialog;
	                        @Override
	                        public void onPreStart()
	                        {
	                            super.onPreStart();
	                            uploadProgressDialog = ProgressDialogUtils.getProgressDialog(
	                                    ModifyDataActivity.this, getResources()
	                                            .getString(R.string.loading_data));
	                            uploadProgressDialog.show();
	                        }
	                        @Override
	                        public void onSuccess(String response)
	                        {
	                            Gson gson = new Gson();
	                            Type type = new TypeToken<HashMap<String, Integer>>()  
	                            {}.getType();
	                            HashMap<String, Integer> responseJson = gson.fromJson(response,  
	                                    type);
	                            // The reply is parsed as a map of string to integer, and a "code"
	                            // of 1 means the change was accepted.
	                            int result = responseJson.get("code");
	                            if (result ==1)
	                            {
	                                user.setAvatar(newRoundAngleHead.getTag().toString());
	                                try {
	                                    // Saves the new avatar to the local row; a database error
	                                    // is only printed, and the view and toast still update.
	                                    db.update(user, "UserId=" + user.getUserId());
	                                } catch (Exception e) {
	                                    e.printStackTrace();
	                                }
	                                ImageLoader.getInstance().displayImage(user.getAvatar(), newRoundAngleHead);
	                                ViewInject.toast("修改头像成功");
	                            } else
	                            {
	                                ViewInject.toast("修改头像失败");
	                            }
	                            uploadProgressDialog.dismiss();
	                        }

	                        @Override
	                        public void onFailure(int errorNo, String strMsg)
	                        {
	                            super.onFailure(errorNo, strMsg);
	                            ViewInject.toast(strMsg.toString());
	                            uploadProgressDialog.dismiss();
	                        }
	                    });
    				}
    				
    				// Upload failure only closes the dialog, so the old avatar stays and no
    				// message is shown.
    				@Override
    				public void onFailure(int errorNo, String strMsg)
    				{
    					progressDialog.dismiss();
    				}

    				// The multi-URL callback also only closes the dialog; the avatar is updated
    				// only through the single-URL onSuccess.
    				@Override
    				public void onSuccess(List<String> httpUrls)
    				{
    					progressDialog.dismiss();
    				}
    			});
        	}
        }
    }
    
    /**
     * Resets area to an empty map and opens SelectAceaActivity; onResume redraws the area text
     * when this screen returns.
     */
    private void changeArea()
    {
        area = new HashMap<String, Districts>();
        Intent intent = new Intent();
        intent.setClass(ModifyDataActivity.this, SelectAceaActivity.class);
        startActivity(intent);
    }

    /**
     * Shows the sex menu built from arraysex; the two sex choices send a request at once, with no
     * confirmation.
     */
    public void changeSex()
    {
        Dialog alertDialog = new AlertDialog.Builder(this).setItems(arraysex,
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The positions follow arraysex: 0 and 1 send a request, and 2 only closes
                        // the menu.
                        switch (which)
                        {
                        case 0:
                            selectMale();
                            break;
                        case 1:
                            selectFemale();
                            break;
                        case 2:
                            dialog.dismiss();
                            break;
                        default:
                            break;
                        }
                    }
                }).create();
        alertDialog.show();

    }

    /**
     * Posts sex "1" to ModifyUser. Only a reply with code 1 updates the local record, the label
     * and the database row.
     */
    private void selectMale()
    {
        HttpParams params = new HttpParams();
        params.put("userId", user.getUserId());
        // "1" is the value that initWidget reads as male.
        params.put("sex", "1");
        kjh.post(ModifyData, params, new HttpCallBack()
        {
            @Override
            public void onPreStart()
            {
                super.onPreStart();
                // progressDialog is created in onPreStart, so onSuccess and onFailure dismiss the
                // one made for this request.
                progressDialog = ProgressDialogUtils.getProgressDialog(
                        ModifyDataActivity.this, getResources().getString(
                                R.string.loading_data));
                progressDialog.show();
            }

            @Override
            public void onSuccess(String response)
            {
                Gson gson = new Gson();
                Type type = new TypeToken<HashMap<String, Integer>>()
                {
                }.getType();
                HashMap<String, Integer> responseJson = gson.fromJson(response,
                        type);
                int result = responseJson.get("code");
                // Any code other than 1 shows the failure toast and leaves the local record
                // unchanged.
                if (result == 1)
                {
                    user.setSex("1");
                    tvSexContent.setText("男");
                    try {
                        db.update(user, "UserId=" + user.getUserId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ViewInject.toast("修改性别成功");
                } else
                {
                    ViewInject.toast("修改性别失败");
                }
                progressDialog.dismiss();
            }


            @Override
            public void onFailure(int errorNo, String strMsg) {
                progressDialog.dismiss();
            }

        });
    }

    /**
     * Same flow as selectMale, with sex "0", which initWidget shows as the female label.
     */
    private void selectFemale()
    {
        HttpParams params = new HttpParams();
        params.put("userId", user.getUserId());
        // Any value other than "1" is shown as female; this path stores "0".
        params.put("sex", "0");
        kjh.post(ModifyData, params, new HttpCallBack()
        {
            @Override
            public void onPreStart()
            {
                super.onPreStart();
                progressDialog = ProgressDialogUtils.getProgressDialog(
                        ModifyDataActivity.this, getResources().getString(
                                R.string.loading_data));
                progressDialog.show();
            }

            @Override
            public void onSuccess(String response)
            {
                Gson gson = new Gson();
                Type type = new TypeToken<HashMap<String, Integer>>()
                {
                }.getType();
                HashMap<String, Integer> responseJson = gson.fromJson(response,
                        type);
                int result = responseJson.get("code");
                if (result ==1)
                {
                    user.setSex("0");
                    tvSexContent.setText("女");
                    try {
                        db.update(user, "UserId=" + user.getUserId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ViewInject.toast("修改性别成功");
                } else
                {
                    ViewInject.toast("修改性别失败");
                }
                progressDialog.dismiss();
            }


            @Override
            public void onFailure(int errorNo, String strMsg)
            {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Shows the avatar source menu. Each choice starts an activity for a result, which
     * onActivityResult handles by request code.
     */
    private void changeHead()
    {
        Dialog alertDialog = new AlertDialog.Builder(this).setItems(arraytit,
                new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        switch (which)
                        {
                        case 0:
                            Intent intent = new Intent(
                            		android.provider.MediaStore.ACTION_IMAGE_CAPTURE);    
                            // The camera writes straight to tmp.jpg through EXTRA_OUTPUT, so
                            // request 1 returns no image data and the code reads cameraFile
                            // instead.
                            cameraFile = new File(SdCard.getInstance().GetSdPath()+ "tmp.jpg");  
                            intent.putExtra(MediaStore.EXTRA_OUTPUT,  
                                    Uri.fromFile(cameraFile));
                            startActivityForResult(intent, 1);
                            break;
                        case 1:
                            // Opens the gallery picker; the chosen content URI comes back in the
                            // result intent under request code 2.
                            Intent pickIntent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
                            startActivityForResult(pickIntent, 2);
                            break;
                        case 2:
                            dialog.dismiss();
                            break;
                        default:
                            break;
                        }
                    }
                }).create();
        alertDialog.show();
    }

    /**
     * Re-reads the user on every resume, so values saved to the local database by other screens
     * show up here. Sex, avatar and the badge are not redrawn here.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        // Any exception, such as an empty user table, is caught and printed, so the views keep
        // their previous text.
        try {
            // Replaces the field, so later sex and avatar updates work on the freshly read row.
            user = db.findAll(UserInfo.class).get(0);
            if (user.getUserRole() == 2 || user.getUserRole() == 4)
            {
                tvSubjectContent.setText(user.getSubject());
                rlSubject.setVisibility(View.VISIBLE);
                line6.setVisibility(View.VISIBLE);
            } else if (user.getUserRole() == 1)
            {
                rlSubject.setVisibility(View.GONE);
                line6.setVisibility(View.GONE);
            }
            tvNameContent.setText(user.getNickName());
            tvLearnStageContent.setText(user.getGrade());
            // Municipalities show no separate city
            if (user.getProvince().equals("北京市")
                    || user.getProvince().equals("上海市")
                    || user.getProvince().equals("天津市")
                    || user.getProvince().equals("重庆市"))
            {
                tvAraContent.setText(user.getProvince() + "  "
                        + user.getDistrict());
            } else
            {
                tvAraContent.setText(user.getProvince() + "  " + user.getCity()
                        + "  " + user.getDistrict());
            }

            tvSigntureContent.setText(user.getSign());
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

}
