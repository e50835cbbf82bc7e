/*
 * Renders each room as a row showing its name and device count, with an edit icon and a delete
 * icon that report the row position back to a listener. The activity supplies the list in the
 * constructor and replaces it through update, and it calls setEdit before notifyDataSetChanged to
 * switch rows between the delete icon and the forward arrow. getItem returns null and getItemId
 * returns 0, so callers index getRoomList directly.
 */
package com.cymedex.smartaquariumpro.zhongke;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.interfaces.ZhoneKeUpdateNameListener;
import com.tuya.smart.home.sdk.bean.RoomBean;

import java.util.List;

public class ZhoneKeSceneListAdapter extends BaseAdapter {

    private List<RoomBean> roomBeanList;
    private Context context;
    private ImageView editIv;
    private boolean isEdit;
    private ZhoneKeUpdateNameListener updateNameListener;
    private ImageView item_del;

    public ZhoneKeSceneListAdapter(Context context, List<RoomBean> list) {
        this.context = context;
        this.roomBeanList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so an adapter built or updated with null shows nothing.
        return roomBeanList == null ? 0 : roomBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so the editIv and
        // item_del fields only ever hold the last row built.
        View view = LayoutInflater.from(context).inflate(R.layout.item_zhongke_scene_list, null);
        editIv = view.findViewById(R.id.edit_iv);
        TextView roomNameTv = view.findViewById(R.id.room_name_tv);
        ImageView nextIv = view.findViewById(R.id.next_iv);
        item_del = view.findViewById(R.id.item_del);

        // A room named Tank with three devices shows "Tank(3)"; a null device list shows
        // "Tank(0)".
        int size = roomBeanList.get(position).getDeviceList() == null ? 0 : roomBeanList.get(position).getDeviceList().size();
        roomNameTv.setText(roomBeanList.get(position).getName() + "(" + size + ")");

        if (isEdit) {
            item_del.setVisibility(View.VISIBLE);
            nextIv.setVisibility(View.GONE);
        } else {
            item_del.setVisibility(View.GONE);
            nextIv.setVisibility(View.VISIBLE);
        }

        // The position is stored as each icon's tag and read back in the click listener, so each
        // callback receives the position of its own row.
        editIv.setTag(Integer.valueOf(position));
        item_del.setTag(Integer.valueOf(position));
        editIv.setOnClickListener(v -> {
            int po = (int) v.getTag();
            // The listener must be set through setZhoneKeUpdateNameListener before any icon is
            // tapped.
            updateNameListener.updateName(po);

        });
        item_del.setOnClickListener(v -> {
            int po = (int) v.getTag();
            updateNameListener.del(po);
        });

        return view;
    }

    public List<RoomBean> getRoomList() {
        return roomBeanList;
    }

    /**
     * Only stores the flag; rows change only after the caller calls notifyDataSetChanged.
     */
    public void setEdit(boolean edit) {
        this.isEdit = edit;

    }

    public void setZhoneKeUpdateNameListener(ZhoneKeUpdateNameListener updateNameListener) {
        this.updateNameListener = updateNameListener;
    }

    /**
     * Keeps the given reference rather than a copy, then redraws the rows.
     */
    public void update(List<RoomBean> list) {
        roomBeanList = list;
        notifyDataSetChanged();
    }
}
