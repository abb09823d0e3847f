/*
 * Shows the app's label followed by " V" and the installed versionName in one TextView, with the
 * right title button hidden.
 */
package com.pelmetro.uuapp.activity;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.pelmetro.uuapp.R;

/**
 * 关于我们：应用名称和版本号
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void initView() {
        setTitle("关于我们");
        setRightLable(null);
        String name = getApplicationInfo().loadLabel(getPackageManager()).toString();
        // If the package lookup fails, the text stays as the bare label, because the exception is
        // only printed.
        try {
            name += " V" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.version)).setText(name);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us_layout;
    }

    @Override
    public void onClick(View v) {

    }
}
