/*
 * Binds account ledger entries to list rows that show a description, a formatted time and a signed
 * amount, and makes each row open a transaction detail screen. getView reads the entry at the
 * position once and shares it with the click listener. The detail screen therefore gets the same
 * values the row shows, including the already formatted time string.
 */
package com.brirara.koudaifudao.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.activity.MyAccountIncomeDetailActivity;
import com.brirara.koudaifudao.bean.MyAccountDetailData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 账户明细, 点击一条打开交易详情
 */
public class AccountDetailAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The adapter keeps the caller's list and reads it on every getCount and getView, so it must
	 * not be null.
	 */
	private List<MyAccountDetailData> mData;

	public AccountDetailAdapter(Context context, List<MyAccountDetailData> data) {
		mContext = context;
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_account_detail, null);
		}
		final MyAccountDetailData data = mData.get(position);
		// createdAt is read as epoch milliseconds and formatted in the device time zone; for
		// example, 0 formats as 1970-01-01 08:00 on a UTC+8 device.
		final String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(data.getCreatedAt()));
		((TextView) convertView.findViewById(R.id.detail_desc)).setText(data.getDescriptionkey());
		((TextView) convertView.findViewById(R.id.detail_time)).setText(time);
		// bookkeeping 1 入账, 其他出账
		((TextView) convertView.findViewById(R.id.detail_money)).setText(
				(data.getBookkeeping() == 1 ? "+" : "-") + data.getMoney());
		// The listener is replaced on every bind; otherwise a recycled row would keep a listener
		// bound to an earlier entry.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MyAccountIncomeDetailActivity.class);
				// The detail screen gets the raw money value, not the signed text shown in the
				// row; these extra keys must match what it reads.
				intent.putExtra("money", data.getMoney());
				intent.putExtra("type", data.getType());
				intent.putExtra("time", time);
				intent.putExtra("transnum", data.getTransactionNumber());
				intent.putExtra("balance", data.getBalance());
				intent.putExtra("desc", data.getDescriptionkey());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
}
