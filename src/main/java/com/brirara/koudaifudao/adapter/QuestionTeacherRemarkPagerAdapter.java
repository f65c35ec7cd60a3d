/*
 * Builds every page in the constructor, one per question, for a teacher viewing questions that
 * have no student answer. Each page shows the numbered question body in one WebView and loads a
 * local asset page in another. After that page loads, it receives the question JSON, '0' as the
 * second and third init arguments, and the user's role and id.
 */
package com.brirara.koudaifudao.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.bean.TopicSquareContent;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.FileUtils;
import com.brirara.koudaifudao.utils.SingletonDB;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师查看话题试题(无学生作答)的viewpager适配器
 */
@SuppressLint("SetJavaScriptEnabled")
public class QuestionTeacherRemarkPagerAdapter extends PagerAdapter {
	List<View> mList;
	List<TopicSquareContent> beanList;
	private String path;
	private UserInfo user;

	public QuestionTeacherRemarkPagerAdapter(Context context, List<TopicSquareContent> mbeanList, String topicId) {
		beanList = mbeanList;
		mList = new ArrayList<View>();
		// Needs at least one stored UserInfo row; get(0) throws on an empty table.
		user = SingletonDB.getInstance().db.findAll(UserInfo.class).get(0);
		LayoutInflater mInflater = LayoutInflater.from(context);
		Gson gson = new Gson();
		for (int i = 0; i < beanList.size(); i++) {
			View view = mInflater.inflate(R.layout.teacher_workcomment_pager_item, null);
			WebView content = (WebView) view.findViewById(R.id.content_textview);
			final WebView mWebView = (WebView) view.findViewById(R.id.contentdetail_textview);
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
			mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
			// init is sent only from onPageFinished, after this asset has loaded.
			mWebView.loadUrl("file:///android_asset/TeacherChooseHome1.html");
			content.loadDataWithBaseURL(null, (i + 1) + "、" + beanList.get(i).getBody(), "text/html", "utf-8", null);
			// The Gson JSON goes through FileUtils.string2Json, then is trimmed and placed in
			// single quotes inside the init call.
			final String pp = FileUtils.string2Json(gson.toJson(beanList.get(i)));
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					mWebView.loadUrl("javascript:init('" + pp.trim() + "','0','0','" + user.UserRole + "','"
							+ user.UserId + "')");
				}
			});
			mList.add(view);
		}
	}

	/**
	 * 拍照保存的图片路径, 没有拍照时为null
	 */
	public String getPath() {
		return path;
	}

	@Override
	public int getCount() {
		// Counts beanList, not mList; both have one entry per question because the same loop fills
		// them.
		return beanList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Pages stay in mList after they are removed and are added back when shown again.
		container.removeView(mList.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(mList.get(position));
		return mList.get(position);
	}
}
