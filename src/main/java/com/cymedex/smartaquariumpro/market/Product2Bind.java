/*
 * Binds a Product2Bean row in a multi-type RecyclerView list to a horizontal UltraViewPager
 * carousel of products. onCreateViewHolder inflates item_product2, and the holder finds the pager
 * in it. onBindViewHolder configures that pager and hands the bean's product list to an
 * UltraPagerAdapter. The adapter inflates one card per product, with an image loaded by Glide,
 * three text fields and a click that opens the product's shop links through MarketP. A page-change
 * listener folds each selected pager index back into the list range and stores it in the position
 * field.
 */
package com.cymedex.smartaquariumpro.market;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.qqtheme.framework.util.ScreenUtils;

import com.bumptech.glide.Glide;
import com.cymedex.smartaquariumpro.R;
import com.tmall.ultraviewpager.UltraViewPager;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class Product2Bind extends ItemViewBinder<Product2Bean, Product2Bind.IntroductionHolder> {
    private List<MarketBean.Product> list;
    /**
     * Index of the last selected product after onPageSelected has reduced it; no other code shown
     * here writes it.
     */
    private int position;
    /**
     * Used for Glide, the screen width and MarketP, and cast to ComponentCallbacks on click, so
     * the Context passed in must implement that interface.
     */
    private Context context;

    public Product2Bind(Context mContext){
        context = mContext;
    }

    class IntroductionHolder extends RecyclerView.ViewHolder {
        private UltraViewPager ultraViewPager;

        public IntroductionHolder(View itemView) {
            super(itemView);
            ultraViewPager = itemView.findViewById(R.id.ultra_viewpager);
        }
    }

    @NonNull
    @Override
    protected IntroductionHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_product2, parent, false);
        IntroductionHolder introductionHolder = new IntroductionHolder(root);
        return introductionHolder;
    }

    @Override
    protected void onBindViewHolder(@NonNull final IntroductionHolder holder, @NonNull Product2Bean product2Bean) {
        if (product2Bean != null ) {
            // UltraPagerAdapter keeps its own reference to this bean's list.
            list = product2Bean.m_product2;
            final List<MarketBean.Product> products = product2Bean.m_product2;
            holder.ultraViewPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
            holder.ultraViewPager.setAdapter(new UltraPagerAdapter(products));
            holder.ultraViewPager.setInfiniteLoop(true);
            // The carousel auto-advances every 3000 ms; the 0.8f multi-screen ratio on the next
            // line matches the 0.8 screen-width factor used to size each card's image.
            holder.ultraViewPager.setAutoScroll(3000);
            holder.ultraViewPager.setMultiScreen(0.8f);
            holder.ultraViewPager.setAutoMeasureHeight(true);
            holder.ultraViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Worked example with 3 products and pager index 1005: 1005 - 1000 gives 5,
                    // which is at least 3 so it drops to 2, and 2 % 3 keeps 2.
                    Product2Bind.this.position = position - 1000;
                    if(Product2Bind.this.position >= products.size()) {
                        Product2Bind.this.position -= products.size();
                    }
                    Product2Bind.this.position = Product2Bind.this.position % products.size();
                    Log.i("onPageSelected", position + "--");
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    /**
     * Creates one page per product in the list it was given.
     */
    class UltraPagerAdapter extends PagerAdapter {
        private final List<MarketBean.Product> list;

        UltraPagerAdapter(List<MarketBean.Product> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.item_ulpager, container, false);
            ImageView iv = view.findViewById(R.id.iv);
            // Only the height is set, keeping a 338:187 ratio to 80% of the screen width; a 1080
            // px screen gives width 864 and height 864 * 187 / 338 = 478 after integer division.
            int width = (int)(ScreenUtils.widthPixels(context)*0.8);
            int height = width * 187 / 338;
            iv.getLayoutParams().height = height;
            TextView tv1 = view.findViewById(R.id.tv1);
            TextView tv2 = view.findViewById(R.id.tv2);
            TextView tv3 = view.findViewById(R.id.tv3);
            Glide.with(context).load(list.get(position).imgUrl).into(iv);
            tv1.setText(list.get(position).name);
            tv2.setText(list.get(position).features);
            tv3.setText(list.get(position).specifications);
            // The page is added to the container before it is returned, as PagerAdapter expects.
            container.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // At click time, reads the product at the captured page index from the
                    // adapter's list and passes its three links and its openid to
                    // MarketP.openTaobao.
                    new MarketP(context).openTaobao((ComponentCallbacks) context, list.get(position).taobaoUrl, list.get(position).tmallUrl, list.get(position).webUrl, list.get(position).openid);
                }
            });
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page view is its own key object, so identity comparison matches them.
            return view == object;
        }
    }
}
