/*
 * Guide screen with swipe-back turned off. Its enter button saves "logo"="1" through
 * SharedPrefUtilsLogo, opens LoginActivity and closes itself.
 */
package com.pelmetro.uuapp.activity;

import android.view.View;

import com.pelmetro.uuapp.R;
import com.pelmetro.uuapp.utils.SharedPrefUtilsLogo;

/**
 * 首次启动的引导页。点击“立即体验”后记下 logo，以后启动不再显示
 */
public class LogoActivity extends BaseActivity {

    @Override
    protected void initView() {
        setSwipeBackEnable(false);
        findViewById(R.id.enter).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_logo_layout;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.enter:
                SharedPrefUtilsLogo.saveEntity("logo", "1");
                startActivity(LoginActivity.class);
                // Finishing removes the guide from the back stack, so pressing Back from login
                // does not return here.
                finish();
                break;
        }
    }
}
