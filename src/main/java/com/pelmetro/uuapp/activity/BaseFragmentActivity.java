package com.pelmetro.uuapp.activity;

/**
 * OkClient 断网时调用 setLoadingDialog(3)；加载框逻辑继承自 BaseActivity
 */
public abstract class BaseFragmentActivity extends BaseActivity {
}
