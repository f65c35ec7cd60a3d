/*
 * Shows the discovery tab and asks the server how many friend circle messages are waiting for the
 * stored user. onCreateView binds the views, loads the first user row from the local userDao and
 * sends the count request. onResume sends that request again each time the fragment comes back.
 * The reply goes to a MessageCountCallback built with this fragment, and the static getters expose
 * the host context and the count views, which start hidden.
 */
package com.brirara.koudaifudao;

import User.UserInfo;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirara.koudaifudao.bean.MessageEntitiy;

import com.brirara.NetWork.MyAsync;

import gestureApplication.MyAppLication;

import java.sql.SQLException;
import java.util.List;

import org.json.JSONObject;

import unnamed.FujinClickListener;
import unnamed.NikeNameClickListener;
import unnamed.MessageCountCallback;

import com.brirara.koudaifudao.view.NewRoundAngleImageView;

/**
 * The suppression covers the constructor that takes a Context; Android's fragment restore path
 * needs a public no-argument constructor, which this class does not declare.
 */
@SuppressLint("ValidFragment")
public class FindFragment extends Fragment {
	private Context context;
	UserInfo userInfo;
	RelativeLayout nikeNameLayout, fujinLayout;
	private TextView findCountText;
	private NewRoundAngleImageView showUnImage;
	public List<MessageEntitiy> messageEntities;

	/**
	 * Static accessors let code outside the class read the private context and views.
	 */
	public static Context getHostContext(FindFragment fragment) {
		return fragment.context;
	}

	public static TextView getFindCountText(FindFragment fragment) {
		return fragment.findCountText;
	}

	public static NewRoundAngleImageView getShowUnImage(FindFragment fragment) {
		return fragment.showUnImage;
	}

	public FindFragment(Context hostContext) {
		context = hostContext;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.findfragment, container, false);
		initViews(view);
		try {
			// requestMessageCount reads userInfo.Userid. An empty table or a failed query leaves
			// userInfo null, and that call then sends nothing.
			userInfo = MyAppLication.userDao.queryBuilder().queryForFirst();
		} catch (SQLException e2) {
			e2.printStackTrace();
		}
		requestMessageCount();
		return view;
	}

	/**
	 * Initialize controls
	 *
	 */
	private void initViews(View view) {
		nikeNameLayout = (RelativeLayout) view.findViewById(R.id.nike_name_layout);
		fujinLayout = (RelativeLayout) view.findViewById(R.id.fujin);
		findCountText = (TextView) view.findViewById(R.id.num_find);
		// The count text and the image both start GONE; nothing in this class makes them visible
		// again.
		findCountText.setVisibility(View.GONE);
		showUnImage = (NewRoundAngleImageView) view.findViewById(R.id.show_un_image);
		showUnImage.setVisibility(View.GONE);
		fujinLayout.setOnClickListener(new FujinClickListener(this));
		nikeNameLayout.setOnClickListener(new NikeNameClickListener(this));

	}

	/**
	 * Request friend circle message count
	 *
	 */
	private void requestMessageCount() {
		// Stops here when the lookup in onCreateView left no user.
		if (userInfo == null) {
			return;
		}
		JSONObject params=new JSONObject();
		try {
			params.put("userid", userInfo.Userid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Uses the Context given to the constructor rather than the fragment's own activity.
		MyAsync async=new MyAsync(context, false, "http://api.tutoring.example/FriendCircle/MessageCount", params, null, "请求数据中...", 105);
		async.setMessageListener(new MessageCountCallback(this));
		async.startRequest();
	}
	@Override
	public void onResume() {
		super.onResume();
		// onResume also runs right after the first onCreateView, so the first display sends the
		// count request twice; later calls refresh the count on each return.
		requestMessageCount();
	}
}
