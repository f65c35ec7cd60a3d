/*
 * Shows nearby users in a ListView with avatar, nickname, signature, distance in metres and a role
 * badge, and lets the current user send a friend request from each row. getView recycles rows
 * through a ViewHolder tag and rebinds everything per call; tapping a row opens that user's
 * profile. The button state comes from IsFriend first and then from Checked, which only the
 * request callback here sets. A tap posts the request, maps the reply status into Checked on the
 * row object and redraws, so the next getView shows the new label.
 */
package com.brirara.koudaifudao.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.activity.UserInformationActivity;
import com.brirara.koudaifudao.bean.NearbyPeopleData;

import java.util.ArrayList;

import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;

public class LocationManagerAdapter extends BaseAdapter {

	private Context mContext1;

	private ArrayList<NearbyPeopleData> mlist;
	/**
	 * Id of the current user, sent as userid in every friend request.
	 */
	int userId;
	public LocationManagerAdapter(Context mContext, int uid,
			ArrayList<NearbyPeopleData> list) {
		mContext1 = mContext;
		mlist = list;
		userId = uid;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself rather than the row object, so getItem gives callers no
		// access to the data.
		return position;
	}

	/**
	 * Replaces the list and redraws it with the new objects.
	 */
	public void SetUptadaList(ArrayList<NearbyPeopleData> list) {
		mlist = list;
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final NearbyPeopleData mContent = mlist.get(position);

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext1).inflate(
					R.layout.net_phone_friend_item, null);
			holder.letterImg = (ImageView) convertView
					.findViewById(R.id.titleImg);

			holder.tvLetter = (TextView) convertView
					.findViewById(R.id.net_phone_name);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.net_phone_sign);
			holder.tvDistance = (TextView) convertView
					.findViewById(R.id.net_Distance);
			/* 是否是好友 */
			holder.button = (Button) convertView
					.findViewById(R.id.net_phone_add);
			holder.shenfen = (ImageView) convertView.findViewById(R.id.shenfen);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				// Unlike the friend request list, only the ID extra is sent, with no flag.
				it.putExtra("ID", mContent.getUserid());
				it.setClass(mContext1, UserInformationActivity.class);
				mContext1.startActivity(it);
			}
		});
		// Made visible first because the else branch hides it on a reused row. Roles 2 and 4 get
		// their badge, and every other role gets none.
		holder.shenfen.setVisibility(View.VISIBLE);
		if (mContent.UserRole == 2) {
			holder.shenfen.setImageResource(R.drawable.icon_gold);
		} else if (mContent.UserRole == 4) {
			holder.shenfen.setImageResource(R.drawable.icon_greent);
		} else {
			holder.shenfen.setVisibility(View.GONE);
		}
		/* 更新图片 */
		ImageLoader.getInstance().displayImage(mContent.Avatar,
				holder.letterImg);
		holder.tvLetter.setText(mContent.NickName);
		holder.tvTitle.setText(mContent.Sign);
		holder.tvDistance.setVisibility(View.VISIBLE);
		// The raw Distance value gets the metre suffix, so 350 shows as "350米".
		holder.tvDistance.setText(mContent.Distance + "米");

		/* IsFriend 判断当前用户和这个用户的好友状态：1-已是好友 */
		if (mContent.IsFriend == 1) {
			holder.button.setVisibility(View.VISIBLE);
			holder.button.setTextColor(Color.rgb(230, 230, 230));
			holder.button.setText("已添加");
			holder.button
					.setBackgroundResource(R.drawable.bg_btn_grgbox);
			holder.button.setClickable(false);
		} else {
			holder.button.setVisibility(View.VISIBLE);
			// Checked is set only by the reply below. A value of 1 (still pending) is shown as waiting,
			// and any unlisted value falls through to the active add button again.
			if (mContent.Checked == 2) {
				holder.button.setText("已添加");
				holder.button.setClickable(false);
				holder.button.setTextColor(Color.rgb(230, 230, 230));
				holder.button.setBackgroundResource(R.drawable.bg_btn_grgbox);

			} else if (mContent.Checked == 3) {
				holder.button.setText("添加失败");
				holder.button.setClickable(false);
				holder.button.setTextColor(Color.rgb(230, 230, 230));
				holder.button
						.setBackgroundResource(R.drawable.bg_btn_grgbox);

			} else if (mContent.Checked == 4 || mContent.Checked == 1) {
				holder.button.setText("等待验证");
				holder.button.setClickable(false);
				holder.button.setTextColor(Color.rgb(230, 230, 230));
				holder.button
						.setBackgroundResource(R.drawable.bg_btn_grgbox);

			} else {
				// Only this branch attaches a click listener. The other branches turn clickability
				// off, so a listener left from a recycled row does not fire.
				holder.button
						.setBackgroundResource(R.drawable.add_button);
				holder.button.setText("添加");
				holder.button.setClickable(true);
				holder.button.setTextColor(Color.rgb(60, 202, 191));	
				holder.button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// A new client with default settings is built for each tap. The request
						// posts the current user id and the chosen user's id.
						HttpConfig config = new HttpConfig();
						KJHttp kjh = new KJHttp(config);
						HttpParams params = new HttpParams();
						params.put("userid", userId);
						params.put("friendUserId", mContent.getUserid());
						kjh.post(Config.HttpUrl + "/friends/ApplyFriend151",
								params, new HttpCallBack() {

									@Override
									public void onSuccess(String t) {

										try {
											JSONObject jsonObject;
											jsonObject = new JSONObject(t);
											// Reply status maps to Checked as 0→1 and 2→4 (both
											// shown as waiting), 1→2 (added) and -1→3 (failed).
											// Any other status, or a reply that fails to parse,
											// leaves Checked unchanged, so the add button comes
											// back.
											if (jsonObject.getInt("status") == 0) {

												// 申请的好友还没有回应

												mContent.Checked = 1;
											} else if (jsonObject
													.getInt("status") == 1) {

												mContent.Checked = 2;
											} else if (jsonObject
													.getInt("status") == 2) {

												mContent.Checked = 4;
											} else if (jsonObject
													.getInt("status") == -1) {

												// 好友申请未通过

												mContent.Checked = 3;
											}
										} catch (Exception ex) {
											ex.printStackTrace();
										}
										super.onSuccess(t);

										// Runs even when parsing failed, so the list is redrawn
										// from whatever Checked now holds.
										notifyDataSetChanged();
									}

									// Failure leaves Checked as it was and triggers no redraw, so
									// the row keeps its add button.
									@Override
									public void onFailure(int errorNo,
											String strMsg) {
										super.onFailure(errorNo, strMsg);

									}

								});
					}
				});
			}
		}

		return convertView;
	}

	class ViewHolder {
		ImageView letterImg;
		TextView tvLetter;
		TextView tvTitle;
		TextView tvDistance;
		Button button;
		ImageView shenfen;
	}
}
