/*
 * Fills a row of three fixed slots, each with a title and an image, from the first three
 * introduction entries of a MarketBean. On each bind it clears all slots, then fills slot 1, 2 and
 * 3 from entries 0, 1 and 2. Recycled holders therefore never show data from an earlier item.
 * Entries past the third are ignored.
 */
package com.cymedex.smartaquariumpro.market;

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

import me.drakeet.multitype.ItemViewBinder;

public class IntroductionBind extends ItemViewBinder<MarketBean, IntroductionBind.IntroductionHolder> {

    private Context context;

    public IntroductionBind(Context context) {
        this.context = context;
    }

    @Override
    protected IntroductionHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_introduction, parent, false);
        return new IntroductionHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull IntroductionHolder holder, @NonNull MarketBean bean) {

        // A null bean or null data leaves the holder exactly as it was, without clearing the
        // slots.
        if (bean != null) {
            if (bean.data != null) {
                // Slots are cleared first, so a slot with no entry shows nothing from an earlier item.
                holder.tv1.setText("");
                holder.tv2.setText("");
                holder.tv3.setText("");
                // Loading a null model through Glide clears whatever image is in the view.
                Glide.with(context).load((String) null).into(holder.iv1);
                Glide.with(context).load((String) null).into(holder.iv2);
                Glide.with(context).load((String) null).into(holder.iv3);
                // With an empty list, all three slots stay cleared.
                if (bean.data.m_introduction.size() > 0) {
                    for (int i = 0; i < bean.data.m_introduction.size(); i++) {
                        // The index picks the slot. For example, with two entries, slots 1 and 2
                        // are filled and slot 3 stays blank. Indexes 3 and above match no case.
                        switch (i) {
                            case 0:
                                holder.tv1.setText(bean.data.m_introduction.get(i).title);
                                Glide.with(context).load(bean.data.m_introduction.get(i).imgUrl).into(holder.iv1);
                                break;
                            case 1:

                                holder.tv2.setText(bean.data.m_introduction.get(i).title);
                                Glide.with(context).load(bean.data.m_introduction.get(i).imgUrl).into(holder.iv2);
                                break;
                            case 2:

                                holder.tv3.setText(bean.data.m_introduction.get(i).title);
                                Glide.with(context).load(bean.data.m_introduction.get(i).imgUrl).into(holder.iv3);
                                break;

                        }
                    }
                }


            }

        }


    }

    class IntroductionHolder extends RecyclerView.ViewHolder {

        private ImageView iv1, iv2, iv3;
        private TextView tv1, tv2, tv3;

        public IntroductionHolder(@NonNull View itemView) {
            super(itemView);

            iv1 = (ImageView) itemView.findViewById(R.id.iv1);
            iv2 = (ImageView) itemView.findViewById(R.id.iv2);
            iv3 = (ImageView) itemView.findViewById(R.id.iv3);
            tv1 = (TextView) itemView.findViewById(R.id.tv1);
            tv2 = (TextView) itemView.findViewById(R.id.tv2);
            tv3 = (TextView) itemView.findViewById(R.id.tv3);

        }
    }


}
