/*
 * Fills three TextViews with fee values read from shared preferences under fixed keys, each shown
 * as label plus value plus unit.
 */
package com.pelmetro.uuapp.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelmetro.uuapp.R;
import com.pelmetro.uuapp.utils.SharedPrefUtils;

/**
 * 计费说明：显示首页保存的免费天数、日租金和押金
 */
public class CostExplainActivity extends BaseActivity {

    @Override
    protected void initView() {
        setTitle("计费说明");
        setRightLable(null);
        show(R.id.free_days, "免费天数：", "free_days", "天");
        show(R.id.normal_money_day, "超出后每天：", "normal_money_day", "元");
        show(R.id.pledge_money, "押金：", "pledge_money", "元");
    }

    private void show(int id, String label, String key, String unit) {
        // An empty or null value shows "--" with no unit, while a stored free_days of 5 shows
        // 免费天数：5天.
        String value = SharedPrefUtils.getEntity(key);
        ((TextView) findViewById(id)).setText(label + (TextUtils.isEmpty(value) ? "--" : value + unit));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cost_explain_layout;
    }

    @Override
    public void onClick(View v) {

    }
}
