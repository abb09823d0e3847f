/*
 * Loads the page at Constants.URL into a WebView below the title bar.
 */
package com.pelmetro.uuapp.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelmetro.uuapp.R;
import com.pelmetro.uuapp.utils.Constants;

/**
 * 用户协议页
 */
public class SettingWebActivity extends BaseActivity {

    @Override
    protected void initView() {
        setTitle("用户协议");
        setRightLable(null);
        WebView webView = (WebView) findViewById(R.id.webView);
        // A WebViewClient keeps link navigation inside this WebView instead of handing it to an
        // external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(Constants.URL);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_web_layout;
    }

    @Override
    public void onClick(View v) {

    }
}
