/*
 * Holds the two login pages in a ViewPager with two tab labels. Tapping a tab moves the pager, and
 * each page change recolours the tabs, so the colours follow the visible page. The extra "type"
 * chooses bind mode, which sets Constants.yzm_action to 1 (otherwise 0) and opens on the code
 * page.
 */
package com.cymedex.smartaquariumpro.login;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.login.viewpager.PhoneAndPWFargment;
import com.cymedex.smartaquariumpro.login.viewpager.VerificationCodeFragment;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Log in by phone and password or by SMS code, one page each. With the extra "type" = "bind"
 * (a WeChat login that still needs a phone) it opens on the code page, which then binds.
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {
    @ViewInject(R.id.back_rl)
    private View backRl;
    @ViewInject(R.id.pw_tab)
    private TextView pwTab;
    @ViewInject(R.id.code_tab)
    private TextView codeTab;
    @ViewInject(R.id.view_pager)
    private ViewPager viewPager;
    private boolean bind;

    @Override
    protected int getLayoutId() {
        // The layout comes from the @ContentView annotation.
        return 0;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // A null or any other type means a plain login; calling equals on the literal keeps a
        // missing extra from throwing.
        bind = "bind".equals(extras.getString("type"));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBar(Color.parseColor("#5669ff"), false);
        // yzm_action is a shared static, and every opening of this screen sets it again: 1 for
        // binding, 0 for login.
        Constants.yzm_action = bind ? 1 : 0;
        viewPager.setAdapter(new LoginPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Tab taps only move the pager, and the page listener then recolours the tabs.
        pwTab.setOnClickListener(v -> viewPager.setCurrentItem(0));
        codeTab.setOnClickListener(v -> viewPager.setCurrentItem(1));
        backRl.setOnClickListener(v -> finish());
    }

    @Override
    protected void initData() {
        viewPager.setCurrentItem(bind ? 1 : 0);
        // select is called directly as well, so the tabs are coloured even when setting the first
        // page fires no page-change event.
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        // The selected tab is white and the other is white at alpha 0x61, about 38%.
        pwTab.setTextColor(position == 0 ? Color.WHITE : 0x61FFFFFF);
        codeTab.setTextColor(position == 1 ? Color.WHITE : 0x61FFFFFF);
    }

    @Override
    protected void back() {
        finish();
    }

    class LoginPagerAdapter extends FragmentPagerAdapter {
        LoginPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter asks for a page only when its fragment is not already in the
            // FragmentManager, so each page is created once per manager.
            return position == 0 ? new PhoneAndPWFargment() : new VerificationCodeFragment();
        }

        @Override
        public int getCount() {
            // Page 0 is phone and password and page 1 is the SMS code, matching the tab indexes
            // above.
            return 2;
        }
    }
}
