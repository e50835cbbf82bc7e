/*
 * Shows three onboarding pages in a ViewPager with one dot per page, plus a login text that hands
 * off to QuickLoginActivity. initData fills the dot list in page order and installs an adapter
 * that builds a WelcomeFragment for each position. On each page selection it repaints the dots so
 * only the current one is focused.
 */
package com.cymedex.smartaquariumpro.welcome;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.login.QuickLoginActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_welcome)
public class WelcomeActivity extends BaseActivity {
    @ViewInject(R.id.iv1)
    ImageView iv1;
    @ViewInject(R.id.iv2)
    ImageView iv2;
    @ViewInject(R.id.iv3)
    ImageView iv3;
    @ViewInject(R.id.view_pager)
    private ViewPager viewPager;
    @ViewInject(R.id.login_tv)
    TextView loginTv;
    private List<WelcomeFragment> fragmentList;
    private List<ImageView> ivList;//圆点图片集合


    public WelcomeActivity() {
        // The list is created in the constructor so it exists before initData adds the injected
        // dots.
        ivList = new ArrayList<>();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.setStatusBar(Color.parseColor("#5669ff"), false);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initData() {


        // The add order must match the page order, because changeBg uses a page index as the list
        // index.
        ivList.add(iv1);
        ivList.add(iv2);
        ivList.add(iv3);


        WelcomePagerAdapter adapter=new WelcomePagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(adapter);
        // onPageSelected is not called for the first page shown, so the dots keep their layout
        // backgrounds until the first page change.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changeBg(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        loginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGoThenKill(QuickLoginActivity.class);
            }
        });

    }
    /**
     * Walks every dot, giving the one at position the focused drawable and the rest the unfocused
     * one; for example, position 1 focuses only iv2.
     */
    private void changeBg(int position){
        for(int i=0;i<ivList.size();i++){
            if(position==i){
                ivList.get(i).setBackgroundResource(R.drawable.c_focus);
            }else{
                ivList.get(i).setBackgroundResource(R.drawable.c_unfocus);
            }
        }
    }
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void back() {
        finish();
    }

    class WelcomePagerAdapter extends FragmentPagerAdapter {
        public WelcomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return WelcomeFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return 3;
        }
    }
}
