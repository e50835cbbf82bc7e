/*
 * Builds the account menu. Each row opens another screen, the header shows the avatar and nickname
 * of the user held by the Tuya SDK, and the version label shows ValueUtils.packageName. Signing
 * out runs in three steps: exit posts the device id to the server, a 200 or 401 reply triggers
 * logout from the Tuya SDK, and either SDK outcome posts to handler, which dismisses the dialog,
 * calls readyGoThenKill for the quick-login screen and finishActivityclass for MainActivity. The
 * header is filled again in onRestart so it reflects the SDK's current user when the screen comes
 * back.
 */
package com.cymedex.smartaquariumpro.user;

import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.MainActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.login.QuickLoginActivity;
import com.cymedex.smartaquariumpro.user.m.UserBean;
import com.cymedex.smartaquariumpro.utils.ActivityManagerUtils;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.DeviceUtils;
import com.cymedex.smartaquariumpro.utils.GlideCircleTransformUtils;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mzhy.http.okhttp.OkHttpUtils;
import com.mzhy.http.okhttp.callback.StringCallback;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.tuya.smart.android.user.api.ILogoutCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import java.io.File;

import okhttp3.Call;

@ContentView(R.layout.activity_my)
public class MyActivity extends BaseActivity {
    @ViewInject(R.id.question_rl)
    RelativeLayout questionRl;
    @ViewInject(R.id.person_rl)
    RelativeLayout personRl;
    @ViewInject(R.id.avatar_iv)
    ImageView userAvatarIv;
    @ViewInject(R.id.nick_name_tv)
    TextView nickNameTv;
    @ViewInject(R.id.exit_tv)
    TextView exitView;
    @ViewInject(R.id.jy_taobao_rl)
    RelativeLayout jyTaoBaoRl;
    @ViewInject(R.id.helper_rl)
    RelativeLayout helperRl;
    @ViewInject(R.id.msg_rl)
    RelativeLayout msgRl;
    @ViewInject(R.id.password_rl)
    RelativeLayout passwordRl;
    @ViewInject(R.id.check_rl)
    RelativeLayout checkRl;


    @ViewInject(R.id.version_tv)
    TextView versionTv;
    /**
     * Last user read from the SDK by getUserInfo; it is overwritten on each call.
     */
    private User user;
    private QMUITipDialog tipDialog;
    /**
     * Created while the activity is constructed, so it handles messages on the main thread. This
     * lets the SDK logout callbacks, whether success or failure, run the same UI steps here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // exit() sets tipDialog before any message can arrive, because only exitTuya posts
            // here and exit() reaches it only after showing the dialog.
            tipDialog.dismiss();
            readyGoThenKill(QuickLoginActivity.class);
            ActivityManagerUtils.getInstance().finishActivityclass(MainActivity.class);
        }
    };

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ActivityManagerUtils.getInstance().addActivity(this);

        setStatusBar(Color.WHITE, true);
        leftVisible(R.drawable.back_black);
        setTitle(getString(R.string.my));
    }

    @Override
    protected void initData() {

        questionRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //意见反馈
                readyGo(QuestionActivity.class);
            }
        });

        personRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //个人中心
                readyGo(PersonCenterActivity.class);
            }
        });
        // Fills the header once at start; onRestart repeats this.
        setAvatar();
        exitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //退出登录
                exit();
            }
        });

        jyTaoBaoRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开淘宝店铺
                openTaobao(MyActivity.this, "101803308", null, 1);
            }
        });
        helperRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // QuestionHelperActivity receives a title and a page address in the bundle, under
                // the keys "question" and "url".
                Bundle bundle = new Bundle();
                bundle.putString("question", getString(R.string.common_problem));
                bundle.putString("url", "http://help.example/configHelper.html");
                readyGo(QuestionHelperActivity.class, bundle);
            }
        });
        msgRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //消息中心
                readyGo(MessageActivity.class);
            }
        });
        passwordRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //安全中心
                readyGo(SafeActivity.class);
            }
        });
        checkRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //软件更新
            }
        });

        versionTv.setText(ValueUtils.packageName(this));
    }

    /**
     * Shows a loading dialog that stays up until sign-out finishes or fails, then posts the token
     * and the device's unique id to the exit endpoint.
     */
    private void exit() {
        tipDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(getString(R.string.withdrawal))
                .create();
        tipDialog.show();

        OkHttpUtils
                .post()
                .url(Constants.getHttpLine(0) + getString(R.string.exit))
                .addHeader("token", ShareUtils.getString(this, "token"))
                .addParams("phoneUniqueId", DeviceUtils.getUniqueId(this))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        tipDialog.dismiss();
                        showToast(getString(R.string.network_anomaly));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        UserBean userBean = new Gson().fromJson(response, UserBean.class);
                        // A 401 still goes on to SDK logout, so a token the server already rejects
                        // still signs the user out. A null parse result or any other code keeps
                        // the user signed in and shows the reply's message, or the network error
                        // when nothing was parsed.
                        if (userBean != null && (userBean.code == 200 || userBean.code == 401)) {
                            exitTuya();
                        } else {
                            tipDialog.dismiss();
                            showToast(userBean != null ? userBean.message : getString(R.string.network_anomaly));
                        }
                    }
                });
    }

    private void exitTuya() {
        // Both callbacks post the same empty message, so the app moves to the login screen even
        // when SDK logout fails.
        TuyaHomeSdk.getUserInstance().logout(new ILogoutCallback() {

            @Override
            public void onSuccess() {
                handler.obtainMessage().sendToTarget();
            }

            @Override
            public void onError(String code, String error) {
                handler.obtainMessage().sendToTarget();
            }
        });
    }

    /**
     * Reports whether a path named after the package exists under /data/data; openTaobao uses this
     * to decide which app can open the shop.
     */
    private boolean checkPackage(String uri) {
        File file = new File("/data/data/" + uri);
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        setAvatar();
    }

    /**
     * Loads the SDK user's head picture through Glide with a circular transform and a cross-fade.
     * An empty nickname is replaced by the label_bowl_size_empty text.
     */
    private void setAvatar() {
        Glide.with(this)
                .load(getUserInfo().getHeadPic())
                .transform(new GlideCircleTransformUtils(this))
                .crossFade()
                .into(userAvatarIv);
        String nickName = getUserInfo().getNickName();
        if (TextUtils.isEmpty(nickName)) {
            nickName = getString(R.string.label_bowl_size_empty);
        }
        nickNameTv.setText(nickName);
    }

    @Override
    protected void back() {
        // Clears the avatar's Glide request before the screen closes.
        Glide.clear(userAvatarIv);
        finish();
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    /**
     * Reads the user from the Tuya SDK on every call; setAvatar calls it twice.
     */
    private User getUserInfo() {
        user = TuyaHomeSdk.getUserInstance().getUser();
        return user;
    }

    private void openTaobao(ComponentCallbacks context, String itemUrl, String sellerId, int type) {
        // The early return needs both flags to be true: itemUrl is null or empty, and sellerId is
        // null (TextUtils.isEmpty also returns true for null, so result2 is true exactly when
        // sellerId is null).
        boolean result1 = (itemUrl == null || TextUtils.isEmpty(itemUrl)) ? true : false;
        boolean result2 = (sellerId == null && TextUtils.isEmpty(sellerId)) ? true : false;
        if (result1 && result2) return;
        Activity fromActivity = null;
        android.app.Fragment fragment = null;
        Fragment fragmentV4 = null;
        Context mContext = null;
        if (context instanceof Activity) {
            mContext = (Activity) context;
            fromActivity = (Activity) context;
        } else if (context instanceof Fragment) {
            fragmentV4 = (Fragment) context;
            mContext = fragmentV4.getContext();
        } else if (context instanceof android.app.Fragment) {
            fragment = (android.app.Fragment) context;
            mContext = fragment.getActivity();
        }
        // 优先使用天猫，其次淘宝，否则用浏览器打开店铺
        if (checkPackage("com.tmall.wireless")) {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_VIEW);
            i.setData(Uri.parse("tmall://page.tm/shop?shopId=101803308"));
            startActivity(i);
        } else if (checkPackage("com.taobao.taobao")) {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_VIEW);
            i.setData(Uri.parse("taobao://shop.m.taobao.com/shop/shop_index.htm?shop_id=101803308"));

            startActivity(i);
        } else {
            // This last fallback needs no particular app installed, only something that handles
            // ACTION_VIEW for a web URI.
            Uri uri = Uri.parse("https://shop.m.taobao.com/shop/shop_index.htm?shop_id=101803308");
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            startActivity(intent);
        }
    }

}
