/*
 * Shows a fixed menu of two coaching cards, each row an image and a label, and passes the tapped
 * row's index to the purchase screen. The image and label arrays run in parallel and are indexed
 * by position.
 */
package com.brirara.koudaifudao.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.activity.BuyAndPayCoachCardActivity;

/**
 * 可购买的辅导卡: 0 四次卡 4钻, 1 二十五次卡 25钻
 */
public class BuyCardAdapter extends BaseAdapter {

	private Context mContext;
	private final int[] cardImgs = { R.drawable.four_buy_card, R.drawable.twentyfive_buy_card };
	private final String[] cardDescs = { "4次辅导卡  4钻", "25次辅导卡  25钻" };

	public BuyCardAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		// The count comes from cardImgs, so cardDescs must stay the same length or getItem and
		// getView go out of range.
		return cardImgs.length;
	}

	@Override
	public Object getItem(int position) {
		return cardDescs[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_buy_card, null);
		}
		((ImageView) convertView.findViewById(R.id.buy_card_img)).setImageResource(cardImgs[position]);
		((TextView) convertView.findViewById(R.id.buy_card_desc)).setText(cardDescs[position]);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, BuyAndPayCoachCardActivity.class);
				// Sends the row index, not a price or a card id: 0 for the first card, 1 for the
				// second. The purchase screen must use the same order.
				intent.putExtra("position", position);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
}
