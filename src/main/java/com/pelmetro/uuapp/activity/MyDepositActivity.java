/*
 * Shows the deposit amount passed in the "yajin" extra and lets the user ask for a refund. The
 * refund button opens a confirmation dialog whose buttons come back into onClick, and confirming
 * calls getRefund. getRefund posts the device id and the stored access_token. On success it shows
 * a result dialog whose button sets result code 100 and finishes. Each dialog is opened and closed
 * through DialogAfferentUtil.instance().
 */
package com.pelmetro.uuapp.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelmetro.uuapp.R;
import com.pelmetro.uuapp.bean.RechargeReqBean;
import com.pelmetro.uuapp.bean.ResBean;
import com.pelmetro.uuapp.net.OkClient;
import com.pelmetro.uuapp.utils.AndroidUtils;
import com.pelmetro.uuapp.utils.DeviceUtils;
import com.pelmetro.uuapp.utils.DialogAfferentUtil;
import com.pelmetro.uuapp.utils.L;
import com.pelmetro.uuapp.utils.SharedPrefUtils;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

public class MyDepositActivity extends BaseActivity {
    private TextView yajin;
    private String pledge;
    /**
     * res lists the button ids of the confirmation layout pop_with_out_yajin that get the click
     * listener; resMoneySuccess lists the single button of the result layout.
     */
    private int[] res={R.id.still,R.id.out};
    private int[] resMoneySuccess={R.id.iKnow};
    @Override
    protected void initView() {
        setTitle("我的押金");
        setRightLable(null);
        findViewById(R.id.tui_yajin).setOnClickListener(this);
        yajin= (TextView) findViewById(R.id.yajin);
        pledge = getIntent().getStringExtra("yajin");
        // A missing or empty extra leaves the layout's own text in place.
        if (!TextUtils.isEmpty(pledge)){
            yajin.setText(pledge);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_deposit_layout;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tui_yajin:
                // Passing this as the listener routes the dialog's still and out buttons into the
                // cases below.
                DialogAfferentUtil.instance().showDialog(self,R.layout.pop_with_out_yajin,res,this,false);
                break;
            case R.id.out:
                DialogAfferentUtil.instance().dismissDialog();
                getRefund();
                break;
            case R.id.still:
                DialogAfferentUtil.instance().dismissDialog();
                break;
        }
    }
    private void getRefund(){
        setLoadingDialog(2);
        RechargeReqBean reqBean = new RechargeReqBean();
        // Money is sent as an empty string, so the request carries only the device id and token.
        reqBean.setMoney("");
        reqBean.setDeviceid(DeviceUtils.getDeviceId(self));
        reqBean.setAccess_token(SharedPrefUtils.getEntity("access_token"));
        OkClient.post(this, reqBean, "/index.php/App/UuApi/refund", new StringCallback() {
            @Override
            public void onSuccess(String res, Call call, Response response) {
                L.e(res);
                setLoadingDialog(3);
                ResBean resBean = AndroidUtils.parseJson(AndroidUtils.jie(res), ResBean.class);
                // 2000 and 2205 both open the result dialog, 1005 goes to ToLogin, and any other
                // status shows the server message as a toast.
                if (resBean.getStatus().equals("2000")) {
                    DialogAfferentUtil.instance().showDialog(self, R.layout.pop_with_money_success_layout, resMoneySuccess, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                case R.id.iKnow:
                                    DialogAfferentUtil.instance().dismissDialog();
                                    Intent intent=new Intent();
                                    // Result code 100 with an empty Intent tells the calling
                                    // screen that the refund request finished.
                                    setResult(100,intent);
                                    finish();
                                    break;
                            }

                        }
                    },true);

                } else if(resBean.getStatus().equals("2205")){
                    // Uses the same result layout as 2000, but replaces the text of its
                    // R.id.message view, found in the view returned by showDialog, with the server
                    // message.
                    TextView message= (TextView) DialogAfferentUtil.instance().showDialog(self, R.layout.pop_with_money_success_layout, resMoneySuccess, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                case R.id.iKnow:
                                    DialogAfferentUtil.instance().dismissDialog();
                                    Intent intent=new Intent();
                                    setResult(100,intent);
                                    finish();
                                    break;
                            }

                        }
                    },true).findViewById(R.id.message);
                    message.setText(resBean.getMessage());
                } else if (resBean.getStatus().equals("1005")) {
                    AndroidUtils.ToLogin(self);
                } else {
                    AndroidUtils.showToast(self, resBean.getMessage());

                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // On a network error only the loading dialog is closed; no refund dialog is shown.
                super.onError(call, response, e);
                setLoadingDialog(3);
            }
        });
    }
}
