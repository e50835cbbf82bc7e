/*
 * Supplies the footer row of the market list. It inflates the title layout and sizes its text view
 * to the full screen width and 18 dp high. No data from the BottomItem is bound, so the row shows
 * only what the layout itself holds.
 */
package com.cymedex.smartaquariumpro.market;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.qqtheme.framework.util.ScreenUtils;

import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.DipToPxUtils;

import me.drakeet.multitype.ItemViewBinder;

public class BottomBind extends ItemViewBinder<BottomItem, BottomBind.IntroductionHolder> {

    private Context context;

    public BottomBind(Context context) {
        this.context = context;
    }

    @Override
    protected IntroductionHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_title, parent, false);
        return new IntroductionHolder(view);
    }

    /**
     * Empty on purpose: a BottomItem carries nothing to display, so a recycled holder keeps the
     * same content.
     */
    @Override
    protected void onBindViewHolder(@NonNull IntroductionHolder holder, @NonNull BottomItem item) {

    }

    class IntroductionHolder extends RecyclerView.ViewHolder {

        private TextView tv;

        public IntroductionHolder(@NonNull View itemView) {
            super(itemView);

            tv = (TextView) itemView.findViewById(R.id.tv);
            ViewGroup.LayoutParams layoutParams = tv.getLayoutParams();

            // Width comes from ScreenUtils in pixels and height is 18 dp converted to pixels, so
            // the row is the same physical height on every screen density.
            layoutParams.width = ScreenUtils.widthPixels(context);
            layoutParams.height = DipToPxUtils.dipToPx(context,18);

        }
    }


}
