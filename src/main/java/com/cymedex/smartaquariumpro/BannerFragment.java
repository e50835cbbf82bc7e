/*
 * Shows one banner image in its own fragment. newInstance stores a position and an image path in
 * the arguments Bundle, and onCreate reads both back into fields. onCreateView then loads the
 * image into the view by prefixing Constants.getHttpLine(0) to that path.
 */
package com.cymedex.smartaquariumpro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.cymedex.smartaquariumpro.utils.Constants;

public class BannerFragment extends Fragment {

    private int position;
    private String imgUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_banner_view, null);

        ImageView iv = view.findViewById(R.id.iv);
        // imgUrl is treated as a relative path and appended to the host string returned for index
        // 0.
        Glide.with(getActivity()).load(Constants.getHttpLine(0) + imgUrl).into(iv);

        return view;
    }

    /**
     * Values pass through the arguments Bundle rather than a constructor so they are restored when
     * the system recreates the fragment; the keys must match those read in onCreate.
     */
    public static BannerFragment newInstance(int position, String imgUrl) {
        Bundle bundle = new Bundle();
        bundle.putInt("item_pager", position);
        bundle.putString("img_url", imgUrl);
        BannerFragment fragment = new BannerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments().getInt("item_pager");
        imgUrl = getArguments().getString("img_url");

    }
}
