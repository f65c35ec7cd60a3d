/*
 * Lets the user file an appeal about a question by picking up to three screenshots, choosing a
 * reason with radio buttons or typing free text, and submitting. Selected picture paths live in
 * the shared static list Bimp.drr, which also holds a "@" placeholder that the grid draws as the
 * add-picture tile. initWidget seeds that list, grid taps and the picker screen change it, and
 * onDestroy clears it. Submitting first uploads the pictures through HttpUpLoadHelper, then posts
 * the returned URLs with the user id, question id, reason type and content to the appeal endpoint.
 * A modal loading dialog stays up from the start of submission until the upload fails or the post
 * answers.
 */
package com.brirara.koudaifudao.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.Bimp;
import com.brirara.koudaifudao.utils.HttpUpLoadHelper;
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

/**
 * @ClassName: AppealActivity 申诉
 */
public class AppealActivity extends BaseActivity {

	@BindView(id = R.id.titlebar_img_back, click = true)
	ImageView back;
	@BindView(id = R.id.titlebar_text_title)
	TextView tvTitle;
	@BindView(id = R.id.titlebar_img_menu_text, click = true)
	TextView titlebar_img_menu_text;
	@BindView(id = R.id.appealGridview)
	GridView appealGridview;
	@BindView(id = R.id.appealPhoto, click = true)
	ImageView appealPhoto;
	@BindView(id = R.id.iv_confirm, click = true)
	RadioButton iv_confirm; // 判题问题
	@BindView(id = R.id.iv_yawp, click = true)
	RadioButton iv_yawp; // 答案丢失
	@BindView(id = R.id.iv_other, click = true)
	RadioButton iv_other;// 其他问题

	@BindView(id = R.id.appeal_content)
	EditText appeal_content;

	private GridAdapter adapter;
	/**
	 * Dialog items for an existing picture: index 0 deletes it and index 1 cancels, matching the
	 * which values handled in the grid click listeners.
	 */
	final String[] arraytit = { "刪除", "取消" };
	private KJDB db;
	private UserInfo user;
	private String finalPath;
	private String sharePicUrl = "";
	/**
	 * Reason code sent as the type parameter: 1, 2 or 3, set by the three radio buttons. It
	 * defaults to 1, so the first reason applies when no button is touched.
	 */
	int type = 1;
	/**
	 * Loading dialog shown during submission; each end of the request path cancels it.
	 */
	Dialog MyDialog;

	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.appeal_main);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		tvTitle.setText("申诉");
		// Resets the shared list to just the "@" placeholder so pictures from an earlier screen do
		// not carry over, and the grid starts with a single add tile.
		Bimp.drr.clear();
		Bimp.drr.add("@");
		back.setImageResource(R.drawable.back_selector);
		back.setOnClickListener(this);
		db = SingletonDB.getInstance().db;
		// Uses the first stored UserInfo record as the current user; at least one record must
		// exist or get(0) throws.
		user = db.findAll(UserInfo.class).get(0);

		titlebar_img_menu_text.setVisibility(View.VISIBLE);
		titlebar_img_menu_text.setText("提交");
		titlebar_img_menu_text.setOnClickListener(this);
		appealPhoto.setOnClickListener(this);
		adapter = new GridAdapter(this);
		appealGridview.setAdapter(adapter);
		appealGridview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(final AdapterView<?> parent,
							final View v, final int position, long id) {
						// Below four entries there is still room, since the limit is three
						// pictures plus the placeholder. For example, two pictures plus "@" give
						// size 3, so tapping the "@" cell opens the picker and tapping a picture
						// offers deletion.
						if (Bimp.drr.size() < 4) {
							if (Bimp.drr.get(position).contains("@")) {
								Bimp.act_bool = true;
								Intent intent = new Intent(AppealActivity.this,
										ImageFileActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("flag", "2");
								intent.putExtras(bundle);
								startActivity(intent);
							} else {
								Dialog alertDialog = new AlertDialog.Builder(
										AppealActivity.this).setItems(
										arraytit,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												switch (which) {
												case 0:
													// Removes the tapped path from the shared list and
													// refreshes, so the grid shrinks by one cell.
													Bimp.drr.remove(position);
													adapter.notifyDataSetChanged();
													break;
												case 1:
													dialog.dismiss();
													break;
												}
											}
										}).create();
								alertDialog.show();
							}
						} else {
							// At size four or more, the fourth cell (position 3) shows a toast
							// saying at most three images can be uploaded at once instead of
							// opening the picker. The other cells still offer deletion.
							if (position == 3) {
								Toast.makeText(AppealActivity.this,
										"一次最多只能上传三张图片", 400).show();
							} else {
								Dialog alertDialog = new AlertDialog.Builder(
										AppealActivity.this).setItems(
										arraytit,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												switch (which) {
												case 0:
													Bimp.drr.remove(position);
													adapter.notifyDataSetChanged();
													break;
												case 1:
													dialog.dismiss();
													break;
												}
											}
										}).create();
								alertDialog.show();
							}
						}
					}

				});

		// Each radio listener acts only when its button becomes checked, so the last checked
		// button decides type.
		iv_confirm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					type = 1;
				}
			}
		});

		iv_yawp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					type = 2;
				}
			}
		});

		iv_other.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					type = 3;
				}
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
		case R.id.titlebar_img_menu_text:
			// Size 1 means only the placeholder is present, so no screenshot was chosen and a
			// toast asks for one instead of submitting.
			if (Bimp.drr.size() == 1) {
				Toast.makeText(AppealActivity.this, "请上传截图凭证", 400).show();
			} else {
				requestAppeal();
			}
			break;
		default:
			break;
		}
	}

	public void requestAppeal() {
		// Repeats the picture check so a direct call without pictures returns before any dialog is
		// shown.
		if (Bimp.drr == null || Bimp.drr.size() <= 1) {
			return;
		}

		MyDialog = LoginActivity.createLoadingDialog(AppealActivity.this, "");
		// Not cancelable, so the user cannot dismiss it while the upload and post are in flight.
		MyDialog.setCancelable(false);
		MyDialog.show();
		ArrayList<String> mList = new ArrayList<>();
		// Collects the real paths as the upload list, skipping the placeholder.
		for (int i = 0; i < Bimp.drr.size(); i++) {
			if (!Bimp.drr.get(i).equals("@")) {
				mList.add(Bimp.drr.get(i));
			}
		}

		// The free-text reason requires a non-empty text box. The loading dialog is cancelled
		// before returning so the screen is not left blocked. Types 1 and 2 send the button label
		// instead, so they need no text.
		if (type == 3) {
			if (appeal_content.getText().toString().equals("")) {
				ViewInject.toast("申诉内容不能为空");
				MyDialog.cancel();
				return;
			}
		}
		HttpUpLoadHelper.upload(mList, new HttpUpLoadHelper.OnUploadListener() {

			// The single-string callback does nothing; the list overload below carries on with the
			// post.
			@Override
			public void onSuccess(String t) {

			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				MyDialog.cancel();
				ViewInject.toast("服务器请求超时,请刷新访问");
			}

			@Override
			public void onSuccess(List<String> httpUrls) {
				// Joins the URLs with commas and drops the trailing one. For example, ["a","b"]
				// gives "a,b," and then "a,b", later sent as imgs "[a,b]".
				if (httpUrls.size() > 0) {
					sharePicUrl = "";
					for (int i = 0; i < httpUrls.size(); i++) {
						sharePicUrl = sharePicUrl + httpUrls.get(i) + ",";
					}
					finalPath = sharePicUrl.substring(0,
							sharePicUrl.length() - 1);
					if (!finalPath.equals("")) {
						HttpConfig config = new HttpConfig();
						KJHttp kjh = new KJHttp(config);
						// Builds a fresh KJHttp client and clears its cache before each appeal
						// post.
						kjh.cleanCache();
						HttpParams params = new HttpParams();
						params.put("userId", user.UserId);
						// questionId comes from the int extra "qid" that the starting intent
						// carries; if the intent has no extras, getExtras() returns null and this
						// line throws.
						params.put("questionId", getIntent().getExtras().getInt("qid"));
						params.put("type", type);
						if (type == 1) {
							// For reasons 1 and 2, the content is the radio button's own label
							// text.
							params.put("content",
									iv_confirm.getText().toString());
							params.put("imgs", "[" + finalPath + "]");
							kjh.post(Config.HttpUrl + "/Question/Appeal",
									params, new HttpCallBack() {

										@Override
										public void onSuccess(String t) {
											super.onSuccess(t);
											Dialog dialog = new AlertDialog.Builder(
													AppealActivity.this)
													.setTitle("确定")
													.setMessage(
															"提交成功\n您的申诉将在3个工作日内处理掉\n")
													.setPositiveButton(
															"确定",
															new MyDialogListener())
													.setNegativeButton("",
															new MyDialogListener())
													.create();
											// The result dialog is not cancelable; its positive
											// button closes this screen through MyDialogListener.
											dialog.setCancelable(false);
											MyDialog.cancel();
											dialog.show();
										}

										@Override
										public void onFailure(int errorNo,
												String strMsg) {
											super.onFailure(errorNo, strMsg);
											MyDialog.cancel();
											ViewInject.toast("服务器请求超时,请刷新访问");
										}
									});
						} else if (type == 2) {
							params.put("content",
									iv_yawp.getText().toString());
							params.put("imgs", "[" + finalPath + "]");
							kjh.post(Config.HttpUrl + "/Question/Appeal",
									params, new HttpCallBack() {

										@Override
										public void onSuccess(String t) {
											super.onSuccess(t);
											Dialog dialog = new AlertDialog.Builder(
													AppealActivity.this)
													.setTitle("确定")
													.setMessage(
															"提交成功\n您的申诉将在3个工作日内处理掉\n")
													.setPositiveButton(
															"确定",
															new MyDialogListener())
													.setNegativeButton("",
															new MyDialogListener())
													.create();
											dialog.setCancelable(false);
											MyDialog.cancel();
											dialog.show();
										}

										@Override
										public void onFailure(int errorNo,
												String strMsg) {
											super.onFailure(errorNo, strMsg);
											MyDialog.cancel();
											ViewInject.toast("服务器请求超时,请刷新访问");
										}
									});
						} else if (type == 3) {
							// For reason 3, the content is the user's free text, which was checked
							// as non-empty before the upload started.
							params.put("content", appeal_content.getText()
									.toString());
							params.put("imgs", "[" + finalPath + "]");
							kjh.post(Config.HttpUrl + "/Question/Appeal",
									params, new HttpCallBack() {

										@Override
										public void onSuccess(String t) {
											super.onSuccess(t);
											Dialog dialog = new AlertDialog.Builder(
													AppealActivity.this)
													.setTitle("确定")
													.setMessage(
															"提交成功\n您的申诉将在3个工作日内处理掉\n")
													.setPositiveButton(
															"确定",
															new MyDialogListener())
													.setNegativeButton("",
															new MyDialogListener())
													.create();
											dialog.setCancelable(false);
											MyDialog.cancel();
											dialog.show();
										}

										@Override
										public void onFailure(int errorNo,
												String strMsg) {
											super.onFailure(errorNo, strMsg);
											MyDialog.cancel();
											ViewInject.toast("服务器请求超时,请刷新访问");
										}
									});
						}
					}
				}
				// Only closes here when nothing was posted; otherwise the post callbacks close
				// the loading dialog once the appeal response arrives.
				if (httpUrls.size() == 0 || finalPath.equals("")) {
					MyDialog.cancel();
				}
			}

		});
	}

	/**
	 * Button handler for the result dialog: positive dismisses it and finishes the activity, while
	 * negative only dismisses it. onKey returns false, so key events go on to default handling.
	 */
	private class MyDialogListener implements DialogInterface.OnClickListener,
			DialogInterface.OnKeyListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				dialog.dismiss();
				finish();
			} else if (which == DialogInterface.BUTTON_NEGATIVE) {
				// 取消按钮
				dialog.dismiss();
			}
		}

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			return false;
		}
	};

	/**
	 * Reads directly from Bimp.drr, so any change to that list needs notifyDataSetChanged before
	 * it shows in the grid.
	 */
	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private boolean shape;
		private int selectedPosition = -1;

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
		 * One cell per list entry, the placeholder included.
		 */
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

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Views are reused through ViewHolder; inflating and tagging happen only when no
			// recycled view is passed in.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_appeal_grida,
						parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if ("@".equals(Bimp.drr.get(position))) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.addappeal));
			} else {
				holder.image.setVisibility(View.VISIBLE);
				String url = "File://" + Bimp.drr.get(position);
				ImageLoader.getInstance().displayImage(url, holder.image);
			}

			notifyDataSetChanged();
			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}

		/**
		 * Messages with what equal to 1 refresh the activity's adapter; other codes are ignored.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					adapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the grid from Bimp.drr, which may have changed while another screen such as the
		// picker was in front.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the shared Bimp state on exit so the next screen that uses it starts empty.
		Bimp.max = 0;
		Bimp.bmp.clear();
		Bimp.drr.clear();
		Bimp.act_bool = true;
	}
}
