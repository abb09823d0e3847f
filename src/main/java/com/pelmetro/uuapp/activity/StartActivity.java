/*
 * Splash screen that first makes sure six runtime permissions are held, asking through
 * EasyPermissions if not, then waits two seconds before choosing the next screen. Granting and
 * denying both lead to toNext, so the splash never stops at the prompt. The choice reads two
 * stored values: an empty logo entry opens LogoActivity; otherwise a non-empty access_token opens
 * MainActivity and an empty one LoginActivity. The splash finishes itself after navigating, and
 * swipe-back is turned off for it.
 */
package com.pelmetro.uuapp.activity;

import android.Manifest;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;

import com.pelmetro.uuapp.R;
import com.pelmetro.uuapp.utils.L;
import com.pelmetro.uuapp.utils.SharedPrefUtils;
import com.pelmetro.uuapp.utils.SharedPrefUtilsLogo;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 欢迎页
 */
public class StartActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    private static final int REQUEST_CODE_QRCODE_PERMISSIONS = 1;
    /**
     * Static and replaced on every toNext call, which cancels the timer it replaces, so only one
     * timer opens the next screen. onDestroy cancels it, so leaving the splash opens nothing.
     */
    private static CountDownTimer countDownTimer;
    private String deviceId;

    @Override
    protected void initView() {
        setSwipeBackEnable(false);

        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // All six must already be held to go straight on; missing even one goes through
        // requestCodeQRCodePermissions.
        if (EasyPermissions.hasPermissions(this, perms)) {
            //有权限，直接do anything.
            toNext();
        } else {
            //没有权限，申请权限。
            requestCodeQRCodePermissions();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start_layout;
    }

    @Override
    public void onClick(View v) {

    }

    private void toNext() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Runs 2000 ms with 1000 ms ticks; onTick is empty, so only onFinish has any effect.
        countDownTimer = new CountDownTimer(2 * 1000, 1 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {

                // For example, logo set and token empty gives LoginActivity; logo empty gives
                // LogoActivity whatever the token holds.
                if(!TextUtils.isEmpty(SharedPrefUtilsLogo.getEntity("logo"))){//不是第一次进入app
                    if(!TextUtils.isEmpty(SharedPrefUtils.getEntity("access_token"))){//已登录
                        startActivity(MainActivity.class);
                    }else{
                        startActivity(LoginActivity.class);
                    }
                }else{//第一次进入
                    startActivity(LogoActivity.class);
                }

                // Finishing keeps the splash out of the back stack, so Back from the next screen
                // does not return here.
                StartActivity.this.finish();

            }

        }.start();
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        L.e(".....................成功");
        toNext();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        L.e(".....................失败");
        // Denial still proceeds, so the app continues without the permissions rather than waiting.
        toNext();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding is what lets EasyPermissions call onPermissionsGranted and
        // onPermissionsDenied; without it neither runs and toNext never starts after a request.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        L.e(".....................");
    }

    @AfterPermissionGranted(REQUEST_CODE_QRCODE_PERMISSIONS)
    private void requestCodeQRCodePermissions() {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The annotation makes EasyPermissions call this method again once all are granted; this
        // check then skips a second request.
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, "请允许我们获取位置、摄像头扫码等权限", REQUEST_CODE_QRCODE_PERMISSIONS, perms);
        }
    }
}
