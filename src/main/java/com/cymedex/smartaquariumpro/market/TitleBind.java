/*
 * Binds a TitleItem to a section header row: onCreateViewHolder inflates item_title and caches its
 * TextView, and onBindViewHolder writes the item's title into that view.
 */
package com.cymedex.smartaquariumpro.market;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cymedex.smartaquariumpro.R;

import me.drakeet.multitype.ItemViewBinder;

public class TitleBind extends ItemViewBinder<TitleItem, TitleBind.IntroductionHolder> {
    private Context context;

    public TitleBind(Context mContext){
        context = mContext;
    }

    class IntroductionHolder extends RecyclerView.ViewHolder {
        private TextView tv;

        public IntroductionHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv);
        }
    }

    @NonNull
    @Override
    protected IntroductionHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_title, parent, false);
        IntroductionHolder introductionHolder = new IntroductionHolder(root);
        return introductionHolder;
    }

    @Override
    protected void onBindViewHolder(@NonNull final IntroductionHolder holder, @NonNull TitleItem item) {
        // A null item leaves the recycled header showing whatever title it held before.
        if (item != null ) {
            holder.tv.setText(item.title);
        }
    }
}
