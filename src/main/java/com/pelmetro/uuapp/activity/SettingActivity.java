/*
 * Settings screen that wires four rows to onClick and also handles, in the same switch, the
 * buttons of two bottom popups: one confirms clearing the cache and one confirms logging out.
 * Being logged in is judged only by a non-empty access_token in SharedPrefUtils. Logging out posts
 * that token with the device id, clears all shared preferences and restarts at the login screen in
 * a fresh task. The message switch only flips its icon and the isOpenMsg flag.
 */
package com.pelmetro.uuapp.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.pelmetro.uuapp.R;
import com.pelmetro.uuapp.bean.LoginOutReqBean;
import com.pelmetro.uuapp.net.OkClient;
import com.pelmetro.uuapp.utils.AndroidUtils;
import com.pelmetro.uuapp.utils.CleanMessageUtil;
import com.pelmetro.uuapp.utils.DeviceUtils;
import com.pelmetro.uuapp.utils.L;
import com.pelmetro.uuapp.utils.SharedPrefUtils;
import com.pelmetro.uuapp.utils.ShowPopUpWindow;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity {
    /**
     * Starts true, so the first tap on message_setting shows the close icon and sets it false;
     * nothing else in this class reads it.
     */
    private boolean isOpenMsg = true;
    private ImageView megSetting;
    /**
     * Confirm and dismiss ids of the logout popup, handed to the popup with this activity as
     * listener; onClick has cases for signOutSubmit and sign_out.
     */
    private int[] resCancel= new int[]{R.id.signOutSubmit,R.id.sign_out};//注销
    /**
     * Confirm and dismiss ids of the cache popup; onClick handles clear_submit by clearing the
     * cache and clear_out by only closing the popup.
     */
    private int[] resClear= new int[]{R.id.clear_submit,R.id.clear_out};

    @Override
    protected void initView() {
        setRightLable(null);
        setTitle("设置");

        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.about_us).setOnClickListener(this);
        findViewById(R.id.clear_meg).setOnClickListener(this);
        megSetting = (ImageView) findViewById(R.id.message_setting);
        megSetting.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_layout;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                ShowPopUpWindow.instance().dismissPopWindow(self);
                break;
            case R.id.about_us:
                startActivity(AboutUsActivity.class);
                break;
            case R.id.message_setting:
                if (isOpenMsg) {
                    megSetting.setImageDrawable(getResources().getDrawable(R.mipmap.close));
                    isOpenMsg=false;
                } else {
                    megSetting.setImageDrawable(getResources().getDrawable(R.mipmap.open));
                    isOpenMsg=true;
                }

                break;
            case R.id.clear_meg:
                ShowPopUpWindow.instance().showPopupWindowGravityBOTTOM(self, R.layout.pop_cache_clear_layout,v,resClear,this);
                break;
            case R.id.cancel:
                // A token check rather than a login flag means an emptied preference store, as
                // after signOutSubmit, counts as logged out, so the logout popup only opens when
                // there is a token to send.
                if(!TextUtils.isEmpty(SharedPrefUtils.getEntity("access_token"))){//已经登陆
                    ShowPopUpWindow.instance().showPopupWindowGravityBOTTOM(self, R.layout.pop_cancel_layout,v,resCancel,this);
                }else{//还未登陆
                    AndroidUtils.showToast(self,"您还没有登录！");
                }

                break;
            case R.id.clear_submit:
                // The cache is cleared before the popup closes; clear_out skips this and only
                // dismisses.
                CleanMessageUtil.clearAllCache(self);
                ShowPopUpWindow.instance().dismissPopWindow(self);
                break;
            case R.id.clear_out:
                ShowPopUpWindow.instance().dismissPopWindow(self);
                break;
            case R.id.signOutSubmit:
                LoginOutReqBean bean=new LoginOutReqBean();
                bean.setDeviceid(DeviceUtils.getDeviceId(self));
                // The token must be read here, before SharedPrefUtils.clear() below wipes it;
                // swapping the order would post an empty token.
                bean.setAccess_token(SharedPrefUtils.getEntity("access_token"));
                // The request does not block: the lines below run at once without waiting for the
                // reply, and onSuccess only logs it.
                OkClient.post(this, bean, "/index.php/App/UuApi/loginout", new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        L.e(s);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });


                ShowPopUpWindow.instance().dismissPopWindow(self);
                // Wiping preferences removes access_token, so on the next launch StartActivity
                // routes to LoginActivity.
                SharedPrefUtils.clear();
                Intent in=new Intent();
                in.setClass(this, LoginActivity.class);
                //加上这个标识符可以结束所有的Activity然后重新开辟一个空间跳转页面
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(in);
                finish();
                break;
            case R.id.sign_out:
                ShowPopUpWindow.instance().dismissPopWindow(self);
                break;

        }
    }

}
