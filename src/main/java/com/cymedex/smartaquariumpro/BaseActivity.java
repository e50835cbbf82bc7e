/*
 * Base for the app's screens that adds shared title-bar helpers, screen navigation and back
 * handling. Each title helper looks its views up by id in the current content view at the moment
 * it is called. Most of them skip ids that are absent, so they work on any layout that reuses the
 * same ids. The back key and the left title button both end in back(), unless leftCustom has
 * switched the button to leftCustomClick. The readyGo family wraps startActivity with optional
 * extras.
 */
package com.cymedex.smartaquariumpro;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.lidroid.xutils.ViewUtils;

/**
 * Base screen. onCreate makes the status and navigation bars white, passes intent extras to
 * getBundleExtras, sets the @ContentView layout and its @ViewInject views, then calls initView,
 * wires the left title button, then calls initData. getLayoutId is never inflated here, so a
 * subclass without @ContentView must set its own content view before the title helpers can find
 * anything.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set to this only after getBundleExtras has run, so it is still null inside that callback.
     */
    protected BaseActivity mContext;

    /**
     * 设置布局layout
     */
    protected abstract int getLayoutId();

    /**
     * 获取Bundle参数
     */
    protected abstract void getBundleExtras(Bundle extras);

    /**
     * 初始化各控件
     */
    protected abstract void initView(Bundle savedInstanceState);

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * Called by the hardware back key and, unless leftCustom was used, by the left title button;
     * what it does is up to the subclass.
     */
    protected abstract void back();

    private View rl_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .navigationBarColor(R.color.white)
                .fitsSystemWindows(true)
                .init();

        //获取Bundle参数
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtras(extras);
        }

        mContext = this;
        // Injection runs before initView so views bound by annotation are ready when the subclass
        // first touches them.
        ViewUtils.inject(this);
        //初始化布局view
        initView(savedInstanceState);

        // Looked up after initView, so a subclass that sets its own content view inside initView
        // still gets the left button wired here.
        LinearLayout left_layout = findViewById(R.id.ll_left);
        if (left_layout != null)
            left_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time, not when the listener is set, so calling leftCustom
                    // later in initView or initData still redirects the click.
                    if (leftCuston) {
                        leftCustomClick();
                    } else {
                        back();
                    }
                }
            });

        //加载数据
        initData();
    }


    /**
     * Takes an ARGB value; darkText makes the status bar's icons and text dark.
     */
    public void setStatusBar(int color, boolean darkText) {
        ImmersionBar.with(this)
                .statusBarColorInt(color)
                .statusBarDarkFont(darkText)
                .init();
    }

    /**
     * Takes an ARGB value.
     */
    public void setNavigationBarColor(int color) {
        ImmersionBar.with(this)
                .navigationBarColorInt(color)
                .init();
    }

    /**
     * Takes a color resource id, unlike setStatusBar which takes a raw ARGB value; there is no
     * null check, so the layout must contain rl_title.
     */
    public void setRlColor(int color) {
        rl_title = findViewById(R.id.rl_title);
        rl_title.setBackgroundColor(getResources().getColor(color));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Ignores nonRoot and always passes true, so the task goes to the back even when this activity
     * is not its root.
     */
    public boolean moveTaskToBack(boolean nonRoot) {
        return super.moveTaskToBack(true);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }


    protected void backGone() {
        RelativeLayout layout = findViewById(R.id.back);
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }


    /**
     * Hides the back layout first, then shows both the left text and the left icon.
     */
    protected void leftVisible(String string, int img) {
        backGone();
        leftVisible(string);
        leftVisible(img);
    }

    protected void leftVisible(String string) {
        LinearLayout layout = findViewById(R.id.ll_left);
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
        }
        TextView textView = findViewById(R.id.tv_left);
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(string);
        }
    }

    protected void setTitle(String string) {
        TextView textView = findViewById(R.id.title);
        if (textView != null) {
            textView.setText(string);
        }
    }

    /**
     * The color is a raw color int passed straight to setTextColor, not a resource id.
     */
    protected void setTitle(String string, int color) {
        TextView textView = findViewById(R.id.title);
        if (textView != null) {
            textView.setText(string);
            textView.setTextColor(color);
        }
    }

    protected void leftVisible(int resId) {
        LinearLayout layout = findViewById(R.id.ll_left);
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
        }
        ImageView img = findViewById(R.id.iv_left);
        if (img != null) {
            img.setVisibility(View.VISIBLE);
            img.setImageResource(resId);
        }
    }

    protected void leftCustomClick() {

    }

    /**
     * Once leftCustom sets it, nothing here clears it, so the left button keeps calling
     * leftCustomClick for the life of the activity.
     */
    private boolean leftCuston = false;

    /**
     * Unlike the other helpers this one does no null checks, so left_custom, ll_left and iv_left
     * must all exist. It hides the standard left icon so only the custom image shows.
     */
    protected void leftCustom(int resId) {
        ImageView left_custom = findViewById(R.id.left_custom);
        left_custom.setImageResource(resId);
        findViewById(R.id.ll_left).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_left).setVisibility(View.GONE);
        leftCuston=true;
    }

    protected void rightVisible(String string, int image) {
        rightVisible(string);
        rightVisible(image);
    }

    protected void rightImgGone(){
        ImageView right = findViewById(R.id.iv_right);
        if (right != null) {
            right.setVisibility(View.GONE);
        }
    }

    protected void leftGone() {
        View left = findViewById(R.id.ll_left);
        if (left != null) {
            left.setVisibility(View.GONE);
        }
    }

    protected void leftVisible() {
        View left = findViewById(R.id.ll_left);
        if (left != null) {
            left.setVisibility(View.VISIBLE);
        }
    }

    protected void rightVisible(String string) {
        LinearLayout layout = findViewById(R.id.ll_right);
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
        }
        TextView textView = findViewById(R.id.tv_right);
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(string);
        }
    }

    protected void rightVisible(int image) {
        LinearLayout layout = findViewById(R.id.ll_right);
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
        }
        ImageView img = findViewById(R.id.iv_right);
        if (img != null) {
            img.setVisibility(View.VISIBLE);
            img.setImageResource(image);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //重写返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按下返回键
        if ((keyCode == KeyEvent.KEYCODE_BACK) &&
                event.getAction() == KeyEvent.ACTION_DOWN) {
            // Only the key-down of back is consumed; returning true stops the default finish, so
            // back() alone decides whether the screen closes.
            back();
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    /* 界面跳转 */
    public void readyGo(Class<?> clazz) {
        readyGo(clazz, null);
    }

    public void readyGo(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void readyGoThenKill(Class<?> clazz) {
        readyGoThenKill(clazz, null);
    }

    /**
     * Finishes this activity right after starting the next one, so it is dropped from the back
     * stack.
     */
    protected void readyGoThenKill(Class<?> clazz, Bundle bundle) {
        readyGo(clazz, bundle);
        finish();
    }

    /**
     * Sends no extras; the overload with a Bundle is the one that passes data.
     */
    protected void readyGoForResult(Class<?> clazz, int requestCode) {
        Intent intent = new Intent(this, clazz);
        startActivityForResult(intent, requestCode);
    }

    protected void readyGoForResult(Class<?> clazz, int requestCode,
                                    Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }


}
