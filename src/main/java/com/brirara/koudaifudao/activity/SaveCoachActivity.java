/*
 * Lists the current user's saved coaching chats fetched from /Chat/MyChat. setRootView loads the
 * first local UserInfo row, and initWidget then posts its UserId. The reply, a JSON array, is
 * turned into CoachChatInfo items for a SaveCoachAdapter. An empty array hides the list and shows
 * the tv_content placeholder instead.
 */
package com.brirara.koudaifudao.activity;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.adapter.SaveCoachAdapter;
import com.brirara.koudaifudao.bean.CoachChatInfo;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.ProgressDialogUtils;
import com.brirara.koudaifudao.utils.SingletonDB;

import java.util.ArrayList;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;

public class SaveCoachActivity extends BaseActivity
{
	@BindView(id = R.id.savecoach_list)
	ListView savecoach_list;
	@BindView(id = R.id.titlebar_text_title)
	TextView titlebar_text_title;
	@BindView(click = true, id = R.id.titlebar_img_back)
	ImageView titlebar_img_back;
	@BindView(id = R.id.tv_content)
	TextView tv_content;

	private KJDB db;
	private UserInfo user;
	private ProgressDialog progressDialog;
	SaveCoachAdapter saveCoachAdapter;

	@Override
	public void setRootView()
	{
		super.setRootView();
		setContentView(R.layout.savecoach_main);
		// Loaded here because requestSaveCoachList, started from initWidget, reads user.UserId;
		// the local database must hold at least one UserInfo row, or get(0) throws.
		db = SingletonDB.getInstance().db;
		user = db.findAll(UserInfo.class).get(0);
	}

	@Override
	public void initData()
	{
		super.initData();
	}

	@Override
	public void widgetClick(View v)
	{
		super.widgetClick(v);
		switch (v.getId())
		{
			case R.id.titlebar_img_back:
				finish();
				break;

			default:
				break;
		}
	}

	@Override
	public void initWidget()
	{
		super.initWidget();
		titlebar_text_title.setText("保存的辅导");
		titlebar_img_back.setImageResource(R.drawable.back_selector);
		requestSaveCoachList();

	}

	void requestSaveCoachList()
	{
		KJHttp kjh = new KJHttp();
		// Clears the KJHttp cache before posting, so the list reflects a fresh server reply.
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("userId", user.UserId);
		kjh.post(Config.HttpUrl + "/Chat/MyChat", params, new HttpCallBack()
		{
			@Override
			public void onFailure(int errorNo, String strMsg)
			{
				super.onFailure(errorNo, strMsg);
				progressDialog.dismiss();
			}

			@Override
			public void onPreStart()
			{
				super.onPreStart();
				progressDialog = ProgressDialogUtils.getProgressDialog(SaveCoachActivity.this, getResources().getString(R.string.loading_data));
				progressDialog.show();
			}

			@Override
			public void onSuccess(String t)
			{
				super.onSuccess(t);
				Gson gson = new Gson();
				JsonParser parser = new JsonParser();
				// The reply must be a JSON array at the top level; each element maps to one
				// CoachChatInfo, kept in array order.
				JsonArray Jarray = parser.parse(t).getAsJsonArray();
				ArrayList<CoachChatInfo> msgData = new ArrayList<CoachChatInfo>();
				if (Jarray.size() > 0)
				{
					for (JsonElement obj : Jarray)
					{
						CoachChatInfo data = gson.fromJson(obj, CoachChatInfo.class);
						msgData.add(data);
					}
					savecoach_list.setVisibility(View.VISIBLE);
					tv_content.setVisibility(View.GONE);
					// A new adapter is built for each response and receives the user id along with
					// the items.
					saveCoachAdapter = new SaveCoachAdapter(SaveCoachActivity.this, msgData, user.UserId);
					savecoach_list.setAdapter(saveCoachAdapter);

				}
				else
				{
					// An empty array swaps the list out for the tv_content placeholder.
					savecoach_list.setVisibility(View.GONE);
					tv_content.setVisibility(View.VISIBLE);
				}

				// Closes the dialog from onPreStart after either branch, as onFailure also does.
				progressDialog.dismiss();
			}

		});
	}

}
