/*
 * Builds every page up front in the constructor, one per question, for reviewing a submitted
 * assignment. Each page has two WebViews: one shows the numbered question body as HTML. The other
 * loads a local asset page and, once it has loaded, sends it the question JSON, the matching
 * answer JSON or "0", and the current user's role and id through a JavaScript init call. Clicks
 * inside that page come back through the "app" JavaScript interface and open a video player or an
 * image viewer. The pager only adds and removes these prebuilt views.
 */
package com.brirara.koudaifudao.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.activity.ShowOrDeleteImageActivity;
import com.brirara.koudaifudao.bean.MyAnswerData;
import com.brirara.koudaifudao.bean.TopicSquareContent;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.FileUtils;
import com.brirara.koudaifudao.utils.SingletonDB;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生提交后查看自己作答的viewpager适配器
 */
@SuppressLint("SetJavaScriptEnabled")
public class AlreadyDonePagerAdapter1 extends PagerAdapter {
	private Context context;
	List<View> mList;
	/**
	 * This field is static, so each new adapter overwrites it and every instance shares it.
	 */
	public static List<TopicSquareContent> beanList;
	List<MyAnswerData> answerList;
	private UserInfo user;

	public AlreadyDonePagerAdapter1(Context context,
			List<TopicSquareContent> mbeanList, List<MyAnswerData> answerList) {
		this.context = context;
		beanList = mbeanList;
		this.answerList = answerList;
		mList = new ArrayList<View>();
		// Takes the first stored UserInfo row, so the local user table must hold at least one row
		// or get(0) throws.
		user = SingletonDB.getInstance().db.findAll(UserInfo.class).get(0);
		LayoutInflater mInflater = LayoutInflater.from(context);
		Gson gson = new Gson();
		for (int i = 0; i < beanList.size(); i++) {
			View view = mInflater.inflate(R.layout.already_workcomment_pager_item, null);
			WebView content = (WebView) view.findViewById(R.id.content_textview);
			final WebView mWebView = (WebView) view.findViewById(R.id.contentdetail_textview);
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
			mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
			// Loading starts here, but init is sent only from onPageFinished, so the data call
			// waits until the asset page is ready.
			mWebView.loadUrl("file:///android_asset/TeacherChooseHome.html");
			// Puts the 1-based question number before the body; for example, the third question
			// starts with "3、".
			content.loadDataWithBaseURL(null, (i + 1) + "、" + beanList.get(i).getBody(), "text/html", "utf-8", null);
			// Serializes the question with Gson and passes it through FileUtils.string2Json. It is
			// then trimmed and placed inside a single-quoted argument of the init call.
			final String pp = FileUtils.string2Json(gson.toJson(beanList.get(i)));
			MyAnswerData answer = findAnswer(beanList.get(i).getQuestionId());
			// When no answer matches, the string "0" goes where the answer JSON would be.
			final String answerInfo = answer == null ? "0" : FileUtils.string2Json(gson.toJson(answer));
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					mWebView.loadUrl("javascript:init('" + pp.trim() + "','" + answerInfo.trim() + "','0','"
							+ user.UserRole + "','" + user.UserId + "')");
				}
			});
			// Registered under the name "app", so page script calls app.clickBanshu and
			// app.clickImage.
			mWebView.addJavascriptInterface(new JavascriptInterface(), "app");
			mList.add(view);
		}
	}

	/**
	 * Returns the first answer with a non-null question id equal to the given one. Returns null
	 * when none matches or when answerList is null.
	 */
	private MyAnswerData findAnswer(String questionId) {
		for (int m = 0; answerList != null && m < answerList.size(); m++) {
			if (answerList.get(m).getQuestionId() != null && answerList.get(m).getQuestionId().equals(questionId)) {
				return answerList.get(m);
			}
		}
		return null;
	}

	class JavascriptInterface {
		/**点击板书视频*/
		@android.webkit.JavascriptInterface
		public void clickBanshu(String videourl) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Hands the URL to whatever app handles video/mp4; startActivity throws
			// ActivityNotFoundException if no app does.
			intent.setDataAndType(Uri.parse(videourl), "video/mp4");
			context.startActivity(intent);
		}

		/**点击图片*/
		@android.webkit.JavascriptInterface
		public void clickImage(String imgposition, String imgPath) {
			// The image viewer gets a one-element path list plus the position string exactly as
			// the page sent it.
			Intent myIntent = new Intent(context, ShowOrDeleteImageActivity.class);
			ArrayList<String> groups = new ArrayList<String>();
			groups.add(imgPath);
			myIntent.putExtra("img_position", imgposition);
			myIntent.putStringArrayListExtra("origin_imgpath", groups);
			context.startActivity(myIntent);
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Views are never rebuilt: a removed page stays in mList and instantiateItem adds it back.
		container.removeView(mList.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(mList.get(position));
		return mList.get(position);
	}
}
