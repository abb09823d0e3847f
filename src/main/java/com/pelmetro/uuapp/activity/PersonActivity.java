package com.pelmetro.uuapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelmetro.uuapp.R;
import com.pelmetro.uuapp.bean.GetUserInfoReqBean;
import com.pelmetro.uuapp.bean.GetUserInfoResBean;
import com.pelmetro.uuapp.bean.MemberInfoResBean;
import com.pelmetro.uuapp.bean.WeatherReqBean;
import com.pelmetro.uuapp.bean.WeatherRes;
import com.pelmetro.uuapp.net.OkClient;
import com.pelmetro.uuapp.utils.AndroidUtils;
import com.pelmetro.uuapp.utils.Constants;
import com.pelmetro.uuapp.utils.DeviceUtils;
import com.pelmetro.uuapp.utils.L;
import com.pelmetro.uuapp.utils.SharedPrefUtils;
import com.pelmetro.uuapp.utils.ShowPopUpWindow;
import com.pelmetro.uuapp.view.SwipeRefreshView;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The "me" screen shows balance, deposit state, phone, avatar, unread marker and weather.
 * Swipe-to-refresh reloads the user info.
 */
public class PersonActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{
    private SwipeRefreshView refreshView;
    private View view;

    private SimpleDraweeView iconDraweeView;
    public static String iconUri;

    private TextView realName;
    private ImageView hasMessage;

    public static TextView phone;
    public static boolean isVertifyRealName = false;
    //更新用户头像标志位
    public static boolean isUpdateIcon = false;
    private int[] resMoney = new int[]{R.id.submit,R.id.cancel};

    private ImageView weather_icon;
    private TextView weather_type;
    private TextView weather_tempertaure;
    private View layout_weather;

    private TextView tv_yuan;
    private String yuan = "0";
    private TextView yajin_text;
    private String pledge = "0.00";
    @Override
    protected void initView() {
        setTitle("我");
        findViewById(R.id.my_setting).setOnClickListener(this);
        findViewById(R.id.pay_instructions).setOnClickListener(this);
        findViewById(R.id.order_record).setOnClickListener(this);
        findViewById(R.id.borrow_record).setOnClickListener(this);
        findViewById(R.id.my_message).setOnClickListener(this);
        findViewById(R.id.instructions).setOnClickListener(this);
        findViewById(R.id.recharge).setOnClickListener(this);
        findViewById(R.id.yajin).setOnClickListener(this);
        findViewById(R.id.fulishe).setOnClickListener(this);
        iconDraweeView = (SimpleDraweeView) findViewById(R.id.person_info);
        iconDraweeView.setOnClickListener(this);
        phone = (TextView) findViewById(R.id.phone);

        money = (TextView) findViewById(R.id.money);

        realName = (TextView) findViewById(R.id.isRealName);
        hasMessage = (ImageView) findViewById(R.id.hasMessage);
        refreshView = (SwipeRefreshView) findViewById(R.id.refreshView);

        refreshView.setOnRefreshListener(this);

        weather_icon = (ImageView) findViewById(R.id.weather_icon);
        weather_type = (TextView) findViewById(R.id.weather_type);
        weather_tempertaure = (TextView) findViewById(R.id.weather_temperature);
        layout_weather = findViewById(R.id.layout_weather);
        layout_weather.setOnClickListener(this);
        yajin_text= (TextView) findViewById(R.id.yajin_text);
        // The shared icon URI is cleared so a value from an earlier instance is not reused before
        // the user info arrives.
        iconUri = null;
        getUserInfo();
        getWeather();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These static flags are raised by other screens so that coming back here reloads the user
        // info once. They are cleared on every resume, so a later resume does not reload again.
        if (isVertifyRealName||isUpdateIcon){
            getUserInfo();
        }
        isVertifyRealName = false;
        isUpdateIcon = false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_person_layout;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.yajin:
                // Only the exact text "0.00" means no deposit, so with no deposit the user is sent
                // to pay one. Any other text, even "0", opens MyDepositActivity with the amount,
                // under request code 100 so a result can trigger a refresh.
                if(!pledge.equals("0.00")){
                    Intent intent = new Intent(this,MyDepositActivity.class);
                    intent.putExtra("yajin",pledge);
                    startActivityForResult(intent,Constants.reqcode_address);
                    overridePendingTransition(R.anim.left_in, R.anim.left_out);
                }else {
                    startActivityForResult(YaJinRechargeActivity.class);
                }
                break;
            case R.id.submit:
                ShowPopUpWindow.instance().dismissPopWindow(self);
                break;
            case R.id.layout_weather:
                getWeather();
                break;
            case R.id.person_info:
                startActivity(PersonInfoActivity.class);
                break;
            case R.id.recharge:
                startActivityForResult(RechargeActivity.class);
                break;
            case R.id.order_record:
                startActivity(OrderRecordActivity.class);
                break;
            case R.id.borrow_record:
                startActivity(BorrowRecordActivity.class);
                break;
            case R.id.my_message:
                startActivityForResult(MyMessageActivity.class);
                break;
            case R.id.instructions:
                startActivity(UsingExplainActivity.class);
                break;
            case R.id.pay_instructions:
                startActivity(CostExplainActivity.class);
                break;
            case R.id.fulishe:
                startActivity(WelfareActivity.class);
                break;
            case R.id.my_setting:
                startActivity(SettingActivity.class);
                break;
            case R.id.cancel:
                ShowPopUpWindow.instance().dismissPopWindow(self);
                break;
            default:
                break;
        }
    }
    private TextView money;
    /**
     * Loads user info for the saved access token and device id and fills the header views. The
     * loading dialog and the refresh spinner are reset in the success and error callbacks and,
     * with no network, by OkClient and disconnectTodo.
     */
    private void getUserInfo() {
        setLoadingDialog(2);
        GetUserInfoReqBean bean = new GetUserInfoReqBean();
        bean.setAccess_token(SharedPrefUtils.getEntity("access_token"));
        bean.setDeviceid(DeviceUtils.getDeviceId(self));
        OkClient.post(this, bean, "/index.php/App/UuApi/getUserInfo", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                L.e(s);
                setLoadingDialog(3);
                refreshView.setRefreshing(false);
                GetUserInfoResBean resBean = AndroidUtils.parseJson(AndroidUtils.jie(s),GetUserInfoResBean.class);
                if (resBean.getStatus().equals("2000")) {
                    // The balance is kept as text, and stays "0" until the first successful reply.
                    yuan = resBean.getData().getBalance();
                    money.setText(resBean.getData().getBalance());
                    phone.setText(resBean.getData().getPhone());
                    pledge = resBean.getData().getPledge();
                    // A missing pledge is stored as "0.00" so the equals checks here and in
                    // onClick never see null.
                    if(pledge==null){
                        pledge = "0.00";
                    }
                    if(pledge.equals("0.00")){
                        yajin_text.setText("未交押金");
                    }else {
                        yajin_text.setText("已交押金");
                    }
                    // The marker follows each reply: shown while messages are unread, hidden
                    // once none are.
                    if (resBean.is_unread()) { // 有新消息
                        hasMessage.setVisibility(View.VISIBLE);
                    } else {
                        hasMessage.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(resBean.getData().getPhone())) {
                        phone.setText(resBean.getData().getPhone());
                    }

                    iconUri = resBean.getData().getHeaderurl();
                    if (!TextUtils.isEmpty(iconUri)) {
                        iconDraweeView.setImageURI(Uri.parse(iconUri));
                    }
                } else if (resBean.getStatus().equals("1005")) {
                    AndroidUtils.ToLogin(self);
                }else {
                    hasMessage.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                setLoadingDialog(3);
                refreshView.setRefreshing(false);

            }
        }, new OkClient.NetworkStatusCheck() {
            // Fallback path: the header is filled from the cached "member_info" entry. The
            // nickname goes into the phone field.
            @Override
            public void disconnectTodo() {
                refreshView.setRefreshing(false);
                MemberInfoResBean resBean = AndroidUtils.parseJson(SharedPrefUtils.getEntity("member_info"),MemberInfoResBean.class);
                if (resBean !=null){
                    if (!TextUtils.isEmpty(resBean.getDatalist().getWechat_nickname())) {
                        phone.setText(resBean.getDatalist().getWechat_nickname());
                    }
                    iconUri = resBean.getDatalist().getWechat_photo();
                    if (!TextUtils.isEmpty(iconUri))
                        iconDraweeView.setImageURI(Uri.parse(iconUri));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 belongs to MyDepositActivity. It refreshes only when that screen
        // returns data. With no data it returns early and skips super, while other codes go
        // straight to super.
        switch (requestCode) {
            case Constants.reqcode_address:
                if(data!=null){
                    getUserInfo();
                    break;
                }
                return;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRefresh() {
        getUserInfo();
    }


    private void getWeather() {
        String city = SharedPrefUtils.getEntity("city");
        // With no saved city nothing is requested and the weather views keep their layout state.
        if (!TextUtils.isEmpty(city)){
            // Tapping the weather area again is blocked while a request is out. Every outcome
            // re-enables it.
            layout_weather.setEnabled(false);
            setLoadingDialog(2);
            WeatherReqBean bean = new WeatherReqBean();
            bean.setCity(city);
            bean.setAccess_token(SharedPrefUtils.getEntity("access_token"));
            bean.setDeviceid(DeviceUtils.getDeviceId(self));
            L.e("weather city--" + bean.getCity());

            OkClient.post(this, bean, "/index.php/App/UuApi/weather", new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    L.e(s);
                    setLoadingDialog(3);
                    layout_weather.setEnabled(true);
                    WeatherRes resBean = AndroidUtils.parseJson(AndroidUtils.jie(s),WeatherRes.class);
                    if (resBean.getStatus().equals("2000")) {
                        // Only the first entry of the data list is shown. An empty or missing list
                        // leaves the views untouched.
                        if (null != resBean.getData() && resBean.getData().size() > 0) {
                            // The type must match one of these words exactly. Anything else falls
                            // back to the cloudy icon.
                            if (resBean.getData().get(0).getType().equals("雨")) {
                                weather_icon.setImageResource(R.mipmap.rainy);
                            } else if (resBean.getData().get(0).getType().equals("云")) {
                                weather_icon.setImageResource(R.mipmap.cloudy);
                            } else if (resBean.getData().get(0).getType().equals("晴")) {
                                weather_icon.setImageResource(R.mipmap.sunny);
                            } else {
                                weather_icon.setImageResource(R.mipmap.cloudy);
                            }
                            weather_type.setVisibility(View.VISIBLE);
                            // The type label shows the city name, not the weather type.
                            weather_type.setText(city);

                            weather_tempertaure.setVisibility(View.VISIBLE);
                            // For example, a low of "12" and a high of "20" display as "12~20℃".
                            weather_tempertaure.setText(resBean.getData().get(0).getLow() + "~" + resBean.getData().get(0).getHigh()+"℃");
                        }
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    setLoadingDialog(3);
                    layout_weather.setEnabled(true);
                    refreshView.setRefreshing(false);
                }
            }, new OkClient.NetworkStatusCheck() {
                @Override
                public void disconnectTodo() {
                    setLoadingDialog(3);
                    layout_weather.setEnabled(true);
                    refreshView.setRefreshing(false);
                }
            });
        }
    }
}
