/*
 * Runs the launch screen. It gets the terms accepted, obtains storage permission, checks for an
 * update, shows an optional timed ad and then opens the welcome, main or login page. onResume
 * shows the terms dialog until the clause flag is stored, then requests write-storage permission
 * with code 11; a grant leads to installApp, which starts one CheckUpdate. The toNext callback
 * asks AdvertisementP for an ad, whose reply arrives in success or error. Each path ends in
 * navigateNext, unless the exit flag set by back blocks it.
 */
package com.cymedex.smartaquariumpro;

import android.Manifest;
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

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.cymedex.smartaquariumpro.currency.SoE;
import com.cymedex.smartaquariumpro.currency.ad.AdvertisementBean;
import com.cymedex.smartaquariumpro.currency.ad.AdvertisementP;
import com.cymedex.smartaquariumpro.login.m.TokenBean;
import com.cymedex.smartaquariumpro.market.MarketP;
import com.cymedex.smartaquariumpro.update.CheckUpdate;
import com.cymedex.smartaquariumpro.update.UpdateListener;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.DateUtil;
import com.cymedex.smartaquariumpro.utils.RxTimer;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.wdight.ClauseView;
import com.cymedex.smartaquariumpro.welcome.WelcomeActivity;
import com.cymedex.smartaquariumpro.zhongke.ZhongKeLoginActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mzhy.http.okhttp.OkHttpUtils;
import com.mzhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.List;

import okhttp3.Call;

import pub.devrel.easypermissions.EasyPermissions;

@ContentView(R.layout.activity_zhongke_loading)
public class ZhongKeLoadingActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks, UpdateListener, SoE {
    @ViewInject(R.id.loading_img)
    private ImageView loading_img;
    @ViewInject(R.id.loading_cname)
    private TextView loading_cname;
    @ViewInject(R.id.buttonrl_text)
    private TextView buttonrl_text;
    @ViewInject(R.id.buttonrl_num)
    private TextView buttonrl_num;
    @ViewInject(R.id.buttonrl)
    private View buttonrl;
    @ViewInject(R.id.sz)
    private View szView;
    @ViewInject(R.id.zk)
    private View zkView;
    @ViewInject(R.id.iv)
    private ImageView splashImage;
    private AdvertisementP advertisementP;
    /**
     * Set when an ad click hands off to an installed Tmall or Taobao app, so that onStart
     * navigates once the user comes back.
     */
    private boolean ifTouch;
    private MarketP marketP;
    private AdvertisementBean.Data data;
    /**
     * Once true, the remaining countdown ticks are ignored.
     */
    private boolean adClicked = false;
    private RxTimer rxTimer;
    /**
     * Set by back; navigateNext and the token callbacks do nothing once it is true.
     */
    private boolean exit;
    private CheckUpdate checkUpdate;
    /**
     * Read once in initView from stored flags; isFirst defaults to true and isLogin to false.
     */
    private boolean isFirst, isLogin;


    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // If other activities already sit below this one and the launcher started it again, it
        // finishes at once, so the running task is shown instead of a second launch flow.
        if (!this.isTaskRoot()) {
            Intent intent = this.getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                finish();
                return;
            }
        }
        setStatusBar(-1, true);
        isFirst = ShareUtils.getBoolean(this, "is_first", true);
        isLogin = ShareUtils.getBoolean(this, "is_login", false);
        loading_cname.setText("");
        ImmersionBar.with(this).init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the dialog's OK button stores the clause flag, so the dialog appears on every
        // resume until the terms are accepted.
        if (ShareUtils.getBoolean(this, "clause", false)) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Request code 11 is the code that onRequestPermissionsResult and
                // onPermissionsGranted check for.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
            } else {
                installApp();
            }


        } else {
            ClauseView clauseView = new ClauseView(this, this);
            clauseView.showDialog();
            clauseView.okTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareUtils.put(ZhongKeLoadingActivity.this, "clause", true);
                    clauseView.dismissDialog();
                    // Accepting the terms runs the same permission check as onResume.
                    if (ContextCompat.checkSelfPermission(ZhongKeLoadingActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(ZhongKeLoadingActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
                    } else
                        installApp();
                }
            });
        }


    }

    @Override
    protected void back() {
        // Cancelling the countdown here stops a later tick from navigating after finish.
        exit = true;
        if (rxTimer != null) {
            rxTimer.cancel();
            rxTimer = null;
        }
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 11) {
            try {
                // -1 equals PackageManager.PERMISSION_DENIED, so refusing the permission finishes
                // the activity. An empty result array throws inside the try and is only printed,
                // so neither branch runs.
                if (grantResults[0] == -1) {
                    finish();
                } else {
                    installApp();
                }
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (requestCode == 11) {
            installApp();

        }
    }

    private void installApp() {
        // onResume, the permission result and onPermissionsGranted can all reach this method, so
        // only the first call creates and starts a CheckUpdate.
        if (checkUpdate != null) return;
        checkUpdate = new CheckUpdate(this, this);
        checkUpdate.requestAppInfo();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // A denial reported through EasyPermissions also ends the launch screen.
        finish();

    }

    /**
     * Every message, whatever its content, triggers navigateNext; the handler provides the 500 ms
     * fallback when no ad is shown.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            navigateNext();
        }
    };

    @Override
    public void toNext() {
        // AdvertisementP is created on the first call and reused on later calls.
        if (advertisementP == null) advertisementP = new AdvertisementP(this);
        advertisementP.getadvertisement();
        advertisementP.setSoE(this);
        // Tapping the countdown area cancels the timer and navigates at once.
        buttonrl.setOnClickListener(v -> {
            if (rxTimer != null) {
                rxTimer.cancel();
                rxTimer = null;
            }
            navigateNext();
        });

    }

    /**
     * 跳转下一个页面：首次启动进入欢迎页，已登录进入主界面，否则进入登录页
     */
    private void navigateNext() {
        if (!exit) {
            // Order matters: a first launch clears is_first and goes to the welcome page even when
            // a login is stored.
            if (isFirst) {
                ShareUtils.put(this, "is_first", false);
                readyGoThenKill(WelcomeActivity.class);
            } else if (isLogin) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // The token is refreshed when DateUtil.getDays2 gives 7 or more for now
                        // and the stored token_set_time. Below API 26 it is always refreshed, and
                        // any exception opens the main page without a refresh.
                        long c = DateUtil.getDays2(System.currentTimeMillis(), ShareUtils.getLong(this, "token_set_time", 0L));
                        if (c >= 7) {
                            UpToken();
                        } else {
                            readyGoThenKill(MainActivity.class);
                        }
                    } else {
                        UpToken();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    readyGoThenKill(MainActivity.class);
                }
            } else {
                readyGoThenKill(ZhongKeLoginActivity.class);
            }
        }
    }

    /**
     * Posts the stored user id, with the current token as a header, to the token-refresh URL; a
     * network error still opens the main page.
     */
    private void UpToken() {
        OkHttpUtils
                .post()
                .url(Constants.getHttpLine(1) + getApplication().getString(R.string.updatetoken))
                .addParams("userid", ShareUtils.getString(getApplicationContext(), "user_id"))
                .addHeader("token", ShareUtils.getString(getApplicationContext(), "token"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (!exit) {
                            readyGoThenKill(MainActivity.class);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // A reply that arrives after back is ignored.
                        if (exit) {
                            return;
                        }
                        TokenBean tokenBean = new Gson().fromJson(response, TokenBean.class);
                        // 401 sends the user to log in again. 200 stores the new token and resets
                        // its age. Any other code shows a toast and opens the login page.
                        if (tokenBean.getCode() == 401) {
                            Toast.makeText(mContext, "身份过期，请重新登录", Toast.LENGTH_SHORT).show();
                            readyGoThenKill(ZhongKeLoginActivity.class);
                        } else if (tokenBean.getCode() == 200) {
                            ShareUtils.put(mContext, "token", tokenBean.getData().getToken());
                            ShareUtils.put(mContext, "token_set_time", System.currentTimeMillis());
                            readyGoThenKill(MainActivity.class);
                        } else {
                            Toast.makeText(mContext, "token :" + tokenBean.getMessage(), Toast.LENGTH_SHORT).show();
                            readyGoThenKill(ZhongKeLoginActivity.class);
                        }
                    }
                });
    }

    @Override
    public void success(int id, String result) {
        if (id == 100) {
            AdvertisementBean advertisementBean = new Gson().fromJson(result, AdvertisementBean.class);
            if (advertisementBean != null && advertisementBean.getCode() == 200) {
                // Only the first ad is used, and only when its display style is 0. An empty list,
                // any other style or a failed reply falls back to navigating after 500 ms.
                if (advertisementBean.getData().size() > 0 && advertisementBean.getData().get(0).getDisplayStyle().equals("0")) {
                    data = advertisementBean.getData().get(0);
                    // An ad with openid 3 is shown only to a logged-in user; other openids are
                    // shown to everyone.
                    if (data.getOpenid() != 3 || (data.getOpenid() == 3 && ShareUtils.getBoolean(this, "is_login", false))) {
                        Glide.with(this).load(data.getImgUrl()).into(loading_img);
                        loading_img.setOnClickListener(v -> {
                            // The market presenter is created on the first tap and reused for
                            // later taps.
                            if (marketP == null) marketP = new MarketP(this);
                            marketP.adTo(this, data);
                            // For openid 2, when Tmall or Taobao is installed, the
                            // countdown stops and ifTouch makes onStart() continue once the user
                            // returns.
                            if (data.getOpenid() == 2) {
                                if (checkPackage("com.tmall.wireless") || checkPackage("com.taobao.taobao")) {
                                    if (rxTimer != null) {
                                        adClicked = true;
                                        rxTimer.cancel();
                                        rxTimer = null;
                                    }
                                    ifTouch = true;
                                }
                            }

                        });
                        // For tick number n the label shows 5 - n. When n reaches 5, time is 0, so
                        // the timer is cancelled and navigateNext runs, and the label shows 1
                        // rather than 0.
                        rxTimer = new RxTimer();
                        rxTimer.interval(1000, number -> {
                            if (adClicked) return;
                            int time = (int) (5L - number);
                            if (time == 0) {
                                if (rxTimer != null) {
                                    rxTimer.cancel();
                                    rxTimer = null;
                                }
                                navigateNext();
                            }
                            buttonrl_num.setText(time > 0 ? time + "" : 1 + "");

                        });
                        // The countdown area becomes visible only when an ad is shown.
                        buttonrl.setVisibility(View.VISIBLE);
                    } else {
                        handler.sendEmptyMessageDelayed(0, 500);
                    }
                } else {
                    handler.sendEmptyMessageDelayed(0, 500);
                }
            } else {
                handler.sendEmptyMessageDelayed(0, 500);
            }
        }

    }

    private boolean checkPackage(String uri) {
        // Treats a package known to the package manager as installed.
        try {
            getPackageManager().getPackageInfo(uri, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // ifTouch is set only by the ad click, so coming back from the store app continues to the
        // next page.
        if (ifTouch) {
            navigateNext();
        }
    }

    @Override
    public void error(int id, String msg) {
        // A failed ad request still navigates, after the same 500 ms delay.
        handler.sendEmptyMessageDelayed(0, 500);
    }
}
