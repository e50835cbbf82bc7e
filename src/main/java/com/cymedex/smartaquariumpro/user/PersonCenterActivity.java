/*
 * Shows the signed-in Tuya user's profile. getBundleExtras reads the dark flag, initView styles
 * the title bar and texts by it, and initData fills in the avatar, nickname and account.
 */
package com.cymedex.smartaquariumpro.user;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.GlideCircleTransformUtils;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

/**
 * Profile: the Tuya user's avatar and nickname and the account signed in with. "dark" gives the
 * dark look.
 */
@ContentView(R.layout.activity_person_center)
public class PersonCenterActivity extends BaseActivity {
    @ViewInject(R.id.person_bg)
    View bg;
    @ViewInject(R.id.avatar_iv)
    ImageView avatarIv;
    @ViewInject(R.id.nick_name_tv)
    TextView nickNameTv;
    @ViewInject(R.id.account_tv)
    TextView accountTv;
    private boolean dark;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // With no "dark" extra the flag stays false and the light look is used.
        dark = extras.getBoolean("dark", false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Dark look: white back icon and title, title bar set to R.color.c_00000, a dark page
        // background and white nickname and account text.
        if (dark) {
            leftVisible(R.drawable.back_white);
            setTitle(getString(R.string.person_center), Color.WHITE);
            setRlColor(R.color.c_00000);
            bg.setBackgroundColor(Color.parseColor("#222127"));
            nickNameTv.setTextColor(Color.WHITE);
            accountTv.setTextColor(Color.WHITE);
        } else {
            // The light look keeps the layout's own colours and only sets the back icon and a
            // black title.
            leftVisible(R.drawable.back_black);
            setTitle(getString(R.string.person_center), Color.BLACK);
        }
    }

    @Override
    protected void initData() {
        // The user is taken from the Tuya SDK's user instance, not fetched by a request here.
        User user = TuyaHomeSdk.getUserInstance().getUser();
        // Glide loads the head picture, and GlideCircleTransformUtils crops it to a centred circle
        // before it is shown.
        Glide.with(this)
                .load(user.getHeadPic())
                .transform(new GlideCircleTransformUtils(this))
                .into(avatarIv);
        String nickName = user.getNickName();
        // An empty or null nickname shows R.string.label_bowl_size_empty instead.
        nickNameTv.setText(TextUtils.isEmpty(nickName) ? getString(R.string.label_bowl_size_empty) : nickName);
        // The account shown is the one saved through ShareUtils under "account", not a field of
        // the Tuya user.
        accountTv.setText(ShareUtils.getString(this, "account"));
    }

    @Override
    protected void back() {
        finish();
    }
}
