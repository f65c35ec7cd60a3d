/*
 * Builds one page per exercise question up front. Each page has a WebView showing the numbered
 * question HTML and a second WebView that runs a local asset page. Once that page loads, a
 * JavaScript init call passes it the question, the answer, the matching reply and the current
 * user. Pages live in mList and are only attached to or detached from the ViewPager container,
 * never rebuilt. The JavaScript bridge named app lets the page open an image viewer or a video
 * player. photo starts the camera and keeps the output file path for getPath.
 */
package com.brirara.koudaifudao.adapter;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.activity.ShowOrDeleteImageActivity;
import com.brirara.koudaifudao.activity.SpecialTrainPracticeDetailActivity;
import com.brirara.koudaifudao.bean.ReceipRepliesData;
import com.brirara.koudaifudao.bean.ReceiptData;
import com.brirara.koudaifudao.bean.TopicSquareContent;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.FileUtils;
import com.brirara.koudaifudao.utils.JSONHelper;
import com.brirara.koudaifudao.utils.SingletonDB;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.kymjs.kjframe.KJDB;

/**
 * 课后练习老师批注的适配器
 */
public class QuestionTeacherPagerAdapter extends PagerAdapter {
	private Context context;
	private List<TopicSquareContent> beanList;
	public List<ReceiptData> answerList;
	public List<ReceipRepliesData> mreplies;
	private LayoutInflater mInflater;
	/**
	 * Pre-built page views, indexed by question position and filled once in the constructor.
	 */
	List<View> mList;
	/**
	 * Reply content keyed by answerDetailId. Because it is a TreeMap, values come out in ascending
	 * key order, and a repeated id keeps only the last reply.
	 */
	Map<String,String> map;
	List<String> strintList;
	private KJDB db;
	private UserInfo user;
	private List<String> groups;
	/**
	 * File path of the latest camera capture, set by photo; it stays empty until photo runs.
	 */
	private String path = "";
	
	@SuppressLint("SetJavaScriptEnabled")
	public QuestionTeacherPagerAdapter(Context context,List<TopicSquareContent> mbeanList, List<ReceiptData> manswerList,List<ReceipRepliesData> replies) {
		this.context =context;
		mInflater = LayoutInflater.from(context);
		mList = new ArrayList<View>();
		strintList = new ArrayList<String>();
		beanList = mbeanList;
		answerList = manswerList;
		mreplies = replies;
		map = new TreeMap<String, String>();
		// Uses the same keys as map but holds whole reply objects, so both maps yield replies in
		// the same order.
		final Map<String, ReceipRepliesData> replyMap = new TreeMap<String, ReceipRepliesData>();
		db = SingletonDB.getInstance().db;
		// Takes the first stored UserInfo; the table must hold at least one row or get(0) throws.
		user = this.db.findAll(UserInfo.class).get(0);
		for (int i = 0; i < beanList.size(); i++) {
			View view = mInflater.inflate(R.layout.teacher_workcomment_pager_item, null);
			WebView content = (WebView)view.findViewById(R.id.content_textview);
			final WebView mWebView = (WebView)view.findViewById(R.id.contentdetail_textview);
			WebSettings settings = mWebView.getSettings();  
			settings.setJavaScriptEnabled(true);// 启用js功能
			settings.setPluginState(WebSettings.PluginState.ON);  
            settings.setAllowFileAccess(true);  
            settings.setAllowContentAccess(true);  
            // JavaScript stays on for the init call and the bridge, while pages loaded from file
            // URLs may not read other files or any other origin.
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
            //加载本地网页
			mWebView.loadUrl("file:///android_asset/TeacherChooseHome1.html");
			//试题
			String html = (i+1) + "、" + beanList.get(i).getBody();
			StringBuffer b = new StringBuffer();
			b.append(html);
			// With a null base URL the HTML is loaded as if from about:blank.
			content.loadDataWithBaseURL(null, b.toString(), "text/html", "utf-8", null);
			
			Gson gson = new Gson();
			String info = gson.toJson(beanList.get(i));
			// The question and answer are serialised to JSON and run through string2Json before
			// being spliced into single-quoted JavaScript arguments.
			final String pp =FileUtils.string2Json(info) ;
			// answerList needs an entry for every question index, or get(i) throws.
			final String answerInfo =FileUtils.string2Json(JSONHelper.toJSON(answerList.get(i)));
			
			// Both maps are rebuilt from the full reply list for every question; the same ids
			// overwrite the same entries, so each pass ends with the same contents.
			for (int m = 0; m < replies.size(); m++) {
				map.put(mreplies.get(m).getAnswerDetailId(), mreplies.get(m).getContent());
				replyMap.put(mreplies.get(m).getAnswerDetailId(), mreplies.get(m));
			}
			Set<Map.Entry<String, String>> entrys = map.entrySet();
			// Cleared so that, for this pass, the list holds exactly the map's values in key
			// order.
			strintList.clear();
			for (Map.Entry<String, String> m : entrys) {
				String rinfo = m.getValue();
				strintList.add(rinfo);
			}
			// When there are at least as many replies as answers, the i-th reply in key order is
			// paired with question i; with 3 answers and 3 replies, reply 0 goes with question 0.
			// Otherwise no reply is sent.
			if (strintList.size() > answerList.size() || strintList.size() == answerList.size()) {
				final String rpp = FileUtils.string2Json(strintList.get(i) );
				// Taken from replyMap's values, which share map's key order, so replyInfo and rpp
				// describe the same reply.
				final String  replyInfo= FileUtils.string2Json(JSONHelper.toJSON(new ArrayList<ReceipRepliesData>(replyMap.values()).get(i)));
				
				// Links inside the page go through openLink; returning true stops the WebView from
				// loading them itself.
				WebViewClient wvc = new WebViewClient() {
	                public boolean shouldOverrideUrlLoading(WebView view, String url) {
	                    openLink(view, url);
	                    return true;
	                }

	                public void onPageFinished(WebView view, String url) {
	                	super.onPageFinished(view, url);
	                	// Posting queues the init call on the view's message queue, so it runs
	                	// after onPageFinished has returned for the asset page.
	                	mWebView.post(new Runnable() {
	                		@Override
	                		public void run() {
	                			// init gets six quoted arguments: question, answer, reply object,
	                			// user role, user id and reply content.
	                			mWebView.loadUrl("javascript:init('" + pp.trim() + "','" + answerInfo.trim() + "','" + replyInfo.trim() + "','" + user.UserRole+ "','" + user.UserId+ "','" + rpp.trim() +  "')");	                		}
	                	});
	                }
	            };
            
            //点击事件
            mWebView.addJavascriptInterface(new JavascriptInterface(), "app");
            mWebView.setWebViewClient(wvc);

			} else {
				WebViewClient wvc = new WebViewClient() {
	                public boolean shouldOverrideUrlLoading(WebView view, String url) {
	                    openLink(view, url);
	                    return true;
	                }

	                public void onPageFinished(WebView view, String url) {
	                	super.onPageFinished(view, url);
						mWebView.post(new Runnable() {
							@Override
							public void run() {
								// With no paired reply, 0 is passed in the reply position and only
								// five arguments are sent, with no reply content.
								mWebView.loadUrl("javascript:init('" + pp.trim() + "','" + answerInfo.trim() + "','" + 0+ "','" + user.UserRole+ "','" + user.UserId+ "')");							}
						});
	                }
	            };
	            //点击事件
	            mWebView.addJavascriptInterface(new JavascriptInterface(), "app");
	            mWebView.setWebViewClient(wvc);

			}
				
			// Views are stored in question order, which is the position instantiateItem receives.
			mList.add(view);
		}
	}
	
	@Override
	public int getCount() {
		return beanList.size();
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view; the same instance stays in mList and is added again later.
		container.removeView((View)object);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int pos) {
		// Returns the view itself as the page key, which isViewFromObject compares by identity.
		container.addView(mList.get(pos));
		return mList.get(pos);
	}
	
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
	
	@Override
	public int getItemPosition(Object object) {
		// Keeps PagerAdapter's default, which reports every page as unchanged when
		// notifyDataSetChanged runs.
		return super.getItemPosition(object);
	}
	
	/**打开照相机
	 * 
	 */
	public void photo(){
		// 激活相机
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		StringBuffer sDir = new StringBuffer();
		StringBuffer sDirs = new StringBuffer();
		// Uses external storage when it is mounted, otherwise the system root directory path. Both
		// the MyPicture and formats folders are created if missing.
		if (hasSDcard()) {
			sDir.append(Environment.getExternalStorageDirectory()
					+ "/MyPicture/");
			sDirs.append(Environment.getExternalStorageDirectory()
					+ "/formats/");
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
				.currentTimeMillis()) + ".jpg");
		// Saved before the camera starts, so the activity can read the file through getPath when
		// the result arrives.
		path = file.getPath();
		Uri imageUri = Uri.fromFile(file);
		// The camera writes the full image to this file URI. context must be a
		// SpecialTrainPracticeDetailActivity, which receives the result under request code 1.
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		((SpecialTrainPracticeDetailActivity)context).startActivityForResult(openCameraIntent, 1);
	}
	
	
	public String getPath(){
		return path;
	}
	/** 网页与java相互调用html中的接口
	 *
	 *
	 */	
	class JavascriptInterface {
		
		@android.webkit.JavascriptInterface
		public void clickImage(String imgposition,String imgPath){
			Intent intent = new Intent(context, ShowOrDeleteImageActivity.class);
			// Wraps the single tapped path in a new list, because the viewer takes a list of paths
			// plus the position string.
			groups = new ArrayList<String>();
			groups.add(imgPath);
			intent.putExtra("img_position",imgposition);
			intent.putStringArrayListExtra("origin_imgpath",(ArrayList<String>) groups);
			context.startActivity(intent);
		}
		
		/**
		 * 点击伴书
		 */
		@android.webkit.JavascriptInterface
		public void clickBanshu(String videourl){
			// Hands the URL to any app that can play mp4 video; if no app can handle it,
			// startActivity throws ActivityNotFoundException.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			String type = "video/mp4"; 
			Uri uri = Uri.parse(videourl);
            intent.setDataAndType(uri, type); 
			context.startActivity(intent);
		}
	}
	
	/**
	 * 判断有没有内存卡
	 * 返回true的话就是表示有存sd卡。
	 */
	public static boolean hasSDcard() {
		// True only when the external storage state is MEDIA_MOUNTED; read-only or absent storage
		// counts as false.
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
	
	private void openLink(WebView view, String url) {
		// Asset URLs load in place unless they contain .., which keeps navigation inside the
		// assets folder. http and https links go to an external app, and any other scheme is
		// dropped.
		if (url.startsWith("file:///android_asset/") && !url.contains("..")) {
			view.loadUrl(url);
		} else if (url.startsWith("http://") || url.startsWith("https://")) {
			try {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
}
