/*
 * Registers a user by phone number and verification code. The user enters a number and asks for a
 * code by SMS (timeBtn) or by voice (voiceMsg); each request starts a 60-second countdown, and the
 * shared millisLeft blocks repeat requests of either kind while one runs. Submit is enabled only
 * while the code is exactly 6 characters and the agreement box is checked. Submitting posts phone,
 * device id and code to userregister. On success the deposit amount and access token go to shared
 * preferences and PayDepActivity replaces this screen.
 */
package com.pelmetro.uuapp.activity;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmetro.uuapp.R;
import com.pelmetro.uuapp.bean.ResBean;
import com.pelmetro.uuapp.bean.SendMsgBean;
import com.pelmetro.uuapp.bean.UserregisterBean;
import com.pelmetro.uuapp.bean.UserregisterResBean;
import com.pelmetro.uuapp.bean.VoiceMsgBean;
import com.pelmetro.uuapp.net.OkClient;
import com.pelmetro.uuapp.utils.AndroidUtils;
import com.pelmetro.uuapp.utils.DeviceUtils;
import com.pelmetro.uuapp.utils.L;
import com.pelmetro.uuapp.utils.SharedPrefUtils;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 注册
 */

public class RegisterActivity extends BaseActivity {
    private EditText pswEt, phoneEt;
    private Button timeBtn, submitBtn;
    /**
     * The SMS countdown, which the 103 reply cancels, and the voice countdown, which ends when it
     * runs out or the screen is destroyed.
     */
    private CountDownTimer countDownTimer, voiceTimer;
    private ImageView check;
    private TextView voiceMsg;
    /**
     * Milliseconds left on whichever countdown ticked last. Both timers write it and both request
     * buttons refuse a new request while it is above zero, so a running SMS countdown also blocks
     * a voice request and the reverse.
     */
    private long millisLeft;
    /**
     * Agreement checkbox state, starting checked; both the code watcher and the checkbox click
     * require it before enabling submit.
     */
    private boolean isChecked = true;

    @Override
    protected void initView() {
        setSwipeBackEnable(false);
        pswEt = (EditText) findViewById(R.id.psw_et);
        phoneEt = (EditText) findViewById(R.id.phoneNum_et);
        timeBtn = (Button) findViewById(R.id.timeBtn);
        timeBtn.setOnClickListener(this);
        findViewById(R.id.toRegister).setOnClickListener(this);
        submitBtn = (Button) findViewById(R.id.submit);
        submitBtn.setOnClickListener(this);
        check = (ImageView) findViewById(R.id.check);
        check.setOnClickListener(this);
        voiceMsg = (TextView) findViewById(R.id.voiceText);
        voiceMsg.setOnClickListener(this);
        findViewById(R.id.xieyi).setOnClickListener(this);
        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only the look of timeBtn follows the phone field; the button stays clickable
                // when the field is empty, and onClick checks the number instead.
                if (phoneEt.getText().toString().length() > 0) {
                    timeBtn.setBackground(getResources().getDrawable(R.drawable.yellow_pg));
                    timeBtn.setTextColor(getResources().getColor(R.color.black));
                } else {
                    timeBtn.setBackground(getResources().getDrawable(R.drawable.gray_bg));
                    timeBtn.setTextColor(getResources().getColor(R.color.text));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        pswEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The code must be exactly 6 characters after trimming: "123456" enables submit,
                // while "12345" or "1234567" disables it. Length is the only local check on the
                // code.
                if (pswEt.getText().toString().trim().length() == 6 && isChecked) {
                    submitBtn.setBackground(getResources().getDrawable(R.drawable.yellow_pg));
                    submitBtn.setTextColor(getResources().getColor(R.color.black));
                    submitBtn.setEnabled(true);
                } else {
                    submitBtn.setBackground(getResources().getDrawable(R.drawable.gray_bg));
                    submitBtn.setTextColor(getResources().getColor(R.color.white));
                    submitBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_layout;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.timeBtn:
                // Empty and malformed numbers are rejected on the device before any request, with
                // AndroidUtils.isMobileNO deciding the format.
                if (TextUtils.isEmpty(phoneEt.getText().toString().trim())) {
                    AndroidUtils.showToast(this, "手机号不能为空");
                } else if (!AndroidUtils.isMobileNO(phoneEt.getText().toString().trim())) {
                    AndroidUtils.showToast(self, "手机号码格式错误");
                } else {
                    // While either countdown runs no new request is sent, and the code-sent toast
                    // is shown instead.
                    if (millisLeft > 0) {
                        AndroidUtils.showToast(self, "验证码发送成功");
                    } else {
                        setLoadingDialog(2);
                        SendMsgBean bean = new SendMsgBean();
                        // Action "2" goes with both the SMS and the voice request from this
                        // screen.
                        bean.setAction("2");
                        bean.setPhone(phoneEt.getText().toString().trim());
                        OkClient.post(this, bean, "/index.php/App/UuApi/Sendsmscode", new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                L.e(s);
                                setLoadingDialog(3);
                                ResBean resBean = AndroidUtils.parseJson(AndroidUtils.jie(s), ResBean.class);
                                // Status "2000" and any unrecognised status show the server's
                                // message, and "1005" sends the user to login.
                                if (resBean.getStatus().equals("2000")) {
                                    AndroidUtils.showToast(self, resBean.getMessage());
                                } else if (resBean.getStatus().equals("1005")) {
                                    AndroidUtils.ToLogin(self);
                                } else if (resBean.getStatus().equals("103")) {
                                    // Status 103 resets millisLeft and restores the button.
                                    // countDownTimer is assigned right after post returns, before
                                    // this callback runs, so it is already set here.
                                    millisLeft=0;
                                    AndroidUtils.showToast(self, resBean.getMessage());
                                    countDownTimer.cancel();
                                    timeBtn.setText("获取验证码");
                                    timeBtn.setBackground(getResources().getDrawable(R.drawable.yellow_pg));
                                    timeBtn.setEnabled(true);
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
                        //倒计时
                        countDownTimer = new CountDownTimer(60000, 1000) {
                            @Override
                            public void onTick(long l) {
                                timeBtn.setText(l / 1000 + "秒");
                                timeBtn.setBackground(getResources().getDrawable(R.drawable.gray_bg));
                                timeBtn.setEnabled(false);
                                millisLeft = l;
                            }

                            @Override
                            public void onFinish() {
                                timeBtn.setText("获取验证码");
                                timeBtn.setBackground(getResources().getDrawable(R.drawable.yellow_pg));
                                timeBtn.setEnabled(true);
                                voiceMsg.setEnabled(true);
                                voiceMsg.setVisibility(View.VISIBLE);
                                millisLeft = 0;
                            }
                        }.start();
                    }
                }
                break;
            case R.id.voiceText:
                if (TextUtils.isEmpty(phoneEt.getText().toString().trim())) {
                    AndroidUtils.showToast(this, "手机号不能为空");
                } else if (!AndroidUtils.isMobileNO(phoneEt.getText().toString().trim())) {
                    AndroidUtils.showToast(self, "手机号码格式错误");
                } else {
                    if (millisLeft > 0) {
                        AndroidUtils.showToast(self, "验证码发送成功");
                    } else {
                        setLoadingDialog(2);
                        VoiceMsgBean reqBean = new VoiceMsgBean();
                        reqBean.setAction("2");
                        reqBean.setPhone(phoneEt.getText().toString().trim());
                        OkClient.post(this, reqBean, "/index.php/App/UuApi/sendvoicecode", new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                L.e(s);
                                setLoadingDialog(3);
                                ResBean bean = AndroidUtils.parseJson(AndroidUtils.jie(s), ResBean.class);
                                // Only status "1005" has an effect here, sending the user to
                                // login; success and other statuses show nothing beyond the
                                // loading-dialog call.
                                if (!bean.getStatus().equals("2000") && bean.getStatus().equals("1005")) {
                                    AndroidUtils.ToLogin(self);
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                setLoadingDialog(3);
                            }
                        });
                        //倒计时
                        voiceTimer = new CountDownTimer(60000, 1000) {
                            @Override
                            public void onTick(long l) {
                                voiceMsg.setText(l / 1000 + "s");
                                voiceMsg.setEnabled(false);
                                millisLeft = l;
                            }

                            @Override
                            public void onFinish() {
                                voiceMsg.setText("收不到验证码，试试语音验证");
                                voiceMsg.setEnabled(true);
                                millisLeft = 0;
                            }
                        }.start();
                    }
                }
                break;
            case R.id.submit:
                // The phone field is not checked again here; reaching this case needs only the
                // enabled submit button, which depends on code length and the agreement box.
                setLoadingDialog(2);
                UserregisterBean bean = new UserregisterBean();
                bean.setPhone(phoneEt.getText().toString().trim());
                bean.setDeviceid(DeviceUtils.getDeviceId(self));
                bean.setSmscode(pswEt.getText().toString().trim());
                OkClient.post(this, bean, "/index.php/App/UuApi/userregister", new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        L.e(s);
                        setLoadingDialog(3);
                        UserregisterResBean bean = AndroidUtils.parseJson(AndroidUtils.jie(s), UserregisterResBean.class);
                        if (bean.getStatus().equals("2000")) {
                            // RechargeActivity later reads "pledge_money" for its deposit label,
                            // and both of its payment requests send the saved "access_token".
                            SharedPrefUtils.saveEntity("pledge_money",bean.getPledge_money());
                            SharedPrefUtils.saveEntity("access_token",bean.getAccess_token());
                            // finish after starting PayDepActivity removes registration from the
                            // back stack, so going back does not return here.
                            startActivity(PayDepActivity.class);
                            finish();
                        } else if (bean.getStatus().equals("103")) {
                            AndroidUtils.showToast(self, bean.getMessage());
                        } else if (bean.getStatus().equals("1005")) {
                            AndroidUtils.ToLogin(self);
                        } else {
                            AndroidUtils.showToast(self, bean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        setLoadingDialog(3);
                    }
                });
                break;
            case R.id.toRegister:
                // Opens LoginActivity and closes this screen, dropping any entered number and
                // code.
                startActivity(LoginActivity.class);
                finish();
                break;
            case R.id.check:
                // Unchecking disables submit at once, whatever the code field holds.
                if (isChecked) {
                    isChecked = false;
                    check.setImageDrawable(getResources().getDrawable(R.mipmap.no_check));
                    submitBtn.setEnabled(false);
                    submitBtn.setBackground(getResources().getDrawable(R.drawable.gray_bg));
                    submitBtn.setTextColor(getResources().getColor(R.color.white));
                } else {
                    // Checking the agreement again enables submit only with a 6-character code,
                    // as the code field's watcher does.
                    isChecked = true;
                    check.setImageDrawable(getResources().getDrawable(R.mipmap.check));
                    if (pswEt.getText().toString().trim().length() == 6) {
                        submitBtn.setBackground(getResources().getDrawable(R.drawable.yellow_pg));
                        submitBtn.setTextColor(getResources().getColor(R.color.black));
                        submitBtn.setEnabled(true);
                    }
                }
                break;
            case R.id.xieyi:
                // Opens SettingWebActivity without finishing, so going back returns here with the
                // entered fields intact.
                startActivity(SettingWebActivity.class);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // Both countdowns stop with the screen.
        if (countDownTimer != null) {
            // A timer stays null until its request button is first used, hence each null check.
            // Cancelling keeps later ticks from touching the views of a destroyed activity.
            countDownTimer.cancel();
        }
        if (voiceTimer != null) {
            voiceTimer.cancel();
        }
        super.onDestroy();
    }
}
