/*
 * Tops up the user's deposit through Alipay or WeChat Pay. isAli holds the chosen method, the two
 * payment rows switch it, and the recharge button posts the amount to the matching server
 * endpoint. An Alipay order string goes to AndroidUtils.aliPay with handler, and the SDK result
 * comes back as a message to handleMessage. A WeChat reply is turned into a PayReq and sent
 * through msgApi, and the result arrives later as a WxPayMessageEvent on the EventBus subscription
 * kept from initView to onDestroy. A successful payment by either path shows the same recharge
 * dialog, whose button opens RealNameActivity with flag "1", as the next button does.
 */
package com.pelmetro.uuapp.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
 * 功能：保证金充值
 */

public class PayDepActivity extends BaseActivity {

    private TextView back;
    private TextView pledge_money;
    private TextView pledge;
    /**
     * Starts true, so Alipay is used unless the WeChat row has been tapped; each row tap also
     * swaps the two check icons.
     */
    private boolean isAli = true;
    private ImageView aliCheck;
    private ImageView weixinCheck;
    private IWXAPI msgApi;
    /**
     * View id array passed to both success dialogs; it holds only iKnow.
     */
    private int[] res = {R.id.iKnow};

    @Override
    protected void initView() {
        setTitle("充值");
        setRightLable(null);
        aliCheck = (ImageView) findViewById(R.id.aili_check);
        weixinCheck = (ImageView) findViewById(R.id.weixin_check);
        findViewById(R.id.aliPay_re).setOnClickListener(this);
        findViewById(R.id.wxPay_re).setOnClickListener(this);
        findViewById(R.id.chongzhi).setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
        back = (TextView) findViewById(R.id.back);
        // The back view is hidden, and onClick has no case for it.
        back.setVisibility(View.GONE);
        pledge_money = (TextView) findViewById(R.id.pledge_money);
        pledge = (TextView) findViewById(R.id.pledge);
        // Both labels are set only when a non-empty pledge_money is stored; otherwise they keep
        // whatever text they already have.
        if (!TextUtils.isEmpty(SharedPrefUtils.getEntity("pledge_money"))) {
            pledge_money.setText(SharedPrefUtils.getEntity("pledge_money") + "元");
            pledge.setText(SharedPrefUtils.getEntity("pledge_money") + "元");
        }
        msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_dep_layout;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aliPay_re:
                weixinCheck.setImageDrawable(getResources().getDrawable(R.mipmap.un_ok));
                aliCheck.setImageDrawable(getResources().getDrawable(R.mipmap.ok));
                isAli = true;
                break;
            case R.id.wxPay_re:
                weixinCheck.setImageDrawable(getResources().getDrawable(R.mipmap.ok));
                aliCheck.setImageDrawable(getResources().getDrawable(R.mipmap.un_ok));
                isAli = false;
                break;
            case R.id.chongzhi:
                // The amount is the stored pledge_money, or "20" when none is stored; e.g. with
                // nothing stored and WeChat chosen, getWxPayInfo("20") runs.
                if (isAli) {
                    if (!TextUtils.isEmpty(SharedPrefUtils.getEntity("pledge_money"))) {
                        getAliPayInfo(SharedPrefUtils.getEntity("pledge_money"));
                    } else {
                        getAliPayInfo("20");
                    }
                } else {
                    if (!TextUtils.isEmpty(SharedPrefUtils.getEntity("pledge_money"))) {
                        getWxPayInfo(SharedPrefUtils.getEntity("pledge_money"));
                    } else {
                        getWxPayInfo("20");
                    }
                }
                break;
            case R.id.next:
                Intent intent = new Intent(self, RealNameActivity.class);
                intent.putExtra("flag", "1");
                startActivity(intent);
                break;
        }
    }

    private void getAliPayInfo(String pledge_money) {
        setLoadingDialog(2);
        GetPayInfoReqBean bean = new GetPayInfoReqBean();
        bean.setMoney(pledge_money);
        // The Alipay and WeChat requests differ only in remark and endpoint; both send payment
        // "App" with the device id and access token.
        bean.setPayment("App");
        bean.setRemark("AliPay");
        bean.setDeviceid(DeviceUtils.getDeviceId(self));
        bean.setAccess_token(SharedPrefUtils.getEntity("access_token"));
        OkClient.post(this, bean, "/index.php/App/UuApi/aliPayPledge", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                L.e(s);
                setLoadingDialog(3);
                AliResBean resBean = AndroidUtils.parseJson(AndroidUtils.jie(s), AliResBean.class);
                // A status other than "2000" only closes the dialog with no message; only onError
                // shows the failure toast.
                if (resBean.getStatus().equals("2000")) {
                    // The SDK result comes back through handler, which acts only on messages whose
                    // what is SDK_PAY_FLAG and reads obj as a String.
                    AndroidUtils.aliPay(self, resBean.getData().getOrderstring(), handler);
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

    private static final int SDK_PAY_FLAG = 2;
    /**
     * Created with the activity, so handleMessage runs on the thread that built the activity and
     * can show dialogs and toasts.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // This listener acts only on a click whose id is iKnow, unlike the WeChat
                        // dialog's listener, which reacts to any click.
                        DialogAfferentUtil.instance().showDialog(self, R.layout.pop_recharge_layout, res, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.iKnow:
                                        DialogAfferentUtil.instance().dismissDialog();
                                        Intent intent = new Intent(self, RealNameActivity.class);
                                        intent.putExtra("flag", "1");
                                        startActivity(intent);
                                        break;
                                }
                            }
                        }, false);
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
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
                default:
                    break;
            }
        }
    };

    private void getWxPayInfo(String pledge_money) {
        setLoadingDialog(2);
        GetPayInfoReqBean bean = new GetPayInfoReqBean();
        bean.setMoney(pledge_money);
        bean.setPayment("App");
        bean.setRemark("WxPay");
        bean.setDeviceid(DeviceUtils.getDeviceId(self));
        bean.setAccess_token(SharedPrefUtils.getEntity("access_token"));
        OkClient.post(this, bean, "/index.php/App/UuApi/wxPayPledge", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                L.e(s);
                setLoadingDialog(3);
                WxResBean resBean = AndroidUtils.parseJson(AndroidUtils.jie(s), WxResBean.class);
                if (resBean.getStatus().equals("2000")) {
                    // Each PayReq field is copied one-to-one from the reply data; sendReq only
                    // hands the request to WeChat, and the outcome arrives later through
                    // onMessageEvent.
                    PayReq payReq = new PayReq();
                    payReq.appId = resBean.getData().getAppid();
                    payReq.prepayId = resBean.getData().getPrepayid();
                    payReq.partnerId = resBean.getData().getPartnerid();
                    payReq.nonceStr = resBean.getData().getNoncestr();
                    payReq.packageValue = resBean.getData().getPackage();
                    payReq.timeStamp = resBean.getData().getTimestamp();
                    payReq.sign = resBean.getData().getSign();
                    msgApi.sendReq(payReq);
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

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the dialog and toast below run on
     * the UI thread; every code other than ERR_OK, including a user cancel, shows the failure
     * toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WxPayMessageEvent event) {
        switch (event.getResponseCode()) {
            case BaseResp.ErrCode.ERR_OK:
                DialogAfferentUtil.instance().showDialog(self, R.layout.pop_recharge_layout, res, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any click on the dialog closes it and opens RealNameActivity, whatever
                        // view was tapped.
                        DialogAfferentUtil.instance().dismissDialog();
                        Intent intent = new Intent(self, RealNameActivity.class);
                        intent.putExtra("flag", "1");
                        startActivity(intent);
                    }
                }, true);
                break;
            default:
                AndroidUtils.showToast(self, "支付失败");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The subscription lasts from initView until onDestroy, so WeChat results posted while
        // WeChat covers this screen still reach it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
