/*
 * Collects a title, description, grade, subject and tags for a board recording whose video and
 * image URLs arrive as intent extras, then posts them to the server's courseware create endpoint.
 * setRootView loads the first stored user and the extras, and initWidget marks all four tag
 * buttons unselected. widgetClick then routes taps to the grade and subject pickers, the tag
 * toggles or submit. Sel_Grade sets subjectIndex, which Sel_Subject reads to pick its subject
 * list. ShareBoard validates the form, assembles sentTags and calls Share, which on success
 * broadcasts a change to the friends-circle list and closes the screen.
 */
package com.brirara.koudaifudao.activity;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.SingletonDB;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;

public class BoardPlayShareActivity extends BaseActivity{

	@BindView(id = R.id.titlebar_img_back, click = true)
	ImageView titlebar_img_back;
	@BindView(id = R.id.titlebar_text_title)
	TextView titlebar_text_title;
	
	@BindView(id = R.id.headings)
	EditText headings;
	@BindView(id = R.id.introduction)
	EditText introduction;
	@BindView(id = R.id.grade, click = true)
	RelativeLayout grade;
	@BindView(id = R.id.grade_text)
	TextView grade_text;
	@BindView(id = R.id.subject, click = true)
	RelativeLayout subject;
	@BindView(id = R.id.subject_text)
	TextView subject_text;
	
	@BindView(id = R.id.tag, click = true)
	Button tag;
	@BindView(id = R.id.tag1, click = true)
	Button tag1;
	@BindView(id = R.id.tag2, click = true)
	Button tag2;
	@BindView(id = R.id.tag3, click = true)
	Button tag3;
	@BindView(id = R.id.custom_tag)
	EditText custom_tag;
	
	@BindView(id = R.id.submit, click = true)
	RelativeLayout submit;
	
	/**
	 * Space-separated texts of the selected tag buttons in the order they were selected, each
	 * followed by one space; with texts A and B selected in that order it holds "A B ".
	 */
	String tags="";
	/**
	 * Built from tags and the custom tag only when the form is submitted, then sent as
	 * customValueName.
	 */
	String sentTags="";
	
	KJDB db;
	UserInfo userinfo;
	String VideoUrl="";
	String ImageUrl="";
	int ChatId;
	@Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_boardplayshare);
        db=SingletonDB.getInstance().db;
        // Takes the first stored UserInfo row, so a user row must already exist; an empty table
        // makes get(0) throw IndexOutOfBoundsException.
        userinfo = db.findAll(UserInfo.class).get(0);
        // getStringExtra returns null when the extra is missing, replacing the empty default, and
        // that value is posted as resourceUrl.
        VideoUrl=this.getIntent().getStringExtra("videoUrl");
        ImageUrl=this.getIntent().getStringExtra("imageUrl");
        // ChatId is 0 when the extra is absent; the share popups put it as text.
        Object chat = getIntent().getExtras() == null ? null : getIntent().getExtras().get("ChatId");
        // An Integer extra is unboxed directly, while a String extra such as "12" is parsed to 12.
        ChatId = chat instanceof Integer ? (Integer) chat : StringUtils.isEmpty((String) chat) ? 0 : Integer.parseInt((String) chat);
    }
	
	@Override
	public void initWidget() {
		super.initWidget();
		titlebar_text_title.setText("分享到口袋朋友圈");
		titlebar_img_back.setImageResource(R.drawable.back_selector);
		
		// each tag button keeps its selected state in its view tag
		tag.setTag(false);
		tag1.setTag(false);
		tag2.setTag(false);
		tag3.setTag(false);
	}
	
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch(v.getId()){
		case R.id.titlebar_img_back:
    		finish();
    		break;
    	case R.id.submit:
    		ShareBoard();
    		break;
    	case R.id.grade:
    		Sel_Grade();
    		break;
    	case R.id.subject:
    		Sel_Subject();
    		break;
    		
    	// Each of the four tag cases toggles the same way: selecting sets the highlight look and
    	// appends the text plus a space, and deselecting restores the grey look and removes that
    	// text plus its space from tags, so "A B " becomes "B " when A is deselected.
    	case R.id.tag:
    		// The Boolean cast depends on initWidget having set every tag button's tag before any
    		// click arrives.
    		if(!(boolean)tag.getTag()){
        		tag.setBackgroundResource(R.drawable.bg_btn_box);
        		tag.setTextColor(Color.rgb(79, 218, 211));
        		tag.setTag(true);
        		tags+=tag.getText().toString()+" ";
        	}else{
        		tag.setBackgroundResource(R.drawable.box_sr_search);
        		tag.setTextColor(Color.rgb(177, 177, 177));
        		tag.setTag(false);
        		tags=tags.replace(tag.getText().toString()+" ", "");
        	}
    		break;
    	case R.id.tag1:
    		if(!(boolean)tag1.getTag()){
        		tag1.setBackgroundResource(R.drawable.bg_btn_box);
        		tag1.setTextColor(Color.rgb(79, 218, 211));
        		tag1.setTag(true);
        		tags+=tag1.getText().toString()+" ";
        	}else{
        		tag1.setBackgroundResource(R.drawable.box_sr_search);
        		tag1.setTextColor(Color.rgb(177, 177, 177));
        		tag1.setTag(false);
        		tags=tags.replace(tag1.getText().toString()+" ", "");
        	}
    		break;
    	case R.id.tag2:
    		if(!(boolean)tag2.getTag()){
        		tag2.setBackgroundResource(R.drawable.bg_btn_box);
        		tag2.setTextColor(Color.rgb(79, 218, 211));
        		tag2.setTag(true);
        		tags+=tag2.getText().toString()+" ";
        	}else{
        		tag2.setBackgroundResource(R.drawable.box_sr_search);
        		tag2.setTextColor(Color.rgb(177, 177, 177));
        		tag2.setTag(false);
        		tags=tags.replace(tag2.getText().toString()+" ", "");
        	}
    		break;
    	case R.id.tag3:
    		if(!(boolean)tag3.getTag()){
        		tag3.setBackgroundResource(R.drawable.bg_btn_box);
        		tag3.setTextColor(Color.rgb(79, 218, 211));
        		tag3.setTag(true);
        		tags+=tag3.getText().toString()+" ";
        	}else{
        		tag3.setBackgroundResource(R.drawable.box_sr_search);
        		tag3.setTextColor(Color.rgb(177, 177, 177));
        		tag3.setTag(false);
        		tags=tags.replace(tag3.getText().toString()+" ", "");
        	}
    		break;
    	}
	}
	
	/**
	 * Checks run in a fixed order: title, description, grade, subject. The first failure shows a
	 * toast and nothing is sent. The grade and subject counts as chosen only when its text is
	 * non-empty and not the placeholder "学段" or "学科".
	 */
	void ShareBoard(){
		if(StringUtils.isEmpty(headings.getText().toString())){
			ViewInject.toast("标题是必须填写的");
		}else if(StringUtils.isEmpty(introduction.getText().toString())){
			ViewInject.toast("为我的板书说上两句吧");
		}else if(!StringUtils.isEmpty(grade_text.getText().toString())&&!"学段".equals(grade_text.getText().toString())){
			if(!StringUtils.isEmpty(subject_text.getText().toString())&&!"学科".equals(subject_text.getText().toString())){
				sentTags=tags;
				if(!StringUtils.isEmpty(sentTags)){
					// trim drops the trailing space that each selected tag adds, so "A B " becomes
					// "A B".
					sentTags=sentTags.trim();
				}
				if(!StringUtils.isEmpty(custom_tag.getText().toString())){
					// The custom tag is appended with no separator, so "A B" plus custom text C
					// gives "A BC".
					sentTags+=custom_tag.getText().toString();
				}
				Share();
			}else{
				ViewInject.toast("请选择学科");
			}
		}else{
			ViewInject.toast("请选择学段");
		}
	}
	
	void Share(){
		HttpConfig config = new HttpConfig();
        String Courseware = Config.HttpUrl + "/Courseware/Create";
        KJHttp kjh = new KJHttp(config);
        HttpParams params = new HttpParams();
        params.put("userId", userinfo.UserId);
        params.put("title", headings.getText().toString());
        params.put("description", introduction.getText().toString());
        params.put("imgUrl", ImageUrl);
        params.put("resourceUrl", VideoUrl);
        params.put("chatId", ChatId);
        // Sends the displayed grade and subject texts joined by a comma, such as "七年级,物理", not
        // numeric ids.
        params.put("commonValueIds", grade_text.getText().toString()+","+subject_text.getText().toString());
        params.put("customValueName", sentTags);
        // Visibility is always sent as 1.
        params.put("visibleRange", 1);
        kjh.post(Courseware, params, new HttpCallBack(){
        	@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				ViewInject.toast(strMsg);
			}
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// a short response is treated as a failed share
				if(t.length()>40){
					ViewInject.toast("分享成功");
					// The what=1 extra goes with this action string so the friends-circle list
					// screen can react to the new post.
					sendBroadcast(new Intent("com.brirara.koudaifudao.activity.friendscirclelist.change").putExtra("what",1));
					finish();
				}else{
					ViewInject.toast(t);
				}
			}
        });
	}
	
	
	 /**
	  * Thirteen grade labels; indices 0 to 5 are the six primary grades that Sel_Grade maps to
	  * subjectIndex 0.
	  */
	 final CharSequence[] charSequences = { "一年级", "二年级", "三年级", "四年级",
            "五年级", "六年级", "七年级", "八年级", "九年级","高一", "高二","高三文","高三理" };
	 void Sel_Grade(){
		 AlertDialog.Builder builder = new Builder(BoardPlayShareActivity.this);
		 builder.setTitle("选择所在学段").setItems(charSequences, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// the first six grades use the short subject list
					if (which < 6) {
						subjectIndex = 0;
					} else{
						subjectIndex = 1;
					}
					grade_text.setText(charSequences[which]);
					// Resets the subject to "语文", which appears in both rows of subjects, so the
					// shown subject stays valid after the grade changes.
					subject_text.setText("语文");
				}
			});
			AlertDialog dialog = builder.show();
			LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
			localLayoutParams.gravity = Gravity.CENTER;
			// The dialog is sized after show() to the screen width minus 50 and the screen height
			// minus 200.
			localLayoutParams.width = DensityUtils.getScreenW(this) - 50;
			localLayoutParams.height = DensityUtils.getScreenH(this) - 200;
			dialog.getWindow().setAttributes(localLayoutParams);
	 }
	 
		/**
		 * Row 0 holds three subjects for grade indices 0 to 5, and row 1 holds nine subjects for
		 * the later grades.
		 */
		static final String[][] subjects = {
			{"语文", "数学", "英语"},
			{"语文", "数学", "英语", "物理", "化学", "生物", "历史", "地理", "政治"}};

	/**
	 * Stays 0 until a grade is picked, so opening the subject picker first offers the short list.
	 */
	int subjectIndex = 0;
	 void Sel_Subject(){
		 // This local array shadows the grade field and is final so the click listener can index
		 // it with the tapped position.
		 final CharSequence[] charSequences = subjects[subjectIndex];
		 AlertDialog.Builder builder = new Builder(BoardPlayShareActivity.this);
		 builder.setTitle("选择学科").setItems(charSequences, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					subject_text.setText(charSequences[which]);
				}
			});
			AlertDialog dialog = builder.show();
			LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
			localLayoutParams.width = DensityUtils.getScreenW(this) - 50;
			localLayoutParams.height = DensityUtils.getScreenH(this) - 200;
			dialog.getWindow().setAttributes(localLayoutParams);
	 }

}
