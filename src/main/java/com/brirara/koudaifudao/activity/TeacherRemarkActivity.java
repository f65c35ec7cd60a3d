/*
 * Lets a teacher write a text remark on a student's answer, collect drawings returned by a
 * drawing-board screen, and submit the remark to the server. The image grid is backed by the
 * static list Bimp.drr: onActivityResult adds paths to it, GridAdapter draws and deletes from it,
 * and onResume redraws it. The activity and its inner adapter share the isShowDelete flag, which
 * the edit and finish buttons toggle to show or hide delete icons on each cell. Saving builds a
 * JSON content string and posts it together with ids taken from the launching intent.
 */
package com.brirara.koudaifudao.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.bean.BlackboardData;
import com.brirara.koudaifudao.bean.SaveTeacherExamplain;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.Bimp;
import com.brirara.koudaifudao.utils.ProgressDialogUtils;
import com.brirara.koudaifudao.utils.SingletonDB;

import java.util.ArrayList;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.StringUtils;

public class TeacherRemarkActivity extends BaseActivity {

	@BindView(id = R.id.titlebar_img_back, click = true)
	ImageView titlebar_img_back;
	@BindView(id = R.id.titlebar_text_title)
	TextView titlebar_text_title;
	@BindView(id = R.id.add_content)
	TextView add_content;
	@BindView(id = R.id.noScrollgridview)
	GridView noScrollgridview;
	@BindView(id = R.id.edit_explaincontent)
	TextView edit_explaincontent;
	@BindView(id = R.id.finish_explaincontent)
	TextView finish_explaincontent;
	@BindView(id = R.id.addexplain, click = true)
	ImageView addexplain;
	@BindView(click = true, id = R.id.editexplain)
	ImageView editexplain;
	@BindView(click = true, id = R.id.finishexplain)
	ImageView finishexplain;
	@BindView(id = R.id.remark_edit)
	EditText remark_edit;
	@BindView(id = R.id.save_explain, click = true)
	RelativeLayout save_explain;
	private GridAdapter adapter;
	/**
	 * Request code for DrawBoardActivity; onActivityResult only handles results that carry this
	 * code.
	 */
	public static final int COATH_VEDIO = 2;
	/**
	 * Written by setIsShowDelete and read by the adapter in getView for every cell, so changing it
	 * needs a notifyDataSetChanged to take effect.
	 */
	boolean isShowDelete;
	private KJDB db;
	UserInfo user;

	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.edit_teacherremark);
		db = SingletonDB.getInstance().db;
		// Uses the first stored UserInfo row as the signed-in teacher; its UserId becomes
		// teacherId on submit, and get(0) throws if no row has been stored.
		user = db.findAll(UserInfo.class).get(0);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		titlebar_img_back.setImageResource(R.drawable.back_selector);
		titlebar_img_back.setOnClickListener(this);
		titlebar_text_title.setText("点评");
		// A transparent selector hides the grid's default press highlight.
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Bimp.drr is static and can change while this screen is hidden, so the grid is redrawn
		// each time the activity resumes.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.addexplain:
			Intent intent = new Intent();
			intent.setClass(this, DrawBoardActivity.class);
			startActivityForResult(intent, COATH_VEDIO);

			break;
		case R.id.editexplain:
			// Enters delete mode: finish controls appear, edit controls hide, add_content is
			// disabled, and each cell's delete icon becomes visible.
			isShowDelete = true;
			finishexplain.setVisibility(View.VISIBLE);
			finish_explaincontent.setVisibility(View.VISIBLE);
			addexplain.setImageResource(R.drawable.teacher_explainnormal);
			add_content.setEnabled(false);
			editexplain.setVisibility(View.GONE);
			edit_explaincontent.setVisibility(View.GONE);
			adapter.setIsShowDelete(isShowDelete);
			break;
		case R.id.finishexplain:
			// Leaves delete mode by reversing each change made for editexplain.
			isShowDelete = false;
			editexplain.setVisibility(View.VISIBLE);
			edit_explaincontent.setVisibility(View.VISIBLE);
			addexplain.setImageResource(R.drawable.teacher_explainclick);
			add_content.setEnabled(true);
			finishexplain.setVisibility(View.GONE);
			finish_explaincontent.setVisibility(View.GONE);
			adapter.setIsShowDelete(isShowDelete);
			break;
		case R.id.save_explain:
			commitTeacherExplain();
			break;
		case R.id.titlebar_img_back:
			finish();
			break;
		}
	}

	/**
	 * 提交老师点评
	 */
	private void commitTeacherExplain() {
		final ProgressDialog progressDialog = ProgressDialogUtils
				.getProgressDialog(
						TeacherRemarkActivity.this,
						TeacherRemarkActivity.this.getResources().getString(
								R.string.loading_data));
		progressDialog.show();

		// A new client is built for every submit, and its cache is cleared before posting.
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("teacherId", user.UserId);
		// All ids come from the launching intent's extras: studentId is read as an int and the
		// others as strings.
		params.put("studentId", getIntent().getExtras().getInt("studentId"));
		params.put("questionId", getIntent().getExtras().getString("qId"));
		params.put("topicId", getIntent().getExtras().getString("topicid"));
		params.put("answerId", getIntent().getExtras().getString("answerId"));
		params.put("answerDetailId", getIntent().getExtras().getString("answerdetailId"));

		// The content JSON carries the typed text and a one-element blackboard list whose image
		// and video are both null.
		ArrayList<BlackboardData> bData = new ArrayList<BlackboardData>();
		SaveTeacherExamplain saveExamplainData = new SaveTeacherExamplain();
		BlackboardData blackboard = new BlackboardData();

		saveExamplainData.text = remark_edit.getText().toString();
		blackboard.image = null;
		blackboard.video = null;

		bData.add(blackboard);
		saveExamplainData.blackboard = bData;

		Gson gson = new Gson();
		String content = gson.toJson(saveExamplainData);

		params.put("content", content);
		// On success the dialog closes, a toast shows and the screen finishes; on failure only the
		// dialog closes, so the typed remark stays on screen for another try.
		kjh.post(Config.HttpUrl + "/topic/newreplay", params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				progressDialog.cancel();
				ViewInject.toast("提交成功");
				finish();
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				progressDialog.cancel();
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String path;
		switch (requestCode) {
		case COATH_VEDIO:
			// A missing intent or an empty imagePath returns at once, skipping the super call
			// below.
			path = data == null ? null : data.getStringExtra("imagePath");
			if (StringUtils.isEmpty(path)) {
				return;
			}
			// Once the list holds 10 or more entries, new paths are dropped.
			if (Bimp.drr.size() > 9) {
				break;
			}
			// Only result code 23 adds the path, with ".jpg" appended and placed at index 0 so the
			// newest drawing shows first; for example "/sdcard/a" is stored as "/sdcard/a.jpg".
			if (resultCode == 23) {
				 Bimp.drr.add(0,String.valueOf(path)+".jpg");
				adapter.notifyDataSetChanged();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Each cell is one string from Bimp.drr, shown as an image with an optional delete icon.
	 */
	public class GridAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		/**
		 * -1 means no cell is selected.
		 */
		private int selectedPosition = -1;// 选中的位置
		private boolean shape;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		/**
		 * Writes the outer activity's flag, then redraws so every visible cell picks up the new
		 * icon visibility.
		 */
		public void setIsShowDelete(boolean isdelete) {
			isShowDelete = isdelete;
			notifyDataSetChanged();
		}

		/**
		 * The count follows the shared static list, so any change to Bimp.drr must be followed by
		 * notifyDataSetChanged.
		 */
		public int getCount() {
			return Bimp.drr.size();
		}

		/**
		 * getItem and getItemId return fixed placeholders, so the grid's click callback gets no
		 * data about the cell.
		 */
		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Views are inflated only when none is recycled; a recycled view reuses the ViewHolder
			// stored in its tag.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.item_published_grida, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				holder.deletImg = (ImageView) convertView
						.findViewById(R.id.delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.deletImg.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);
			holder.deletImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes the entry at the position this view was last bound to, then redraws
					// the grid.
					Bimp.drr.remove(position);
					adapter.notifyDataSetChanged();
				}
			});

			if ("@".equals(Bimp.drr.get(position))) {
				holder.image.setVisibility(View.GONE);
			} else {
				holder.image.setVisibility(View.VISIBLE);
				String mUrl = "File://" + Bimp.drr.get(position);
				ImageLoader.getInstance().displayImage(mUrl, holder.image);
			}

			notifyDataSetChanged();
			return convertView;
		}

		/**
		 * Redraws the grid when sent a message with what 1; other values only reach the default
		 * handling.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					adapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

		public class ViewHolder {
			public ImageView image;
			public ImageView deletImg;
		}
	}
}
