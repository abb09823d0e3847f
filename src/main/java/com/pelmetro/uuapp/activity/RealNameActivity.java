/*
 * Collects a name and an ID card number, checks them locally and posts them to the checkAuthName
 * endpoint. The optional "flag" intent extra decides where the screen leads. When it is present,
 * the next button is shown, and both skipping and a successful check restart MainActivity in a
 * fresh task. When it is absent, next is hidden and success finishes with result code 100 for the
 * caller. Status 1005 sends the user to login; other failures toast the server message.
 */
package com.pelmetro.uuapp.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelmetro.uuapp.R;
import com.pelmetro.uuapp.bean.CheckAuthNameBean;
import com.pelmetro.uuapp.bean.ResBean;
import com.pelmetro.uuapp.net.OkClient;
import com.pelmetro.uuapp.utils.AndroidUtils;
import com.pelmetro.uuapp.utils.DeviceUtils;
import com.pelmetro.uuapp.utils.FastJsonTools;
import com.pelmetro.uuapp.utils.L;
import com.pelmetro.uuapp.utils.SharedPrefUtils;
import com.pelmetro.uuapp.view.ClearEditText;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

public class RealNameActivity extends BaseActivity {

    private ClearEditText userName;
    private ClearEditText idCard;
    private TextView next;
    /**
     * Only its emptiness is ever tested, never its content: non-empty means the caller passed the
     * flag extra.
     */
    private String flag;

    @Override
    protected void initView() {
        setTitle("实名认证");
        setRightLable(null);
        userName = (ClearEditText) findViewById(R.id.userName);
        idCard = (ClearEditText) findViewById(R.id.idCard);
        findViewById(R.id.renzheng).setOnClickListener(this);
        next = (TextView) findViewById(R.id.next);
        next.setOnClickListener(this);
        flag = getIntent().getStringExtra("flag");
        if (TextUtils.isEmpty(flag)) {
            next.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_real_name_layout;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next:
                if (!TextUtils.isEmpty(flag)) {
                    Intent loginHomeIntent = new Intent();
                    loginHomeIntent.setClass(this, MainActivity.class);
                    // NEW_TASK with CLEAR_TASK removes every activity in the task, so Back cannot
                    // return to this screen or the ones below it.
                    loginHomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loginHomeIntent);
                    finish();
                } else {
                    finish();
                }
                break;
            case R.id.renzheng:
                // The checks run in order and stop at the first failure with its own toast. The
                // name is only tested for emptiness before trimming, and the ID must also pass
                // AndroidUtils.checkID in trimmed form.
                if (TextUtils.isEmpty(userName.getText().toString())) {
                    AndroidUtils.showToast(self, "请填写姓名");
                    return;
                }
                if (TextUtils.isEmpty(idCard.getText().toString())) {
                    AndroidUtils.showToast(self, "请填写身份证");
                    return;
                }
                if (!AndroidUtils.checkID(idCard.getText().toString().trim())) {
                    AndroidUtils.showToast(self, "请输入正确的身份证");
                    return;
                }
                setLoadingDialog(2);
                CheckAuthNameBean bean = new CheckAuthNameBean();
                bean.setIdCard(idCard.getText().toString().trim());
                bean.setUsername(userName.getText().toString().trim());
                bean.setDeviceid(DeviceUtils.getDeviceId(self));
                bean.setAccess_token(SharedPrefUtils.getEntity("access_token"));

                OkClient.post(this, bean, "/index.php/App/UuApi/checkAuthName", new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        L.e(s);
                        setLoadingDialog(3);
                        // This response goes through AndroidUtils.fastJie and FastJsonTools, not
                        // the jie and parseJson pair used on the profile screen.
                        ResBean resBean = FastJsonTools.createJsonBean(AndroidUtils.fastJie(s), ResBean.class);
                        if (resBean.getStatus().equals("2000")) {
                            AndroidUtils.showToast(self, resBean.getMessage());
                            if (!TextUtils.isEmpty(flag)) {
                                Intent loginHomeIntent = new Intent();
                                loginHomeIntent.setClass(self, MainActivity.class);
                                loginHomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(loginHomeIntent);
                                finish();
                            } else {
                                Intent intent = new Intent();
                                // Code 100 is not RESULT_OK, so a caller that tests for RESULT_OK
                                // does not take its success path; the intent is empty but
                                // non-null.
                                setResult(100, intent);
                                finish();
                            }
                        } else if (resBean.getStatus().equals("1005")) {
                            AndroidUtils.ToLogin(self);
                        } else {
                            AndroidUtils.showToast(self, resBean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        setLoadingDialog(3);
                    }
                });


                break;
        }
    }

}
