/*
 * Lists stored friend entries that are not yet friends (IsFriend=0), highest indexId first, and
 * lets the user delete one by long-pressing it. initData loads the signed-in user and the list,
 * initWidget binds the adapter, and the adapter's long-press callback opens a one-item dialog
 * whose choice removes the entry from the database, the list and the view.
 */
package com.brirara.koudaifudao.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.adapter.JoinFriendAdapter;
import com.brirara.koudaifudao.bean.FriendInfo;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.SingletonDB;

import java.util.List;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.ui.BindView;

public class JoinFriendActivity extends BaseActivity {
	@BindView(id = R.id.titlebar_text_title)
	TextView titlebar_text_title;
	@BindView(id = R.id.titlebar_img_back, click = true)
	ImageView titlebar_img_back;
	@BindView(id = R.id.seach_list)
	private ListView mList;
	JoinFriendAdapter adapter;
	private KJDB db;
	private UserInfo user;
	List<FriendInfo> unfriendlist;
	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.activity_seach);
	}

	@Override
	public void initData() {
		super.initData();
		db = SingletonDB.getInstance().db;
		// Assumes a stored UserInfo exists; the first one is used.
		user = db.findAll(UserInfo.class).get(0);
		unfriendlist = db.findAllByWhere(FriendInfo.class, "IsFriend=0", "indexId desc");
		adapter = new JoinFriendAdapter(this, unfriendlist, user, new JoinFriendAdapter.OnLongClick() {
			
			@Override
			public void OnLong(int position) {
				dialog2(position);
			}
		});
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.titlebar_img_back:
			finish();
			break;
		}
	}

	@Override
	public void initWidget() {
		super.initWidget();
		mList.setVisibility(View.VISIBLE);
		titlebar_text_title.setText("新的朋友");
		titlebar_img_back.setImageResource(R.drawable.back_selector);
		mList.setAdapter(adapter);
	}
	
	/**
	 * The dialog has a single item, so the tapped index is not checked; position is the
	 * long-pressed row in unfriendlist.
	 */
	private void dialog2( final int position){//创建选择单个内容的对话框
		String[] items = { "刪除" };// 选项内容
		AlertDialog.Builder builder = new AlertDialog.Builder(JoinFriendActivity.this);
		builder.setItems (items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The UserId is read before the entry is removed from the list at the same index;
				// the where clause deletes every FriendInfo row for that user, not only this
				// pending one.
				SingletonDB.getInstance().db.deleteByWhere(FriendInfo.class, "UserId="+unfriendlist.get(position).UserId);
				unfriendlist.remove(position);
				// Hands the shortened list back so the adapter redraws without the deleted row.
				adapter.setJoinFriendAdapter(unfriendlist);
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
}
