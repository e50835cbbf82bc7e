/*
 * Shows one product as a half-width grid cell: its image and two title lines. A tap on the image
 * opens the product's link through MarketP.openTaobao using the product's openid. The cell's size
 * comes from the screen width when the holder is created, not from the data.
 */
package com.cymedex.smartaquariumpro.market;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.qqtheme.framework.util.ScreenUtils;

import com.bumptech.glide.Glide;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.DipToPxUtils;

import me.drakeet.multitype.ItemViewBinder;

public class Product1Bind extends ItemViewBinder<MarketBean.Product, Product1Bind.IntroductionHolder> {

    private Context context;

    public Product1Bind(Context context) {
        this.context = context;
    }

    @Override
    protected IntroductionHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_product1, parent, false);
        return new IntroductionHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull IntroductionHolder holder, @NonNull MarketBean.Product item) {

        if (item != null) {

              // Each bind sets all three views from the item, so a recycled holder shows only this
              // product's data.
              Glide.with(context).load(item.imgUrl).into(holder.iv);
              holder.tv1.setText(item.title1);
              holder.tv2.setText(item.title2);

            // A new listener replaces the old one on each bind, so it always holds the current
            // item.
            holder.iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Each tap creates a fresh MarketP. The context must be an Activity (or a
                    // Fragment) for openTaobao to find a context from it.
                    new MarketP(context).openTaobao(((ComponentCallbacks) context),item.taobaoUrl,item.tmallUrl,item.webUrl,item.openid);
                }
            });
        }

    }

    class IntroductionHolder extends RecyclerView.ViewHolder {

      private ImageView iv;
      private RelativeLayout rl;
      private TextView tv1,tv2;

        public IntroductionHolder(@NonNull View itemView) {
            super(itemView);

            iv = (ImageView) itemView.findViewById(R.id.iv);
            rl = (RelativeLayout) itemView.findViewById(R.id.rl);
            tv1 = (TextView) itemView.findViewById(R.id.tv1);
            tv2 = (TextView) itemView.findViewById(R.id.tv2);
            // Width is half the screen minus 20 dp and height is width*187/164, both in integer
            // math. For example, 1080 px at density 3 gives 540 − 60 = 480 and 480*187/164 = 547.
            int width2 = ScreenUtils.widthPixels(context)/2-DipToPxUtils.dipToPx(context,20);
            int height2 = width2*187/164;
            ViewGroup.LayoutParams layoutParams3 = rl.getLayoutParams();
            layoutParams3.width = width2;
            layoutParams3.height = height2;

        }
    }


}
