package com.brirara.koudaifudao.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.adapter.HomeworkDetailAdapter;
import com.brirara.koudaifudao.bean.TopicSquareContent;
import com.brirara.koudaifudao.bean.TopicSquareDetailRetData;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.ProgressDialogUtils;
import com.brirara.koudaifudao.utils.SingletonDB;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;

/**
 * Shows the questions of one topic as ViewPager pages with A–D answer buttons. The questions are
 * fetched from /topic/info while the view is created, so pages appear only after the response.
 */
public class DoHomeworkFragment extends Fragment {
	private ViewPager vpHomework;
	private ImageView ivNext, ivPrevious, ivAnswerA, ivAnswerB, ivAnswerC,
			ivAnswerD;
	private TextView tvHomeworkNumber;
	private LinearLayout llAnswerA, llAnswerB, llAnswerC, llAnswerD;
	HomeworkDetailAdapter mDetailAdapter;
	int totalCount, index;
	String topicId, answer;
	private UserInfo user;
	protected static final String TAG = "DoHomeworkFragment";
	private KJDB db;
	ProgressBar pbLoading;
	View view;
	HttpConfig config;
	ProgressDialog mProgressDialog;
	private List<TopicSquareContent> questionList;
	/**
	 * Ignores msg.what. Any message hides the loading bar.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pbLoading.setVisibility(View.GONE);
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_do_homework, null);
		// initData must run first: it creates the adapter that initWidget attaches to the pager.
		// The request callback also uses pbLoading and tvHomeworkNumber, which are assigned only
		// in initWidget.
		initData();
		initWidget();

		return view;
	}

	private void initData() {
		config = new HttpConfig();
		Bundle bundle = getArguments();
		if (bundle != null) {
			// If the key is absent, topicId keeps its previous value, which starts as null.
			topicId = bundle.getString("topicid", topicId);
		}
		db = SingletonDB.getInstance().db;
		// Needs at least one stored UserInfo row. The first row is taken as the current user and
		// sent as userId.
		user = db.findAll(UserInfo.class).get(0);
		questionList = new ArrayList<TopicSquareContent>();
		mDetailAdapter = new HomeworkDetailAdapter(getActivity(), questionList);
		requestSpecialTrainPracticeDetail(topicId);
	}

	private void initWidget() {
		vpHomework = (ViewPager) view.findViewById(R.id.vp_homework);
		vpHomework.setAdapter(mDetailAdapter);
		pbLoading = (ProgressBar) view.findViewById(R.id.pb_loading);
		ivNext = (ImageView) view.findViewById(R.id.iv_next);
		ivPrevious = (ImageView) view.findViewById(R.id.iv_previous);
		tvHomeworkNumber = (TextView) view
				.findViewById(R.id.tv_homework_number);
		llAnswerA = (LinearLayout) view.findViewById(R.id.ll_answer_a);
		llAnswerB = (LinearLayout) view.findViewById(R.id.ll_answer_b);
		llAnswerC = (LinearLayout) view.findViewById(R.id.ll_answer_c);
		llAnswerD = (LinearLayout) view.findViewById(R.id.ll_answer_d);
		ivAnswerA = (ImageView) view.findViewById(R.id.iv_answer_a);
		ivAnswerB = (ImageView) view.findViewById(R.id.iv_answer_b);
		ivAnswerC = (ImageView) view.findViewById(R.id.iv_answer_c);
		ivAnswerD = (ImageView) view.findViewById(R.id.iv_answer_d);
		setListener();
	}

	private void setListener() {
		vpHomework.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// index is the current page, used by the next/previous buttons and the counter.
				index = position;
				pagerChanged();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		llAnswerA.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectA();
				answer = "A";
				selectAnswer(answer);
			}
		});
		llAnswerB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectB();
				answer = "B";
				selectAnswer(answer);
			}
		});
		llAnswerC.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectC();
				answer = "C";
				selectAnswer(answer);
			}
		});
		llAnswerD.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectD();
				answer = "D";
				selectAnswer(answer);
			}
		});
		ivNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Moves forward only while a later question exists. With totalCount 5 and index 4,
				// nothing happens.
				if (index + 1 < totalCount) {
					vpHomework.setCurrentItem(index + 1);
				}
			}
		});
		ivPrevious.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// There is no lower bound check here. At index 0 this asks for -1, which ViewPager
				// clamps to page 0.
				vpHomework.setCurrentItem(index - 1);
			}
		});
	}

	private void selectAnswer(String answer) {
	}

	private void pagerChanged() {
		String answer = "";
		if (answer == null || answer.equals("")) {
			// pagerChanged is also called from the network callback, which can arrive after the
			// fragment is detached.
			if (isAdded()) {
				selectNone();
			}

		} else if (answer.toUpperCase().equals("A")) {
			selectA();
		} else if (answer.toUpperCase().equals("B")) {
			selectB();
		} else if (answer.toUpperCase().equals("C")) {
			selectC();
		} else if (answer.toUpperCase().equals("D")) {
			selectD();
		}

		// The counter is 1-based. Index 0 of 5 questions shows "1/5".
		tvHomeworkNumber.setText((index + 1) + "/" + totalCount);
	}

	/**
	 * 书写作业内容
	 */
	public void saveHomeWork(String examID, String testId, String studentAnswer) {
	}

	/**
	 * Highlights A and resets B–D. selectB, selectC and selectD follow the same pattern for their
	 * letter.
	 */
	public void selectA() {
		// getResources() throws when the fragment is not attached, so every selectX method checks
		// isAdded first.
		if (isAdded()) {
			ivAnswerA.setImageDrawable(getResources().getDrawable(
					R.drawable.answer_a_pressed));
			ivAnswerB.setImageDrawable(getResources().getDrawable(
					R.drawable.answer_b_normal));
			ivAnswerC.setImageDrawable(getResources().getDrawable(
					R.drawable.answer_c_normal));
			ivAnswerD.setImageDrawable(getResources().getDrawable(
					R.drawable.answer_d_normal));
		}
	}

	public void selectB() {
		if (isAdded()) {
			ivAnswerA.setImageDrawable(getResources().getDrawable(
					R.drawable.answer_a_normal));
			ivAnswerB.setImageDrawable(getResources().getDrawable(
					R.drawable.answer_b_pressed));
			ivAnswerC.setImageDrawable(getResources().getDrawable(
					R.drawable.answer_c_normal));
			ivAnswerD.setImageDrawable(getResources().getDrawable(
					R.drawable.answer_d_normal));
		}
	}

	public void selectC() {
		if (isAdded()) {
			ivAnswerA.setImageDrawable(getResources().getDrawable(
					R.drawable.answer_a_normal));
			ivAnswerB.setImageDrawable(getResources().getDrawable(
					R.drawable.answer_b_normal));
			ivAnswerC.setImageDrawable(getResources().getDrawable(
					R.drawable.answer_c_pressed));
			ivAnswerD.setImageDrawable(getResources().getDrawable(
					R.drawable.answer_d_normal));
		}
	}

	public void selectD() {
		if (isAdded()) {
			ivAnswerA.setImageDrawable(getResources().getDrawable(
					R.drawable.answer_a_normal));
			ivAnswerB.setImageDrawable(getResources().getDrawable(
					R.drawable.answer_b_normal));
			ivAnswerC.setImageDrawable(getResources().getDrawable(
					R.drawable.answer_c_normal));
			ivAnswerD.setImageDrawable(getResources().getDrawable(
					R.drawable.answer_d_pressed));
		}
	}

	/**
	 * Resets all four answer images to their unselected drawables.
	 */
	public void selectNone() {
		if (isAdded()) {
			ivAnswerA.setImageDrawable(getResources().getDrawable(
					R.drawable.answer_a_normal));
			ivAnswerB.setImageDrawable(getResources().getDrawable(
					R.drawable.answer_b_normal));
			ivAnswerC.setImageDrawable(getResources().getDrawable(
					R.drawable.answer_c_normal));
			ivAnswerD.setImageDrawable(getResources().getDrawable(
					R.drawable.answer_d_normal));
		}
	}

	private void requestSpecialTrainPracticeDetail(String tid) {
		final ProgressDialog progressDialog = ProgressDialogUtils
				.getProgressDialog(getActivity(), getResources().getString(
						R.string.loading_data));
		progressDialog.show();
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		// Clearing the cache makes the response come from the server, not a stored copy.
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("topicId", tid);
		System.out.println(tid);
		params.put("userId", user.UserId);
		params.put("full", 1);
		kjh.post(Config.HttpUrl + "/topic/info", params, new HttpCallBack() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// The dialog shown before the request is closed on both success and failure.
				progressDialog.cancel();
				Gson gson = new Gson();
				TopicSquareDetailRetData topicSquareDetailRetData = new TopicSquareDetailRetData();
				topicSquareDetailRetData = gson.fromJson(t,
						TopicSquareDetailRetData.class);
				// Only content nodes with nodeType 4 become pages. All other nodes are dropped.
				for (int i = 0; i < topicSquareDetailRetData.getTopic_info()
						.getContent().size(); i++) {
					if (topicSquareDetailRetData.getTopic_info().getContent()
							.get(i).getNodeType() == 4) {
						questionList.add(topicSquareDetailRetData
								.getTopic_info().getContent().get(i));
					}
				}
				// totalCount must be set before pagerChanged so the counter shows the real total.
				totalCount = questionList.size();
				if (questionList != null) {
					pagerChanged();
				}
				// setList is followed by notifyDataSetChanged so the pager picks up the new page
				// count.
				mDetailAdapter.setList(questionList);
				mDetailAdapter.notifyDataSetChanged();
				// The handler hides pbLoading for any message. On failure a message is sent as
				// well, so the bar is hidden.
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);

			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				progressDialog.cancel();
				handler.sendEmptyMessage(0);
				if (isAdded()) {
					Toast.makeText(getActivity(), strMsg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
