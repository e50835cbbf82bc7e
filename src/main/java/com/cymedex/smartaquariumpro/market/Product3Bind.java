/*
 * Binds a Product3Bean row to a single product card. Only the first product in the bean's list is
 * shown: its image goes into the holder's ImageView through Glide, and its title1 and title2 go
 * into the two text views. Tapping the row opens that product's shop links through MarketP, which
 * needs the Context to be a ComponentCallbacks.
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

import com.bumptech.glide.Glide;
import com.cymedex.smartaquariumpro.R;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class Product3Bind extends ItemViewBinder<Product3Bean, Product3Bind.IntroductionHolder> {
    private List<MarketBean.Product> list;
    private Context context;

    public Product3Bind(Context mContext){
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
        }
    }

    @NonNull
    @Override
    protected IntroductionHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_product3, parent, false);
        IntroductionHolder introductionHolder = new IntroductionHolder(root);
        return introductionHolder;
    }

    @Override
    protected void onBindViewHolder(@NonNull final IntroductionHolder holder, @NonNull Product3Bean product3Bean) {
        if (product3Bean != null ) {
            // Stored in a field; the click handler below reads its own copy of this bean's list.
            list =  product3Bean.m_product3;
            final List<MarketBean.Product> rowList = list;
            // A null or empty list skips the bind, so a recycled row keeps its old image, texts
            // and click listener from an earlier bind.
            if(list != null && list.size() > 0) {
                // The size check above guarantees that index 0 exists.
                Glide.with(context).load(list.get(0).imgUrl).into(holder.iv);
                holder.tv1.setText(list.get(0).title1);
                holder.tv2.setText(list.get(0).title2);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The links are read at click time from the captured rowList, not from the
                        // list field, which the next bind of any row replaces.
                        new MarketP(context).openTaobao((ComponentCallbacks) context, rowList.get(0).taobaoUrl, rowList.get(0).tmallUrl, rowList.get(0).webUrl, rowList.get(0).openid);
                    }
                });
            }
        }
    }
}
