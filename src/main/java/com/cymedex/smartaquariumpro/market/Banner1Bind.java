/*
 * Binds the market list's banner entry to an image carousel. It collects each entry's image URL,
 * plays the images with a 3-second delay, loads them through Glide and sends each tap to a product
 * page or to MarketP.openTaobao. Only the most recently bound holder is kept, so setBanner and
 * onDestory act on that one carousel. The holder's height is set from the screen width when the
 * holder is created.
 */
package com.cymedex.smartaquariumpro.market;

import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.qqtheme.framework.util.ScreenUtils;

import com.bumptech.glide.Glide;
import com.cymedex.smartaquariumpro.BannerBean;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.currency.evaluate.EvaluateSubmissionP;
import com.cymedex.smartaquariumpro.currency.evaluate.ProductIntroduceActivity;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class Banner1Bind extends ItemViewBinder<BannerBean, Banner1Bind.BannerHolder> implements OnBannerListener {

    private Context context;
    /**
     * Created on the first tap on a banner that is not grade 3, then reused for later taps.
     */
    private MarketP marketP;
    /**
     * Overwritten on every bind, so it always refers to the last bound holder; it stays null until
     * the first bind.
     */
    private BannerHolder bannerHolder;
    private EvaluateSubmissionP evaluateSubmissionP;

    public Banner1Bind(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public BannerHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflated with attachToRoot false because the RecyclerView attaches the view itself.
        View view = inflater.inflate(R.layout.banner1, parent, false);
        return new BannerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BannerHolder holder, @NonNull BannerBean item) {
        // When item.data is null the list stays empty and the carousel gets no images.
        List<String> list = new ArrayList<>();
        // Stored for setBanner and onDestory, which run outside of binding.
        bannerHolder = holder;
        if (item.data != null) {
            for (int i = 0; i < item.data.size(); i++) {
                list.add(item.data.get(i).imgUrl);
            }
        }
        // 6: indicator centered
        holder.banner.setIndicatorGravity(6)
                .setDelayTime(3000)
                .setImages(list)

                .setImageLoader(new ImageLoader() {
                    // Glide loads each path, here an imgUrl string, straight into the carousel's
                    // ImageView.
                    @Override
                    public void displayImage(Context context, Object path, ImageView imageView) {
                        //Glide 加载图片简单用法

                        Glide.with(context).load(path).into(imageView);

                    }
                })
                .setOnBannerListener(this)
                .start();

        // This listener is set after the chained setOnBannerListener(this), replacing it, so taps
        // land here instead of the empty OnBannerClick below.
        holder.banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {

                // The position indexes item.data in the same order as the image list built above,
                // so the tapped image maps back to its entry.
                if ((item.data.get(position).grade) == 3) {


                    // URL choice falls back in order: taobaoUrl if non-empty, else tmallUrl. For
                    // example, an empty taobaoUrl and a tmallUrl of "x" give "x".
                    String url = item.data.get(position).taobaoUrl;
                    if (TextUtils.isEmpty(url)) {
                        url = item.data.get(position).tmallUrl;
                    }
                    // If both are null or empty, an empty string is sent, so the extra is never
                    // null. The id is turned into a String by concatenation.
                    if (TextUtils.isEmpty(url)) {
                        url = "";
                    }
                    ((Activity) context).startActivity(new Intent(context, ProductIntroduceActivity.class)
                            .putExtra("productId", "" + item.data.get(position).id)
                            .putExtra("url",url) );
                } else {
                    if (marketP == null) {
                        marketP = new MarketP(context);
                    }
                    // The context is cast to ComponentCallbacks, which Activity implements, so
                    // openTaobao can find an Activity in it.
                    marketP.openTaobao((ComponentCallbacks) context, item.data.get(position).taobaoUrl, item.data.get(position).tmallUrl, item.data.get(position).webUrl,
                            item.data.get(position).openid);
                }
            }
        });
    }


    //停止轮播和开始轮播
    public void setBanner(boolean isPlaying) {
        //控制轮播的开始和暂停
        if (bannerHolder != null) {
            // The flag works in reverse: false starts auto-play and true stops it. Nothing happens
            // before the first bind.
            if (!isPlaying) {
                bannerHolder.banner.startAutoPlay();
            } else {
                bannerHolder.banner.stopAutoPlay();
            }
        }
    }

    //退出时需要销毁
    public void onDestory() {

        // Only the last bound holder's carousel is released.
        if (bannerHolder != null) {
            bannerHolder.banner.releaseBanner();
        }
    }

    /**
     * Required by the OnBannerListener interface. Taps go to the anonymous listener set in
     * onBindViewHolder.
     */
    @Override
    public void OnBannerClick(int position) {
    }

    class BannerHolder extends RecyclerView.ViewHolder {
        private Banner banner;

        public BannerHolder(@NonNull View itemView) {
            super(itemView);
            this.banner = (Banner) itemView.findViewById(R.id.banner);

            // Height keeps a 375:212 ratio to screen width, using integer math. For example, a
            // width of 1080 gives 1080*212/375 = 610 (610.56 truncated).
            int height = ScreenUtils.widthPixels(context) * 212 / 375;
            ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
            layoutParams.height = height;
        }
    }

}
