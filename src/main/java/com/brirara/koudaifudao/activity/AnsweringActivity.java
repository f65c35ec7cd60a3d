/*
 * Shows the picture passed in, lets a server page in the WebView choose a question type, and hands
 * the uploaded image URL, its size and the choice back to the caller through setResult. The page
 * reports its choice through the AnsweringJs bridge, which sets mtype, mprice, mpaytype and mflag
 * and posts to the handler to refresh the send icon on the UI thread. On send, a local picture is
 * rewritten from the in-memory bitmap, uploaded, measured and deleted. Types 1 and 2 are also
 * registered with Quest.CreateQuest before finishing. While progressBar2 is visible, clicks are
 * ignored.
 */
package com.brirara.koudaifudao.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.bean.Quest;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.BitmapHolder;
import com.brirara.koudaifudao.utils.FileUtils;
import com.brirara.koudaifudao.utils.HttpUpLoadHelper;
import com.brirara.koudaifudao.utils.SingletonDB;
import com.brirara.koudaifudao.view.AVLoadingIndicatorView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 确认答题
 */
@SuppressLint("SetJavaScriptEnabled")
public class AnsweringActivity extends BaseActivity {
    @BindView(id = R.id.answer_sel_img)
    ImageView answer_sel_img;

    @BindView(id = R.id.answer_webview)
    WebView answer_webview;

    @BindView(id = R.id.progressBar2)
    AVLoadingIndicatorView progressBar2;

    @BindView(click = true, id = R.id.rotate)
    ImageView rotate;

    @BindView(click = true, id = R.id.answering_cancel)
    ImageView answering_cancel;

    @BindView(click = true, id = R.id.answering_send)
    ImageView answering_send;

    /**
     * Read from the "ChatId" extra (0 when absent) and passed to Quest.CreateQuest.
     */
    int ChatId;
    String ImagePath = "";
    /**
     * Empty until an upload succeeds; once it holds a URL, a later send skips uploading again.
     */
    String HttpImagePath = "";
    public UserInfo userinfo;
    /**
     * The bitmap as loaded and possibly rotated; this, not the original file, is what UpImage
     * writes and uploads.
     */
    Bitmap img;
    /**
     * -1 means the page has not reported a type yet, and send is refused with a toast.
     */
    int mtype = -1;
    int mprice = 0;
    int mpaytype = 0;
    /**
     * 0 makes send open the insufficient-diamonds dialog instead of sending; set only by
     * showInfoFromJs.
     */
    int mflag;
    int ImageWidth = 0;
    int ImageHeight = 0;
    /**
     * Stays false until the page first reports a choice; while false, the WebView's touch listener
     * consumes every touch.
     */
    boolean isClick = false;

    /**
     * JavascriptInterface methods run on a WebView background thread, so view changes are posted
     * here to run on the main looper. mflag 0 shows the unsend icon, otherwise the send icon.
     */
    Handler h = new Handler() {
        public void handleMessage(Message msg) {
            if (mflag == 0) {
                answering_send
                        .setImageResource(R.drawable.answering_unsend);
            } else
                answering_send.setImageResource(R.drawable.answering_send);
            isClick = true;
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles the bitmap to release its pixel memory, then resets the type fields to their
        // defaults.
        if (img != null && !img.isRecycled()) {
            img.recycle();
            img = null;
        }
        mtype = -1;
        mprice = 0;
        mpaytype = 0;
        mflag = 0;
    }

    @Override
    public void widgetClick(View v) {
        // progressBar2 is visible while the page loads and while an upload or submit is in flight,
        // so clicks in those windows do nothing.
        if (progressBar2.getVisibility() != View.VISIBLE) {
            switch (v.getId()) {
                case R.id.rotate:
                    // On success the old bitmap is recycled and replaced, so repeated taps turn
                    // the image 90, 180, 270 degrees. That orientation is what gets uploaded.
                    Bitmap b = BitmapHolder.RotateBitmap(img, 90);
                    if (b != null && !img.isRecycled()) {
                        img.recycle();
                        img = null;
                        img = b;
                    }
                    answer_sel_img.setImageBitmap(img);
                    break;
                case R.id.answering_cancel:
                    // Deletes the picture file named by the caller and reports a cancel.
                    FileUtils.delFile(getIntent().getStringExtra("imagePath"));
                    setResult(RESULT_CANCELED);
                    finish();
                    break;
                case R.id.answering_send:
                    if (mtype == -1) {
                        ViewInject.toast("HTML页面初始化失败，请检查网络");
                        break;
                    }
                    if (mflag == 0) {
                        dialog();
                        break;
                    }

                    // A URL here means an earlier upload already succeeded, so the image is not
                    // uploaded again. Types 1 and 2 still go through SubmitQuest; other types
                    // return straight away.
                    if (HttpImagePath.contains("http")) {
                        if (mtype == 1 || mtype == 2) {
                            if (mflag != 0) {
                                progressBar2.setVisibility(View.VISIBLE);
                                SubmitQuest();
                            }
                            break;
                        }

                        Intent it = new Intent();
                        it.putExtra("HttpImagePath", HttpImagePath);
                        it.putExtra("Width", ImageWidth);
                        it.putExtra("Height", ImageHeight);
                        it.putExtra("Type", mtype);
                        it.putExtra("Price", mprice);
                        it.putExtra("PayType", mpaytype);
                        setResult(RESULT_OK, it);
                        finish();
                        break;
                    }

                    boolean isload = true;
                    if ((mtype == 1 || mtype == 2) && mflag == 0) {
                        isload = false;
                    }
                    if (isload) {
                        progressBar2.setVisibility(View.VISIBLE);
                        UpImage();

                    }
                    break;
            }
        }
    }

    @Override
    public void initData() {
        super.initData();
        // ImagePath must be set here before initWidget turns it into a display URI.
        ImagePath = getIntent().getStringExtra("imagePath");
        ChatId = getIntent().getIntExtra("ChatId", 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Until a type is chosen the page opens at index 1; afterwards it reopens at the chosen
        // type, e.g. mtype 2 gives "&index=2". This also runs when coming back from the recharge
        // screen.
        if (mtype == -1) {
            answer_webview.loadUrl(Config.HttpUrl + "/Preview/QChoose?userid="
                    + userinfo.UserId + "&index=" + 1);
        } else
            answer_webview.loadUrl(Config.HttpUrl + "/Preview/QChoose?userid="
                    + userinfo.UserId + "&index=" + mtype);
    }

    /**
     * 上传图片
     */
    void UpImage() {
        // img is only set in onLoadingComplete, so sending before the picture has loaded stops
        // here.
        if (img == null) {
            progressBar2.setVisibility(View.GONE);
            ViewInject.toast("图片尚未加载完成，请稍后再试");
            return;
        }
        // The file at the caller's path is removed and rewritten from img as JPEG at quality 100,
        // so any rotation is kept in what is uploaded.
        FileUtils.DeleteFile(getIntent().getStringExtra("imagePath"));
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(
                    new File(getIntent().getStringExtra("imagePath")));
            img.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            progressBar2.setVisibility(View.GONE);
            ViewInject.toast("图片保存失败，请重试");
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        HttpUpLoadHelper.upload(getIntent().getStringExtra("imagePath"),
                new HttpUpLoadHelper.OnUploadListener() {

                    public void onSuccess(List<String> httpUrls) {
                    }

                    public void onFailure(int errorNo, String strMsg) {
                        ViewInject.toast("图片上传出现错误，请检查网络后再次发送");
                        progressBar2.setVisibility(View.GONE);
                    }

                    // An empty result only hides the progress bar, with no message to the user.
                    public void onSuccess(String result) {
                        if (!StringUtils.isEmpty(result)) {
                            // 删除SD卡里的图片
                            File f = new File(getIntent().getStringExtra(
                                    "imagePath"));
                            if (f.exists()) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                // Reading bounds only fills outWidth and outHeight without
                                // decoding pixels; the size has to be read before the file is
                                // deleted just below.
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(getIntent()
                                        .getStringExtra("imagePath"), options);
                                ImageWidth = options.outWidth;
                                ImageHeight = options.outHeight;
                                f.delete();
                            }
                            HttpImagePath = result;
                            // For types 1 and 2 the result is returned only after SubmitQuest
                            // succeeds.
                            if (mtype == 1 || mtype == 2) {
                                SubmitQuest();
                                return;
                            }
                            Intent it = new Intent();
                            it.putExtra("HttpImagePath", HttpImagePath);
                            it.putExtra("Width", ImageWidth);
                            it.putExtra("Height", ImageHeight);
                            it.putExtra("Type", mtype);
                            it.putExtra("Price", mprice);
                            it.putExtra("PayType", mpaytype);
                            setResult(RESULT_OK, it);
                            finish();
                        } else
                            progressBar2.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Stays visible until onPageFinished, which keeps widgetClick disabled until the page has
        // loaded.
        progressBar2.setVisibility(View.VISIBLE);
        int w = DensityUtils.getScreenW(this);
        if (ImagePath.contains("http"))
            ImagePath = ImagePath + "?w=" + w;
        else
            ImagePath = "File://" + ImagePath;
        ImageLoader.getInstance().displayImage(ImagePath, answer_sel_img,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view,
                                                FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view,
                                                  Bitmap loadedImage) {
                        // The loaded bitmap becomes img; failures and cancels leave it null.
                        img = loadedImage;

                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
        answer_webview.setVerticalScrollbarOverlay(true);
        answer_webview.getSettings().setJavaScriptEnabled(true);
        // The page's script reaches JsInterface's annotated methods under the name AnsweringJs.
        answer_webview.addJavascriptInterface(new JsInterface(this),
                "AnsweringJs");

        answer_webview.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true consumes the touch, so the page ignores touches until isClick is
                // set.
                return !isClick;
            }
        });

        answer_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        answer_webview.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(
                    WebView view, String url) {
                // Links on the same server stay in this WebView; others go to an external viewer,
                // and if none can handle the link the exception is only logged. Returning true
                // means the WebView never navigates by itself.
                if (isServerUrl(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar2.setVisibility(View.GONE);
            }
        });
    }

    private boolean isServerUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri base = Uri.parse(Config.HttpUrl);
        Uri target = Uri.parse(url);
        return base.getHost() != null
                && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getScheme() != null
                && base.getScheme().equalsIgnoreCase(target.getScheme())
                && base.getPort() == target.getPort();
    }

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_answering);
        // Loaded here, before onResume builds the page URL from it; requires at least one stored
        // UserInfo.
        userinfo = SingletonDB.getInstance().db.findAll(UserInfo.class).get(0);
    }

    /**
     * 提交服务器
     */
    void SubmitQuest() {
        Quest.CreateQuest(mtype, mprice, mpaytype, HttpImagePath,
                userinfo.UserId, ChatId, new Quest.QuestCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        progressBar2.setVisibility(View.GONE);
                        Gson gson = new Gson();
                        Type type = new TypeToken<HashMap<String, Object>>() {
                        }.getType();
                        HashMap<String, Object> map = gson.fromJson(result, type);
                        // Gson maps JSON numbers inside an Object map to Double, so code 1 arrives
                        // as 1.0 and is turned back into 1 through its string form.
                        int code = Double.valueOf("" + map.get("code")).intValue();
                        if (code == 1) {
                            Intent it = new Intent();
                            it.putExtra("HttpImagePath", HttpImagePath);
                            it.putExtra("Width", ImageWidth);
                            it.putExtra("Height", ImageHeight);
                            it.putExtra("Type", mtype);
                            it.putExtra("Price", mprice);
                            it.putExtra("PayType", mpaytype);
                            setResult(RESULT_OK, it);
                            finish();
                        } else {
                            progressBar2.setVisibility(View.GONE);
                            // Shows the server's msg text for any code other than 1.
                            ViewInject.toast(map.get("msg").toString());
                        }

                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        progressBar2.setVisibility(View.GONE);
                        ViewInject.toast("网络出现异常，请检查网络");
                    }
                });

    }

    /**
     * 钻石不足提示框
     */
    protected void dialog() {
        // The positive button only dismisses; the negative one dismisses and opens
        // MyDiamondActivity, and onResume reloads the page on return.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("钻石账户余额不足，请充值");
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 取消
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("充值", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 关闭当前dialog
                dialog.dismiss();
                Intent it = new Intent();
                it.setClass(AnsweringActivity.this, MyDiamondActivity.class);
                startActivity(it);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 注入js对象
     */
    private class JsInterface {
        private Context mContext;

        public JsInterface(Context context) {
            mContext = context;
        }

        /**
         * 充值
         */
        @android.webkit.JavascriptInterface
        public void RechargeFromJs() {
            Intent it = new Intent(AnsweringActivity.this,
                    MyDiamondActivity.class);
            startActivity(it);
        }

        /**
         * 选择了试卷类型
         */
        @android.webkit.JavascriptInterface
        public void showInfoFromJs(int type, String price, String paytype,
                                   int flag) {
            mflag = 1;
            // mflag is reset to 1 and only types 1 and 2 take the page's flag, so other types
            // never trigger the insufficient-diamonds dialog; e.g. type 3 with flag 0 leaves mflag
            // at 1. mtype is set before the parses, so a non-numeric price or paytype throws after
            // mtype has changed and before the handler is signalled.
            mtype = type;
            mpaytype = Integer.parseInt(paytype);
            mprice = Integer.parseInt(price);
            if (type == 1 || type == 2) {
                mflag = flag;
            }
            h.sendEmptyMessage(0);
        }
    }
}
