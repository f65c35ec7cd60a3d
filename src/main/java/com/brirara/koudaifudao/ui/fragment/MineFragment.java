/*
 * Builds the signed-in user's "Me" screen. It reads the first stored user record and the stored
 * course-dynamic records from the local database, shows the avatar, nickname and ID, and switches
 * which rows and divider images are visible by the user's role value (1, 2, 4 or other).
 * inflaterView inflates the layout, initData loads the records, and initWidget wires the clicks
 * and starts an account request; onResume rereads the user, repeats the visibility pass and the
 * request. requestMyAccount saves four amounts to the "mymoney" preferences and toggles the
 * balance, reward and experience widgets, while onHiddenChanged and push show or hide the red dots
 * from the number of course-dynamic records.
 */
package com.brirara.koudaifudao.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.activity.CoachCardActivity;
import com.brirara.koudaifudao.activity.FriendCircleHomePageActivity;
import com.brirara.koudaifudao.activity.LoginActivity;
import com.brirara.koudaifudao.activity.MainActivity;
import com.brirara.koudaifudao.activity.ModifyDataActivity;
import com.brirara.koudaifudao.activity.MyCollectActivity;
import com.brirara.koudaifudao.activity.MyCouponActivity;
import com.brirara.koudaifudao.activity.MyCourseActivity;
import com.brirara.koudaifudao.activity.MyDiamondActivity;
import com.brirara.koudaifudao.activity.MyQrCodeActivity;
import com.brirara.koudaifudao.activity.MyQuestionnaire;
import com.brirara.koudaifudao.activity.RewardActivity;
import com.brirara.koudaifudao.activity.SettingActivity;
import com.brirara.koudaifudao.activity.TeachingResourceActivity;
import com.brirara.koudaifudao.bean.CourseDynamicInfo;
import com.brirara.koudaifudao.bean.MyAccountData;
import com.brirara.koudaifudao.bean.PushManage;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.SingletonDB;
import com.brirara.koudaifudao.view.NewRoundAngleImageView;

import java.util.List;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJFragment;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * 我的
 */
public class MineFragment extends KJFragment {

	/**
	 * When the fragment is shown again, rereads the course-dynamic records: any record makes role
	 * 1 show ivRedDot and every other role show ivTeachingResourceDot, and none hides that same
	 * dot. It relies on user having been loaded by initData.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			mCourseDynamicInfoList=SingletonDB.getInstance().db.findAll(CourseDynamicInfo.class);
			if (mCourseDynamicInfoList.size()>0) {
				if(user.getUserRole()==1){
					ivRedDot.setVisibility(View.VISIBLE);
				}else{
					ivTeachingResourceDot.setVisibility(View.VISIBLE);
				}
			} else {
				if(user.getUserRole()==1){
					ivRedDot.setVisibility(View.GONE);
				}else{
					ivTeachingResourceDot.setVisibility(View.GONE);
				}
						
			}
		}
	}

	RelativeLayout rlHead, rlMyCourse, rlTeachingResource, rlPersonalPage,
			rlQrCode, rlSetting, collectRelativeLayout;
	@BindView(click = true, id = R.id.rl_my_question)
	RelativeLayout rl_my_question;
	@BindView(click = true, id = R.id.rl_teacher_question)
	RelativeLayout rl_teacher_question;
	@BindView(id = R.id.line11111111111)
	ImageView line11111111111;
	@BindView(id = R.id.line1111)
	ImageView line1111;

	/**
	 * Kept from initData so onResume can reread the user record without going back through
	 * SingletonDB.
	 */
	private KJDB db;
	@BindView(id = R.id.iv_red_dot)
	ImageView ivRedDot;
	@BindView(id = R.id.iv_teaching_resource_dot)
	ImageView ivTeachingResourceDot;
	@BindView(id = R.id.iv_head)
	NewRoundAngleImageView ivHead;
	@BindView(id = R.id.tv_nickname)
	TextView tvNickname;
	@BindView(id = R.id.line2)
	ImageView line2;
	@BindView(id = R.id.line3)
	ImageView line3;
	@BindView(id = R.id.line4)
	ImageView line4;
	@BindView(id = R.id.line333)
	ImageView line333;
	@BindView(id = R.id.line3666)
	ImageView line3666;
	@BindView(id = R.id.line35555)
	ImageView line35555;
	@BindView(id = R.id.titlebar_text_title)
	TextView tvTitle;
	// 打开奖励金界面按钮
	RelativeLayout rewardLayout, rlMyAccount;
	@BindView(click = true, id = R.id.coupon_relativelayout)
	RelativeLayout coupon_relativelayout;
	@BindView(click = true, id = R.id.coach_card_relativelayout)
	RelativeLayout coach_card_relativelayout;
	// 我的奖励金钻石数目
	@BindView(id = R.id.reward_text)
	TextView reward_text;
	@BindView(id = R.id.jl_my_account_next)
	ImageView jl_my_account_next;
	@BindView(id = R.id.iv_my_account_next)
	ImageView iv_my_account_next;
	@BindView(id = R.id.jlzs_next)
	ImageView jlzs_next;
	@BindView(id = R.id.myzs_next)
	ImageView myzs_next;
	@BindView(id = R.id.jlzs_desc)
	TextView jlzs_desc;
	@BindView(id = R.id.myzs_desc)
	TextView myzs_desc;
	TextView leaveMoney;
	/**
	 * Holds the first UserInfo row; onResume and push replace it, so role checks in click handlers
	 * see the latest value.
	 */
	private UserInfo user;
	private View view;
	Button experienceBtn;
	private DisplayImageOptions options;
	private MainActivity aty;
	@BindView(id = R.id.iv_gold)
	ImageView ivGold;
	@BindView(id = R.id.tv_id)
	TextView tv_id;
	/**
	 * Only its size matters: more than zero records turns on the role's dot in onHiddenChanged,
	 * onResume and push.
	 */
	private List<CourseDynamicInfo> mCourseDynamicInfoList;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Casting requires the hosting activity to be MainActivity; aty is later used for intents,
		// dialogs and preferences.
		aty = (MainActivity) getActivity();
		view = View.inflate(aty, R.layout.frag_mine, null);
		return view;
	}

	@Override
	protected void initData() {
		super.initData();
		db = SingletonDB.getInstance().db;
		// get(0) takes the first user row; on an empty table it throws IndexOutOfBoundsException.
		user = db.findAll(UserInfo.class).get(0);
		// The head_max drawable replaces the avatar when the URL is empty or loading fails;
		// RGB_565 keeps two bytes per pixel instead of four, and images are cached in memory and
		// on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.head_max)
				.showImageForEmptyUri(R.drawable.head_max).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		mCourseDynamicInfoList = db.findAll(CourseDynamicInfo.class);
	}

	@Override
	protected void initWidget(View parentView) {

		super.initWidget(parentView);
		tvTitle.setText("我");
		// Must run before the role block, since rewardLayout and the other unbound rows get
		// assigned inside setListener.
		setListener();
		tv_id.setText("ID: " + user.UserId);
		// Roles 2 and 4 hide the coupon, coach card, student questionnaire and reward rows and
		// show the teacher questionnaire with a gold icon (icon_gold for 2, icon_greent for 4);
		// every other role gets the reverse and no icon.
		if (user.getUserRole() == 2) {
			coupon_relativelayout.setVisibility(View.GONE);
			coach_card_relativelayout.setVisibility(View.GONE);
			rl_my_question.setVisibility(View.GONE);
			rl_teacher_question.setVisibility(View.VISIBLE);
			rewardLayout.setVisibility(View.GONE);
			ivGold.setVisibility(View.VISIBLE);
			ivGold.setImageResource(R.drawable.icon_gold);
		} else if (user.getUserRole() == 4) {
			ivGold.setVisibility(View.VISIBLE);
			rl_my_question.setVisibility(View.GONE);
			rl_teacher_question.setVisibility(View.VISIBLE);
			rewardLayout.setVisibility(View.GONE);
			ivGold.setImageResource(R.drawable.icon_greent);
			coupon_relativelayout.setVisibility(View.GONE);
			coach_card_relativelayout.setVisibility(View.GONE);
		} else {
			rl_my_question.setVisibility(View.VISIBLE);
			rl_teacher_question.setVisibility(View.GONE);
			coupon_relativelayout.setVisibility(View.VISIBLE);
			coach_card_relativelayout.setVisibility(View.VISIBLE);
			rewardLayout.setVisibility(View.VISIBLE);
			ivGold.setVisibility(View.GONE);
		}
		requestMyAccount();
		ImageLoader.getInstance().displayImage(user.getAvatar(), ivHead,
				options);
		tvNickname.setText(user.getNickName());
	}

	/**
	 * Creates a new KJHttp client each time and clears its cache before posting, then posts the
	 * userId to Config.HttpUrl + "/deal/account".
	 */
	private void requestMyAccount() {
		HttpConfig config=new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("userId", user.getUserId());
		kjh.post(Config.HttpUrl + "/deal/account", params,new HttpCallBack() {
			@Override
			public void onPreStart() {
				super.onPreStart();
			}

			@Override
			public void onSuccess(String response) {
				Gson gson = new Gson();
				MyAccountData myAccountData = new MyAccountData();
				// Gson fills a fresh MyAccountData from the JSON response, replacing the empty
				// instance made on the line before.
				myAccountData = gson.fromJson(response,
						MyAccountData.class);
				// All four amounts are stored as strings, written in one
				// commit.
				SharedPreferences settings = aty.getSharedPreferences(
						"mymoney", Context.MODE_PRIVATE);
				SharedPreferences.Editor localEditor = settings.edit();
				// Keys are money (topup), present_money (presented), qcounpon_money (qcoupon) and
				// ccounpon_money (ccoupon); the same preference file can be read by other screens
				// through aty.
				localEditor.putString("money",
						String.valueOf(myAccountData.getTopup()));
				localEditor.putString("present_money", String.valueOf(myAccountData.getPresented()));
				localEditor.putString("qcounpon_money", String.valueOf(myAccountData.getQcoupon()));
				localEditor.putString("ccounpon_money", String.valueOf(myAccountData.getCcoupon()));
				localEditor.commit();
				// A nonzero topup shows the amount with its arrow and hides the myzs hint and
				// arrow; for example a topup of 25 sets leaveMoney to "25". A zero topup hides the
				// amount and shows the hint instead.
				if (myAccountData.getTopup()!= 0) {
					leaveMoney.setVisibility(View.VISIBLE);
					iv_my_account_next.setVisibility(View.VISIBLE);
					myzs_next.setVisibility(View.GONE);
					myzs_desc.setVisibility(View.GONE);
					leaveMoney.setText(String.valueOf(myAccountData.getTopup()));
				} else {
					leaveMoney.setVisibility(View.GONE);	
					myzs_next.setVisibility(View.VISIBLE);
					myzs_desc.setVisibility(View.VISIBLE);	
					iv_my_account_next.setVisibility(View.GONE);
				}
				// Same switch for the presented amount: nonzero shows reward_text and its arrow,
				// zero shows the jlzs hint and arrow.
				if (myAccountData.getPresented() != 0) {
					reward_text.setVisibility(View.VISIBLE);
					jl_my_account_next.setVisibility(View.VISIBLE);
					jlzs_next.setVisibility(View.GONE);
					jlzs_desc.setVisibility(View.GONE);	
					reward_text.setText(String.valueOf(myAccountData.getPresented()));
				} else {
					reward_text.setVisibility(View.GONE);	
					jl_my_account_next.setVisibility(View.GONE);
					jlzs_next.setVisibility(View.VISIBLE);
					jlzs_desc.setVisibility(View.VISIBLE);	
				}
				// The ep value gets the label 经验值 for role 1 and 人气值 for any other role; the zero
				// branch writes the literal 0 with the same labels.
				if (myAccountData.getEp()!= 0) {
					if(user.getUserRole()==1){
						experienceBtn.setText("经验值: "
							+ String.valueOf(myAccountData.getEp()));
					}else{
						experienceBtn.setText("人气值: "
								+ String.valueOf(myAccountData.getEp()));
					}
				} else {
					if(user.getUserRole()==1){
						experienceBtn.setText("经验值: 0");	
					}else{
						experienceBtn.setText("人气值: 0");	
					}
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				// Shows the library's error message as a toast; the widgets and preferences are
				// left unchanged.
				ViewInject.toast(strMsg.toString());
			}
		});
	}

	/**
	 * Looks up the rows that have no binding, then attaches a click listener to each row; every
	 * listener only starts an activity, except the teaching resource one, which may show a dialog.
	 */
	private void setListener() {
		rlHead = (RelativeLayout) view.findViewById(R.id.rl_head);
		rlMyCourse = (RelativeLayout) view.findViewById(R.id.rl_my_course);
		leaveMoney = (TextView) view.findViewById(R.id.yuer_text);// 余额
		rlTeachingResource = (RelativeLayout) view
				.findViewById(R.id.rl_teaching_resource);
		rlPersonalPage = (RelativeLayout) view
				.findViewById(R.id.rl_personal_page);
		rlQrCode = (RelativeLayout) view.findViewById(R.id.rl_qr_code);
		rlSetting = (RelativeLayout) view.findViewById(R.id.rl_setting);
		rlMyAccount = (RelativeLayout) view
				.findViewById(R.id.myaccount_relativelayout);// 查看我的账户
		rewardLayout = (RelativeLayout) view
				.findViewById(R.id.reward_relativelayout);// 查看我的奖励金
		collectRelativeLayout = (RelativeLayout) view
				.findViewById(R.id.collectRelativeLayout);
		experienceBtn = (Button) view.findViewById(R.id.experience);
		rlHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(aty, ModifyDataActivity.class);
				startActivity(intent);
			}
		});

		// 优惠券界面
		coupon_relativelayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(aty, MyCouponActivity.class);
				startActivity(intent);
			}
		});

		rlMyCourse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent courseIntent = new Intent();
				courseIntent.setClass(aty, MyCourseActivity.class);
				startActivity(courseIntent);
			}
		});
		rlMyAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent accountIntent = new Intent();
				accountIntent.setClass(aty, MyDiamondActivity.class);
				// Passes flag false to MyDiamondActivity as a boolean extra.
				accountIntent.putExtra("flag", false);
				startActivity(accountIntent);
			}
		});
		rl_my_question.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(aty, MyQuestionnaire.class);
				Bundle bundle = new Bundle();
				// The student questionnaire row sends flag 0, while the teacher row below sends
				// flag 2 to the same MyQuestionnaire activity.
				bundle.putInt("flag", 0);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		coach_card_relativelayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent courseIntent = new Intent();
				courseIntent.setClass(aty, CoachCardActivity.class);
				startActivity(courseIntent);
			}

		});

		rl_teacher_question.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(aty, MyQuestionnaire.class);
				Bundle bundle = new Bundle();
				bundle.putInt("flag", 2);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// 查看我的奖励金
		rewardLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent accountIntent = new Intent();
				accountIntent.setClass(aty, RewardActivity.class);
				startActivity(accountIntent);
			}
		});

		collectRelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent collectIntent = new Intent();
				collectIntent.setClass(aty, MyCollectActivity.class);
				startActivity(collectIntent);
			}
		});

		rlTeachingResource.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Role 4 gets a dismiss-only dialog instead of the activity; role 2 and any other
				// role that reaches this row open TeachingResourceActivity.
				if (user.getUserRole() == 4) {
					new AlertDialog.Builder(aty)
							.setTitle("提示")
							.setMessage("请访问teacher.sample-learning.example完成教师认证，即可使用此功能")
							.setPositiveButton("我知道了",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).show();
				} else {
					Intent teachResourceIntent = new Intent();
					teachResourceIntent.setClass(aty,
							TeachingResourceActivity.class);
					startActivity(teachResourceIntent);
				}
			}
		});

		rlPersonalPage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent personalPageIntent = new Intent(aty,
						FriendCircleHomePageActivity.class);
				Bundle bundle = new Bundle();
				// Both IDs are the signed-in user's, so the home page opens on the user's own
				// profile.
				bundle.putInt("currentUserId", user.getUserId());
				bundle.putInt("otherUserId", user.getUserId());
				personalPageIntent.putExtras(bundle);
				startActivity(personalPageIntent);
			}
		});

		rlQrCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent qrIntent = new Intent();
				qrIntent.setClass(aty, MyQrCodeActivity.class);
				startActivity(qrIntent);
			}
		});

		rlSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent setIntent = new Intent();
				setIntent.setClass(aty, SettingActivity.class);
				startActivity(setIntent);
			}
		});
	}

	@Override
	public void onResume() {
		// Rereads the user each time the screen resumes, so changes saved to the database while
		// another screen was on top show here; this avatar load passes no options, so the head_max
		// fallback is not used.
		user = db.findAll(UserInfo.class).get(0);
		ImageLoader.getInstance().displayImage(user.getAvatar(), ivHead);
		tvNickname.setText(user.getNickName());
		// Both dots are reset to hidden first, and each is turned on again below only for its own
		// roles.
		ivRedDot.setVisibility(View.GONE);
		// Order matters because the second block overrides rlMyAccount and line333. Role 1 shows
		// them in both blocks; role 2 or 4 hides them in both; another role such as 3 hides them
		// here but the second block's else shows them again.
		if (user.getUserRole() == 1) {
			rlMyCourse.setVisibility(View.VISIBLE);
			rlMyAccount.setVisibility(View.VISIBLE);
			line3.setVisibility(View.VISIBLE);
			line333.setVisibility(View.VISIBLE);
			// Uses the list as last read by initData, onHiddenChanged or push; it is not reread
			// here.
			if (mCourseDynamicInfoList.size()>0) {
				ivRedDot.setVisibility(View.VISIBLE);
			} else {
				ivRedDot.setVisibility(View.GONE);}
		} else {
			rlMyCourse.setVisibility(View.GONE);
			line3.setVisibility(View.GONE);
			rlMyAccount.setVisibility(View.GONE);
			line333.setVisibility(View.GONE);
		}
		ivTeachingResourceDot.setVisibility(View.GONE);
		// Roles 2 and 4 get the teaching resource row and line4, while the other divider images
		// are hidden; every other role gets the opposite set.
		if ((user.getUserRole() == 2)||(user.getUserRole()==4)) {
			rlTeachingResource.setVisibility(View.VISIBLE);
			line4.setVisibility(View.VISIBLE);
			line35555.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
			line3666.setVisibility(View.GONE);
			line11111111111.setVisibility(View.GONE);
			line1111.setVisibility(View.GONE);
			rlMyAccount.setVisibility(View.GONE);
			line333.setVisibility(View.GONE);
			if (mCourseDynamicInfoList.size()>0) {
				ivTeachingResourceDot.setVisibility(View.VISIBLE);
			} else {
				ivTeachingResourceDot.setVisibility(View.GONE);
						
			}
		} else {
			rlTeachingResource.setVisibility(View.GONE);
			line4.setVisibility(View.GONE);
			line3666.setVisibility(View.VISIBLE);
			line35555.setVisibility(View.VISIBLE);
			line2.setVisibility(View.VISIBLE);
			line11111111111.setVisibility(View.VISIBLE);
			line1111.setVisibility(View.VISIBLE);
			rlMyAccount.setVisibility(View.VISIBLE);
			line333.setVisibility(View.VISIBLE);
		}
		// Each resume refreshes the balance, reward and experience widgets from the server.
		requestMyAccount();
		// The superclass onResume is called only after all visibility changes and the request
		// start.
		super.onResume();
	}

	/**
	 * 根据课程动态更新消息图标
	 */
	public void push() {
		// The dots are null until the views are bound, so a call made before that returns without
		// doing anything. Otherwise it rereads both the records and the user, then applies the
		// same dot rule as onHiddenChanged.
		if(ivRedDot!=null&&ivTeachingResourceDot!=null){
			mCourseDynamicInfoList = SingletonDB.getInstance().db
					.findAll(CourseDynamicInfo.class);
			user = SingletonDB.getInstance().db.findAll(UserInfo.class).get(0);
			if (mCourseDynamicInfoList.size()>0) {
				if(user.getUserRole()==1){
					ivRedDot.setVisibility(View.VISIBLE);
				}else{
					ivTeachingResourceDot.setVisibility(View.VISIBLE);
				}
			} else {
				if(user.getUserRole()==1){
					ivRedDot.setVisibility(View.GONE);
				}else{
					ivTeachingResourceDot.setVisibility(View.GONE);
				}
			}
		}

	}

	/**
	 * Writes 0 under the "first"/"user" preference, sends an unapply for the user's ID through
	 * PushManage, then starts LoginActivity with NEW_TASK and CLEAR_TASK, so the current task's
	 * activities are removed.
	 */
	void ExitApp() {
		PreferenceHelper.write(aty, "first", "user", 0);
		PushManage.SendUnApply(user.UserId);
		Intent it = new Intent();
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		it.setClass(aty, LoginActivity.class);
		startActivity(it);

	}
}
