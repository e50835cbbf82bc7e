/*
 * Builds one onboarding page: newInstance stores the page index in the arguments, onCreate reads
 * it into pos, and onCreateView fills the two texts and the image for index 0, 1 or 2.
 */
package com.cymedex.smartaquariumpro.welcome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cymedex.smartaquariumpro.R;

public class WelcomeFragment extends Fragment   {
    private int pos;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View viewRoot = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_welcome_view, null);
        TextView tv1 = viewRoot.findViewById(R.id.tv1);
        TextView tv2 = viewRoot.findViewById(R.id.tv2);
        ImageView iv = viewRoot.findViewById(R.id.iv);
        // An index outside 0 to 2 leaves the layout's own texts and image unchanged.
        switch (pos) {
            case 0:
                tv1.setText("更智能的排插");
                tv2.setText("界面展示更加明确");
                iv.setBackgroundResource(R.drawable.first);
                break;
            case 1:
                tv1.setText("定时设置列表");
                tv2.setText("对定时规划更专业");
                iv.setBackgroundResource(R.drawable.sec);
                break;
            case 2:
                tv1.setText("我的设置中心");
                tv2.setText("个人账户资料更全面");
                iv.setBackgroundResource(R.drawable.three);
                break;
        }
        return viewRoot;
    }

    public static WelcomeFragment newInstance(int index) {
        Bundle args = new Bundle();
        args.putInt("item_pager", index);
        WelcomeFragment fragment = new WelcomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so pos is set by the time the switch reads it; the
        // key must match the one newInstance writes.
        pos = getArguments().getInt("item_pager");
    }
}
