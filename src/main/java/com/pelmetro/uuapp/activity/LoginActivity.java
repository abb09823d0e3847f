/*
 * Signs a user in either with a phone number and a six-character SMS code or through WeChat
 * authorization via Umeng, and on success stores the returned access_token with SharedPrefUtils
 * and switches to MainActivity. initView wires every button to onClick and adds text watchers that
 * restyle the code button and gate the submit button. onClick dispatches on the view id to the
 * SMS-code, voice-code, login, WeChat and register paths. Each network call shows the loading
 * dialog with setLoadingDialog(2) and hides it with setLoadingDialog(3) in its callbacks. The
 * WeChat path relies on onActivityResult forwarding results to UMShareAPI, and onDestroy stops
 * both timers.
 */
package com.pelmetro.uuapp.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmetro.uuapp.R;
import com.pelmetro.uuapp.bean.LoginBean;
import com.pelmetro.uuapp.bean.LoginResBean;
import com.pelmetro.uuapp.bean.ResBean;
import com.pelmetro.uuapp.bean.SendMsgBean;
import com.pelmetro.uuapp.bean.VoiceMsgBean;
import com.pelmetro.uuapp.bean.WxIsLoginReBean;
import com.pelmetro.uuapp.bean.WxIsLoginReqBean;
import com.pelmetro.uuapp.net.OkClient;
import com.pelmetro.uuapp.utils.AndroidUtils;
import com.pelmetro.uuapp.utils.DeviceUtils;
import com.pelmetro.uuapp.utils.FastJsonTools;
import com.pelmetro.uuapp.utils.L;
import com.pelmetro.uuapp.utils.SharedPrefUtils;
import com.lzy.okgo.callback.StringCallback;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.Serializable;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Phone and SMS-code login, plus WeChat login through Umeng. The field millisLeft holds the
 * milliseconds left on whichever countdown is running. Both the SMS and the voice-code paths read
 * it, so either countdown blocks both from sending again.
 */
public class LoginActivity extends BaseActivity {
    /**
     * pswEt is where the SMS code is typed; its trimmed text becomes the smscode of the login
     * request.
     */
    private EditText pswEt, phoneEt;
    private Button timeBtn, submitBtn;
    /**
     * countDownTimer drives the SMS button and voiceTimer the voice-code text; each is replaced by
     * a new timer on every send and stays null until its first send.
     */
    private CountDownTimer countDownTimer, voiceTimer;
    private TextView voiceMsg;
    private long millisLeft = 0;
    /**
     * Set once in initView from UMShareAPI.get(this) and used for WeChat authorization, for
     * revoking it and for forwarding activity results.
     */
    private UMShareAPI mShareAPI = null;

    @Override
    protected void initView() {
        setSwipeBackEnable(false);
        pswEt = (EditText) findViewById(R.id.psw_et);
        phoneEt = (EditText) findViewById(R.id.phoneNum_et);
        timeBtn = (Button) findViewById(R.id.timeBtn);
        timeBtn.setOnClickListener(this);
        submitBtn = (Button) findViewById(R.id.submit);
        submitBtn.setOnClickListener(this);
        findViewById(R.id.wx_login).setOnClickListener(this);
        mShareAPI = UMShareAPI.get(this);
        voiceMsg = (TextView) findViewById(R.id.voiceText);
        voiceMsg.setOnClickListener(this);
        findViewById(R.id.toRegister).setOnClickListener(this);
        // Only restyles timeBtn: yellow once the phone field has any character, gray when it is
        // empty. It never changes the enabled state, so a click on an empty field still reaches
        // onClick and gets the empty-number toast.
        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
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
                // Submit is enabled only when the trimmed code is exactly 6 characters: " 123456"
                // passes after trimming, while 5 or 7 characters disable it again.
                if (pswEt.getText().toString().trim().length() == 6) {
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
        return R.layout.activity_login_layout;
    }

    @Override
    public void onClick(View view) {
        // Each case matches a view id registered with setOnClickListener(this) in initView.
        switch (view.getId()) {
            case R.id.timeBtn:
                // The phone is checked first for emptiness, then with AndroidUtils.isMobileNO, and
                // each failure shows its own toast and sends nothing.
                if (TextUtils.isEmpty(phoneEt.getText().toString().trim())) {
                    AndroidUtils.showToast(this, "手机号不能为空");
                } else if (!AndroidUtils.isMobileNO(phoneEt.getText().toString().trim())) {
                    AndroidUtils.showToast(self, "手机号码格式错误");
                } else {
                    // While either countdown runs no request is sent, and the same toast as a
                    // successful send is shown again.
                    if (millisLeft > 0) {
                        AndroidUtils.showToast(self, "验证码发送成功");
                    } else {
                        setLoadingDialog(2);
                        SendMsgBean msgBean = new SendMsgBean();
                        msgBean.setPhone(phoneEt.getText().toString().trim());
                        msgBean.setAction("1");
                        OkClient.post(this, msgBean, "/index.php/App/UuApi/Sendsmscode", new StringCallback() {
                            @Override
                            public void onSuccess(String res, Call call, Response response) {
                                L.e(res);
                                setLoadingDialog(3);
                                // The SMS reply is decoded with AndroidUtils.fastJie and
                                // FastJsonTools, unlike the other replies in this class, which go
                                // through AndroidUtils.jie and parseJson.
                                ResBean bean = FastJsonTools.createJsonBean(AndroidUtils.fastJie(res), ResBean.class);
                                // Status 2000 and any unlisted status only show the server
                                // message, 1005 goes to AndroidUtils.ToLogin, and 101 also unlocks
                                // the button.
                                if (bean.getStatus().equals("2000")) {
                                    AndroidUtils.showToast(self, bean.getMessage());
                                } else if (bean.getStatus().equals("1005")) {
                                    AndroidUtils.ToLogin(self);
                                }  else if (bean.getStatus().equals("101")) {
                                    AndroidUtils.showToast(self, bean.getMessage());
                                    // The countdown started right after the post is cancelled
                                    // here, and millisLeft is reset, so both code buttons can send
                                    // again at once rather than after 60 s.
                                    countDownTimer.cancel();
                                    millisLeft=0;
                                    timeBtn.setText("获取验证码");
                                    timeBtn.setBackground(getResources().getDrawable(R.drawable.yellow_pg));
                                    timeBtn.setEnabled(true);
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
                        // Starts as soon as the request is queued, without waiting for the reply,
                        // and onError does not stop it. Each tick shows whole seconds left by
                        // integer division: l = 42500 ms gives "42秒".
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
                                // When the SMS countdown ends, the voice-code text is made visible
                                // and clickable.
                                voiceMsg.setVisibility(View.VISIBLE);
                                voiceMsg.setEnabled(true);
                                // Resetting millisLeft to 0 is what lets either code button send
                                // again.
                                millisLeft = 0;
                            }
                        }.start();
                    }
                }
                break;
            case R.id.submit:
                // The phone is sent as typed; the only gate on this path is the submit button's
                // 6-character rule.
                setLoadingDialog(2);
                LoginBean loginBean = new LoginBean();
                loginBean.setPhone(phoneEt.getText().toString().trim());
                loginBean.setDeviceid(DeviceUtils.getDeviceId(self));
                loginBean.setSmscode(pswEt.getText().toString().trim());
                // device_tokens is set only when a non-empty "device_token" is stored; otherwise
                // the bean field is left unset.
                if (!TextUtils.isEmpty(SharedPrefUtils.getEntity("device_token"))) {
                    loginBean.setDevice_tokens(SharedPrefUtils.getEntity("device_token"));
                }
                OkClient.post(this, loginBean, "/index.php/App/UuApi/userlogin", new StringCallback() {
                    @Override
                    public void onSuccess(String res, Call call, Response response) {
                        L.e(res);
                        LoginResBean bean = AndroidUtils.parseJson(AndroidUtils.jie(res), LoginResBean.class);
                        setLoadingDialog(3);
                        // The token is saved before MainActivity starts. finish() removes this
                        // screen so back does not return to it.
                        if (bean.getStatus().equals("2000")) {
                            SharedPrefUtils.saveEntity("access_token", bean.getParams().getAccess_token());
                            L.e(SharedPrefUtils.getEntity("access_token"));
                            startActivity(MainActivity.class);
                            finish();
                        }else if(bean.getStatus().equals("1005")){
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
            case R.id.wx_login:
                // Opens the WeChat authorization through Umeng; the outcome arrives in
                // umAuthListener.
                mShareAPI.getPlatformInfo(self, SHARE_MEDIA.WEIXIN, umAuthListener);
                break;
            case R.id.voiceText:
                if (TextUtils.isEmpty(phoneEt.getText().toString().trim())) {
                    AndroidUtils.showToast(this, "手机号不能为空");
                } else if (!AndroidUtils.isMobileNO(phoneEt.getText().toString().trim())) {
                    AndroidUtils.showToast(self, "手机号码格式错误");
                } else {
                    // This check shares millisLeft with the SMS path. A running SMS countdown
                    // also blocks the voice request, and the other way round.
                    if (millisLeft > 0) {
                        AndroidUtils.showToast(self, "验证码发送成功");
                    } else {
                        setLoadingDialog(2);
                        VoiceMsgBean msgBean = new VoiceMsgBean();
                        msgBean.setAction("1");
                        msgBean.setPhone(phoneEt.getText().toString().trim());
                        OkClient.post(this, msgBean, "/index.php/App/UuApi/sendvoicecode", new StringCallback() {
                            @Override
                            public void onSuccess(String res, Call call, Response response) {
                                L.e(res);
                                setLoadingDialog(3);
                                // Only status 1005 acts; 2000 and every other status return
                                // silently, leaving the voiceTimer countdown as the only feedback.
                                ResBean bean = AndroidUtils.parseJson(AndroidUtils.jie(res), ResBean.class);
                                if (bean.getStatus().equals("2000")) {
                                    return;
                                } else if (bean.getStatus().equals("1005")) {
                                    AndroidUtils.ToLogin(self);
                                } else {
                                    return;
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                setLoadingDialog(3);
                            }
                        });
                        // The voice countdown gets a 60 s timer that only onDestroy cancels. It
                        // updates only voiceMsg, with "s" after the seconds.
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
            case R.id.toRegister:
                startActivity(RegisterActivity.class);
                finish();
                break;
        }
    }

    /**
     * Receives the result of the WeChat authorization started in onClick and asks the server
     * whether the WeChat account is already linked.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            setLoadingDialog(2);
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, final Map<String, String> map) {
            // Hides the dialog opened in onStart, then shows it again for the server request.
            setLoadingDialog(3);
            L.e(map.toString());
            setLoadingDialog(2);
            WxIsLoginReqBean reqBean = new WxIsLoginReqBean();
            reqBean.setDeviceid(DeviceUtils.getDeviceId(self));
            // Only the "openid" entry of the authorization map goes to the server; the whole map
            // is kept for the registration case.
            reqBean.setWechat_openid(map.get("openid"));
            OkClient.post(self, reqBean, "/index.php/App/UuApi/wechatexituser", new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    L.e(s);
                    setLoadingDialog(3);
                    WxIsLoginReBean reBean = AndroidUtils.parseJson(AndroidUtils.jie(s), WxIsLoginReBean.class);
                    // Status "1" stores the token and opens MainActivity. Status "2" passes the
                    // whole authorization map as the Serializable extra "wx_info" to
                    // WxLoginRegisterActivity, and 1005 goes to ToLogin. Any other status only
                    // hides the dialog.
                    if (reBean.getStatus().equals("1")) {
                        startActivity(MainActivity.class);
                        SharedPrefUtils.saveEntity("access_token", reBean.getParams().getAccess_token());
                        finish();
                    } else if (reBean.getStatus().equals("2")) {
                        Intent intent = new Intent(self, WxLoginRegisterActivity.class);
                        intent.putExtra("wx_info", (Serializable) map);
                        startActivity(intent);
                        finish();
                    } else if (reBean.getStatus().equals("1005")) {
                        AndroidUtils.ToLogin(self);
                    }

                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    setLoadingDialog(3);
                }
            });
            // Revokes the stored WeChat authorization right after the request is queued, whatever
            // its result. The listener ignores every outcome.
            mShareAPI.deleteOauth(self, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {

                }

                @Override
                public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

                }

                @Override
                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

                }

                @Override
                public void onCancel(SHARE_MEDIA share_media, int i) {

                }
            });
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            // Error and cancel both show the same failure toast and close the dialog opened in
            // onStart.
            AndroidUtils.showToast(getApplicationContext(), "授权失败");
            setLoadingDialog(3);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            AndroidUtils.showToast(getApplicationContext(), "授权失败");
            setLoadingDialog(3);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result to UMShareAPI, which the Umeng WeChat authorization flow
        // uses to deliver its callback to umAuthListener.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Both countdowns stop with the screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (voiceTimer != null) {
            voiceTimer.cancel();
        }
        super.onDestroy();
    }
}
