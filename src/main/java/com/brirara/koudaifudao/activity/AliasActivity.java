/*
 * Edits the remark name of the friend held in the static UserInformationActivity.friend.
 * Submitting posts userId, friendUserId and mark to the UpdateMark endpoint while a spinner shows.
 * On success it updates the friend's Alias, recomputes its sort letter from the alias pinyin,
 * saves the row to the local database and closes the screen. On failure it shows a toast and keeps
 * the screen open.
 */
package com.brirara.koudaifudao.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.bean.CharacterParser;
import com.brirara.koudaifudao.bean.FriendInfo;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.SingletonDB;
import com.brirara.koudaifudao.view.AVLoadingIndicatorView;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.StringUtils;

public class AliasActivity extends BaseActivity{
	@BindView(id=R.id.titlebar_text_title)
	TextView titlebar_text_title;
	
	@BindView(id=R.id.titlebar_img_back,click=true)
	ImageView titlebar_img_back;
	
	@BindView(id=R.id.alias)
	EditText alias;
	
	@BindView(id=R.id.progressBar2)
	AVLoadingIndicatorView progressBar2;
	
	@BindView(id=R.id.submit,click=true)
	RelativeLayout submit;
	
	private CharacterParser characterParser;//汉子转拼音
	
	String UpdateMark=Config.HttpUrl+"/Friends/UpdateMark";
	SingletonDB singletonDB;
	UserInfo user;
	int UserId;
	
	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.activity_alias);
		// Obtained here so the parser is ready before any submit callback uses it.
		characterParser = CharacterParser.getInstance();//汉子转拼音
	}
	
	@Override
	public void initData() {
		super.initData();
		singletonDB=SingletonDB.getInstance();
		// Requires a stored UserInfo row; get(0) throws when the table is empty.
		user=singletonDB.db.findAll(UserInfo.class).get(0);
	}
	
	@Override
	public void initWidget() {
		super.initWidget();
		titlebar_text_title.setText("备注");
		// Pre-fills the field only when the friend already has a non-empty alias.
		if(!StringUtils.isEmpty(UserInformationActivity.friend.Alias)){
			alias.setText(UserInformationActivity.friend.Alias);
		}
		
		titlebar_img_back.setImageResource(R.drawable.back_selector);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch(v.getId())
		{
		case R.id.titlebar_img_back:
			finish();
			break;
		case R.id.submit:
			 // Stays visible until one of the two callbacks hides it.
			 progressBar2.setVisibility(View.VISIBLE);
			 KJHttp kjh=new KJHttp();
			 kjh.cleanCache();
			 HttpParams params=new HttpParams();
			 params.put("userId", user.UserId);
			 params.put("friendUserId", UserInformationActivity.friend.UserId);
			 params.put("mark", alias.getText().toString());
			 kjh.post(UpdateMark, params, new HttpCallBack() {
				@Override
				public void onFailure(int errorNo, String strMsg) {
					super.onFailure(errorNo, strMsg);
					ViewInject.toast("备注名修改失败");
					progressBar2.setVisibility(View.GONE);
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					progressBar2.setVisibility(View.GONE);
					// A blank entry sets the local alias to the friend's NickName, even though the
					// server received an empty mark.
					if(StringUtils.isEmpty(alias.getText().toString())){
						UserInformationActivity.friend.Alias=UserInformationActivity.friend.NickName;
					}else{
						UserInformationActivity.friend.Alias = alias.getText().toString();
					}
					alias.setText(alias.getText().toString());
					String pinyin = characterParser.getSelling(UserInformationActivity.friend.Alias);//汉子转拼音
					// The "#" fallback guarantees substring(0, 1) has a character. For example, if
					// the parser yields "zhangsan", "Z" is passed to GetSort.
					if( StringUtils.isEmpty(pinyin) ){
						pinyin = "#";
					}
					UserInformationActivity.friend.sortLetters = FriendInfo.GetSort(pinyin.substring(0, 1).toUpperCase());//汉子转拼音
					// Writes the updated friend back to the local table, matching the row by
					// UserId.
					singletonDB.db.update(UserInformationActivity.friend, "UserId="+UserInformationActivity.friend.UserId);
					finish();
				}
			 });
			break;
		}
		
		
	}

}
