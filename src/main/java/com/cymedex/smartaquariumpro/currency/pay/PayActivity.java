/*
 * Lets the user pay an order, taken from the "orderId" extra, by WeChat or Alipay. Tapping a
 * method row sets type and swaps the check images. Tapping pay disables the button and calls
 * prepay, which posts the order and method to the server and hands the returned payment data to
 * WeChatPayP or AliPayP. The result arrives later as a CloubOrderPayRet event on the main thread:
 * success opens the order list and closes this screen, and failure only shows a toast. The
 * activity is registered with EventBus from initView until onDestroy.
 */
package com.cymedex.smartaquariumpro.currency.pay;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.currency.ReturnBean;
import com.cymedex.smartaquariumpro.currency.pay.bean.PayInfoBean;
import com.cymedex.smartaquariumpro.utils.CloubOrderPayRet;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.ys.YsOrderListActivity;
import com.mzhy.http.okhttp.OkHttpUtils;
import com.mzhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayActivity extends BaseActivity {


    private String orderId;
    private TextView pay_price;
    private TextView pay;
    private ImageView cs_img1,cs_img2;
    /**
     * Read when prepay builds the request and again when the reply is parsed. It starts at 0, so
     * WeChat is used if the user never taps a row.
     */
    private int type=0;//0 wx  1 ali

    @Override
    protected int getLayoutId() {
        // The layout is set by setContentView in initView instead.
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, so pay results stop reaching this screen once
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay);
        setStatusBar(Color.WHITE, true);
        leftVisible(R.drawable.back_black);
        setTitle("付款");

        // Must happen before a payment can start, or the CloubOrderPayRet result event would not
        // be delivered here.
        EventBus.getDefault().register(this);
        orderId = getIntent().getStringExtra("orderId");

        pay_price = findViewById(R.id.pay_price);
        pay = findViewById(R.id.pay);

        // The double is appended as is: a price of 12.5 shows as "¥ 12.5", 12 as "¥ 12.0", and a
        // missing extra shows the 0.0 default.
        pay_price.setText("¥ "+getIntent().getDoubleExtra("price",0.00));

        cs_img1 = findViewById(R.id.cs_img1);
        cs_img2 = findViewById(R.id.cs_img2);

        findViewById(R.id.wx_ll).setOnClickListener(v->{
            type = 0;
            Glide.with(this).load(R.drawable.green_go).into(cs_img1);
            Glide.with(this).load(R.drawable.select_unfocus).into(cs_img2);
        });

        findViewById(R.id.ali_ll).setOnClickListener(v->{
            type = 1;
            Glide.with(this).load(R.drawable.green_go).into(cs_img2);
            Glide.with(this).load(R.drawable.select_unfocus).into(cs_img1);
        });

        pay.setOnClickListener(v->{
            // Stays disabled until the server replies, so repeated taps cannot send several prepay
            // requests; both callbacks turn it back on.
            pay.setEnabled(false);
            prepay();
        });
    }

    @Override
    protected void initData() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(CloubOrderPayRet msg){
        // A failure leaves the screen open with the pay button already enabled, so the user can
        // try again.
        if(msg.isSuccess()){
            Toast.makeText(mContext,"支付成功",Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(PayActivity.this, YsOrderListActivity.class);
            startActivity(intent);
            finish();
        }else{
            Toast.makeText(mContext,"支付失败",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void back() {
        finish();
    }

    private void prepay(){

        // Posts to the base address from getHttpLine(0) plus the prepay path. It sends the saved
        // login token, the order id and "wx" or "ali".
        OkHttpUtils.post().url(Constants.getHttpLine(0) + getString(R.string.prepay))
                .addHeader("token", ShareUtils.getString(this, "token"))
                .addParams("orderId",orderId)
                .addParams("payType",type==0?"wx":"ali")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(PayActivity.this, R.string.network_anomaly, Toast.LENGTH_SHORT).show();
                        pay.setEnabled(true);
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        pay.setEnabled(true);
                        Gson gson = new Gson();
                        // WeChat replies carry a structured WxPayInfo object in data and Alipay
                        // replies a plain string, so each needs its own TypeToken.
                        if(type==0){
                            ReturnBean<PayInfoBean.WxPayInfo> returnBean =
                                    gson.fromJson(response,
                                            new TypeToken<ReturnBean<PayInfoBean.WxPayInfo> >() {}.getType());
                            // A code other than 200, or missing data, shows the code as a toast. A
                            // body that parses to null shows the fixed "异常" text instead.
                            if (returnBean != null && returnBean.getCode() == 200 && returnBean.getData()!=null) {
                                new WeChatPayP(PayActivity.this).payInfoTo(0,returnBean.getData());
                            }else{
                                Toast.makeText(PayActivity.this,returnBean!=null?returnBean.getCode()+""  :"异常",Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            ReturnBean<String> returnBean =
                                    gson.fromJson(response,
                                            new TypeToken<ReturnBean<String> >() {}.getType());
                            if (returnBean != null && returnBean.getCode() == 200) {
                                new AliPayP(PayActivity.this).payInfoTo(0,returnBean.getData());
                            }else{
                                Toast.makeText(PayActivity.this,returnBean!=null?returnBean.getCode()+""  :"异常",Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }
}
