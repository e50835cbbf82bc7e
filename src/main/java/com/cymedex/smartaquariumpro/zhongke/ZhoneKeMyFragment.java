/*
 * Shows the account page: it fills in the current user's avatar and nickname, and wires rows that
 * open other screens, a store shop page, web pages, an update check and logout. Every screen is
 * opened through the host, which is cast to ZhongKeMainActivity and asked to `readyGo` to an
 * activity class, sometimes with a Bundle of flags. The avatar and nickname are read fresh from
 * the Tuya SDK's current user when the view is created and again each time the fragment is shown.
 * Logout runs as a chain: local flags are cleared, the server is told, the SDK session ends, then
 * the login screen replaces the task.
 */
package com.cymedex.smartaquariumpro.zhongke;

import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.facebook.react.bridge.UiThreadUtil;
import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.agentweb.AgentWebH5Activity;
import com.cymedex.smartaquariumpro.currency.AddressManage.AddressListActivity;
import com.cymedex.smartaquariumpro.currency.aftersale.AfterSaleListActivity;
import com.cymedex.smartaquariumpro.currency.evaluate.OnTrialListActivity;
import com.cymedex.smartaquariumpro.update.CheckUpdate;
import com.cymedex.smartaquariumpro.user.MessageActivity;
import com.cymedex.smartaquariumpro.user.PersonCenterActivity;
import com.cymedex.smartaquariumpro.user.QuestionActivity;
import com.cymedex.smartaquariumpro.user.QuestionHelperActivity;
import com.cymedex.smartaquariumpro.user.SafeActivity;
import com.cymedex.smartaquariumpro.user.m.UserBean;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.DeviceUtils;
import com.cymedex.smartaquariumpro.utils.GlideCircleTransformUtils;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.mzhy.http.okhttp.OkHttpUtils;
import com.mzhy.http.okhttp.callback.StringCallback;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tuya.smart.android.user.api.ILogoutCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import java.io.File;

import okhttp3.Call;

/**
 * Each click handler casts `getActivity()` to ZhongKeMainActivity, so this fragment only works
 * inside that activity. The `user` field is overwritten on each `getUserInfo` call, and
 * `tipDialog` is shared by the logout callbacks.
 */
public class ZhoneKeMyFragment extends Fragment {
    private RelativeLayout questionRl;
    private View msg_wx,logout;
    private ImageView userImg;
    private View edit_user,msg_pc,info_rl;
    private ImageView userAvatarIv;
    private RelativeLayout jyTaoBaoRl,helperRl,msgRl,passwordRl,checkRl;
    private TextView app_vc,nickNameTv,versionTv;
    private User user;
    private QMUITipDialog tipDialog;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // `initView` must run before `setListener`, because `setListener` uses the views it
        // assigns and ends by calling `setAvatar`, which writes into `nickNameTv` and both image
        // views.
        View view = inflater.inflate(R.layout.fragment_zhongke_my, container,false);
        initView(view);
        setListener();
        return view;
    }

    /**
     * When fragments are switched by show/hide, `onCreateView` does not run again, so reloading
     * here picks up any change to the SDK user made while the page was hidden.
     */
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            //不隐藏时执行
            setAvatar();
        }
    }
    /**
     * Besides attaching the click handlers, this sets the version label and does the first avatar
     * and nickname load.
     */
    private void setListener() {
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exit();
            }
        });
        msg_wx.setOnClickListener(view -> {
            ((ZhongKeMainActivity)getActivity()).readyGo(AfterSaleListActivity.class);
        });
        // Each bundle is built once and then reused by every click on its row. All four carry
        // "dark"=true, and `bundle4` for the security screen also carries "simplify"=true.
        Bundle bundle1 = new Bundle();
        bundle1.putBoolean("dark",true);
        questionRl.setOnClickListener(view -> {
            ((ZhongKeMainActivity)getActivity()).readyGo(QuestionActivity.class,bundle1);
        });
        Bundle bundle2 = new Bundle();
        bundle2.putBoolean("dark",true);
        edit_user.setOnClickListener(view -> {
            ((ZhongKeMainActivity)getActivity()).readyGo(PersonCenterActivity.class,bundle2);
        });

       jyTaoBaoRl.setOnClickListener(view -> {
           // The activity is passed as the ComponentCallbacks argument, with a fixed mall id and a
           // null item id. A non-empty mall id is enough to get past the early return in
           // `openTaobao`.
           openTaobao(getActivity(),"101803308",null,1);
       });

       msg_pc.setOnClickListener(view -> {
         ((ZhongKeMainActivity)getActivity()).readyGo(OnTrialListActivity.class);
       });

        info_rl.setOnClickListener(view -> {
            ((ZhongKeMainActivity)getActivity()).readyGo(ZhongKeInfoActivity.class);
        });
       helperRl.setOnClickListener(view -> {
           ((ZhongKeMainActivity)getActivity()).readyGo(QuestionHelperActivity.class);
       });

        Bundle bundle3 = new Bundle();
        bundle3.putBoolean("dark",true);
       msgRl.setOnClickListener(view -> {
           ((ZhongKeMainActivity)getActivity()).readyGo(MessageActivity.class,bundle3);
       });

        Bundle bundle4 = new Bundle();
        bundle4.putBoolean("dark",true);
        bundle4.putBoolean("simplify",true);

       passwordRl.setOnClickListener(view -> {
           ((ZhongKeMainActivity)getActivity()).readyGo(SafeActivity.class,bundle4);
       });

       checkRl.setOnClickListener(view -> {
           // Write-storage permission is asked for on each click. Granted starts the update check,
           // denied with a rationale shows "权限被拒绝", and denied permanently points the user to app
           // settings.
           RxPermissions rxPermissions = new RxPermissions(getActivity());
           rxPermissions.requestEach("android.permission.WRITE_EXTERNAL_STORAGE")
                   .subscribe(permission -> {
                       if (permission.granted) {
                           new CheckUpdate(getActivity(),null).requestAppInfo();
                       } else if (permission.shouldShowRequestPermissionRationale) {
                           Toast.makeText(getActivity(), "权限被拒绝", Toast.LENGTH_SHORT).show();
                       } else {
                           Toast.makeText(getActivity(), "此权限请在应用设置打开", Toast.LENGTH_SHORT).show();
                       }
                   });
       });
        // `versionTv` and `app_vc` both get the same `ValueUtils.packageName` result.
        versionTv.setText(ValueUtils.packageName(getActivity()));

        setAvatar();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 11 is handled; results for any other code are ignored. The
        // RxPermissions path above reports through its own subscriber, not through this method.
        switch (requestCode) {
            case 11:
                try {
                    // If `grantResults` is empty, this index throws, the catch prints it, and
                    // `super` is not reached for that result.
                    if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        ((ZhongKeMainActivity)getActivity()).showToast(getString(R.string.need_sp));
                    } else {
                        new CheckUpdate(getActivity(),null).requestAppInfo();
                    }
                    super.onRequestPermissionsResult(requestCode,permissions,grantResults);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void initView(View view) {
        questionRl = view.findViewById(R.id.question_rl);
        msg_wx = view.findViewById(R.id.msg_wx);
        logout = view.findViewById(R.id.logout);
        userImg = view.findViewById(R.id.userImg);
        edit_user = view.findViewById(R.id.edit_user);
        userAvatarIv = view.findViewById(R.id.avatar_iv);
        jyTaoBaoRl = view.findViewById(R.id.jy_taobao_rl);
        helperRl = view.findViewById(R.id.helper_rl);
        msgRl = view.findViewById(R.id.msg_rl);
        app_vc = view.findViewById(R.id.app_vc);
        app_vc.setText(ValueUtils.packageName(getActivity()));
        nickNameTv = view.findViewById(R.id.nick_name_tv);
        passwordRl = view.findViewById(R.id.password_rl);
        checkRl = view.findViewById(R.id.check_rl);
        versionTv = view.findViewById(R.id.version_tv);
        msg_pc = view.findViewById(R.id.msg_pc);
        info_rl = view.findViewById(R.id.info_rl);

        // The `blueCrane` build flag hides the store row and also selects a different
        // terms-of-service page below.
        if (Constants.blueCrane) {
            jyTaoBaoRl.setVisibility(View.GONE);
        }

        // Both legal rows open the in-app web view with a title from string resources and a fixed
        // page address.
        view.findViewById(R.id.qwer).setOnClickListener(view1 -> {
            Bundle bundle = new Bundle();
            bundle.putString("title",getString(R.string.terms_of_service));
            if (Constants.blueCrane) {
                bundle.putString("url","http://web.vendor.example/android_lanhe_yhxy.html");
            } else {
                bundle.putString("url","http://web.vendor.example/android_yhxy.html");
            }
            ((ZhongKeMainActivity)getActivity()).readyGo(AgentWebH5Activity.class,bundle);
        });
        view.findViewById(R.id.tyui).setOnClickListener(view1 -> {
            Bundle bundle = new Bundle();
            bundle.putString("title",getString(R.string.privacy_policy));
            bundle.putString("url","http://web.vendor.example/android_yszc.html");
            ((ZhongKeMainActivity)getActivity()).readyGo(AgentWebH5Activity.class,bundle);
        });
        view.findViewById(R.id.address_rl).setOnClickListener(view1 -> {
            ((ZhongKeMainActivity)getActivity()).readyGo(AddressListActivity.class);
        });

    }

    private void setAvatar() {
        // `getUserInfo` is called three times here, so each call reads the SDK user again. The
        // first load is circle-cropped with a crossfade into `avatar_iv`; the second is uncropped
        // into `userImg`.
        Glide.with(this)
                .load(getUserInfo().getHeadPic())
                .transform(new GlideCircleTransformUtils(getActivity()))
                .crossFade()//淡入淡出动画
                .into(userAvatarIv);

        Glide.with(this)
                .load(getUserInfo().getHeadPic())
                .into(userImg);

        String nickName =  getUserInfo().getNickName();
        // A null or empty nickname is replaced by the `label_bowl_size_empty` string.
        if(TextUtils.isEmpty(nickName)){
            nickName = getString(R.string.label_bowl_size_empty);
        }
        nickNameTv.setText(nickName);
    }

    /** 获取涂鸦SDK获取当前用户信息 */
    private User getUserInfo() {
        User user = TuyaHomeSdk.getUserInstance().getUser();
        // Besides returning the user, this stores it in the `user` field.
        return this.user = user;
    }
    /**
     * 打开手机天猫
     * @param componentCallbacks
     */
    private void openTaobao(ComponentCallbacks componentCallbacks, String mall_id, String itemid, int type) {
        // `mallIdEmpty` is true for null or "". The method leaves early only when both flags are
        // true.
        boolean mallIdEmpty =  mall_id == null || TextUtils.isEmpty(mall_id)?true:false;
        boolean itemIdEmpty =  itemid == null && TextUtils.isEmpty(itemid)?true:false;
        //2个值都为空  或者 id 和 shopid 都为空
        if (mallIdEmpty && itemIdEmpty){
            return ;
        }
        Context context = null;
        if (componentCallbacks instanceof Activity) {
            context = (Activity) componentCallbacks;
        } else if (componentCallbacks instanceof Fragment) {
            context = ((Fragment) componentCallbacks).getContext();
        } else if (componentCallbacks instanceof android.app.Fragment) {
            context = ((android.app.Fragment) componentCallbacks).getActivity();
        }
        // The first shop app is preferred, then the second, and otherwise an https shop page goes
        // to whatever handles ACTION_VIEW. The shop id is written into each URI string, so
        // `mall_id` takes no part in the address.
        if (checkPackage("com.tmall.wireless")) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            if (mall_id != null) {
                TextUtils.isEmpty(mall_id);
            }
            Uri content_url = Uri.parse("tmall://page.tm/shop?shopId=101803308");
            intent.setData(content_url);
            startActivity(intent);
        } else if (checkPackage("com.taobao.taobao")) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            if (mall_id != null) {
                TextUtils.isEmpty(mall_id);
            }
            Uri content_url = Uri.parse("taobao://shop.m.taobao.com/shop/shop_index.htm?shop_id=101803308");
            intent.setData(content_url);
            startActivity(intent);
        } else {
            Uri uri = Uri.parse("https://shop.m.taobao.com/shop/shop_index.htm?shop_id=101803308");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        }

    }

    /**
     * 判断是否安装某个软件
     * @param uri
     */
    private boolean checkPackage(String uri) {
        // A package counts as installed when a directory named after it exists under /data/data,
        // as reported by `File.exists`.
        File file = new File("/data/data/" + uri);
        return file.exists();
    }

    private void exit() {
        //退出
        tipDialog = new QMUITipDialog.Builder(getActivity())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(getString(R.string.withdrawal))
                .create();
        // The loading dialog stays up until `onError`, a rejected response, or `edit` dismisses
        // it.
        tipDialog.show();
        // Local session data is cleared before the server is asked: the login flag, the ys expiry
        // time and ys token.
        ShareUtils.put(getActivity(), "is_login", false);
        //清除登录标志
        ShareUtils.put(getActivity(),"ysexpireTime", "");
        // The "token" entry is not cleared here, so the request below still sends it.
        ShareUtils.put(getActivity(),"ys_token", "");
        // The exit address is the base from `Constants.getHttpLine(0)` plus the exit path string
        // resource. The device's unique id goes as "phoneUniqueId".
        OkHttpUtils.post()
                .url(Constants.getHttpLine(0) + getString(R.string.exit))
                .addHeader("token", ShareUtils.getString(getActivity(),"token"))
                .addParams("phoneUniqueId", DeviceUtils.getUniqueId(getActivity()))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call request, Exception e, int id) {
                        // On a network failure the local login flag stays cleared but the SDK
                        // session is kept, and the user remains on this page.
                        tipDialog.dismiss();
                        Toast.makeText(getContext(),getString(R.string.network_anomaly),0).show();
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        UserBean user = new Gson().fromJson(response,UserBean.class);
                        // Code 401 is treated like 200, so a token the server already rejects
                        // still goes on to the SDK logout. A null parse result falls to the else
                        // branch with the network-anomaly message; any other code shows the
                        // server's message.
                        if (user != null && (user.code == 200 || user.code == 401)) {
                            exitTuya();
                        } else {
                            tipDialog.dismiss();
                            Toast.makeText(getContext(),user != null ? user.message : getString(R.string.network_anomaly),0).show();
                        }
                    }
                });
    }

    private void exitTuya() {
        // Both SDK callbacks go to `edit`, so an SDK logout error still ends on the login screen.
        TuyaHomeSdk.getUserInstance().logout(new ILogoutCallback() {
            @Override
            public void onSuccess() {
                edit();
            }
            @Override
            public void onError(String code, String error) {
                edit();
            }
        });
    }

    private void edit() {
        // The SDK callback thread is not assumed to be the main thread, so dismissing the dialog
        // and starting the activity are posted to the UI thread.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tipDialog.dismiss();
                // NEW_TASK together with CLEAR_TASK removes every activity in the task, so Back
                // cannot return to the logged-in screens.
                Intent intent = new Intent(getActivity(), ZhongKeLoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }


}
