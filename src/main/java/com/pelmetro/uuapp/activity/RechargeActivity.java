/*
 * Lets the user top up a balance by Alipay or WeChat Pay. The user picks a channel (Alipay until
 * the WeChat row is tapped), enters an amount and taps the top-up button. onClick then posts the
 * amount, device id and stored access token to the aliPay or wxPay endpoint. An Alipay order
 * string from the reply goes to AndroidUtils.aliPay, whose result the handler receives as an
 * SDK_PAY_FLAG message. WeChat fields are packed into a PayReq sent through msgApi, and that
 * result returns as a WxPayMessageEvent over EventBus. On success both paths show the same dialog,
 * and closing it returns result code 100 and finishes.
 */
package com.pelmetro.uuapp.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmetro.uuapp.R;
import com.pelmetro.uuapp.bean.AliResBean;
import com.pelmetro.uuapp.bean.GetPayInfoReqBean;
import com.pelmetro.uuapp.bean.WxResBean;
import com.pelmetro.uuapp.net.OkClient;
import com.pelmetro.uuapp.utils.AndroidUtils;
import com.pelmetro.uuapp.utils.DeviceUtils;
import com.pelmetro.uuapp.utils.DialogAfferentUtil;
import com.pelmetro.uuapp.utils.L;
import com.pelmetro.uuapp.utils.PayResult;
import com.pelmetro.uuapp.utils.SharedPrefUtils;
import com.pelmetro.uuapp.view.ClearEditText;
import com.pelmetro.uuapp.wxapi.WxPayMessageEvent;
import com.lzy.okgo.callback.StringCallback;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>
 * 充值
 */

public class RechargeActivity extends BaseActivity {
    /**
     * The handler acts only on messages whose what equals this value; a message with any other
     * value falls through the switch and is ignored.
     */
    private static final int SDK_PAY_FLAG = 2;
    /**
     * Chosen channel for the top-up button: true sends the amount to the Alipay endpoint, false to
     * the WeChat one. Only the two row clicks in onClick change it.
     */
    private boolean isAli = true;
    private ClearEditText pay_money;
    /**
     * Shows the deposit amount stored under "pledge_money" in shared preferences, which
     * RegisterActivity saves after a successful registration.
     */
    private TextView pledge_money;

    /**
     * View ids handed to DialogAfferentUtil together with the success dialog's click listener; the
     * Alipay and WeChat success paths pass this same array.
     */
    private int[] res = {
            R.id.iKnow,
    };
    private ImageView aliCheck, weixinCheck;

    //微信支付接口
    private IWXAPI msgApi;
    private Dialog dialog;

    //支付宝充值回调Handler
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            // The Handler is built in a field initializer with no looper argument, so it runs on
            // the main thread and the dialog and toasts below can touch views directly.
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw result string carried in msg.obj; only its status
                    // decides which of the three outcomes below is shown.
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        DialogAfferentUtil.instance().showDialog(self, R.layout.pop_recharge_layout, res, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogAfferentUtil.instance().dismissDialog();
                                Intent intent = new Intent();
                                // Result code 100 with an empty Intent tells the calling screen
                                // that the top-up went through; the WeChat path returns the same
                                // code.
                                setResult(100, intent);
                                finish();
                            }
                        }, true);
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(self, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(self, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
            }
        }

    };


    /**
     * 初始化
     */
    @Override
    protected void initView() {
        setTitle("充值");
        setRightLable(null);
        aliCheck = (ImageView) findViewById(R.id.aili_check);
        weixinCheck = (ImageView) findViewById(R.id.weixin_check);
        findViewById(R.id.aliPay_re).setOnClickListener(this);
        findViewById(R.id.wx_re).setOnClickListener(this);
        findViewById(R.id.chongzhi).setOnClickListener(this);
        pay_money = (ClearEditText) findViewById(R.id.pay_money);
        pledge_money = (TextView) findViewById(R.id.pledge_money);
        // The label is filled only when a deposit amount is stored, with the unit 元 appended, e.g.
        // "99" shows as "99元"; otherwise the layout's own text stays.
        if (!TextUtils.isEmpty(SharedPrefUtils.getEntity("pledge_money"))) {
            pledge_money.setText(SharedPrefUtils.getEntity("pledge_money") + "元");
        }
        pay_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A second "." is found by searching again from just past the first one. For
                // "1.2." the first dot is at index 1 and the next at index 3. The dot just typed
                // (the last one up to the end of the typed text) is dropped and "1.2" remains.
                if (pay_money.getText().toString().indexOf(".") >= 0 &&
                        pay_money.getText().toString().indexOf(".",
                                pay_money.getText().toString().indexOf(".") + 1) > 0) {

                    AndroidUtils.showToast(self,"已经输入\".\"不能重复输入");
                    // lastIndexOf searches back from start + count - 1, the last character of this
                    // edit, so the dot removed is the one just typed or pasted. Calling setText
                    // fires onTextChanged again, but with a single dot left the check fails and no
                    // loop follows.
                    pay_money.setText(new StringBuilder(pay_money.getText()).deleteCharAt(pay_money.getText().toString().lastIndexOf(".", start + count - 1)));
                    // setText puts the cursor back at the start, so it is moved to the end for
                    // further typing.
                    pay_money.setSelection(pay_money.getText().toString().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Created once in initView and used only by getWXPayInfo to hand the payment request to
        // WeChat.
        msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // The WeChat result arrives through EventBus on the main thread. This registration is
        // paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * 绑定视图
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge_layout;
    }

    /**
     * 事件监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aliPay_re:
                // Tapping a channel row swaps the two check images and records the choice in
                // isAli, which the top-up branch below reads.
                weixinCheck.setImageDrawable(getResources().getDrawable(R.mipmap.un_ok));
                aliCheck.setImageDrawable(getResources().getDrawable(R.mipmap.ok));
                isAli = true;
                break;
            case R.id.wx_re:
                weixinCheck.setImageDrawable(getResources().getDrawable(R.mipmap.ok));
                aliCheck.setImageDrawable(getResources().getDrawable(R.mipmap.un_ok));
                isAli = false;
                break;
            case R.id.chongzhi:
                // The amount is trimmed and only tested for being non-empty; its value and format
                // are left to the input field and the server.
                if (!TextUtils.isEmpty(pay_money.getText().toString().trim())) {
                    if (isAli) {
                        getAliPayInfo(pay_money.getText().toString().trim());
                    } else {
                        getWXPayInfo(pay_money.getText().toString().trim());
                    }
                } else {
                    AndroidUtils.showToast(self, "充值金额不能为空");
                }
                break;

        }

    }

    //支付宝支付充值接口
    private void getAliPayInfo(String money) {
        // setLoadingDialog is called with 2 before the request and with 3 in both onSuccess and
        // onError, so every finished request makes the second call.
        setLoadingDialog(2);
        GetPayInfoReqBean bean = new GetPayInfoReqBean();
        bean.setMoney(money);
        // Payment is "APP" for both channels; the remark names the channel and, with the endpoint,
        // is all that differs from the WeChat request.
        bean.setPayment("APP");
        bean.setRemark("AliPay");
        bean.setDeviceid(DeviceUtils.getDeviceId(self));
        bean.setAccess_token(SharedPrefUtils.getEntity("access_token"));
        OkClient.post(this, bean, "/index.php/App/UuApi/aliPay", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                L.e(s);
                setLoadingDialog(3);
                // The body passes through AndroidUtils.jie before being parsed into AliResBean.
                // Status "2000" starts the Alipay SDK with the order string and this activity's
                // handler, "1005" sends the user to login, and any other status shows nothing
                // further.
                AliResBean bean = AndroidUtils.parseJson(AndroidUtils.jie(s), AliResBean.class);
                if (bean.getStatus().equals("2000")) {
                    AndroidUtils.aliPay(self, bean.getData().getOrderstring(), handler);
                } else if (bean.getStatus().equals("1005")) {
                    AndroidUtils.ToLogin(self);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // A failed request only shows a toast; no payment is started and the entered
                // amount stays for another try.
                super.onError(call, response, e);
                setLoadingDialog(3);
                AndroidUtils.showToast(self, "调起支付失败");
            }
        });
    }

    //微信支付充值接口
    private void getWXPayInfo(String money) {
        setLoadingDialog(2);
        GetPayInfoReqBean bean = new GetPayInfoReqBean();
        bean.setMoney(money);
        bean.setPayment("APP");
        bean.setRemark("WxPay");
        bean.setDeviceid(DeviceUtils.getDeviceId(self));
        bean.setAccess_token(SharedPrefUtils.getEntity("access_token"));
        OkClient.post(this, bean, "/index.php/App/UuApi/wxPay", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                L.e(s);
                setLoadingDialog(3);
                // Parsed the same way as the Alipay reply, but "2000" carries every field WeChat
                // needs, copied one for one into the PayReq.
                WxResBean bean = AndroidUtils.parseJson(AndroidUtils.jie(s), WxResBean.class);
                if (bean.getStatus().equals("2000")) {
                    PayReq req = new PayReq();
                    req.appId = bean.getData().getAppid();
                    req.prepayId = bean.getData().getPrepayid();
                    req.partnerId = bean.getData().getPartnerid();
                    req.nonceStr = bean.getData().getNoncestr();
                    req.packageValue = bean.getData().getPackage();
                    req.timeStamp = bean.getData().getTimestamp();
                    req.sign = bean.getData().getSign();
                    // sendReq only hands the request to WeChat; the outcome arrives later in
                    // onMessageEvent, not in this callback.
                    msgApi.sendReq(req);
                } else if (bean.getStatus().equals("1005")) {
                    AndroidUtils.ToLogin(self);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                setLoadingDialog(3);
                AndroidUtils.showToast(self, "调起支付失败");
            }
        });
    }

    //微信支付回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WxPayMessageEvent event) {
        // Only ERR_OK counts as success; every other code, including a user cancel, shows the
        // failure toast and leaves the screen open.
        switch (event.getResponseCode()) {
            case BaseResp.ErrCode.ERR_OK:
                DialogAfferentUtil.instance().showDialog(self, R.layout.pop_recharge_layout, res, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogAfferentUtil.instance().dismissDialog();
                        Intent intent = new Intent();
                        setResult(100, intent);
                        finish();
                    }
                }, true);
                break;
            default:
                AndroidUtils.showToast(self, "支付失败");
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops EventBus from holding this finished activity
        // or delivering later payment events to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
