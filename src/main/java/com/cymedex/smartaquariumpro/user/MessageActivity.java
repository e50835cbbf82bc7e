/*
 * Shows the signed-in user's messages in a pull-to-refresh list that pages through a server
 * endpoint ten rows at a time. The refresh and load-more callbacks set isRefresh and pageNum, then
 * share getMessageList, whose reply either replaces or extends messageList. updateMessage then
 * binds that list through the inner adapter, which reads the field directly. messageBean keeps the
 * last successful reply so onLoadMore can check its hasNext flag before asking for more. The dark
 * flag from the launch extras picks the colors for both the screen and each row.
 */
package com.cymedex.smartaquariumpro.user;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.user.m.MessageBean;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.DataFormatUtils;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mzhy.http.okhttp.OkHttpUtils;
import com.mzhy.http.okhttp.callback.StringCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import okhttp3.Call;

/**
 * 消息中心
 */
@ContentView(R.layout.activity_message)
public class MessageActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    /**
     * Set from the "dark" extra; when that extra is false or absent, the light styling is used.
     */
    private boolean dark;
    @ViewInject(R.id.refresh_layout)
    SmartRefreshLayout smartRefreshLayout;
    @ViewInject(R.id.list_view)
    ListView listView;
    private MessageAdapter messageAdapter;
    private List<MessageBean.Data.MessageList> messageList;
    private MessageBean messageBean;
    /**
     * Next page to request, counted from 1. It is reset to 1 on refresh and advanced by one after
     * each successful reply, so after a refresh loads page 1 the next load-more asks for page 2.
     */
    private int pageNum = 1;
    /**
     * Never assigned here, so every request sends "false".
     */
    private boolean isAsc;
    /**
     * Sent as pageSize and fixed at 10 rows per request.
     */
    private int pageSize = 10;
    /**
     * Tells the shared response handler whether to replace the list and close the refresh header,
     * or to append and close the load-more footer.
     */
    private boolean isRefresh;


    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        if (dark) {
            findViewById(R.id.message_bg).setBackgroundColor(Color.parseColor("#222127"));
            leftVisible(R.drawable.back_white);
            setTitle(getString(R.string.message_center), Color.WHITE);
            setRlColor(R.color.c_00000);
        } else {
            leftVisible(R.drawable.back_black);
            setTitle(getString(R.string.message_center), Color.BLACK);
        }
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnLoadMoreListener(this);

        // Triggers onRefresh, so the first page loads as soon as the screen opens without any call
        // from initData.
        smartRefreshLayout.autoRefresh();

    }

    @Override
    protected void initData() {
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        dark = extras.getBoolean("dark", false);
    }


    @Override
    protected void back() {
        finish();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        isRefresh = false;
        if (messageBean != null) {
            if (messageBean.data.hasNext) {
                getMessageList();
            } else {
                smartRefreshLayout.finishLoadMore();
                Toast.makeText(mContext, getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
            }
        } else {
            smartRefreshLayout.finishLoadMore();
            Toast.makeText(mContext, getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Going back to page 1 makes the reply replace the current rows rather than add to them.
        pageNum = 1;
        isRefresh = true;
        getMessageList();
    }

    /**
     * Posts the paging parameters with the stored token and user id. The callbacks run when the
     * reply arrives and read isRefresh and pageNum as they are at that moment.
     */
    private void getMessageList() {
        OkHttpUtils
                .post()
                .url(Constants.getHttpLine(0) + getString(R.string.message))
                .addHeader("token", ShareUtils.getString(this, "token"))
                .addParams("userId", ShareUtils.getString(this, "user_id"))
                .addParams("pageSize", pageSize + "")
                .addParams("pageNum", pageNum + "")
                .addParams("isAsc", isAsc + "")
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Closes whichever indicator opened the request, as recorded in isRefresh.
                        if (isRefresh) {
                            smartRefreshLayout.finishRefresh();
                        } else {
                            smartRefreshLayout.finishLoadMore();
                        }
                        Toast.makeText(mContext, getString(R.string.network_anomaly), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        messageBean = new Gson().fromJson(response, MessageBean.class);
                        if (messageBean != null && messageBean.code == 200) {
                            // Advanced only on success, so a failed load-more retries the same
                            // page next time.
                            pageNum += 1;
                            if (isRefresh) {
                                smartRefreshLayout.finishRefresh();
                                // A refresh replaces the list with the first page's rows and drops
                                // everything loaded before.
                                messageList = messageBean.data.list;
                            } else {
                                smartRefreshLayout.finishLoadMore();
                                // Appends to the list kept from earlier replies, so page 2's rows
                                // follow page 1's in the order the server gave.
                                if (messageList != null) {
                                    messageList.addAll(messageBean.data.list);
                                } else {
                                    messageList = messageBean.data.list;
                                }
                            }
                            updateMessage();
                        } else {
                            // A failed reply has no data to page on from (onLoadMore reads it).
                            messageBean = null;
                            // Reuses the error path so the open indicator is closed and the
                            // network toast is shown; that path does not read the call or the
                            // exception.
                            onError(null, null, id);
                        }
                    }
                });
    }

    private void updateMessage() {
        // Hides row dividers. The adapter is created once, and later replies only notify it,
        // because it reads messageList on each call.
        listView.setDividerHeight(0);
        if (messageAdapter == null) {
            messageAdapter = new MessageAdapter();
            listView.setAdapter(messageAdapter);
        }
        messageAdapter.notifyDataSetChanged();
    }

    class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the activity's current messageList each time, so replacing the list in
            // onResponse takes effect on the next notify.
            return messageList == null ? 0 : messageList.size();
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
            // Reuses a recycled row's ViewHold from its tag, or inflates item_message and caches
            // its views. It then fills in the title, the message, the formatted cTime and the
            // device id from the row at position.
            ViewHold viewHold = null;
            if (convertView == null) {
                viewHold = new ViewHold();
                convertView = LayoutInflater.from(MessageActivity.this).inflate(R.layout.item_message, null);
                viewHold.titleTv = convertView.findViewById(R.id.title_tv);
                viewHold.contentTv = convertView.findViewById(R.id.content_tv);
                viewHold.title_time = convertView.findViewById(R.id.title_time);
                viewHold.devIdTv = convertView.findViewById(R.id.dev_id_tv);
                viewHold.item_message_bg = convertView.findViewById(R.id.item_message_bg);
                convertView.setTag(viewHold);
            }
            viewHold = (ViewHold) convertView.getTag();
            viewHold.titleTv.setText(messageList.get(position).title);
            viewHold.contentTv.setText(messageList.get(position).message);
            viewHold.title_time.setText(DataFormatUtils.stampToDate(messageList.get(position).cTime));
            viewHold.devIdTv.setText(getString(R.string.device_id) + "：" + messageList.get(position).devId);
            // Dark rows get a grey background with white and label text colors; light rows only
            // have their background set.
            if (dark) {
                viewHold.item_message_bg.setBackgroundResource(R.drawable.grey_bg9);
                viewHold.titleTv.setTextColor(Color.parseColor("#ffffff"));
                viewHold.contentTv.setTextColor(getResources().getColor(R.color.label));
                viewHold.devIdTv.setTextColor(getResources().getColor(R.color.label));
            } else {
                viewHold.item_message_bg.setBackgroundResource(R.drawable.message_item_bg);
            }
            return convertView;
        }

        class ViewHold {
            TextView titleTv;
            TextView contentTv;
            View item_message_bg;
            TextView title_time;
            TextView devIdTv;
        }
    }
}
