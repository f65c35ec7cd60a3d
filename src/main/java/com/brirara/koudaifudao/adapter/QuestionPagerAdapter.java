/*
 * Builds one page view for every question up front and hands them out to a ViewPager from mList.
 * Each page shows the question in a WebView: the page loads a local asset, then a JavaScript init
 * call passes in the question as JSON together with the user's role and id. Below the question the
 * page shows choice images, checkboxes or a text-and-photo area, depending on the question type.
 * Answers are written into the shared static beanList, serialized to external storage per user and
 * question id, and announced with a what=1 message to the handler given through setmHandler. A
 * single GridAdapter shows the images of whichever page pageIndex names.
 */
package com.brirara.koudaifudao.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.activity.ImageFileActivity;
import com.brirara.koudaifudao.activity.ShowOrDeleteImageActivity;
import com.brirara.koudaifudao.bean.TopicSquareContent;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.Bimp;
import com.brirara.koudaifudao.utils.FileUtils;
import com.brirara.koudaifudao.utils.HttpUpLoadHelper;
import com.brirara.koudaifudao.utils.SingletonDB;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.ui.ViewInject;

public class QuestionPagerAdapter extends PagerAdapter {
	private String editTempContentss;
	/**
	 * File path of the most recent camera capture, set by photo(); it stays empty until the camera
	 * is first opened, and the save check treats a non-empty value as an answer.
	 */
	private String path = "";
	/**
	 * Last letter chosen by any page's choice or checkbox listener; it is shared by all pages
	 * rather than kept per question.
	 */
	public String Answer = "";
	UserInfo user;
	int courseType;
	private StringBuffer stringBuffer = new StringBuffer();
	/**
	 * One list of image paths per page, in the same order as beanList; the constructor replaces it
	 * with the caller's list, so that list must hold an entry for every page whose bean already
	 * has images.
	 */
	ArrayList<ArrayList<String>> bmpList = new ArrayList<ArrayList<String>>();

	/**
	 * Stays null until setmHandler is called; every single-choice click and every save sends a
	 * message here, so it must be set before the user can answer.
	 */
	private Handler mHandler = null;
	/**
	 * Starts true; typing in any page's text box or tapping save sets it to false, and the host
	 * reads it through getIsSave.
	 */
	boolean isSave = true;
	/*
	 * 内容列表
	 */
	public static List<TopicSquareContent> beanList;
	/**
	 * Prebuilt page views, one per bean and in the same order, so a pager position indexes both
	 * lists.
	 */
	List<View> mList;
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * A single grid adapter shared by every page's GridView; what it lists follows pageIndex, not
	 * the page that owns the grid.
	 */
	GridAdapter adapter;
	/**
	 * Overwritten on each pass of the constructor loop, so afterwards it refers to the last page's
	 * grid.
	 */
	GridView gridView;
	/**
	 * Delete mode is one flag for all pages, toggled by any page's remove button and read by
	 * GridAdapter.getView.
	 */
	boolean isShowDelete;
	private KJDB db;

	/**
	 * Inflates and wires every page at construction time. The first stored UserInfo row supplies
	 * the user id and role, so at least one user must be saved in the database, or get(0) throws.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public QuestionPagerAdapter(final Context context,
			final List<TopicSquareContent> mbeanList, final int type,final	ArrayList<ArrayList<String>> bmpLists) {
		this.context = context;
		beanList = mbeanList;
		mInflater = LayoutInflater.from(context);
		mList = new ArrayList<View>();
		db = SingletonDB.getInstance().db;
		user = db.findAll(UserInfo.class).get(0);
		bmpList = bmpLists;
		courseType = type;
		adapter = new GridAdapter(context);
		for (int i = 0; i < beanList.size(); i++) {
			// 得到每一个item
			final View view = mInflater
					.inflate(R.layout.workcomment_pager_item, null);
			
			final WebView mWebView = (WebView) view
					.findViewById(R.id.contentdetail_textview);
			// The asset page needs JavaScript, because the question data only reaches it through
			// the javascript:init call made after loading.
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
			mWebView.getSettings().setAllowFileAccess(true);
			mWebView.getSettings().setAllowContentAccess(true);
			mWebView.getSettings().setAllowFileAccessFromFileURLs(true);
			mWebView.getSettings()
					.setAllowUniversalAccessFromFileURLs(true);
			mWebView.setBackgroundColor(Color.argb(0, 0, 0, 0));
			// The asset is loaded first; onPageFinished then injects this question's data into it.
			mWebView.loadUrl("file:///android_asset/doPraise.html");
			Gson gson = new Gson();
			final String info = gson.toJson(beanList.get(i));

			// pp is later placed between single quotes in the init script, so it must be valid
			// inside a JavaScript single-quoted literal.
			final String pp = FileUtils.string2Json(info);
			WebViewClient wvc = new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view,
						String url) {
					// Asset URLs without ".." stay in this WebView, http and https links go to an
					// external viewer, and every other scheme is dropped. Returning true in all
					// cases means the WebView never navigates on its own.
					if (url.startsWith("file:///android_asset/")
							&& !url.contains("..")) {
						view.loadUrl(url);
					} else if (url.startsWith("http://")
							|| url.startsWith("https://")) {
						try {
							context.startActivity(new Intent(
									Intent.ACTION_VIEW, Uri.parse(url)));
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
					}
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);

					// Runs for every finished load, including later asset pages, so init is called
					// again each time; posting queues the call until after the finish callback
					// returns.
					mWebView.post(new Runnable() {

						@Override
						public void run() {
							mWebView.loadUrl("javascript:init('" + pp.trim()
									+ "','"
									+ user.UserRole + "','"
									+ user.UserId + "')");
						}
					});
				}
				
			};
			mWebView.setWebViewClient(wvc);
			LinearLayout choiceRelativeLayout = (LinearLayout) view
					.findViewById(R.id.xz_rl);
			LinearLayout mulitychoiceRelativeLayout = (LinearLayout) view
					.findViewById(R.id.dxz_rl);
			RelativeLayout tkRelativeLayout = (RelativeLayout) view
					.findViewById(R.id.tk_rl);
			final ImageView takePhotoImg = (ImageView) view
					.findViewById(R.id.take_img);
			final ImageView selectPicImg = (ImageView) view
					.findViewById(R.id.add_img);
			final ImageView removemg = (ImageView) view
					.findViewById(R.id.remove_img);
			final TextView saveAnswer = (TextView) view
					.findViewById(R.id.save_img);
			final EditText editContent = (EditText) view
					.findViewById(R.id.edit);
			// gridView is reassigned here, so each page's local findViewById result is the only
			// reference to its own grid.
			gridView = (GridView) view.findViewById(R.id.gridview);
			isShowDelete = false;

			final ImageView ivAnswerA = (ImageView) view
					.findViewById(R.id.iv_answer_a);
			final ImageView ivAnswerB = (ImageView) view
					.findViewById(R.id.iv_answer_b);
			final ImageView ivAnswerC = (ImageView) view
					.findViewById(R.id.iv_answer_c);
			final ImageView ivAnswerD = (ImageView) view
					.findViewById(R.id.iv_answer_d);

			final CheckBox ivChekcAnswerA = (CheckBox) view
					.findViewById(R.id.a_checkBox);
			final CheckBox ivCheckAnswerB = (CheckBox) view
					.findViewById(R.id.b_checkBox);
			final CheckBox ivCheckAnswerC = (CheckBox) view
					.findViewById(R.id.c_checkBox);
			final CheckBox ivCheckAnswerD = (CheckBox) view
					.findViewById(R.id.d_checkBox);

			// Each control carries its page index, so the shared listener code can find its bean;
			// for example, page 3's A image has tag 3 and updates beanList.get(3).
			ivAnswerA.setTag(i);
			ivAnswerB.setTag(i);
			ivAnswerC.setTag(i);
			ivAnswerD.setTag(i);
			ivChekcAnswerA.setTag(i);
			ivCheckAnswerB.setTag(i);
			ivCheckAnswerC.setTag(i);
			ivCheckAnswerD.setTag(i);

			saveAnswer.setTag(i);
			editContent.setTag(i);
			takePhotoImg.setTag(i);
			// Typing only marks the answers as unsaved; the text is copied into the bean only when
			// save is tapped.
			editContent.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

					isSave = false;

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			// Restores a single-choice highlight only for an exact "A" to "D" match; a
			// multi-choice value such as "A,C," matches none of these.
			if (beanList.get(i).selectedAnswer != null) {

				if (beanList.get(i).selectedAnswer.equals("A")) {
					ivAnswerA.setImageDrawable(context.getResources().getDrawable(R.drawable.a1));
				} else if (beanList.get(i).selectedAnswer.equals("B")) {
					ivAnswerB.setImageDrawable(context.getResources().getDrawable(R.drawable.b1));
				} else if (beanList.get(i).selectedAnswer.equals("C")) {
					ivAnswerC.setImageDrawable(context.getResources().getDrawable(R.drawable.c1));
				} else if (beanList.get(i).selectedAnswer.equals("D")) {
					ivAnswerD.setImageDrawable(context.getResources().getDrawable(R.drawable.d1));
				}
			}
			// For either course type, a null text becomes "" before it is shown, so the bean's
			// text is never null when saved later.
			if (courseType == 5) {
				if (beanList.get(i).text == null) {
					beanList.get(i).setText("");
				}
				if (beanList.get(i).text != null) {
					editContent.setText(beanList.get(i).text);
				}
			} else {
				if (beanList.get(i).text == null) {
					beanList.get(i).setText("");
				}
				if (beanList.get(i).text != null) {
					editContent.setText(beanList.get(i).text);
				}
			}
			
			// A stored image string is split on commas and each part is appended to this page's
			// list; for example, "u1,u2" adds two entries. This requires bmpList.get(i) to exist.
			if (beanList.get(i).getImage() != null) {
				String[] tempPath = beanList.get(i).getImage().split(",");
				
				for (int m = 0; m < tempPath.length; m++) {
					bmpList.get(i).add(tempPath[m]);
				}
				gridView.setAdapter(adapter);
			}

			// Records the letter, marks the bean as answered, highlights only this image, writes
			// the bean to disk and posts what=1. Handlers B to D below do the same for their own
			// letters.
			ivAnswerA.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Answer = "A";

					beanList.get((Integer) view.getTag()).setSelectedAnswer(
							Answer);
					beanList.get((Integer) view.getTag()).setIsClick(1);
					ivAnswerA.setImageDrawable(context.getResources().getDrawable(R.drawable.a1));
					ivAnswerB.setImageDrawable(context.getResources().getDrawable(R.drawable.b));
					ivAnswerC.setImageDrawable(context.getResources().getDrawable(R.drawable.c));
					ivAnswerD.setImageDrawable(context.getResources().getDrawable(R.drawable.d));
					serialize(
							"brirara",
							beanList.get((Integer) view.getTag())
									.getQuestionId() + ".text",
							beanList.get((Integer) view.getTag()));
					Message msg = new Message();
					msg.what = 1;
					mHandler.sendMessage(msg);
				}
			});
			ivAnswerB.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Answer = "B";

					beanList.get((Integer) view.getTag()).setSelectedAnswer(
							Answer);
					beanList.get((Integer) view.getTag()).setIsClick(1);
					ivAnswerB.setImageDrawable(context.getResources().getDrawable(R.drawable.b1));
					ivAnswerA.setImageDrawable(context.getResources().getDrawable(R.drawable.a));
					ivAnswerC.setImageDrawable(context.getResources().getDrawable(R.drawable.c));
					ivAnswerD.setImageDrawable(context.getResources().getDrawable(R.drawable.d));
					serialize(
							"brirara",
							beanList.get((Integer) view.getTag())
									.getQuestionId() + ".text",
							beanList.get((Integer) view.getTag()));
					Message msg = new Message();
					msg.what = 1;
					mHandler.sendMessage(msg);
				}
			});
			ivAnswerC.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Answer = "C";

					beanList.get((Integer) view.getTag()).setSelectedAnswer(
							Answer);
					beanList.get((Integer) view.getTag()).setIsClick(1);
					ivAnswerC.setImageDrawable(context.getResources().getDrawable(R.drawable.c1));
					ivAnswerA.setImageDrawable(context.getResources().getDrawable(R.drawable.a));
					ivAnswerB.setImageDrawable(context.getResources().getDrawable(R.drawable.b));
					ivAnswerD.setImageDrawable(context.getResources().getDrawable(R.drawable.d));
					serialize(
							"brirara",
							beanList.get((Integer) view.getTag())
									.getQuestionId() + ".text",
							beanList.get((Integer) view.getTag()));
					Message msg = new Message();
					msg.what = 1;
					mHandler.sendMessage(msg);
				}
			});
			ivAnswerD.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Answer = "D";

					beanList.get((Integer) view.getTag()).setSelectedAnswer(
							Answer);
					beanList.get((Integer) view.getTag()).setIsClick(1);
					ivAnswerD.setImageDrawable(context.getResources().getDrawable(R.drawable.d1));
					ivAnswerA.setImageDrawable(context.getResources().getDrawable(R.drawable.a));
					ivAnswerB.setImageDrawable(context.getResources().getDrawable(R.drawable.b));
					ivAnswerC.setImageDrawable(context.getResources().getDrawable(R.drawable.c));
					serialize(
							"brirara",
							beanList.get((Integer) view.getTag())
									.getQuestionId() + ".text",
							beanList.get((Integer) view.getTag()));
					Message msg = new Message();
					msg.what = 1;
					mHandler.sendMessage(msg);
				}
			});
			// Each checkbox change rebuilds the whole selection from all four boxes in
			// saveMultiAnswer, so unchecking a box also updates the saved answer.
			ivChekcAnswerA
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								Answer = "A";
								stringBuffer.append(Answer + ",");
							}
							saveMultiAnswer(buttonView, ivChekcAnswerA, ivCheckAnswerB, ivCheckAnswerC, ivCheckAnswerD);
						}
					});
			ivCheckAnswerB
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								Answer = "B";
								stringBuffer.append(Answer + ",");
							}
							saveMultiAnswer(buttonView, ivChekcAnswerA, ivCheckAnswerB, ivCheckAnswerC, ivCheckAnswerD);
						}
					});
			ivCheckAnswerC
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								Answer = "C";
								stringBuffer.append(Answer + ",");
							}
							saveMultiAnswer(buttonView, ivChekcAnswerA, ivCheckAnswerB, ivCheckAnswerC, ivCheckAnswerD);
						}
					});
			ivCheckAnswerD
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								Answer = "D";
								stringBuffer.append(Answer + ",");
							}
							saveMultiAnswer(buttonView, ivChekcAnswerA, ivCheckAnswerB, ivCheckAnswerC, ivCheckAnswerD);
						}
					});
			// Type "1" shows the choice-image layout, "2" the checkbox layout, and "3" or "4" the
			// text-and-photo layout; any other value leaves all three as inflated.
			if (beanList.get(i).getQuestionType().equals("1")) {
				choiceRelativeLayout.setVisibility(View.VISIBLE);
				tkRelativeLayout.setVisibility(View.GONE);
				mulitychoiceRelativeLayout.setVisibility(View.GONE);

			} else if (beanList.get(i).getQuestionType().equals("2")) {

				mulitychoiceRelativeLayout.setVisibility(View.VISIBLE);
				choiceRelativeLayout.setVisibility(View.GONE);
				tkRelativeLayout.setVisibility(View.GONE);

			} else if (beanList.get(i).getQuestionType().equals("3")) {

				choiceRelativeLayout.setVisibility(View.GONE);
				mulitychoiceRelativeLayout.setVisibility(View.GONE);
				tkRelativeLayout.setVisibility(View.VISIBLE);

			} else if (beanList.get(i).getQuestionType().equals("4")) {

				choiceRelativeLayout.setVisibility(View.GONE);
				mulitychoiceRelativeLayout.setVisibility(View.GONE);
				tkRelativeLayout.setVisibility(View.VISIBLE);

			}

			takePhotoImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					photo();
					
				}
			});
			selectPicImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The picker opens only while Bimp.drr does not hold five entries. It uses
					// request code 2 (the camera uses 1), so the host activity must tell the two
					// apart in onActivityResult; the context must be an Activity for the cast.
					Bimp.act_bool = true;
					if (Bimp.drr.size() != 5) {
						Intent intent = new Intent(context,
								ImageFileActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("flag", "0");
						intent.putExtras(bundle);
						((Activity) context)
								.startActivityForResult(intent, 2);
					} else {
						Toast.makeText(context, "最多只能添加五张图片", 400).show();
					}
				}
			});

			// Toggles the shared delete mode. While it is on, the add and camera buttons are
			// disabled and greyed, and the grid shows a delete icon on each image.
			removemg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isShowDelete) {
						isShowDelete = false;
						removemg.setImageResource(R.drawable.shanchu);
						takePhotoImg.setImageResource(R.drawable.tupian);
						selectPicImg.setImageResource(R.drawable.tianjia);
						selectPicImg.setEnabled(true);
						takePhotoImg.setEnabled(true);
						saveAnswer.setBackgroundColor(context.getResources()
								.getColor(R.color.answer_sheet));
					} else {
						isShowDelete = true;
						removemg.setImageResource(R.drawable.wancheng);
						takePhotoImg.setImageResource(R.drawable.unselect_xj);
						selectPicImg.setImageResource(R.drawable.tianjia_default);
						selectPicImg.setEnabled(false);
						takePhotoImg.setEnabled(false);
						saveAnswer.setBackgroundColor(context.getResources()
								.getColor(R.color.text_color));
					}
					adapter.setIsShowDelete(isShowDelete);
				}
			});
			// Ignored in delete mode. The answer counts as empty only when the text is blank, no
			// camera path is set and the current page's image list is empty. The images come from
			// pageIndex but the bean comes from the tag, so the two match only if the host keeps
			// pageIndex in step with the pager.
			saveAnswer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					if (!isShowDelete) {
						if (editContent.getText().toString().trim().equals("")
								&& getPath().equals("")
								&& bmpList.get(pageIndex).size() <= 0) {
							ViewInject.toast("答案为空");
						} else {
							ArrayList<String> listpath = bmpList.get(pageIndex);
							beanList.get((Integer) v.getTag())
									.setText(editContent.getText().toString());
							beanList.get((Integer) v.getTag()).setIsClick(1);
							isSave = false;
							// The upload runs asynchronously. On success, the returned URLs are
							// joined with commas into the bean's image field (for example, [u1,
							// u2] becomes "u1,u2") and the bean is written again; the synchronous
							// write below saves the text first.
							HttpUpLoadHelper.upload(listpath,
									new HttpUpLoadHelper.OnUploadListener() {

										@Override
										public void onSuccess(String t) {

										}

										@Override
										public void onFailure(int errorNo,
												String strMsg) {
											ViewInject.toast("服务器请求超时,请刷新访问");

										}

										@Override
										public void onSuccess(
												List<String> httpUrls) {
											if (httpUrls.size() > 0) {
												ViewInject.toast("保存成功");
												StringBuffer buffer = new StringBuffer();
												// setImage is called on every pass with the partial
												// string; only the last pass leaves the full
												// comma-joined list in the bean.
												for (int i = 0; i < httpUrls
														.size(); i++) {
													if (i == httpUrls.size() - 1) {
														buffer.append(httpUrls
																.get(i));
														beanList.get(
																(Integer) v
																		.getTag())
																.setImage(
																		buffer.toString());
													} else {
														buffer.append(httpUrls
																.get(i) + ",");
														beanList.get(
																(Integer) v
																		.getTag())
																.setImage(
																		buffer.toString());
													}
												}
												serialize(
														"brirara",
														beanList.get((Integer) v.getTag())
																.getQuestionId() + ".text",
														beanList.get((Integer) v.getTag()));

											}
										}
									});
							// Both branches write the same file, so the course type does not
							// change how a save is stored.
							if (courseType == 5) {
								serialize(
										"brirara",
										beanList.get((Integer) v.getTag())
												.getQuestionId() + ".text",
										beanList.get((Integer) v.getTag()));
							} else {
								serialize(
										"brirara",
										beanList.get((Integer) v.getTag())
												.getQuestionId() + ".text",
										beanList.get((Integer) v.getTag()));
							}
							Message msg = new Message();
							msg.what = 1;
							mHandler.sendMessage(msg);
						}
					}
				}

			});

			// Set on every page, even one with no stored images, so images added later can appear.
			gridView.setAdapter(adapter);

			// Opens the viewer with a one-item list holding the tapped path, while img_position
			// still passes the grid position.
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					Intent intent = new Intent();
					intent.setClass(context, ShowOrDeleteImageActivity.class);

					Bundle bundle = new Bundle();
					ArrayList<String> chatPic = new ArrayList<>();
					chatPic.add(bmpList.get(pageIndex).get(arg2));
					bundle.putStringArrayList("origin_imgpath", chatPic);
					bundle.putInt("img_position", arg2);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
			mList.add(view);
		}
	}

	/**
	 * Builds the answer from the current checkbox states in A to D order, each letter followed by
	 * a comma; for example, B and D checked gives "B,D,". The page comes from the changed box's
	 * tag. The bean is saved without sending a handler message.
	 */
	private void saveMultiAnswer(View v, CheckBox a, CheckBox b, CheckBox c, CheckBox d) {
		StringBuffer buffer = new StringBuffer();
		if (a.isChecked()) buffer.append("A,");
		if (b.isChecked()) buffer.append("B,");
		if (c.isChecked()) buffer.append("C,");
		if (d.isChecked()) buffer.append("D,");
		TopicSquareContent bean = beanList.get((Integer) v.getTag());
		bean.setSelectedAnswer(buffer.toString());
		bean.setIsClick(1);
		serialize("brirara", bean.getQuestionId() + ".text", bean);
	}

	/**
	 * 将答题内容序列化保存到外部存储
	 * 
	 * @param path
	 * @param fileName
	 * @param allSaveQuestionAnswer
	 */
	private void serialize(String path, String fileName,
			TopicSquareContent allSaveQuestionAnswer) {
		// Writes the bean with Java serialization to <external
		// storage>/<path>/<UserId>/<fileName>, overwriting any earlier file. Because callers pass
		// questionId + ".text", there is one file per question. Failures, including a bean that is
		// not Serializable, are printed and swallowed.
		FileOutputStream fs = null;
		ObjectOutputStream os;
		try {
			String filePath = Environment.getExternalStorageDirectory()
					.getPath();
			File file1 = new File(filePath + File.separator + path
					+ File.separator + user.UserId);
			if (!file1.exists()) {
				file1.mkdirs();
			}
			File file = new File(file1.getAbsolutePath() + "/" + fileName);
			fs = new FileOutputStream(file);
			os = new ObjectOutputStream(fs);
			os.writeObject(allSaveQuestionAnswer);
			os.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing the stream again in finally covers the case where writing threw before
			// os.close ran.
			if (fs != null) {
				try {
					fs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Appends a new page list, so calls must follow page order for indexes to line up with
	 * beanList.
	 */
	public void setImgPath(final ArrayList<String> imgList) {
		bmpList.add(imgList);
	}

	/**
	 * Lists the image paths of bmpList.get(pageIndex) and reads the outer class's isShowDelete,
	 * bmpList and pageIndex directly.
	 */
	class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private int selectedPosition = -1;
		private boolean shape;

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

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Returns 0 only when bmpList is null; otherwise pageIndex must be a valid index into
			// it.
			return bmpList == null ? 0 : bmpList.get(pageIndex).size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;

			// Rows are recycled through a ViewHolder kept in the view's tag, so only new rows are
			// inflated.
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

			// The listener is rebound on every getView call so it captures the row's current
			// position. It removes that position from the current page's list and, when in range,
			// the same position from Bimp.drr; for example, position 2 with drr size 2 removes
			// from bmpList only.
			holder.deletImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (bmpList.get(pageIndex).size() > 0) {
						bmpList.get(pageIndex).remove(position);
						if (position < Bimp.drr.size()) {
							Bimp.drr.remove(position);
						}
						adapter.notifyDataSetChanged();
					} else {
						System.out.println("---kong---->>>>>>>>");
					}
				}
			});

			// 显示本地图片
			String s = "File://";
			if (bmpList != null && bmpList.get(pageIndex).get(position) != null) {
				ImageLoader
						.getInstance()
						.displayImage((bmpList.get(pageIndex).get(position).startsWith("http") ? "" : s) + bmpList.get(pageIndex).get(position),
								holder.image);
			}
			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
			public ImageView deletImg;
		}
	}

	@Override
	public int getCount() {
		// One page per bean; mList was built with the same count.
		return beanList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {

		// Pages are the views themselves, so a view matches only the object that instantiateItem
		// returned.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view; it stays in mList and is re-added by instantiateItem, so page
		// state survives scrolling.
		container.removeView(mList.get(position));

	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(mList.get(position));
		return mList.get(position);
	}

	/**
	 * Creates the MyPicture and formats folders under external storage, or under the system root
	 * directory when storage is not mounted. It names the photo after the current time in
	 * milliseconds, records its path in path, and starts the camera with request code 1.
	 */
	public void photo() {
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		StringBuffer sDir = new StringBuffer();
		StringBuffer sDirs = new StringBuffer(); // 用来存储图片的目录
		if (hasSDcard()) {
			sDir.append(Environment.getExternalStorageDirectory()
					+ "/MyPicture/");
			sDirs.append(Environment.getExternalStorageDirectory() + "/formats/");
		} else {
			String dataPath = Environment.getRootDirectory().getPath();
			sDir.append(dataPath + "/MyPicture/");
			sDirs.append(dataPath + "/formats/");
		}
		File fileDir = new File(sDir.toString());
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		File fileDira = new File(sDirs.toString());
		if (!fileDira.exists()) {
			fileDira.mkdirs();
		}
		File file = new File(fileDir, String.valueOf(System
				.currentTimeMillis())
				+ ".jpg");
		path = file.getPath();
		Uri imageUri = Uri.fromFile(file);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		((Activity) context).startActivityForResult(
				openCameraIntent, 1);
	}

	/**
	 * Index of the page whose images the grid shows; it defaults to 0 and changes only through
	 * setIndex or updateImgInfo.
	 */
	int pageIndex;

	public Handler getmHandler() {
		return mHandler;
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	public boolean getIsSave() {
		return isSave;
	}

	public void setIsSave(boolean save) {
		this.isSave = save;
	}

	public String getPath() {
		return path;
	}

	/**
	 * Replaces the whole per-page image list and the current index in one step, then redraws the
	 * shared grid.
	 */
	public void updateImgInfo(final ArrayList<ArrayList<String>> bmp, final int pageIndex) {
		this.bmpList = bmp;
		this.pageIndex = pageIndex;
		adapter.notifyDataSetChanged();
	}

	/**
	 * 切换列表页面,更新图片
	 * 
	 * @param index
	 */
	public void setIndex(int index) {
		// Must be called whenever the pager changes page, or the grid, the save check and the
		// delete action all keep working on the previous page's images.
		this.pageIndex = index;
		adapter.notifyDataSetChanged();
	}

	public static boolean hasSDcard() {
		// Returns true only for the exact MEDIA_MOUNTED state, so read-only or missing storage
		// counts as no card.
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
}
