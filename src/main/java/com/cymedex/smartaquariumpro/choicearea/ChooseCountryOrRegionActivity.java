/*
 * Turns each "code,ISO" entry into a row such as "+86  CN" and keeps the raw entries in a parallel
 * array. A tapped row's position therefore maps straight back to its entry. A tap ends the screen
 * with RESULT_OK; back ends it without calling setResult.
 */
package com.cymedex.smartaquariumpro.choicearea;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Lists R.array.CountryCodes ("code,ISO"). The picked calling code is stored in
 * Constants.countryCode, which the caller shows again in its onStart, and the result is OK.
 */
@ContentView(R.layout.activity_choose_country)
public class ChooseCountryOrRegionActivity extends BaseActivity {
    @ViewInject(R.id.country_list)
    private ListView countryList;

    @Override
    protected int getLayoutId() {
        // Returns 0; the layout is named by the @ContentView annotation on the class instead.
        return 0;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        leftVisible(R.drawable.back_black);
        setTitle(getString(R.string.choose_country_or_region));
        String[] codes = getResources().getStringArray(R.array.CountryCodes);
        String[] rows = new String[codes.length];
        for (int i = 0; i < codes.length; i++) {
            // Every entry must contain a comma, or code[1] throws. For "86,CN" the row reads "+86
            // CN", with two spaces between the parts.
            String[] code = codes[i].split(",");
            rows[i] = "+" + code[0] + "  " + code[1];
        }
        countryList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        countryList.setOnItemClickListener((parent, view, position, id) -> {
            // Splits the raw entry again rather than parsing the shown row, so "86,CN" stores "86"
            // without the plus sign.
            Constants.countryCode = codes[position].split(",")[0];
            setResult(RESULT_OK);
            finish();
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void back() {
        finish();
    }
}
