/*
 * Builds the profile tab. initView binds the layout's rows, setListener wires most rows to open
 * another screen through MainActivity.readyGo, and setAvatar fills the avatar and nickname from
 * the Tuya SDK's current user. The avatar refresh runs on first setup and again whenever the
 * fragment becomes visible. The update row requests storage write permission with RxPermissions
 * before CheckUpdate fetches app info. The shop row opens the store in Tmall, Taobao or a browser,
 * depending on which app's data folder exists. Every click handler casts the host activity to
 * MainActivity.
 */
package com.cymedex.smartaquariumpro;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentCallbacks;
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
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.cymedex.smartaquariumpro.agentweb.AgentWebH5Activity;
import com.cymedex.smartaquariumpro.currency.AddressManage.AddressListActivity;
import com.cymedex.smartaquariumpro.currency.aftersale.AfterSaleListActivity;
import com.cymedex.smartaquariumpro.currency.evaluate.OnTrialListActivity;
import com.cymedex.smartaquariumpro.update.CheckUpdate;
import com.cymedex.smartaquariumpro.user.MessageActivity;
import com.cymedex.smartaquariumpro.user.OpenBlueToothSearchActivity;
import com.cymedex.smartaquariumpro.user.PersonCenterActivity;
import com.cymedex.smartaquariumpro.user.QuestionActivity;
import com.cymedex.smartaquariumpro.user.QuestionHelperActivity;
import com.cymedex.smartaquariumpro.user.SafeActivity;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.GlideCircleTransformUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import java.io.File;

public class MyFragment extends Fragment {

    private RelativeLayout questionRl;//问题列表
    private View open_blue;
    private View msg_wx;
    private RelativeLayout personRl;
    private ImageView userAvatarIv;
    private RelativeLayout jyTaoBaoRl;
    private RelativeLayout helperRl;
    private RelativeLayout msgRl;
    private TextView nickNameTv;
    private RelativeLayout passwordRl;
    private RelativeLayout checkRl;
    private TextView versionTv;
    private View msg_pc;


    /**
     * Reassigned on every getUserInfo call and read nowhere else in this class.
     */
    private User user;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View viewObj = inflater.inflate(R.layout.fragment_my, container, false);

        initView(viewObj);

        // Must run after initView, because it dereferences every view that initView assigns.
        setListener();
        return viewObj;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment toggled with show/hide is not recreated, so user info that changed while it
        // was hidden is reloaded here.
        if (!hidden) {
            setAvatar();
        }
    }



    private void setListener() {
        open_blue.setOnClickListener(v -> {
            ((MainActivity) getActivity()).readyGo(OpenBlueToothSearchActivity.class);

        });
        msg_wx.setOnClickListener(v -> {
            ((MainActivity) getActivity()).readyGo(AfterSaleListActivity.class);
        });
        questionRl.setOnClickListener(v -> {
            ((MainActivity) getActivity()).readyGo(QuestionActivity.class);
        });
        personRl.setOnClickListener(v -> {
            ((MainActivity) getActivity()).readyGo(PersonCenterActivity.class);
        });

        jyTaoBaoRl.setOnClickListener(v -> {


            // openTaobao uses shopID only for its empty check; the URIs it opens carry their own
            // shop id.
            openTaobao(getActivity(), "101803308", null, 1);
        });
        msg_pc.setOnClickListener(v -> {
            ((MainActivity) getActivity()).readyGo(OnTrialListActivity.class);
        });

        helperRl.setOnClickListener(v -> {
            ((MainActivity) getActivity()).readyGo(QuestionHelperActivity.class);
        });
        msgRl.setOnClickListener(v -> {
            ((MainActivity) getActivity()).readyGo(MessageActivity.class);
        });
        passwordRl.setOnClickListener(v -> {
            ((MainActivity) getActivity()).readyGo(SafeActivity.class);
        });
        checkRl.setOnClickListener(v -> {
            // requestEach emits one Permission result per requested name, so with one name the
            // subscriber runs once per click.
            RxPermissions rxPermission = new RxPermissions(getActivity());
            rxPermission
                    .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(permission -> {
                        if (permission.granted) {
                            new CheckUpdate(getActivity(), null).requestAppInfo();
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            Toast.makeText(getActivity(), "权限被拒绝", Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(getActivity(), "此权限请在应用设置打开", Toast.LENGTH_SHORT).show();

                        }
                    });

        });

        versionTv.setText(ValueUtils.packageName(getActivity()));
        // onHiddenChanged is not called when the fragment is first added, so the initial avatar
        // and nickname are filled here.
        setAvatar();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 11 is handled, and super is called only on that path.
        switch (requestCode) {
            case 11:
                try {
                    // A cancelled request delivers an empty grantResults array; indexing it
                    // throws, the exception is caught below, and neither branch runs.
                    if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        ((MainActivity) getActivity()).showToast(getString(R.string.need_sp));
                    } else {
                        new CheckUpdate(getActivity(), null).requestAppInfo();
                    }
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

        }
    }

    private void initView(View viewObj) {
        questionRl = viewObj.findViewById(R.id.question_rl);
        open_blue = viewObj.findViewById(R.id.open_blue);
        msg_wx = viewObj.findViewById(R.id.msg_wx);
        personRl = viewObj.findViewById(R.id.person_rl);
        userAvatarIv = viewObj.findViewById(R.id.avatar_iv);
        jyTaoBaoRl = viewObj.findViewById(R.id.jy_taobao_rl);
        helperRl = viewObj.findViewById(R.id.helper_rl);
        msgRl = viewObj.findViewById(R.id.msg_rl);
        nickNameTv = viewObj.findViewById(R.id.nick_name_tv);
        passwordRl = viewObj.findViewById(R.id.password_rl);
        checkRl = viewObj.findViewById(R.id.check_rl);
        versionTv = viewObj.findViewById(R.id.version_tv);
        msg_pc = viewObj.findViewById(R.id.msg_pc);
        // With the blueCrane flag set, the shop row is hidden, so its click handler cannot fire.
        if (Constants.blueCrane) {
            jyTaoBaoRl.setVisibility(View.GONE);
        }
        // The terms page URL depends on the blueCrane flag. Both the terms and privacy rows pass
        // title and url in a Bundle to AgentWebH5Activity.
        viewObj.findViewById(R.id.qwer).setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("title", getString(R.string.terms_of_service));
            if (Constants.blueCrane) {
                bundle.putString("url", "http://web.vendor.example/android_lanhe_yhxy.html");
            } else bundle.putString("url", "http://web.vendor.example/android_yhxy.html");
            ((MainActivity) getActivity()).readyGo(AgentWebH5Activity.class, bundle);
        });

        viewObj.findViewById(R.id.tyui).setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("title", getString(R.string.privacy_policy));
            bundle.putString("url", "http://web.vendor.example/android_yszc.html");
            ((MainActivity) getActivity()).readyGo(AgentWebH5Activity.class, bundle);
        });
        viewObj.findViewById(R.id.address_rl).setOnClickListener(v -> {
            ((MainActivity) getActivity()).readyGo(AddressListActivity.class);
        });

    }


    /**
     * 设置头像
     */
    private void setAvatar() {
        // Assumes a logged-in user, because getHeadPic is called on the returned User without a
        // null check; getUserInfo fetches the SDK user again for the nickname below.
        Glide.with(this).load(getUserInfo().getHeadPic())
                .transform(new GlideCircleTransformUtils(getActivity()))
                .crossFade()
                .into(userAvatarIv);

        String name = getUserInfo().getNickName();
        // A null or empty nickname falls back to a placeholder string resource.
        if (TextUtils.isEmpty(name)) {
            name = getString(R.string.label_bowl_size_empty);
        }
        nickNameTv.setText(name);
    }

    /**
     * 得到用户信息
     *
     * @return User
     */
    private User getUserInfo() {
        user = TuyaHomeSdk.getUserInstance().getUser();
        return user;
    }


    /**
     * 打开店铺：优先天猫，其次淘宝，都未安装时用浏览器打开
     *
     * @param activity  调用方
     * @param shopID    淘宝商铺
     * @param activityH 活动id，与shopID都为空时不打开
     * @param type      未使用
     **/
    private void openTaobao(ComponentCallbacks activity, String shopID, String activityH, int type) {


        // The inner test repeats the outer one, so the method returns only when shopID is empty
        // and activityH is null. With shopID "" and activityH "x" it continues, and with shopID
        // "101803308" the check is skipped entirely.
        if (shopID == null || TextUtils.isEmpty(shopID)) {
            //两个都为空
            if ((shopID == null || TextUtils.isEmpty(shopID)) && (activityH == null && TextUtils.isEmpty(activityH))) {
                return;
            }
        }
        if (activity instanceof Activity) {
            Activity ac = (Activity) activity;
        } else if (activity instanceof Fragment)
            ((Fragment) activity).getContext();

        else if (activity instanceof android.app.Fragment) {
            ((android.app.Fragment) activity).getActivity();
        }


        // Each branch builds an ACTION_VIEW intent and starts it from this fragment, so the
        // fragment must be attached to an activity.
        if (checkPackage("com.tmall.wireless")) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri uri = Uri.parse("tmall://page.tm/shop?shopId=101803308");
            intent.setData(uri);
            startActivity(intent);
        } else if (checkPackage("com.taobao.taobao")) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri uri = Uri.parse("taobao://shop.m.taobao.com/shop/shop_index.htm?shop_id=101803308");
            intent.setData(uri);
            startActivity(intent);
        } else {
            // This fallback needs no store app installed; any browser that handles https can open
            // it.
            Uri uri = Uri.parse("https://shop.m.taobao.com/shop/shop_index.htm?shop_id=101803308");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * Treats an app as installed when its private data directory path exists, without querying
     * PackageManager.
     */
    private boolean checkPackage(String packageName) {
        return new File("/data/data/" + packageName).exists();
    }
}
