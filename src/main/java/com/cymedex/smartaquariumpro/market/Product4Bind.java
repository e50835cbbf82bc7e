/*
 * Binds a Product4Bean row, which carries its own image URL, two titles and shop links, to a
 * square image card. The holder sizes the image once, when it is created. onBindViewHolder then
 * loads the image with Glide, sets both titles and attaches a click that passes the bean's links
 * to MarketP.
 */
package com.cymedex.smartaquariumpro.market;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.qqtheme.framework.util.ScreenUtils;

import com.bumptech.glide.Glide;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.DipToPxUtils;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class Product4Bind extends ItemViewBinder<Product4Bean, Product4Bind.IntroductionHolder> {
    private List<MarketBean.Product> list;
    private Context context;

    public Product4Bind(Context mContext){
        context = mContext;
    }

    class IntroductionHolder extends RecyclerView.ViewHolder {
        private ImageView iv;
        private TextView tv1,tv2;

        public IntroductionHolder(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.iv);
            tv1 = itemView.findViewById(R.id.tv1);
            tv2 = itemView.findViewById(R.id.tv2);
            // Each square side is half the screen width minus 20 dp in pixels; for example, if 20
            // dp converts to 60 px, a 1080 px screen gives 540 - 60 = 480 px. The holder reads the
            // outer binder's context, so that context has to be set before any holder is made.
            int iconWidth = ScreenUtils.widthPixels(context)/2-DipToPxUtils.dipToPx(context, 20);
            iv.getLayoutParams().width = iconWidth;
            iv.getLayoutParams().height = iconWidth;
        }
    }

    @NonNull
    @Override
    protected IntroductionHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_product4, parent, false);
        IntroductionHolder introductionHolder = new IntroductionHolder(root);
        return introductionHolder;
    }

    @Override
    protected void onBindViewHolder(@NonNull final IntroductionHolder holder, @NonNull final Product4Bean item) {
        if (item != null ) {
            Glide.with(context).load(item.imgUrl).into(holder.iv);
            holder.tv1.setText(item.title1);
            holder.tv2.setText(item.title2);
            // The listener is replaced on every non-null bind and captures that bind's item, so a
            // recycled row opens the product it currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new MarketP(context).openTaobao((ComponentCallbacks) context, item.taobaoUrl, item.tmallUrl, item.webUrl, item.openid);
                }
            });
        }
    }
}
