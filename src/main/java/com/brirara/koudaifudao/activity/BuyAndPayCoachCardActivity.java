/*
 * Confirms the purchase of one of two coaching cards, chosen by the "position" extra: 0 for the
 * 4-unit card and 1 for the 25-unit card. initWidget starts an account request, but it also reads
 * the cached "mymoney" balance at once to choose the card image, the button text and whether the
 * shortfall link shows. The request's result rewrites that cache, so it only affects later clicks.
 * widgetClick reads the cache again on confirm and, when the balance covers the price,
 * BuyCoachCardInfo posts the purchase. On success it broadcasts the buycoachcourse change that
 * BuyCoachCardActivity waits for. The shortfall link opens RechargeActivity with the required
 * amount.
 */
package com.brirara.koudaifudao.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.adapter.MyProblemAdapter;
import com.brirara.koudaifudao.bean.MyAccountData;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.FileUtils;
import com.brirara.koudaifudao.utils.SingletonDB;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

public class BuyAndPayCoachCardActivity extends BaseActivity {

    @BindView(id = R.id.titlebar_img_back, click = true)
    ImageView back;
    @BindView(id = R.id.titlebar_text_title)
    TextView tvTitle;
    @BindView(id = R.id.titlebar_img_menu_text)
    TextView titlebar_img_menu_text;
    @BindView(id = R.id.titlebar_img_menu_text1)
    TextView titlebar_img_menu_text1;
    private Context mContext;

    @BindView(id = R.id.lack_desc, click = true)
    TextView lack_desc;

    @BindView(id = R.id.coachcardImg)
    ImageView coachcardImg;

    @BindView(id = R.id.confirmBuyBtn, click = true)
    Button confirmBuyBtn;

    private UserInfo user;
    private KJDB db;

    boolean isScrolling = false;
    boolean isRefresh = true;
    int pageIndex = 1;
    int totalPages;
    MyProblemAdapter myProblemAdapter;

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_pay_card);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        back.setImageResource(R.drawable.back_selector);
        back.setOnClickListener(this);
        titlebar_img_menu_text.setOnClickListener(this);
        titlebar_img_menu_text1.setOnClickListener(this);
        lack_desc.setOnClickListener(this);

        confirmBuyBtn.setOnClickListener(this);
        tvTitle.setText("购买辅导卡");
        mContext = this;
        parserTime1(System.currentTimeMillis());
        db = SingletonDB.getInstance().db;
        user = db.findAll(UserInfo.class).get(0);
        // The request is asynchronous, so the balance checks below still see the value cached
        // before it returns.
        requestMyAccount();
        // balance cached by the previous account request
        SharedPreferences pref =getSharedPreferences("mymoney",MODE_PRIVATE);
        // "0" is the default when no balance has been cached yet.
        String mymoneyStr = pref.getString("money", "0");
        if(getIntent().getExtras().getInt("position")==0){
            coachcardImg.setImageResource(R.drawable.four_buy_card);
            confirmBuyBtn.setText("确认支付4钻");
            // With a cached "10", position 0 passes (10 >= 4): the shortfall link is hidden and
            // the buy background is used. Position 1 fails (10 < 25): the link shows and the unbuy
            // background is used.
            if(!mymoneyStr.equals("0") && Integer.parseInt(mymoneyStr)>=4){
                lack_desc.setVisibility(View.GONE);
                confirmBuyBtn.setBackgroundResource(R.drawable.buycourse_selsectot);
            }else{
                lack_desc.setVisibility(View.VISIBLE);
                confirmBuyBtn.setBackgroundResource(R.drawable.unbuycourse_selsectot);
            }

        }else if(getIntent().getExtras().getInt("position")==1){
            coachcardImg.setImageResource(R.drawable.twentyfive_buy_card);
            confirmBuyBtn.setText("确认支付25钻");
            if(!mymoneyStr.equals("0") && Integer.parseInt(mymoneyStr)>=25){
                lack_desc.setVisibility(View.GONE);
                confirmBuyBtn.setBackgroundResource(R.drawable.buycourse_selsectot);
            }else{
                lack_desc.setVisibility(View.VISIBLE);
                confirmBuyBtn.setBackgroundResource(R.drawable.unbuycourse_selsectot);
            }
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.titlebar_img_back:
                finish();
                break;
            case R.id.confirmBuyBtn:
                SharedPreferences pref_mymoney =getSharedPreferences("mymoney",MODE_PRIVATE);
                String mymoneyStr_price = pref_mymoney.getString("money", "0");
                // The purchase goes ahead only when FileUtils.isFastDoubleClick() returns false.
                if(!FileUtils.isFastDoubleClick()){
                    if(getIntent().getExtras().getInt("position")==0){
                        // When the balance is too low, the tap does nothing and no message is
                        // shown; the shortfall link is the route to recharge.
                        if(!mymoneyStr_price.equals("0") && Integer.parseInt(mymoneyStr_price)>=4){
                            // Both type and price are sent as the card amount in string form.
                            BuyCoachCardInfo("4", "4");
                        }
                    }else if(getIntent().getExtras().getInt("position")==1){
                        if(!mymoneyStr_price.equals("0") && Integer.parseInt(mymoneyStr_price)>=25){
                            BuyCoachCardInfo("25", "25");
                        }
                    }
                }
                break;
            case R.id.lack_desc:
                Intent mintent=new Intent(BuyAndPayCoachCardActivity.this,RechargeActivity.class);
                Bundle bundle=new Bundle();
                if(getIntent().getExtras().getInt("position")==0){
                    // The bundle carries the card price as "money" so RechargeActivity receives
                    // the amount this card needs.
                    bundle.putInt("money",4);
                }else if(getIntent().getExtras().getInt("position")==1){
                    bundle.putInt("money",25);
                }
                mintent.putExtras(bundle);
                startActivity(mintent);
                break;
            default:
                break;
        }
    }

    /**
     * Formats epoch milliseconds with pattern "yyyy.M.d", so month and day have no zero padding,
     * using the default time zone.
     */
    public static String parserTime1(long time) {

        Date da = new Date(time);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.M.d");
        return formatter.format(da);
    }
    private void requestMyAccount() {
        HttpConfig config = new HttpConfig();
        KJHttp kjh = new KJHttp(config);
        kjh.cleanCache();
        HttpParams params = new HttpParams();
        params.put("userId", user.getUserId());
        String url = Config.HttpUrl + "/deal/account";
        kjh.post(url, params, new HttpCallBack() {
            @Override
            public void onPreStart() {
                super.onPreStart();
            }

            @Override
            public void onSuccess(String t) {
                Gson gson = new Gson();
                MyAccountData data = new MyAccountData();
                // Parses the response JSON into MyAccountData, replacing the empty instance
                // created on the line above.
                data = gson.fromJson(t, MyAccountData.class);
                SharedPreferences settings = getSharedPreferences("mymoney",
                        MODE_PRIVATE);
                SharedPreferences.Editor localEditor = settings.edit();
                // "money" holds the top-up value, which is the balance that initWidget and
                // widgetClick compare against 4 and 25.
                localEditor.putString("money", String.valueOf(data.getTopup()));
                localEditor.putString("present_money",
                        String.valueOf(data.getPresented()));
                localEditor.putString("qcounpon_money",
                        String.valueOf(data.getQcoupon()));
                localEditor.putString("ccounpon_money",
                        String.valueOf(data.getCcoupon()));
                // commit writes the preferences synchronously, so the next confirm tap reads the
                // refreshed balance.
                localEditor.commit();
            }
            @Override
            public void onFailure(int errorNo, String strMsg) {
                ViewInject.toast(strMsg.toString());
            }
        });
    }

    public void BuyCoachCardInfo(String type,String price) {
        HttpConfig config = new HttpConfig();

        KJHttp kjh = new KJHttp(config);
        kjh.cleanCache();
        HttpParams params = new HttpParams();
        params.put("userId", user.UserId);
        params.put("type",type);
        params.put("price",price);
        String url = Config.HttpUrl + "/CommodityCard/BuyCard";
        kjh.post(url, params, new HttpCallBack() {
            @Override
            public void onPreStart() {
                super.onPreStart();
            }

            @Override
            public void onSuccess(String t) {
                // The response body is not inspected; any success callback is treated as a
                // completed purchase.
                super.onSuccess(t);
                Toast.makeText(BuyAndPayCoachCardActivity.this,"购买成功",Toast.LENGTH_LONG).show();
                // BuyCoachCardActivity listens for this action with what=1, closes itself and
                // passes the news on.
                sendBroadcast(new Intent(
                    "com.brirara.koudaifudao.activity.buycoachcourse.change")
                    .putExtra("what", 1));
                finish();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // Failure only calls super, so this screen stays open with no message.
                super.onFailure(errorNo, strMsg);
            }
        });
    }

}
