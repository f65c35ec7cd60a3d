/*
 * Builds one page per question for a ViewPager in which a teacher marks homework answers as right
 * or wrong. The constructor inflates every page up front: one WebView shows the numbered question
 * body, the other loads a local HTML page. Once that page finishes loading, its JavaScript init
 * receives the question, the student answer, reply data and the current user's role and id as
 * strings. The page calls back through the object registered as "app", and ticks and crosses go to
 * TickOrCross, which posts the mark to the server and broadcasts a change on success. Link clicks
 * go through openLink, and the pager methods only add and remove the prebuilt views.
 */
package com.brirara.koudaifudao.adapter;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.activity.ShowOrDeleteImageActivity;
import com.brirara.koudaifudao.bean.ExplainsRetData;
import com.brirara.koudaifudao.bean.MyAnswerData;
import com.brirara.koudaifudao.bean.ReceipRepliesData;
import com.brirara.koudaifudao.bean.TopicSquareContent;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.FileUtils;
import com.brirara.koudaifudao.utils.JSONHelper;
import com.brirara.koudaifudao.utils.SingletonDB;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;

/**
 * 老师批改作业的viewpager适配器
 */
@SuppressLint("SetJavaScriptEnabled")
public class AlreadyDonePagerAdapter extends PagerAdapter {
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Prebuilt page views, one per question in beanList order; the pager reuses these same
	 * instances instead of inflating on demand.
	 */
	List<View> mList;
	public static List<TopicSquareContent> beanList;
	List<MyAnswerData> answerList;
	public List<ReceipRepliesData> mreplies;
	/**
	 * Reply contents in ascending answerDetailId order, rebuilt from map for each question; only
	 * its size is used, to choose how init is called.
	 */
	List<String> strintList;
	public WebView mWebView;
	public String Answer = "";
	public List<ExplainsRetData> explainList;
	TopicSquareContent tContent;
	String info = "";
	String answerInfo;
	/**
	 * Reply content keyed by answerDetailId; a later reply with the same id replaces the earlier
	 * one, so the map holds one entry per distinct id.
	 */
	Map<String, String> map;
	private KJDB db;
	private UserInfo user;
	private List<String> groups;

	@SuppressLint("SetJavaScriptEnabled")
	public AlreadyDonePagerAdapter(Context context,
			List<TopicSquareContent> beanList, List<MyAnswerData> answerList,
			List<ReceipRepliesData> replies) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		mList = new ArrayList<View>();
		strintList = new ArrayList<String>();
		this.beanList = beanList;
		this.answerList = answerList;
		mreplies = replies;
		map = new TreeMap<String, String>();
		db = SingletonDB.getInstance().db;
		// Takes the first stored UserInfo as the marking user; findAll must return at least one
		// row, otherwise get(0) throws.
		user = db.findAll(UserInfo.class).get(0);

		// answerList is indexed with the same i, so it must have at least as many entries as
		// beanList.
		for (int i = 0; i < this.beanList.size(); i++) {
			final View view = mInflater.inflate(
					R.layout.already_workcomment_pager_item, null);
			WebView content = (WebView) view.findViewById(R.id.content_textview);
			final WebView mWebView = (WebView) view.findViewById(R.id.contentdetail_textview);
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
			mWebView.getSettings().setAllowFileAccess(true);
			
			mWebView.getSettings().setAllowContentAccess(true);
			mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
			mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
			
			// Every page loads the same asset; what differs per question is the data its
			// WebViewClient passes to init once loading finishes.
			mWebView.loadUrl("file:///android_asset/TeacherChooseHome.html");
					
			// Numbers questions from 1, e.g. index 0 with body "<p>x</p>" gives "1、<p>x</p>".
			String html = (i + 1) + "、" + beanList.get(i).getBody();
			StringBuffer b = new StringBuffer();
			b.append(html);
			content.loadDataWithBaseURL(null, b.toString(),"text/html", "utf-8", null);
			Gson gson = new Gson();
			String info = gson.toJson(beanList.get(i));
			// pp and answerInfo are final so the anonymous clients below can capture them; they
			// are pasted between single quotes in the init call.
			final String pp = FileUtils.string2Json(info);
			String ainfo = gson.toJson(answerList.get(i));
			final String answerInfo = FileUtils.string2Json(ainfo);
			// The map is never cleared, so each pass re-adds the same replies; because mreplies
			// does not change, the map ends up the same after every pass.
			for (int m = 0; m < mreplies.size(); m++) {
				map.put(mreplies.get(m).getAnswerDetailId(), mreplies.get(m).getContent());		
			}
			strintList.clear();
			Iterator<Map.Entry<String, String>> iterator = map.entrySet()
					.iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, String> m = iterator
						.next();
				String rinfo = m.getValue();				
				strintList.add(rinfo);
			}
			/**判断回复内容的条目数是否大于等于答案集合的条目数*/
			if (strintList.size() > answerList.size()
					|| strintList.size() == answerList.size()) {
				final String rpp = "";

				WebViewClient wvc = new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url){
						openLink(view, url);
						return true;
					}
					public void onPageFinished(WebView view, String url){
						super.onPageFinished(view, url);
						mWebView.post(new Runnable(){
							public void run(){
								// Five arguments here: question, answer, empty reply, role and
								// user id.
								mWebView.loadUrl("javascript:init('" + pp.trim() + "','" + answerInfo.trim() + "','" + rpp.trim() + "','" + user.UserRole +"','" +user.UserId+ "')");
							}
							});
						}
					};

				mWebView.addJavascriptInterface(new JavascriptInterface(),
						"app");
				mWebView.setWebViewClient(wvc);
			} else {
				// Records whether this answer's reply was found; once set, later non-matching
				// replies no longer replace its client.
				boolean matched = false;
				for (int h = 0; h < mreplies.size(); h++) {

					/**遍历回复集合，判断对应的回复的答案详细id是否与取到答案数据集合中的答案详细id相同*/
					if (mreplies.get(h).getAnswerDetailId().equals(answerList.get(i).getAnswerDetailId())) {

						final String rpp = FileUtils.string2Json(mreplies.get(h).getContent());
						final String replyInfo = FileUtils.string2Json(JSONHelper
								.toJSON(mreplies.get(h)));
						WebViewClient wvc = new WebViewClient() {
							@Override
							public boolean shouldOverrideUrlLoading(WebView view, String url){
								openLink(view, url);
								return true;
							}
							public void onPageFinished(WebView view, String url){
								super.onPageFinished(view, url);
								mWebView.post(new Runnable(){
									public void run(){
										// Six arguments here: the full reply JSON in third place
										// and the reply content last.
										mWebView.loadUrl("javascript:init('" + pp.trim() + "','" + answerInfo.trim() + "','" + replyInfo.trim() + "','" + user.UserRole + "','" + user.UserId + "','" + rpp.trim() + "')");
									}
									});
								}
							};
						mWebView.addJavascriptInterface(new JavascriptInterface(),
								"app");
						mWebView.setWebViewClient(wvc);
						matched = true;
					} else {
						// Fallback client for a non-matching reply; it is installed only while no
						// match has been seen, and a later match overrides it.
						WebViewClient wvc = new WebViewClient() {
							@Override
							public boolean shouldOverrideUrlLoading(WebView view, String url){
								openLink(view, url);
								return true;
							}
							public void onPageFinished(WebView view, String url){
								super.onPageFinished(view, url);
								mWebView.post(new Runnable(){
									public void run(){
										mWebView.loadUrl("javascript:init('" + pp.trim() + "','" + answerInfo.trim() + "','0','" + user.UserRole + "','" + user.UserId +"')");
									}
									});
								}
							};
						mWebView.addJavascriptInterface(new JavascriptInterface(),
								"app");
						if (!matched) {
							mWebView.setWebViewClient(wvc);
						}
					}
				}
				// Installed after the loop when no reply matched, including when mreplies is
				// empty; '0' is passed in place of reply data.
				WebViewClient wvc = new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url){
						openLink(view, url);
						return true;
					}
					public void onPageFinished(WebView view, String url){
						super.onPageFinished(view, url);
						mWebView.post(new Runnable(){
							public void run(){
								mWebView.loadUrl("javascript:init('" + pp.trim() + "','" + answerInfo.trim() + "','0','" + user.UserRole + "','" + user.UserId +"')");
							}
							});
						}
					};
				mWebView.addJavascriptInterface(new JavascriptInterface(),
						"app");
				if (!matched) {
					mWebView.setWebViewClient(wvc);
				}
			}
			// Pages are stored in question order, so pager position i shows question i.
			mList.add(view);
		}
	}

	class JavascriptInterface {
		/**点击对号*/
		@android.webkit.JavascriptInterface
		public void didSelectedTrue(String answerdetailid) {
			// 1 marks the answer right; TickOrCross sends it as the correct flag.
			TickOrCross(answerdetailid, 1);
		}

		/**点击错号*/
		@android.webkit.JavascriptInterface
		public void didSelectedFalse(String answerdetailid) {
			TickOrCross(answerdetailid, 0);
		}

		/**点击板书视频*/
		@android.webkit.JavascriptInterface
		public void clickBanshu(String videourl) {
			// Hands the URL to an external player by declaring its type as video/mp4.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			String type = "video/mp4";
			Uri uri = Uri.parse(videourl);
			intent.setDataAndType(uri, type);
			context.startActivity(intent);
		}

		/**点击图片*/
		@android.webkit.JavascriptInterface
		public void clickImage(String imgposition, String imgPath) {
			Intent myIntent = new Intent(context,
					ShowOrDeleteImageActivity.class);
			// Replaces groups with a one-element list, so the viewer receives just the clicked
			// image plus the position reported by the page.
			groups = new ArrayList<String>();
			groups.add(imgPath);
			myIntent.putExtra("img_position", imgposition);
			myIntent.putStringArrayListExtra("origin_imgpath", (ArrayList<String>) groups);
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
		// Only detaches the view; it stays in mList and is added again by instantiateItem when the
		// user returns to that page.
		container.removeView(mList.get(position));
	}

	@Override
	public int getItemPosition(Object object) {
		// PagerAdapter's default reports POSITION_UNCHANGED, so notifyDataSetChanged does not
		// rebuild pages.
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The view itself is the key object, which isViewFromObject relies on by comparing
		// identity.
		container.addView(mList.get(position));
		return mList.get(position);
	}

	private void openLink(WebView view, String url) {
		if (url.startsWith("file:///android_asset/") && !url.contains("..")) {
			view.loadUrl(url);
		} else {
			try {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	private void TickOrCross(String answerid, int homeworkstatues) {
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		// A fresh client is created for each mark and its cache cleared before posting.
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("answerDetailId", answerid);
		params.put("correct", homeworkstatues);// 1为正确，0为错误
		kjh.post(Config.HttpUrl + "/topic/TickOrCross", params,
				new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						// Receivers registered for this action are notified, with the extra what
						// set to 1.
						context.sendBroadcast(new Intent("com.brirara.koudaifudao.speeklist.change").putExtra("what", 1));
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						// Failures go only to the base callback, and no broadcast is sent.
						super.onFailure(errorNo, strMsg);
					}
				});

	}
}
