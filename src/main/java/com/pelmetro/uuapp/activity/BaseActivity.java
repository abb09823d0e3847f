/*
 * Base screen that sets the layout a subclass names, wires the title bar back button to finish(),
 * and then calls the subclass's initView(), so initView can rely on the content view being set. It
 * also holds a lazily created loading dialog and offers shortcuts for starting screens by class.
 */
package com.pelmetro.uuapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelmetro.uuapp.R;
import com.pelmetro.uuapp.utils.Constants;
import com.pelmetro.uuapp.utils.LoadingDialog;

import swipeback.SwipeBackActivity;

/**
 * 所有页面的基类：标题栏、加载框、页面跳转
 */
public abstract class BaseActivity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * Same object as this, typed as Activity, for use inside listeners and callbacks where this
     * would be the inner class.
     */
    protected Activity self;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;
        // Must come first so the back button lookup and initView's lookups find their views.
        setContentView(getLayoutId());
        // 标题栏的返回键关闭页面；子类可在 initView 中重新设置
        View back = findViewById(R.id.back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        initView();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    public void setTitle(String title) {
        ((TextView) findViewById(R.id.txtTitle)).setText(title);
    }

    /**
     * null 时隐藏右侧按钮
     */
    public void setRightLable(String lable) {
        TextView right = (TextView) findViewById(R.id.txtTitleRight);
        if (lable == null) {
            right.setVisibility(View.GONE);
        } else {
            right.setText(lable);
            right.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 2 显示加载框，3 关闭加载框；始终复用同一个对话框
     */
    public void setLoadingDialog(int type) {
        if (type == 2) {
            // This keeps a late network reply from showing the dialog over a closing screen.
            if (isFinishing()) {
                return;
            }
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } else if (type == 3 && loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses any visible dialog before the window goes away, so it is not left attached to
        // a destroyed activity.
        setLoadingDialog(3);
        super.onDestroy();
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 请求码固定为 100（Constants.reqcode_address），调用方在 onActivityResult 中据此刷新
     */
    public void startActivityForResult(Class<?> cls) {
        startActivityForResult(new Intent(this, cls), Constants.reqcode_address);
    }
}
