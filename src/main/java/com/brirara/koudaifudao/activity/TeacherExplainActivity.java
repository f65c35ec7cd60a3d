/*
 * Lets a user compose a question explanation from typed text and a grid of drawn images, then
 * posts it to the newexplain endpoint. The grid draws entries from the class-level path list
 * Bimp.drr. The add button opens DrawBoardActivity with request code 1, and onActivityResult puts
 * each returned path at the front of that list. The edit and finish buttons toggle isShowDelete, a
 * field the activity shares with its inner GridAdapter, to show or hide a delete icon on each
 * cell. setRootView must load the user first, because commitTeacherExplain later reads
 * user.UserId.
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
import com.brirara.koudaifudao.bean.CoachChatInfo;
import com.brirara.koudaifudao.bean.MessageInfo;
import com.brirara.koudaifudao.bean.SaveTeacherExamplain;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.Bimp;
import com.brirara.koudaifudao.utils.ProgressDialogUtils;
import com.brirara.koudaifudao.utils.SingletonDB;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.StringUtils;

public class TeacherExplainActivity extends BaseActivity {
	@BindView(id = R.id.noScrollgridview)
	GridView noScrollgridview;
	@BindView(id = R.id.explain_edit)
	EditText explain_edit;
	@BindView(id = R.id.edit_explaincontent)
	TextView edit_explaincontent;
	@BindView(id = R.id.finish_explaincontent)
	TextView finish_explaincontent;
	@BindView(id = R.id.titlebar_img_back, click = true)
	ImageView titlebar_img_back;
	@BindView(id = R.id.titlebar_text_title)
	TextView titlebar_text_title;
	@BindView(id = R.id.add_content)
	TextView add_content;
	@BindView(click = true, id = R.id.addexplain)
	ImageView addexplain;
	@BindView(click = true, id = R.id.editexplain)
	ImageView editexplain;
	@BindView(click = true, id = R.id.finishexplain)
	ImageView finishexplain;
	@BindView(click = true, id = R.id.save_explain)
	RelativeLayout save_explain;
	/**
	 * The value of msg.what that makes the adapter's handler redraw the grid.
	 */
	public static final int COATH_VEDIO = 1;
	private GridAdapter adapter;

	private KJDB db;
	/**
	 * True while the grid is in delete mode. GridAdapter reads it for each cell and
	 * setIsShowDelete writes it.
	 */
	boolean isShowDelete;
	private UserInfo user;
	int ChatId;
	int  INDEX = 0;
	public static List<MessageInfo>  l_msg;

	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.edit_teacherexpla);
		db = SingletonDB.getInstance().db;
		// Takes the first stored UserInfo, so an empty user table makes get(0) throw before the
		// screen is built.
		user = db.findAll(UserInfo.class).get(0);
	
	}

	@Override
	public void initWidget() {
		super.initWidget();
		titlebar_img_back.setImageResource(R.drawable.back_selector);
		titlebar_img_back.setOnClickListener(this);
		titlebar_text_title.setText("试题讲解");
		editexplain.setOnClickListener(this);
		addexplain.setOnClickListener(this);
		save_explain.setOnClickListener(this);
		// Cell taps do nothing: the listener is empty and the transparent selector hides the press
		// highlight.
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws on each return to the screen, so the grid matches the current contents of the
		// shared path list.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Draws one cell per entry of Bimp.drr. getItem returns null and getItemId returns 0, so cells
	 * are known only by their position.
	 */
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private int selectedPosition = -1;
		private boolean shape;

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public void setIsShowDelete(boolean isdelete) {
			isShowDelete = isdelete;
			notifyDataSetChanged();
		}

		public int getCount() {
			return Bimp.drr.size();
		}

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
			ViewHolder holder = null;
			// A recycled cell reuses its ViewHolder and skips inflating and findViewById.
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
			holder.deletImg.setVisibility(isShowDelete ? View.VISIBLE
					: View.GONE);
			// The listener keeps the position from this bind. A tap removes that entry and
			// redraws, and each later entry moves down one place.
			holder.deletImg.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Bimp.drr.remove(position);
					adapter.notifyDataSetChanged();
				}
			});
			if ("@".equals(Bimp.drr.get(position))) {
				holder.image.setVisibility(View.GONE);
			} else {
				holder.image.setVisibility(View.VISIBLE);
				String s = "File://" + Bimp.drr.get(position);
				ImageLoader.getInstance().displayImage(s, holder.image);
			}
			notifyDataSetChanged();
			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
			public ImageView deletImg;
		}

		/**
		 * A message with what equal to COATH_VEDIO redraws the grid; other codes go on to the base
		 * handler.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case COATH_VEDIO:
					adapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};
	}
	
	@Override
	void PushData(int ChatId, MessageInfo info, CoachChatInfo coachinfo) {
		
	}
		@Override
		public void widgetClick(View v) {
			super.widgetClick(v);
			switch (v.getId()) {
			case R.id.addexplain:
				Intent intent = new Intent();
				intent.setClass(TeacherExplainActivity.this, DrawBoardActivity.class);
				startActivityForResult(intent,1);			
				break;
			case R.id.editexplain:
				// Enters delete mode: the finish controls appear, the edit controls hide,
				// add_content is disabled and the add icon changes. The adapter then redraws every
				// cell with its delete icon.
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
				// Leaves delete mode by undoing each change made for editexplain, then hides the
				// delete icons.
				isShowDelete = false;
				editexplain.setVisibility(View.VISIBLE);
				edit_explaincontent.setVisibility(View.VISIBLE);
				addexplain.setImageResource(R.drawable.teacher_explainclick);
				add_content.setEnabled(true);
				finishexplain.setVisibility(View.GONE);
				finish_explaincontent.setVisibility(View.GONE);
				adapter.setIsShowDelete(isShowDelete);
				break;
				
			case R.id.save_explain://保存
				commitTeacherExplain();
				break;
			case R.id.titlebar_img_back:
				finish();
				break;
			}
			
		}
	private void commitTeacherExplain() {
		final ProgressDialog progressDialog = ProgressDialogUtils
				.getProgressDialog(this,
						getResources().getString(R.string.loading_data));
		progressDialog.show();
		HttpConfig config = new HttpConfig();
		// 10 * 60 * 1000 = 600000 ms, ten minutes. It is set on the config before KJHttp is built
		// from it.
		config.TIMEOUT = 10 * 60 * 1000;
		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		// The extra key here is the lowercase topicid, so the launching intent must use that exact
		// spelling.
		params.put("topicId", getIntent().getExtras().getString("topicid"));
		params.put("userId", user.UserId);
		params.put("questionId", 1);
		
		// The content field carries JSON: the typed text plus a one-element blackboard list whose
		// image and video are both null.
		SaveTeacherExamplain saveExamplainData = new SaveTeacherExamplain();
		ArrayList<BlackboardData> bData = new ArrayList<BlackboardData>();
		saveExamplainData.text = explain_edit.getText().toString();
		BlackboardData blackboard  = new BlackboardData();
		blackboard.image = null;
		blackboard.video = null;
		bData.add(blackboard);
		saveExamplainData.blackboard = bData;
		Gson gson = new Gson();
		String content = gson.toJson(saveExamplainData);
		
		params.put("content", content);
		kjh.post(Config.HttpUrl + "/topic/newexplain", params,
				new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						progressDialog.cancel();
						// On success the screen shows a toast and closes.
						ViewInject.toast("提交成功");
						TeacherExplainActivity.this.finish();
					}
					
	                @Override
	                public void onFailure(int errorNo, String strMsg) {
	                    super.onFailure(errorNo, strMsg);
	                    // On failure only the dialog is closed, so the screen and the typed text
	                    // stay for another try.
	                    progressDialog.cancel();
	                }
				});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		case 1:
	        // A null intent or an empty path returns at once, and then super.onActivityResult is
	        // not called.
	        String path = data == null ? null : data.getStringExtra("imagePath");
	        if (StringUtils.isEmpty(path)) {
	            return;
	        }
			
			// Adds while the list holds at most 9 entries, so it can reach 10: at size 9 the add
			// makes 10, and at size 10 a new drawing is dropped.
			if (Bimp.drr.size() <= 9) {
				// Only result code 23 adds the path. It goes in at index 0 with ".jpg" appended,
				// so the newest drawing shows first.
				if (resultCode == 23) {
					Bimp.drr.add(0,path + ".jpg");
					adapter.notifyDataSetChanged();
				}
			}
			
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
