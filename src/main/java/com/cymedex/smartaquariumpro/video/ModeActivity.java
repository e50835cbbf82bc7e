/*
 * Shows a list of options for one device setting and sends the tapped choice to the device. The
 * "title" extra decides both which option labels appear and which command key a tap sends. The
 * currently chosen index is highlighted, and after a tap the activity returns the title and index
 * to its caller and closes.
 */
package com.cymedex.smartaquariumpro.video;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.manager.CommandManager;
import com.cymedex.smartaquariumpro.utils.DipToPxUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;

/**
 * 模式
 * */
@ContentView(R.layout.activity_mode)
public class ModeActivity extends BaseActivity {
    @ViewInject(R.id.list_view)
    ListView listView;
    /**
     * Set from the launching intent's extras; it picks the option set, the command key and the
     * screen title.
     */
    private String title;
    private String[] options;
    /**
     * Index of the highlighted option; starts as the caller's "pos" extra and changes when the
     * user taps a row.
     */
    private int pos;
    private CommandManager commandManager;
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        leftVisible(R.drawable.back_black);
        setStatusBar(Color.WHITE, true);
        setTitle(title);
    }

    @Override
    protected void initData() {
        MyAdapter adapter = new MyAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Updates the highlight and redraws the list before the command is sent and the
                // screen closes.
                pos = position;
                adapter.notifyDataSetChanged();
                // Created on the first tap for the device in ValueUtils.devId, then reused for
                // later taps.
                if (commandManager==null){
                    commandManager = new CommandManager(ValueUtils.devId);
                }
                if (title.equals(getString(R.string.video_mode))){
                    HashMap<String,Object> map = new HashMap<>();
                    // Video mode sends a 1-based value, so tapping the second row (position 1)
                    // sends "2". The other settings send the 0-based position.
                    map.put("151",String.valueOf(position+1));
                    commandManager.sendCommand(map);
                }else if (title.equals(getString(R.string.detection_sensitivity))){
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("106",String.valueOf(position));
                    commandManager.sendCommand(map);
                }else{
                    HashMap<String, Object> map = new HashMap<>();

                    map.put("108",String.valueOf(position));
                    commandManager.sendCommand(map);
                }
                Intent intent = new Intent();
                intent.putExtra("title",title);
                intent.putExtra("pos",position);
                // Result code 99 carries the title and chosen index, so the caller can tell which
                // setting changed and to what.
                setResult(99,intent);
                finish();
            }
        });
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        title = extras.getString("title");
        pos = extras.getInt("pos");
        // The title must match a localized string exactly; any other title gets the auto, close or
        // open options.
        if (title.equals(getString(R.string.video_mode))){
            options = new String[]{getString(R.string.event_video),getString(R.string.continuous_video_recording)};
        }else if (title.equals(getString(R.string.detection_sensitivity))){
            options = new String[]{getString(R.string.low), getString(R.string.in), getString(R.string.label_height)};
        }else{
            options = new String[]{getString(R.string.label_auto),getString(R.string.close),getString(R.string.open2)};
        }
    }

    @Override
    protected void back() {
        finish();
    }

    class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return options.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns null and 0 below; the click handler uses the row position directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Builds a new 50dp-tall TextView for every row instead of reusing convertView.
            TextView textView = new TextView(ModeActivity.this);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DipToPxUtils.dipToPx(ModeActivity.this,50));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            textView.setPadding(DipToPxUtils.dipToPx(ModeActivity.this,30),0,0,0);
            textView.setLayoutParams(params);
            textView.setText(options[position]);
            // Blue marks the row whose index equals pos; all other rows are black.
            if (pos == position){
                textView.setTextColor(Color.BLUE);
            }else {
                textView.setTextColor(Color.BLACK);
            }
            return textView;
        }
    }
}
