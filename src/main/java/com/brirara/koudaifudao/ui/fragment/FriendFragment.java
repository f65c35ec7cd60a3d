/*
 * Friends tab inside MainActivity: the list shows the shared static MainActivity.mfriends, and a
 * tapped row opens that friend's profile with the friend's UserId as the "ID" extra. PushData
 * feeds the adapter from the same static list again and shows the new-friend dot when the
 * "friend_icon_not" flag in the "first" preferences is true. It needs initWidget to have run
 * first, since that is where the adapter is created. Opening the new-friends screen clears the
 * flag and hides this dot and the main activity's dot before navigating; the other two header
 * entries just start their screens.
 */
package com.brirara.koudaifudao.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.activity.AddNewFriendActivity;
import com.brirara.koudaifudao.activity.JoinFriendActivity;
import com.brirara.koudaifudao.activity.MainActivity;
import com.brirara.koudaifudao.activity.SaveCoachActivity;
import com.brirara.koudaifudao.activity.UserInformationActivity;
import com.brirara.koudaifudao.adapter.FriendAdapter;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJFragment;
import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * 好友
 */
public class FriendFragment extends KJFragment {

	@BindView(id = R.id.serch_img, click = true)//添加朋友
	TextView serch_img;
	@BindView(id = R.id.new_friend_layout, click = true)//新的朋友
	RelativeLayout new_friend_layout;
	@BindView(id = R.id.new_friend_icon_img)
	ImageView new_friend_icon_img;
	@BindView(id = R.id.save_kdfd_layout, click = true)//保存的辅导
	RelativeLayout save_kdfd_layout;
	@BindView(id = R.id.friend_list)
	ListView friend_list;

	private MainActivity aty;
	private FriendAdapter adapter;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		// The cast means this fragment can only be hosted by MainActivity; aty is then used for
		// the adapter, the preferences and the activity's friend_icon_not view.
		aty = (MainActivity) getActivity();
		return View.inflate(aty, R.layout.frag_friend, null);
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		adapter = new FriendAdapter(aty, MainActivity.mfriends);
		friend_list.setAdapter(adapter);
		friend_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it = new Intent();
				// Looks the friend up in MainActivity.mfriends by position, which matches the rows
				// because PushData gives the adapter that same list.
				it.putExtra("ID", MainActivity.mfriends.get(position).UserId);
				it.setClass(aty, UserInformationActivity.class);
				startActivity(it);
			}
		});
		// Runs once here so the list and the red dot match the current data as soon as the view is
		// built.
		PushData();
	}

	public void PushData() {
		adapter.setDatas(MainActivity.mfriends);
		//有好友申请时显示小红点
		new_friend_icon_img.setVisibility(PreferenceHelper.readBoolean(aty, "first",
				"friend_icon_not", false) ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.serch_img:
			startActivity(new Intent(aty, AddNewFriendActivity.class));
			break;
		case R.id.new_friend_layout:
			// The flag is written to preferences before the dots are hidden, so a later PushData
			// call keeps the dot hidden.
			PreferenceHelper.write(aty, "first", "friend_icon_not", false);
			new_friend_icon_img.setVisibility(View.GONE);
			aty.friend_icon_not.setVisibility(View.GONE);
			startActivity(new Intent(aty, JoinFriendActivity.class));
			break;
		case R.id.save_kdfd_layout:
			startActivity(new Intent(aty, SaveCoachActivity.class));
			break;
		}
	}
}
