/*
 * Lets the user confirm a course purchase from the account balance, or forwards to
 * BuyCourseActivity to recharge or gift. initWidget fills in the course details from the intent
 * extras. It then compares the "present_money" balance, kept in the "mymoney" preferences, with
 * "courseprice" to decide which buttons to show. On confirm, widgetClick re-reads that balance and
 * calls buyCourse. buyCourse posts to /course/buy behind a progress dialog and, on success,
 * broadcasts a course-change notice and closes the screen. Each of the other buttons passes the
 * same eight extras on to BuyCourseActivity.
 */
package com.brirara.koudaifudao.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.ProgressDialogUtils;
import com.brirara.koudaifudao.utils.SingletonDB;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

public class RechargeCourseActivity extends BaseActivity {
	@BindView(click = true, id = R.id.titlebar_img_back)
	ImageView back;
	@BindView(id = R.id.titlebar_text_title)
	TextView tvTitle;
	private KJDB db;// K.J.框架的数据库操作类
	private UserInfo user;
	/**
	 * Created in buyCourse's onPreStart callback, so the success and failure callbacks rely on
	 * that callback having run first.
	 */
	private ProgressDialog progressDialog;
	@BindView(id = R.id.t_name)
	TextView t_name;
	@BindView(id = R.id.t_subject)
	TextView t_subject;
	@BindView(id = R.id.tt)
	TextView tt;
	@BindView(id = R.id.speek_count)
	TextView speek_count;
	@BindView(id = R.id.tx_img)
	ImageView tx_img;
	@BindView(id = R.id.needpay_textview)
	TextView needpay_textview;
	@BindView(id = R.id.zhye_textview)
	TextView zhye_textview;
	@BindView(click = true, id = R.id.confirmBuyBtn)
	Button confirmBuyBtn;
	@BindView(click = true, id = R.id.payBtn)
	Button payBtn;
	@BindView(click = true, id = R.id.give_desc)
	TextView give_desc;
	@BindView(click = true, id = R.id.give_desc1)
	TextView give_desc1;
	
	@BindView(id = R.id.recharge_desc)
	TextView recharge_desc;
	@BindView(id = R.id.explain_img)
	ImageView explain_img;


	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.rechargebuy_course);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initWidget() {
		super.initWidget();
		tvTitle.setText("购买课程");
		back.setImageResource(R.drawable.back_selector);
		back.setOnClickListener(this);
		confirmBuyBtn.setOnClickListener(this);
		payBtn.setOnClickListener(this);
		give_desc.setOnClickListener(this);
		give_desc1.setOnClickListener(this);
		db = SingletonDB.getInstance().db;
		// Takes the first stored user row, so at least one row must exist.
		user = db.findAll(UserInfo.class).get(0);
		// getExtras() is read for every field, so the launching intent must carry a bundle with
		// these keys. A missing int key such as "courseprice" reads as 0.
		t_name.setText(this.getIntent().getExtras().getString("tname"));
		t_subject.setText(this.getIntent().getExtras().getString("tag"));
		tt.setText("课程信息: " + this.getIntent().getExtras().getString("tdesc"));
		needpay_textview.setText(String.valueOf(this.getIntent().getExtras()
				.getInt("courseprice")));

		SharedPreferences sharedPreferences = getSharedPreferences("mymoney",
				MODE_PRIVATE);
		// The balance is stored as text, and "0" serves both as the default when nothing is stored
		// and as a stored zero.
		String zhye = sharedPreferences.getString("present_money", "0");// 帐户余额
		// The string "0" is checked before parsing, so a zero balance always takes the recharge
		// branch, even for a course priced 0. Otherwise, a balance of "50" against a price of 30
		// shows the confirm button, while "20" against 30 shows the recharge button.
		// Integer.parseInt needs a whole-number string here.
		if (!zhye.equals("0")
				&& Integer.parseInt(zhye) >= this.getIntent().getExtras()
						.getInt("courseprice")) {
			zhye_textview.setText(zhye);
			payBtn.setVisibility(View.GONE);
			recharge_desc.setVisibility(View.GONE);
			explain_img.setVisibility(View.GONE);
			confirmBuyBtn.setVisibility(View.VISIBLE);
			give_desc.setVisibility(View.GONE);
			give_desc1.setVisibility(View.VISIBLE);
			confirmBuyBtn.setText("确认购买");
		} else {
			confirmBuyBtn.setVisibility(View.GONE);
			payBtn.setVisibility(View.VISIBLE);
			payBtn.setText("使用充值钻");
			give_desc1.setVisibility(View.GONE);
			recharge_desc.setVisibility(View.VISIBLE);
			explain_img.setVisibility(View.VISIBLE);
			zhye_textview.setText(zhye);
		}
		// Shows the lesson count from "speekcount"; for example, 12 gives "共12节".
		speek_count.setText("共"
				+ this.getIntent().getExtras().getInt("speekcount") + "节");

		ImageLoader.getInstance().displayImage(
				this.getIntent().getExtras().getString("avatar"), tx_img);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.titlebar_img_back:
			this.finish();
			break;
		// Forwards the course extras and finishes, so leaving BuyCourseActivity does not return to
		// this screen.
		case R.id.payBtn:// 购买
			Intent payIntent = new Intent(RechargeCourseActivity.this,
					BuyCourseActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("tname",
					this.getIntent().getExtras().getString("tname"));
			bundle.putString("tag",
					this.getIntent().getExtras().getString("tag"));
			bundle.putString("tdesc",
					this.getIntent().getExtras().getString("tdesc"));
			bundle.putInt("courseprice",
					this.getIntent().getExtras().getInt("courseprice"));
			bundle.putInt("speekcount",
					this.getIntent().getExtras().getInt("speekcount"));
			bundle.putString("avatar",
					this.getIntent().getExtras().getString("avatar"));
			bundle.putString("courseId",
					this.getIntent().getExtras().getString("courseId"));
			bundle.putInt("tid",
					this.getIntent().getExtras().getInt("tid"));
			payIntent.putExtras(bundle);
			startActivity(payIntent);
			finish();
			break;
		case R.id.confirmBuyBtn:// 确认购买
			// Reads the balance again at click time instead of relying on what initWidget
			// displayed, so a balance stored since then is used.
			SharedPreferences sharedPreferences = getSharedPreferences(
					"mymoney", MODE_PRIVATE);
			String zhye = sharedPreferences.getString("present_money", "0");// 帐户余额
			if (zhye.equals("0")
					|| Integer.parseInt(zhye) < this.getIntent().getExtras()
							.getInt("courseprice")) {
				// Unlike the other forwards, this one does not call finish, so this screen stays
				// on the back stack.
				Intent intent = new Intent(RechargeCourseActivity.this,
						BuyCourseActivity.class);
				Bundle bundle1 = new Bundle();
				bundle1.putString("tname",
						this.getIntent().getExtras().getString("tname"));
				bundle1.putString("tag",
						this.getIntent().getExtras().getString("tag"));
				bundle1.putString("tdesc",
						this.getIntent().getExtras().getString("tdesc"));
				bundle1.putInt("courseprice",
						this.getIntent().getExtras().getInt("courseprice"));
				bundle1.putInt("speekcount",
						this.getIntent().getExtras().getInt("speekcount"));
				bundle1.putString("avatar",
						this.getIntent().getExtras().getString("avatar"));
				bundle1.putString("courseId",
						this.getIntent().getExtras().getString("courseId"));
				bundle1.putInt("tid",
						this.getIntent().getExtras().getInt("tid"));
				intent.putExtras(bundle1);
				startActivity(intent);
			} else {
				buyCourse();
			}
			break;
			
		// give_desc is visible in the recharge layout and give_desc1 in the confirm layout. Both
		// forward the same extras and finish.
		case R.id.give_desc://赠送课程
			Intent giveIntent = new Intent(RechargeCourseActivity.this,
					BuyCourseActivity.class);
			Bundle bundle2 = new Bundle();
			bundle2.putString("tname",
					this.getIntent().getExtras().getString("tname"));
			bundle2.putString("tag",
					this.getIntent().getExtras().getString("tag"));
			bundle2.putString("tdesc",
					this.getIntent().getExtras().getString("tdesc"));
			bundle2.putInt("courseprice",
					this.getIntent().getExtras().getInt("courseprice"));
			bundle2.putInt("speekcount",
					this.getIntent().getExtras().getInt("speekcount"));
			bundle2.putString("avatar",
					this.getIntent().getExtras().getString("avatar"));
			bundle2.putString("courseId",
					this.getIntent().getExtras().getString("courseId"));
			bundle2.putInt("tid",
					this.getIntent().getExtras().getInt("tid"));
			giveIntent.putExtras(bundle2);
			startActivity(giveIntent);
			finish();
			break;
		case R.id.give_desc1://赠送课程
			Intent giveDesc1Intent = new Intent(RechargeCourseActivity.this,
					BuyCourseActivity.class);
			Bundle giveDesc1Bundle = new Bundle();
			giveDesc1Bundle.putString("tname",
					this.getIntent().getExtras().getString("tname"));
			giveDesc1Bundle.putString("tag",
					this.getIntent().getExtras().getString("tag"));
			giveDesc1Bundle.putString("tdesc",
					this.getIntent().getExtras().getString("tdesc"));
			giveDesc1Bundle.putInt("courseprice",
					this.getIntent().getExtras().getInt("courseprice"));
			giveDesc1Bundle.putInt("speekcount",
					this.getIntent().getExtras().getInt("speekcount"));
			giveDesc1Bundle.putString("avatar",
					this.getIntent().getExtras().getString("avatar"));
			giveDesc1Bundle.putString("courseId",
					this.getIntent().getExtras().getString("courseId"));
			giveDesc1Bundle.putInt("tid",
					this.getIntent().getExtras().getInt("tid"));
			giveDesc1Intent.putExtras(giveDesc1Bundle);
			startActivity(giveDesc1Intent);
			finish();
			break;
		}
	}

	/**
	 * 购买课程
	 */
	private void buyCourse() {
		// 1.创建配置对象
		HttpConfig config = new HttpConfig();
		// 2.创建Http操作对象
		KJHttp kjh = new KJHttp(config);
		// 3.填充上传参数
		HttpParams params = new HttpParams();
		// userId comes from the stored user, while courseId and the teacher id sent as
		// sharedTeaUserId come from the intent extras.
		params.put("userId", user.getUserId());
		params.put("courseId", this.getIntent().getExtras()
				.getString("courseId")); // 课程ID
		params.put("buyType", 2);// 购买类型
		params.put("sharedTeaUserId", this.getIntent().getExtras()
				.getInt("tid"));// 老师ID
		params.put("platformType", 1);
		// Assigns the static timeout field 60 seconds (60 * 1000 ms) after this config was built.
		// Because the field is static, it stays in effect for later HttpConfig use in the process.
		HttpConfig.TIMEOUT = 60 * 1000;
		kjh.post(Config.HttpUrl + "/course/buy", params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				// The dialog is cancelled only while the activity is not finishing. The toast,
				// broadcast and finish run either way.
				if (RechargeCourseActivity.this == null
						|| RechargeCourseActivity.this.isFinishing()) {
				} else {
					progressDialog.cancel();
				}
				Toast.makeText(RechargeCourseActivity.this, "购买成功",
						Toast.LENGTH_LONG).show();
				// The broadcast carries "what" = 1 so listeners can refresh course data. The reply
				// body is not inspected, so any successful HTTP response is treated as a completed
				// purchase.
				sendBroadcast(new Intent(
						"com.brirara.koudaifudao.activity.buycourse.change")
						.putExtra("what", 1));// 发送广播 通知更新课程信息
				RechargeCourseActivity.this.finish();
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				// Shows the failure message from the HTTP layer and leaves the screen open, so the
				// confirm button can be pressed again.
				ViewInject.toast(strMsg.toString());
				if (RechargeCourseActivity.this == null
						|| RechargeCourseActivity.this.isFinishing()) {
				} else {
					progressDialog.cancel();
				}

			}

			@Override
			public void onPreStart() {
				super.onPreStart();
				// The dialog is built just before the request starts, and it is the instance the
				// outcome callbacks cancel.
				progressDialog = ProgressDialogUtils
						.getProgressDialog(
								RechargeCourseActivity.this,
								RechargeCourseActivity.this
										.getResources()
										.getString(R.string.loading_data));
				progressDialog.show();
			}
		});
	}
}
