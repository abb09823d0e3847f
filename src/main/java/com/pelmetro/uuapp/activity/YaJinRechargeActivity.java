/*
 * Pays the user's deposit through Alipay or WeChat Pay. The user picks a channel, Alipay unless
 * wx_re is tapped, and the charge button asks the server for an order on that channel. The Alipay
 * path passes the order string and handler to AndroidUtils.aliPay, and handleMessage reads the
 * result from an SDK_PAY_FLAG message. The WeChat path builds a PayReq from the reply, sends it
 * through msgApi, and gets the outcome as a WxPayMessageEvent over EventBus. Either success shows
 * the same dialog, whose button sets result code 100 and closes the screen.
 */
package com.pelmetro.uuapp.activity;

import android.app.Dialog;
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

public class YaJinRechargeActivity extends BaseActivity {
    private TextView pledge_money, pledge;
    private ImageView aliCheck, weixinCheck;
    /**
     * Alipay is the channel until wx_re is tapped; the charge button reads only this flag.
     */
    private boolean isAli = true;
    /**
     * handleMessage acts only on messages with this what value, and any other value falls to the
     * empty default branch.
     */
    private static final int SDK_PAY_FLAG = 2;
    /**
     * View ids passed to DialogAfferentUtil.showDialog together with the click listener; here the
     * only id is R.id.iKnow.
     */
    private int res[] = new int[]{R.id.iKnow,};
    private Dialog dialog;
    private IWXAPI msgApi;
    /**
     * Created without a Looper argument, this Handler binds to the thread that builds the
     * activity, so handleMessage can touch views and show dialogs directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj must hold the String result for PayResult to parse.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Both success paths show this same dialog; its button dismisses it, sets
                        // result code 100 with an empty intent, and finishes, so the calling
                        // screen can tell a completed payment by that code.
                        DialogAfferentUtil.instance().showDialog(self, R.layout.pop_recharge_layout, res, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogAfferentUtil.instance().dismissDialog();
                                Intent intent = new Intent();
                                setResult(100, intent);
                                finish();
                            }
                        }, true);
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(self, "支付结果确认中",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(self, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        setTitle("押金充值");
        setRightLable(null);
        aliCheck = (ImageView) findViewById(R.id.aili_check);
        weixinCheck = (ImageView) findViewById(R.id.weixin_check);
        findViewById(R.id.aliPay_re).setOnClickListener(this);
        findViewById(R.id.wx_re).setOnClickListener(this);
        findViewById(R.id.chongzhi).setOnClickListener(this);
        pledge_money = (TextView) findViewById(R.id.pledge_money);
        pledge = (TextView) findViewById(R.id.pledge);
        // The amount comes from the "pledge_money" preference and fills both labels with "元"
        // appended; when it is empty, both labels keep their layout text.
        if (!TextUtils.isEmpty(SharedPrefUtils.getEntity("pledge_money"))) {
            pledge_money.setText(SharedPrefUtils.getEntity("pledge_money") + "元");
            pledge.setText(SharedPrefUtils.getEntity("pledge_money") + "元");
        }
        // msgApi is used only by getWXPayInfo to send the PayReq, whose appId comes from the
        // server reply.
        msgApi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER");
        // This registration is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_yajin_recharge_layout;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each channel tap sets both check icons and isAli together, so exactly one channel
            // shows as selected.
            case R.id.aliPay_re:
                weixinCheck.setImageDrawable(getResources().getDrawable(R.mipmap.un_ok));
                aliCheck.setImageDrawable(getResources().getDrawable(R.mipmap.ok));
                isAli = true;
                break;
            case R.id.chongzhi:
                // Both paths pass an empty cash string, so the money field of the order request is
                // always empty.
                if (isAli) {
                    getAliPayInfo("");
                } else {
                    getWXPayInfo("");
                }
                break;
            case R.id.wx_re:
                weixinCheck.setImageDrawable(getResources().getDrawable(R.mipmap.ok));
                aliCheck.setImageDrawable(getResources().getDrawable(R.mipmap.un_ok));
                isAli = false;
                break;
        }
    }

    /**
     * Posts the Alipay order request with the stored access token and device id; a "2000" reply
     * hands the order string on, "1005" goes to AndroidUtils.ToLogin, and any other status only
     * clears the loading state.
     */
    private void getAliPayInfo(String cash) {
        setLoadingDialog(2);
        GetPayInfoReqBean bean = new GetPayInfoReqBean();
        bean.setMoney(cash);
        bean.setPayment("APP");
        bean.setRemark("AliPay");
        bean.setDeviceid(DeviceUtils.getDeviceId(self));
        bean.setAccess_token(SharedPrefUtils.getEntity("access_token"));
        OkClient.post(this, bean, "/index.php/App/UuApi/aliPayPledge", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                L.e(s);
                setLoadingDialog(3);
                AliResBean resBean = AndroidUtils.parseJson(AndroidUtils.jie(s), AliResBean.class);
                if (resBean.getStatus().equals("2000")) {
                    AndroidUtils.aliPay(self, resBean.getData().getOrderstring(), handler);
                } else if (resBean.getStatus().equals("1005")) {
                    AndroidUtils.ToLogin(self);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                setLoadingDialog(3);
                // Only a transport failure shows this toast; a reply with an unlisted status shows
                // nothing.
                AndroidUtils.showToast(self, "调起支付失败");
           }
        });
    }

    private void getWXPayInfo(String cash) {
        setLoadingDialog(2);
        GetPayInfoReqBean bean = new GetPayInfoReqBean();
        bean.setMoney(cash);
        bean.setPayment("APP");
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
                    // Every PayReq field is copied one to one from the reply data, signature
                    // included, so this client signs nothing itself.
                    final PayReq payReq = new PayReq();
                    payReq.appId = resBean.getData().getAppid();
                    payReq.prepayId = resBean.getData().getPrepayid();
                    payReq.partnerId = resBean.getData().getPartnerid();
                    payReq.nonceStr = resBean.getData().getNoncestr();
                    payReq.packageValue = resBean.getData().getPackage();
                    payReq.timeStamp = resBean.getData().getTimestamp();
                    payReq.sign = resBean.getData().getSign();
                    // sendReq does not carry the payment outcome; that comes later through
                    // onMessageEvent.
                    msgApi.sendReq(payReq);
                } else if (resBean.getStatus().equals("1005")) {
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

    /**
     * ThreadMode.MAIN delivers the event on the main thread for the dialog and toast; only ERR_OK
     * counts as success, and every other code, a user cancel among them, shows "支付失败".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WxPayMessageEvent event) {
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
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super ends the EventBus registration made in initView, so a late
        // payment event does not reach this finished screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
