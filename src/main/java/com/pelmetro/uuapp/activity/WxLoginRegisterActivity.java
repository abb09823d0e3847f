/*
 * Links a WeChat sign-in to a phone number: the screen reads the WeChat profile map from its
 * launching intent, shows the avatar, and asks for a phone number and a six-digit code. onClick
 * handles three taps: asking for an SMS code, asking for a voice code, and submitting the
 * registration with the phone, code, device id and the WeChat name, openid and icon URL. The two
 * code requests share millisLeft. Their 60-second CountDownTimers write it on every tick and set
 * it to zero on finish, and while it is nonzero no new request is sent. A "2000" reply to the
 * submit stores the access token and opens PayDepActivity or MainActivity depending on getExit(),
 * and onDestroy cancels whichever timers exist.
 */
package com.pelmetro.uuapp.activity;

import android.net.Uri;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelmetro.uuapp.R;
import com.pelmetro.uuapp.bean.LoginResBean;
import com.pelmetro.uuapp.bean.ResBean;
import com.pelmetro.uuapp.bean.SendMsgBean;
import com.pelmetro.uuapp.bean.VoiceMsgBean;
import com.pelmetro.uuapp.bean.WxLoginReqBean;
import com.pelmetro.uuapp.net.OkClient;
import com.pelmetro.uuapp.utils.AndroidUtils;
import com.pelmetro.uuapp.utils.DeviceUtils;
import com.pelmetro.uuapp.utils.FastJsonTools;
import com.pelmetro.uuapp.utils.L;
import com.pelmetro.uuapp.utils.SharedPrefUtils;
import com.lzy.okgo.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class WxLoginRegisterActivity extends BaseActivity {
    /**
     * Profile map from the "wx_info" extra; this screen reads the keys "iconurl", "name" and
     * "openid" from it.
     */
    private HashMap<String, String> info;
    private SimpleDraweeView simpleDraweeView;
    private EditText phoneEt, pswEt;
    private Button timeBtn, submitBtn;
    private CountDownTimer countDownTimer, voiceTimer;
    /**
     * Zero means no countdown is running; it is the only gate on sending a new SMS or voice
     * request.
     */
    private long millisLeft = 0;
    private TextView voiceMsg;
    @Override
    protected void initView() {
        setSwipeBackEnable(false);
        pswEt = (EditText) findViewById(R.id.psw_et);
        phoneEt = (EditText) findViewById(R.id.phoneNum_et);
        timeBtn = (Button) findViewById(R.id.timeBtn);
        timeBtn.setOnClickListener(this);
        submitBtn = (Button) findViewById(R.id.submit);
        submitBtn.setOnClickListener(this);
        voiceMsg= (TextView) findViewById(R.id.voiceText);
        voiceMsg.setOnClickListener(this);
        // The cast is unchecked, so whatever launches this screen must put a HashMap with String
        // values under "wx_info", or a ClassCastException appears later when a value is read as a
        // String.
        info = (HashMap<String, String>) getIntent().getSerializableExtra(
                "wx_info");
        L.e(info.toString());
        simpleDraweeView = (SimpleDraweeView) findViewById(R.id.logo);
        if (info != null) {
            simpleDraweeView.setImageURI(Uri.parse(info.get("iconurl")));
        }
        // This watcher only restyles timeBtn, yellow with black text when the field has any text
        // and gray otherwise; it never enables or disables the button, because the phone is
        // validated when it is tapped.
        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (phoneEt.getText().toString().length() > 0) {
                    timeBtn.setBackground(getResources().getDrawable(R.drawable.yellow_pg));
                    timeBtn.setTextColor(getResources().getColor(R.color.black));
                } else {
                    timeBtn.setBackground(getResources().getDrawable(R.drawable.gray_bg));
                    timeBtn.setTextColor(getResources().getColor(R.color.text));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Submit is enabled only when the trimmed code is exactly six characters: "12345" leaves
        // it gray and disabled, while "123456" or " 123456 " turns it yellow and enabled.
        pswEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wx_login_layout;
    }

    @Override
    public void onClick(View v) {
        // Each of the three tappable views (timeBtn, voiceText, submit) has its own branch; any
        // other id falls through and does nothing.
        switch (v.getId()) {
            case R.id.timeBtn:
                // Checks run in a fixed order: empty phone, then format through
                // AndroidUtils.isMobileNO, then the countdown guard, and only then a network
                // request.
                if (TextUtils.isEmpty(phoneEt.getText().toString().trim())) {
                    AndroidUtils.showToast(this, "手机号不能为空");
                } else {
                    if (!AndroidUtils.isMobileNO(phoneEt.getText().toString().trim())) {
                        AndroidUtils.showToast(self, "手机号码格式错误");
                    } else {
                        // millisLeft holds the milliseconds left on whichever countdown ticked
                        // last. Both the SMS and the voice timer write it, so while either runs, a
                        // tap on either button shows a toast instead of sending another request.
                        if (millisLeft > 0) {
                            AndroidUtils.showToast(self, "验证码发送成功");
                        } else {
                            // Each setLoadingDialog(2) before a post is matched by
                            // setLoadingDialog(3) in both onSuccess and onError, so the loading
                            // state ends whichever way the call returns.
                            setLoadingDialog(2);
                            SendMsgBean bean = new SendMsgBean();
                            bean.setPhone(phoneEt.getText().toString().trim());
                            // Both code requests send action "3" with the trimmed phone; only the
                            // endpoint differs between SMS and voice.
                            bean.setAction("3");
                            OkClient.post(this, bean, "/index.php/App/UuApi/Sendsmscode", new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    L.e(s);
                                    setLoadingDialog(3);
                                    // The SMS reply goes through AndroidUtils.fastJie and
                                    // FastJsonTools, while the voice and submit replies go through
                                    // AndroidUtils.jie and AndroidUtils.parseJson.
                                    ResBean resBean = FastJsonTools.createJsonBean(AndroidUtils.fastJie(s), ResBean.class);
                                    // "2000" and any unlisted status only toast the server
                                    // message, "1005" goes to AndroidUtils.ToLogin, and "101" also
                                    // resets the countdown below.
                                    if (resBean.getStatus().equals("2000")) {
                                        AndroidUtils.showToast(self, resBean.getMessage());
                                    } else if (resBean.getStatus().equals("1005")) {
                                        AndroidUtils.ToLogin(self);
                                    } else if (resBean.getStatus().equals("101")) {
                                        AndroidUtils.showToast(self, resBean.getMessage());
                                        // The "101" branch cancels the running SMS countdown and
                                        // clears millisLeft, so a new code can be requested at
                                        // once. It is safe to dereference countDownTimer because
                                        // the timer is assigned on the main thread right after the
                                        // post is queued, before any reply callback can run.
                                        countDownTimer.cancel();
                                        millisLeft = 0;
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
                            // The countdown starts as soon as the request is queued, not when the
                            // reply arrives, and onError does not stop it, so a failed request
                            // still locks the button for 60 seconds.
                            countDownTimer = new CountDownTimer(60000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    // Integer division drops the fraction: 59500 ms left shows
                                    // "59秒", and the first tick, near 60000 ms, shows "60秒" or
                                    // "59秒".
                                    timeBtn.setText(millisUntilFinished / 1000 + "秒");
                                    timeBtn.setBackground(getResources().getDrawable(R.drawable.gray_bg));
                                    timeBtn.setEnabled(false);
                                    millisLeft = millisUntilFinished;
                                }

                                @Override
                                public void onFinish() {
                                    timeBtn.setText("获取验证码");
                                    timeBtn.setBackground(getResources().getDrawable(R.drawable.yellow_pg));
                                    timeBtn.setEnabled(true);
                                    // The voice-code option is made visible and enabled only once
                                    // an SMS countdown has run to its end.
                                    voiceMsg.setVisibility(View.VISIBLE);
                                    voiceMsg.setEnabled(true);
                                    millisLeft = 0;
                                }
                            }.start();
                        }
                    }
                }
                break;
            case R.id.voiceText:
                if (TextUtils.isEmpty(phoneEt.getText().toString().trim())) {
                    AndroidUtils.showToast(this, "手机号不能为空");
                } else {
                    if (!AndroidUtils.isMobileNO(phoneEt.getText().toString().trim())) {
                        AndroidUtils.showToast(self, "手机号码格式错误");
                    } else {
                        if (millisLeft > 0) {
                            AndroidUtils.showToast(self, "验证码发送成功");
                        } else {
                            setLoadingDialog(2);
                            VoiceMsgBean req=new VoiceMsgBean();
                            req.setAction("3");
                            req.setPhone(phoneEt.getText().toString().trim());
                            // The voice reply shows nothing for "2000" or for any status other
                            // than "1005"; only the running countdown tells the user the request
                            // went out.
                            OkClient.post(this, req, "/index.php/App/UuApi/sendvoicecode", new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    L.e(s);
                                    setLoadingDialog(3);
                                    ResBean resBean = AndroidUtils.parseJson(AndroidUtils.jie(s), ResBean.class);
                                    if (resBean.getStatus().equals("2000")) {

                                    }else if(resBean.getStatus().equals("1005")){
                                        AndroidUtils.ToLogin(self);
                                    }
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    setLoadingDialog(3);
                                }
                            });
                            // The "101" branch above does not cancel this timer; it runs the full
                            // 60 seconds unless the screen is destroyed.
                            voiceTimer = new CountDownTimer(60000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    // Here the label uses "s", whereas the SMS button uses "秒";
                                    // the value is computed the same way.
                                    voiceMsg.setText(millisUntilFinished / 1000 + "s");
                                    voiceMsg.setEnabled(false);
                                    millisLeft = millisUntilFinished;
                                }

                                @Override
                                public void onFinish() {
                                    // Finishing restores the prompt text and re-enables the view;
                                    // unlike the SMS timer, it does not change visibility.
                                    voiceMsg.setText("收不到验证码，试试语音验证");
                                    voiceMsg.setEnabled(true);
                                    millisLeft = 0;
                                }
                            }.start();
                        }
                    }
                }
                break;
            case R.id.submit:
                // This branch does no phone check of its own; it relies on the code watcher, which
                // enables submit only for a six-character code.
                setLoadingDialog(2);
                WxLoginReqBean bean = new WxLoginReqBean();
                bean.setPhone(phoneEt.getText().toString().trim());
                bean.setDeviceid(DeviceUtils.getDeviceId(self));
                bean.setSmscode(pswEt.getText().toString().trim());
                // All three WeChat fields come straight from the intent map, so a key missing from
                // it is sent as a null value.
                bean.setWechat_nickname(info.get("name"));
                bean.setWechat_openid(info.get("openid"));
                bean.setWechat_photo(info.get("iconurl"));
                OkClient.post(this, bean, "/index.php/App/UuApi/wechatregister", new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        L.e(s);
                        // The reply is parsed before the loading state is cleared.
                        LoginResBean resBean = AndroidUtils.parseJson(AndroidUtils.jie(s), LoginResBean.class);
                        setLoadingDialog(3);
                        if (resBean.getStatus().equals("2000")) {
                            // The token is stored under "access_token", the key the deposit screen
                            // reads for its payment requests.
                            SharedPrefUtils.saveEntity("access_token", resBean.getParams().getAccess_token());
                            L.e(SharedPrefUtils.getEntity("access_token"));
                            // getExit() equal to 1 opens the deposit payment screen and any other
                            // value opens the main screen; both paths call finish() so Back does
                            // not return to this form.
                            if(resBean.getExit()==1){
                                startActivity(PayDepActivity.class);
                                finish();
                            }else {
                                startActivity(MainActivity.class);
                                finish();
                            }
                        }else if(resBean.getStatus().equals("1005")){
                            AndroidUtils.ToLogin(self);
                        }else {
                            AndroidUtils.showToast(self,resBean.getMessage());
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

    @Override
    protected void onDestroy() {
        // Both countdowns stop with the screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Each timer stays null until its first request is sent, so each needs its own null check.
        if (voiceTimer != null) {
            voiceTimer.cancel();
        }
        super.onDestroy();
    }
}
