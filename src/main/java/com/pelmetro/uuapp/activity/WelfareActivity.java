/*
 * Welfare screen that only sets its title, clears the right-hand label and supplies its layout;
 * its click handler does nothing.
 */
package com.pelmetro.uuapp.activity;

import android.view.View;

import com.pelmetro.uuapp.R;

/**
 * 福利社
 */
public class WelfareActivity extends BaseActivity {

    @Override
    protected void initView() {
        setTitle("福利社");
        setRightLable(null);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welfare_layout;
    }

    @Override
    public void onClick(View v) {

    }
}
