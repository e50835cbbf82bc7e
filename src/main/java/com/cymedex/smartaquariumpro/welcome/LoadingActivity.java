/*
 * Runs the launch screen: once the user terms are accepted it starts an update check, then
 * requests a launch advertisement, and finally routes to the welcome pages, the main page or quick
 * login. All routing is in goNextPage, which is reached from the skip button, the ad countdown, a
 * 500 ms handler delay when no ad is shown, a return after a Taobao-type ad tap, or the token
 * refresh in UpToken. The exit flag, set by back, is checked by goNextPage and by the token
 * callbacks, so nothing navigates after the user leaves.
 */
package com.cymedex.smartaquariumpro.welcome;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.MainActivity;
import com.cymedex.smartaquariumpro.MyApplication;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.currency.SoE;
import com.cymedex.smartaquariumpro.currency.ad.AdvertisementBean;
import com.cymedex.smartaquariumpro.currency.ad.AdvertisementP;
import com.cymedex.smartaquariumpro.login.QuickLoginActivity;
import com.cymedex.smartaquariumpro.login.m.TokenBean;
import com.cymedex.smartaquariumpro.market.MarketP;
import com.cymedex.smartaquariumpro.update.CheckUpdate;
import com.cymedex.smartaquariumpro.update.UpdateListener;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.DateUtil;
import com.cymedex.smartaquariumpro.utils.RxTimer;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.wdight.ClauseView;
import com.cymedex.smartaquariumpro.wdight.TipsView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mzhy.http.okhttp.OkHttpUtils;
import com.mzhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.List;

import okhttp3.Call;

import pub.devrel.easypermissions.EasyPermissions;

@ContentView(R.layout.activity_loading)
public class LoadingActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks, UpdateListener, SoE {
    /**
     * Read once in initView from the is_first preference (default true); goNextPage sends a first
     * run to WelcomeActivity and clears the preference.
     */
    private boolean isFirst;
    /**
     * Logged-in flag read once in initView; the openid 3 ad check reads the is_login preference
     * again instead of using this field.
     */
    private boolean isLogin;
    /**
     * Set by back; once true, goNextPage and the token callbacks do nothing, so late timer ticks,
     * handler messages or responses cannot open another page.
     */
    private boolean exit;//退出应用
    @ViewInject(R.id.buttonrl)
    private View buttonrl;
    @ViewInject(R.id.buttonrl_num)
    private TextView buttonrl_num;
    @ViewInject(R.id.loading_img)
    private ImageView loading_img;
    @ViewInject(R.id.loading_cname)
    private TextView loading_cname;
    private AdvertisementP advertisementP;
    private MarketP marketP;//跳转类
    private AdvertisementBean.Data data;//广告数据
    @ViewInject(R.id.buttonrl_text)
    private TextView buttonrl_text;
    /**
     * Set when a Taobao-type ad is tapped while Tmall or Taobao is installed; onStart then calls
     * goNextPage when the user comes back.
     */
    private boolean ifTouch;
    /**
     * Countdown timer; it is set to null at every cancel site, so a null value means no countdown
     * is running.
     */
    private RxTimer rxTimer;
    @ViewInject(R.id.iv)
    private ImageView iv;

    @ViewInject(R.id.sz)
    private View defaultCompanyView;//默认
    @ViewInject(R.id.zk)
    private View blueCraneCompanyView;
    private CheckUpdate checkUpdate;


    private TipsView tipsView;

    /**
     * Set together with cancelling a running countdown on a Taobao-type ad tap, so any tick still
     * delivered returns early.
     */
    private boolean taobaoOpened = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // 不是任务栈根且由桌面图标启动时直接关闭
        if (!isTaskRoot()) {
            // This stops a second launch screen from starting over a task that is already running;
            // the return skips all of the setup below.
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                finish();
                return;
            }
        }
        /* 第一次安装*/
        isFirst = ShareUtils.getBoolean(this, "is_first", true);
        /* 是否登录*/
        isLogin = ShareUtils.getBoolean(this, "is_login", false);
        // Constants.blueCrane picks which of the two company views is visible and the matching
        // company name string.
        if (Constants.blueCrane) {
            defaultCompanyView.setVisibility(View.GONE);
            blueCraneCompanyView.setVisibility(View.VISIBLE);
            loading_cname.setText(R.string.company_name2);
        } else {/* 默认*/
            blueCraneCompanyView.setVisibility(View.GONE);
            defaultCompanyView.setVisibility(View.VISIBLE);
            loading_cname.setText(R.string.company_name1);
        }
        ImmersionBar.with(this)
                .init();
        /** 检测用户协议   */
        if (ShareUtils.getBoolean(this, "clause", false)) {
            installApp();
        } else {
            ClauseView clauseView = new ClauseView(this, this);
            clauseView.showDialog();
            clauseView.okTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareUtils.put(LoadingActivity.this, "clause", true);
                    // Disabling the button first keeps a second tap from starting the SDK and the
                    // update check twice.
                    clauseView.okTv.setEnabled(false);
                    clauseView.dismissDialog();
                    // The SDK start and the update check run only after the clause has been stored
                    // as accepted.
                    MyApplication.startInitSdk();
                    Toast.makeText(mContext, "Loading...", Toast.LENGTH_SHORT).show();
                    installApp();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void back() {
        // Exit is marked before the countdown is cancelled, so any callback already queued sees it
        // and does not navigate.
        exit = true;
        if (rxTimer != null) {
            rxTimer.cancel();
            rxTimer = null;
        }
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only request code 11 is handled: a denial still goes on through toNext, and a grant
        // reruns installApp. An empty grantResults throws, and the catch swallows it before super
        // is called.
        if (requestCode == 11) {
            try {
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    toNext();
                } else {
                    installApp();
                }
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == 11)
            installApp();
    }

    private void installApp() {
        // CheckUpdate is created once and reused, so each call from initView, the clause dialog or
        // a permission grant only issues a new requestAppInfo.
        if (checkUpdate == null) {
            checkUpdate = new CheckUpdate(this, this);
        }
        checkUpdate.requestAppInfo();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Any denial reported here ends the launch screen without routing anywhere.
        finish();
    }

    @Override
    public void toNext() {
        // Requests the launch ad and registers this activity as its SoE, whose success and error
        // methods carry the flow on. The skip button's listener is set here, and success makes the
        // button visible once an ad is shown.
        if (advertisementP == null)
            advertisementP = new AdvertisementP(this);
        advertisementP.getadvertisement();
        advertisementP.setSoE(this);
        /* 点击跳过广告直接进入主页*/
        buttonrl.setOnClickListener(v -> {
            // Stopping the countdown first keeps it from calling goNextPage a second time.
            if (rxTimer != null) {
                rxTimer.cancel();
                rxTimer = null;
            }
            goNextPage();
        });
    }

    /**
     * 跳转界面
     */
    private void goNextPage() {
        // The order of checks decides the route: first run is checked before login state, so a
        // logged-in first run still sees the welcome pages.
        if (!exit) {
            if (isFirst) {
                ShareUtils.put(this, "is_first", false);
                readyGoThenKill(WelcomeActivity.class);
            } else if (isLogin) {
                try {
                    // On API 26 and up, the token is refreshed only when DateUtil.getDays2 between
                    // now and token_set_time (0 if never stored) reaches 7. For example, a result
                    // of 8 calls UpToken, while 3 goes straight to MainActivity. Older systems
                    // always refresh.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        long lastset = ShareUtils.getLong(this, "token_set_time", 0);
                        long nowtime = System.currentTimeMillis();
                        if (DateUtil.getDays2(nowtime, lastset) >= 7) {//大于七天
                            UpToken();//重新刷取token
                        } else {
                            //小于七天
                            readyGoThenKill(MainActivity.class);
                        }
                    } else {
                        UpToken();//重新刷取token
                    }
                } catch (Exception e) {
                    // Any exception while checking falls back to MainActivity without a refresh.
                    e.printStackTrace();
                    readyGoThenKill(MainActivity.class);
                }
            } else {
                readyGoThenKill(QuickLoginActivity.class);
            }
        }
    }

    /**
     * 重置授权TOKEN
     */
    private void UpToken() {
        // Posts the stored user_id as a parameter and the stored token as a header; a network
        // failure still lets the user into MainActivity with the old token.
        OkHttpUtils.post().url(Constants.getHttpLine(1) + getApplication().getString(R.string.updatetoken))
                .addParams("userid", ShareUtils.getString(getApplicationContext(), "user_id"))
                .addHeader("token", ShareUtils.getString(getApplicationContext(), "token"))
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        if (!exit) {
                            readyGoThenKill(MainActivity.class);
                        }
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        // Leaving through back during the request drops the response without
                        // storing anything.
                        if (exit) {
                            return;
                        }
                        TokenBean tokenBean = new Gson().fromJson(response, TokenBean.class);
                        // 401 sends the user to login. 200 stores the new token and its time,
                        // which restarts the seven-day window. Any other code shows the message
                        // and opens the login page.
                        if (tokenBean.getCode() == 401) {
                            Toast.makeText(mContext, "身份过期，请重新登录", Toast.LENGTH_SHORT).show();
                            readyGoThenKill(QuickLoginActivity.class);
                        } else if (tokenBean.getCode() == 200) {
                            ShareUtils.put(mContext, "token", tokenBean.getData().getToken());
                            ShareUtils.put(mContext, "token_set_time", System.currentTimeMillis());
                            readyGoThenKill(MainActivity.class);
                        } else {
                            Toast.makeText(mContext, "token :" + tokenBean.getMessage(), Toast.LENGTH_SHORT).show();
                            readyGoThenKill(QuickLoginActivity.class);
                        }

                    }
                });
    }

    /**
     * Each message, whatever its content, runs goNextPage; success and error post one with a 500
     * ms delay when no ad will be shown.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage( Message msg) {
            super.handleMessage(msg);
            goNextPage();
        }
    };

    //  启动广告列表返回
    @Override
    public void success(int requestCode, String result)
    {
        //processing the response
        switch(requestCode)
        {
            // Only code 100 is handled here; other request codes do nothing.
            case 100:
                AdvertisementBean adBean = new Gson().fromJson(result, AdvertisementBean.class);
                // The ad is shown only when the reply parses, has code 200 and at least one entry,
                // and the first entry's displayStyle is "0". The checks run left to right, so a
                // null bean stops before getCode.
                if (adBean == null || adBean.getCode() != 200 || adBean.getData().size() <= 0 || !adBean.getData().get(0).getDisplayStyle().equals("0")) {
                    handler.sendEmptyMessageDelayed(0, 500);
                    return;
                }
                data = adBean.getData().get(0);
                // An openid 3 ad is shown only to a user whose is_login preference is true at this
                // moment; otherwise routing goes on after 500 ms.
                if (data.getOpenid()==3){
                    if (!(data.getOpenid()==3&& ShareUtils.getBoolean(LoadingActivity.this, "is_login", false))){
                        handler.sendEmptyMessageDelayed(0, 500);
                        return;
                    }
                }
                Glide.with(this).load(data.getImgUrl()).into(loading_img);
                loading_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (marketP == null) {
                            marketP = new MarketP(LoadingActivity.this);
                        }
                        // adTo runs on every tap; only the openid 2 case with Tmall or Taobao
                        // installed also stops the countdown and leaves routing to onStart.
                        marketP.adTo(LoadingActivity.this, data);

                        // 判断是否要进入后台  以及启动淘宝  + 关闭启动页倒计时
                        if (data.getOpenid() == 2 && (checkPackage("com.tmall.wireless") || checkPackage("com.taobao.taobao"))){
                            if (rxTimer != null){
                                taobaoOpened = true;
                                rxTimer.cancel();
                                rxTimer = null;
                            }
                            ifTouch=true;
                        }
                    }

                });
                rxTimer =new RxTimer();
                // Ticks every 1000 ms; the label shows 5 minus number, so number 2 shows 3, and
                // number 5 ends the countdown and calls goNextPage. A negative count is shown as
                // 1.
                rxTimer.interval(1000, number -> {

                    if (taobaoOpened){
                        return;
                    }
                    int nums=(int) (5-number);
                    if (nums==0){
                        if (rxTimer != null) {
                            rxTimer.cancel();
                            rxTimer = null;
                        }
                        goNextPage();
                        return;
                    }
                    buttonrl_num.setText((nums<=0?1:nums)+"");
                });


                // The skip button becomes visible only here, after an ad has passed every check.
                buttonrl.setVisibility(View.VISIBLE);

                break;
        }
    }

    private boolean checkPackage(String packageName) {
        // Treats a package known to the package manager as the app being installed.
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // When the user returns after a Taobao-type ad tap, routing resumes here, because that tap
        // stopped the countdown.
        if (ifTouch){
           goNextPage();
         }
    }


    @Override
    public void error(int requestCode, String ex)
    {
        //processing the exception
        handler.sendEmptyMessageDelayed(0, 500);
    }
}
