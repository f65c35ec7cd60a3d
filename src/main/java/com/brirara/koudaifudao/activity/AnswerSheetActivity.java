/*
 * Presents the shared question list QuestionPagerAdapter.beanList as an answer-sheet grid and, on
 * commit, turns it into a submission. The commit path first checks that every question is marked
 * answered. It then maps each question to a SubInfo whose answer fields depend on its numeric
 * type. Finally it either blocks with a notice dialog when
 * SpecialTrainPracticeDetailActivity.vipFlag is 1, or posts the JSON to the topic answer endpoint.
 * A server status of 1 broadcasts the submitted topic id and closes the screen.
 */
package com.brirara.koudaifudao.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.adapter.AnswerSheetAdapter;
import com.brirara.koudaifudao.adapter.QuestionPagerAdapter;
import com.brirara.koudaifudao.bean.SubDetailInfo;
import com.brirara.koudaifudao.bean.SubInfo;
import com.brirara.koudaifudao.bean.SubmitData;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.ProgressDialogUtils;
import com.brirara.koudaifudao.utils.SingletonDB;
import com.brirara.koudaifudao.view.ChatInfoGridView;

import java.util.ArrayList;

import org.json.JSONObject;
import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

public class AnswerSheetActivity extends BaseActivity {
    /**
     * Set in setRootView and read by initWidget to build the progress dialog, so setRootView must
     * run first.
     */
    private Context context;

    @BindView(id=R.id.gridview)
    ChatInfoGridView gridview;

    @BindView(id=R.id.titlebar_text_title)
    TextView titlebar_text_title;

    @BindView(id = R.id.titlebar_img_back,click=true)
    ImageView titlebar_img_back;

    @BindView(click=true,id = R.id.commit_layout)
    RelativeLayout commit_layout;

    /**
     * First UserInfo row in the local database; its UserId is sent as userId on submit.
     */
    private UserInfo user;
    private KJDB db;
    /**
     * Shown when a submit starts and cancelled in both the success and failure callbacks, so it
     * does not stay up after a response.
     */
    ProgressDialog progressDialog;


    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.answersheet_detail);
        context = this;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        db = SingletonDB.getInstance().db;
        // Requires at least one stored UserInfo; an empty table makes get(0) throw.
        user = db.findAll(UserInfo.class).get(0);
        titlebar_img_back.setImageResource(R.drawable.back1);
        titlebar_img_back.setOnClickListener(this);
        commit_layout.setOnClickListener(this);
        titlebar_text_title.setText("答题卡");
        // The grid reads the same static list that the commit check walks, so what the sheet shows
        // and what gets submitted come from one source.
        gridview.setAdapter(new AnswerSheetAdapter(this, QuestionPagerAdapter.beanList));
        progressDialog= ProgressDialogUtils.getProgressDialog(context,context.getResources().getString(R.string.st_data));
    }


    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()){
            case R.id.titlebar_img_back:
                finish();
                break;
            case R.id.commit_layout:
                // Starts true and is cleared by any question whose isClick is not 1; the loop
                // keeps going after a miss but the result is the same. An empty list leaves it
                // true, so a submission with no items goes out.
                boolean isdone = true;
                for (int i = 0; i < QuestionPagerAdapter.beanList.size(); i++) {
                    if(QuestionPagerAdapter.beanList.get(i).getIsClick()!=1){
                        isdone = false;
                    }
                }
                if(isdone){
                    final ArrayList<SubInfo> content=new ArrayList<SubInfo>();
                    for (int i = 0; i < QuestionPagerAdapter.beanList.size(); i++) {
                        String temp = QuestionPagerAdapter.beanList.get(i).getSelectedAnswer();
                        String text = QuestionPagerAdapter.beanList.get(i).getText();
                        String imgPath = QuestionPagerAdapter.beanList.get(i).getImage();
                        String type = QuestionPagerAdapter.beanList.get(i).getQuestionType();

                        SubInfo subInfo = new SubInfo();
                        subInfo.id=QuestionPagerAdapter.beanList.get(i).getQuestionId();
                        // The question type is a numeric string; a non-numeric value makes
                        // parseInt throw here.
                        subInfo.type=Integer.parseInt(QuestionPagerAdapter.beanList.get(i).getQuestionType());
                        subInfo.answer=new SubDetailInfo();

                        // Type 1 keeps only the selected option; types 3 and 4 keep the text plus
                        // a one-item image list, even when the image path is null. Any other type,
                        // e.g. "2", leaves the answer object with no fields set.
                        switch (Integer.parseInt(QuestionPagerAdapter.beanList.get(i).getQuestionType())){
                            case 1:
                                subInfo.answer.option = temp;
                                break;
                            case 3:
                                subInfo.answer.text = text;
                                ArrayList<String> list = new ArrayList<String>();
                                list.add(imgPath);
                                subInfo.answer.imgs=list;
                                break;
                            case 4:
                                subInfo.answer.text = text;
                                ArrayList<String> imglist = new ArrayList<String>();
                                imglist.add(imgPath);
                                subInfo.answer.imgs=imglist;
                                break;
                        }
                        content.add(subInfo);
                    }

                    // With vipFlag 1 the content just built is discarded and only the notice
                    // dialog appears.
                    if (SpecialTrainPracticeDetailActivity.vipFlag ==1) {
                        showCustomDialog();
                    }
                    else {
                        // Requires the launching intent to carry a "topicId" extra; with no extras
                        // at all getExtras() returns null and this throws.
                        commitTopicAnswer(getIntent().getExtras().getString("topicId"),content);
                    }
                }
                else{
                    ViewInject.toast("还有题未作答");
                }
                break;
            default:
                break;
        }
    }
    /**
     * A non-cancelable notice whose only button dismisses it, leaving the user on the sheet.
     */
    private void showCustomDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示信息");
        builder.setMessage("您还没有报名该课程,不能提交")
                .setCancelable(false)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.dismiss();
                            }
                        });

        AlertDialog alert = builder.create();


        alert.show();


    }

    /**
     * Sends userId, topicId and the Gson JSON of a SubmitData as form parameters. All four counts
     * are set to the list size, e.g. 10 questions give 10 for each, and items holds the
     * per-question answers passed in.
     */
    public void commitTopicAnswer(final String tid, ArrayList<SubInfo> subInfo) {
        progressDialog.show();
        HttpConfig config = new HttpConfig();
        KJHttp kjh = new KJHttp(config);
        kjh.cleanCache();
        HttpParams params = new HttpParams();
        params.put("userId", user.UserId);
        params.put("topicId", tid);
        Gson gson=new Gson();
        SubmitData submitData=new SubmitData();
        submitData.answerCount=QuestionPagerAdapter.beanList.size();
        submitData.questionCount=QuestionPagerAdapter.beanList.size();
        submitData.correctCount=QuestionPagerAdapter.beanList.size();
        submitData.errorCount=QuestionPagerAdapter.beanList.size();
        submitData.items=subInfo;
        String content = gson.toJson(submitData);
        params.put("content",content);
        kjh.post(Config.HttpUrl + "/topic/newanswer", params,
                new HttpCallBack() {

                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        progressDialog.cancel();

                        try {
                            JSONObject obj = new JSONObject(result);
                            // The cast needs status to be a JSON integer; anything else throws and
                            // is swallowed by the catch below, after the dialog is already
                            // cancelled. Status values other than 1, 2 and -3 show nothing.
                            int status = (Integer) obj.get("status");
                            if (status == 1) {
                                // Announces the submitted topic id with what=1 to receivers of
                                // this action before the screen closes.
                                sendBroadcast(new Intent("com.brirara.koudaifudao.commit.change").putExtra("tid", tid).putExtra("what", 1));
                                ViewInject.toast("提交成功");
                                finish();
                            } else if (status == 2) {
                                ViewInject.toast("提交失败");
                            } else if (status == -3) {
                                ViewInject.toast("答案信息格式错误");
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        super.onFailure(errorNo, strMsg);
                        ViewInject.toast("请求超时，请检查您的网络");
                        progressDialog.cancel();
                    }

                });
    }
}
