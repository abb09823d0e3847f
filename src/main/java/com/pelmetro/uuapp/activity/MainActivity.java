/*
 * Shows a map of machines fetched from the server, lets the user open a machine's details, and
 * runs the scan-to-borrow flow. getMachineList draws one marker per machine and sets the order
 * panels from the current order. A marker click then starts three async requests: a walking route
 * from nowLl, a reverse geocode, and getMachineInfo, and each result fills its own views. A
 * scanned QR payload has its RSA signature checked, is decrypted, re-encrypted with the access
 * token, and posted; a "999" reply starts a once-per-second getBorrowTemp poll of about 20
 * seconds. Shared fields such as nowLl, hasOrder, order_num, markerFlag and koukuanMoney carry
 * state between these callbacks.
 */
package com.pelmetro.uuapp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.pelmetro.uuapp.R;
import com.pelmetro.uuapp.bean.GetMachineInfoReqBean;
import com.pelmetro.uuapp.bean.GetMachineInfoResBean;
import com.pelmetro.uuapp.bean.GetMachineListReqBean;
import com.pelmetro.uuapp.bean.GetMachineListResBean;
import com.pelmetro.uuapp.bean.LunXunReqBean;
import com.pelmetro.uuapp.bean.LunXunResBean;
import com.pelmetro.uuapp.bean.ResBean;
import com.pelmetro.uuapp.bean.ScanResBean;
import com.pelmetro.uuapp.bean.StopOrderBean;
import com.pelmetro.uuapp.bean.model.MachineBean;
import com.pelmetro.uuapp.bean.model.QrBean;
import com.pelmetro.uuapp.net.OkClient;
import com.pelmetro.uuapp.utils.AndroidUtils;
import com.pelmetro.uuapp.utils.Constants;
import com.pelmetro.uuapp.utils.DateUtil;
import com.pelmetro.uuapp.utils.DeviceUtils;
import com.pelmetro.uuapp.utils.DialogAfferentUtil;
import com.pelmetro.uuapp.utils.FastJsonTools;
import com.pelmetro.uuapp.utils.L;
import com.pelmetro.uuapp.utils.RSA;
import com.pelmetro.uuapp.utils.SharedPrefUtils;
import com.pelmetro.uuapp.utils.ShowPopUpWindow;
import com.pelmetro.uuapp.view.CustomScanAct;
import com.pelmetro.uuapp.view.DrivingRouteOverlay;
import com.pelmetro.uuapp.view.OverlayManager;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Receives marker taps and reverse-geocode results directly, and handles clicks from both its own
 * views and the popups it opens, since ShowPopUpWindow and DialogAfferentUtil are given this
 * activity or an inline listener.
 */
public class MainActivity extends BaseActivity implements BaiduMap.OnMarkerClickListener, OnGetGeoCoderResultListener {
    private int[] resHang = {R.id.submit, R.id.cancel};
    /**
     * Ids inside pop_contact_layout that ShowPopUpWindow wires to this activity, so their clicks
     * arrive in onClick under R.id.contact and R.id.contact_cancel.
     */
    private int[] resContact = {R.id.contact, R.id.contact_cancel};
    private MapView mapView;
    private BaiduMap baiduMap;
    private ImageView qrBtn, messageIcon, cancel_order, shuaxin;
    /**
     * The marker currently drawn with an enlarged icon; the next marker tap shrinks it back using
     * markerFlagSan before enlarging the new one.
     */
    private Marker markerFlag;
    private Button submit, cancel;
    private TextView locationTex, distanceTex, stockTex, unstockTex, timeTex, normal_money_day, normal_money_day1;//预估费用
    private TextView used_days, used_hours, used_minites; //已用时间
    private TextView free_time, free_time1;//免费时长
    private TextView using_days, using_hours, using_minites; //租借使用时间
    private LinearLayout kejie, bukejie;
    private RoutePlanSearch mSearch;  // 搜索模块，也可去掉地图模块独立使用
    /**
     * Reused by addMarker for every machine; each loop pass overwrites it before addOverlay reads
     * it.
     */
    private OverlayOptions options = null;
    /**
     * Small icon for a machine whose status is "1" and whose stock is not "0"; the three fields
     * below are the no-stock and enlarged variants chosen by the same rule in addMarker and
     * onMarkerClick.
     */
    private BitmapDescriptor sanBd = BitmapDescriptorFactory.fromResource(R.mipmap.san);
    private BitmapDescriptor noSanBd = BitmapDescriptorFactory.fromResource(R.mipmap.nosan);//无伞标记
    private BitmapDescriptor noSanBigBd = BitmapDescriptorFactory.fromResource(R.mipmap.nosanbig);//放大无伞标记
    private BitmapDescriptor bdBig = BitmapDescriptorFactory.fromResource(R.mipmap.san_big);//放大
    /**
     * The walking route currently drawn; onMarkerClick removes it before each new search so only
     * one route is visible.
     */
    private OverlayManager routeOverlay = null;
    private LinearLayout usedPop, distancePop, lin_using;
    /**
     * Start point for walking routes and the location button until a fix with a non-empty city
     * replaces it in MyLocationListener.
     */
    private LatLng nowLl = new LatLng(32.042877, 118.793126);//南京
    private int orderState = 1;
    private GeoCoder geoCoder;
    private String address, order_num;
    private int walkingTime;//步行时间
    private int distance;//步行距离
    /**
     * Created in initView, started there and in onRestart, and stopped in onStop through
     * StopLocationClient.
     */
    public static LocationClient mLocationClient = null;
    public BDLocationListener myListener = new MyLocationListener();
    /**
     * Set only by getMachineList from whether the server reports an order borrow time;
     * onMarkerClick reads it to decide whether lin_using is shown.
     */
    private boolean hasOrder = false;
    /**
     * Progress dialog for a borrow in progress: built on the first poll reply with status "1" and
     * shown again on later ones instead of being rebuilt.
     */
    private Dialog greenDia;
    /**
     * No clickable ids for the in-progress dialog, so DialogAfferentUtil has nothing to attach its
     * listener to.
     */
    private int[] res = new int[]{};//空数组
    private View popCancelMoney;
    private int[] resCancelOrder = new int[]{R.id.order_cancel_submit, R.id.order_cancel};
    private int[] resJie = new int[]{R.id.iKnow};
    /**
     * Polling timer for a pending borrow; the poll callbacks cancel it on a final status so
     * onFinish's failure toast does not follow.
     */
    private CountDownTimer countDownTimer;
    /**
     * Makes only the first location fix move the camera, so later fixes every 20 seconds do not
     * pull the map away from where the user panned.
     */
    private boolean isfirst = true;
    /**
     * Amount written into the cancel-order popup; kept until getMachineList receives a non-empty
     * force_order_money.
     */
    private String koukuanMoney = "20";

    /**
     * Order matters here: the location client is started before the map exists, and lin_using and
     * distancePop are looked up before getMachineList, which reads their visibility as its first
     * step.
     */
    @Override
    protected void initView() {
        setSwipeBackEnable(false);
        //定位初始化
        mLocationClient = new LocationClient(getApplicationContext());
        //注册监听函数
        mLocationClient.registerLocationListener(myListener);
        // The listener is registered before initLocation calls start, so the first fix already
        // reaches MyLocationListener.
        initLocation();
        mapView = (MapView) findViewById(R.id.mapView);
        baiduMap = mapView.getMap();
        //隐藏缩放控件
        mapView.showZoomControls(false);
        // Marker taps go to onMarkerClick; the MachineBean each marker carries is attached in
        // addMarker.
        baiduMap.setOnMarkerClickListener(this);
        findViewById(R.id.location).setOnClickListener(this);
        findViewById(R.id.shuoming).setOnClickListener(this);
        findViewById(R.id.kefu).setOnClickListener(this);
        findViewById(R.id.personSetting).setOnClickListener(this);
        findViewById(R.id.message).setOnClickListener(this);
        usedPop = (LinearLayout) findViewById(R.id.usedPop);
        messageIcon = (ImageView) findViewById(R.id.message_icon);
        distancePop = (LinearLayout) findViewById(R.id.distancePop);
        lin_using = (LinearLayout) findViewById(R.id.lin_using);
        cancel_order = (ImageView) findViewById(R.id.cancel_order);
        cancel_order.setOnClickListener(this);
        initLocationPopView();
        initUsedPop();
        initUsingPop();
        qrBtn = (ImageView) findViewById(R.id.qr_bn);
        qrBtn.setOnClickListener(this);
        // Fires the first machine-list request; markers and order panels appear only when its
        // reply arrives.
        getMachineList();

        //步行线路
        mSearch = RoutePlanSearch.newInstance();
        // Route results come back asynchronously to listener; only the walking callback does
        // anything.
        mSearch.setOnGetRoutePlanResultListener(listener);
        shuaxin = (ImageView) findViewById(R.id.shuaxin);
        shuaxin.setOnClickListener(this);
        kejie = (LinearLayout) findViewById(R.id.kejie);
        bukejie = (LinearLayout) findViewById(R.id.bukejie);

    }

    //定位后pop视图
    private void initLocationPopView() {
        locationTex = (TextView) findViewById(R.id.locationTex);
        distanceTex = (TextView) findViewById(R.id.distance);
        stockTex = (TextView) findViewById(R.id.stock);//有伞数量
        unstockTex = (TextView) findViewById(R.id.unstock);//可投放伞位
        timeTex = (TextView) findViewById(R.id.time);//预计时间
    }

    //借伞后pop视图
    private void initUsedPop() {
        used_days = (TextView) findViewById(R.id.used_days);
        used_hours = (TextView) findViewById(R.id.used_hours);
        used_minites = (TextView) findViewById(R.id.used_minite);
        free_time = (TextView) findViewById(R.id.free_time);
        free_time1 = (TextView) findViewById(R.id.free_time1);
        normal_money_day = (TextView) findViewById(R.id.normal_money_day);
        normal_money_day1 = (TextView) findViewById(R.id.normal_money_day1);
    }

    //还伞弹窗视图
    private void initUsingPop() {
        using_days = (TextView) findViewById(R.id.using_days);
        using_hours = (TextView) findViewById(R.id.using_hours);
        using_minites = (TextView) findViewById(R.id.using_minite);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Time of the last back press; starting at 0 means the first press always falls in the toast
     * branch of onKeyDown.
     */
    private long mExitTime;


    @Override
    public void onClick(final View view) {
        // Handles both this screen's buttons and the ids inside the contact and cancel-order
        // popups, since those popups are given this activity as their click listener.
        switch (view.getId()) {
            // Only dismisses the current popup; no request is made.
            case R.id.submit:
                ShowPopUpWindow.instance().dismissPopWindow(MainActivity.this);
                break;
            case R.id.personSetting://个人设置
                startActivity(PersonActivity.class);
                break;
            case R.id.message://消息中心
                startActivityForResult(MyMessageActivity.class);
                break;
            case R.id.location://定位当前位置
                // Recentres on nowLl at zoom 15, which is either the last fix that had a city or
                // the default starting point.
                getLocation(nowLl.latitude, nowLl.longitude, baiduMap);
                break;
            case R.id.shuaxin:
                // Reloads markers, then hides the refresh button for 7000 ms; onTick is empty
                // because only onFinish, which shows it again, matters.
                getMachineList();
                shuaxin.setVisibility(View.GONE);
                new CountDownTimer(7000, 1000) {
                    @Override
                    public void onTick(long l) {

                    }

                    @Override
                    public void onFinish() {
                        shuaxin.setVisibility(View.VISIBLE);
                    }
                }.start();
                break;
            case R.id.shuoming://使用说明
                startActivity(UsingExplainActivity.class);
                break;
            case R.id.kefu:
                // Opens the contact sheet whose two buttons come back here as R.id.contact and
                // R.id.contact_cancel.
                ShowPopUpWindow.instance().showPopupWindowGravityBOTTOM(self, R.layout.pop_contact_layout, view, resContact, MainActivity.this);
                break;
            case R.id.cancel_order: //取消订单
                // The popup view is returned so the fee text can be filled after inflation; it
                // shows koukuanMoney as last set by getMachineList or its default.
                popCancelMoney = ShowPopUpWindow.instance().showPopupWindowGravityBOTTOM(self, R.layout.pop_cancel_order_layout, view, resCancelOrder, MainActivity.this);
                TextView cancelOrderTv = (TextView) popCancelMoney.findViewById(R.id.cancelOrderTv);
                cancelOrderTv.setText(koukuanMoney);
                break;
            case R.id.qr_bn://二维码
                // Launches the scanner with CustomScanAct as the capture screen; the scanned text
                // comes back through onActivityResult, where IntentIntegrator parses it.
                IntentIntegrator intentIntegrator = new IntentIntegrator(this);
                intentIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES)
                        .setPrompt("扫描伞柜屏幕上的二维码")
                        .setOrientationLocked(false)//是否锁定屏幕
                        .setCaptureActivity(CustomScanAct.class)
                        .initiateScan();
                break;
            case R.id.cancel:
                ShowPopUpWindow.instance().dismissPopWindow(MainActivity.this);
                break;
            // Confirms cancelling: posts stopNoworder with order_num, which getMachineList stored
            // when it last saw an active order.
            case R.id.order_cancel_submit:
                // Paired with setLoadingDialog(3) in both callbacks below so the loading state is
                // cleared whether the request succeeds or fails.
                setLoadingDialog(2);
                StopOrderBean bean = new StopOrderBean();
                bean.setDeviceid(DeviceUtils.getDeviceId(self));
                bean.setOrder_num(order_num);
                bean.setAccess_token(SharedPrefUtils.getEntity("access_token"));
                OkClient.post(this, bean, "/index.php/App/UuApi/stopNoworder", new StringCallback() {
                    @Override
                    public void onSuccess(String res, Call call, Response response) {
                        L.e(res);
                        setLoadingDialog(3);
                        // On "2000" the cancel button is swapped back for the scan button and the
                        // list is reloaded so markers and panels reflect the ended order; "1005"
                        // goes to AndroidUtils.ToLogin; any other status only shows the server
                        // message.
                        ResBean resBean = AndroidUtils.parseJson(AndroidUtils.jie(res), ResBean.class);
                        if (resBean.getStatus().equals("2000")) {
                            cancel_order.setVisibility(View.GONE);
                            qrBtn.setVisibility(View.VISIBLE);
                            AndroidUtils.showToast(self, resBean.getMessage());
                            ShowPopUpWindow.instance().dismissPopWindow(self);
                            getMachineList();
                        } else if (resBean.getStatus().equals("1005")) {
                            AndroidUtils.ToLogin(self);
                            ShowPopUpWindow.instance().dismissPopWindow(self);
                        } else {
                            AndroidUtils.showToast(self, resBean.getMessage());
                            ShowPopUpWindow.instance().dismissPopWindow(self);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // On network failure the loading state and popup are cleared without a
                        // message.
                        super.onError(call, response, e);
                        setLoadingDialog(3);
                        ShowPopUpWindow.instance().dismissPopWindow(self);
                    }
                });
                break;
            case R.id.order_cancel:
                ShowPopUpWindow.instance().dismissPopWindow(self);
                break;
            case R.id.contact:
                ShowPopUpWindow.instance().dismissPopWindow(self);
                // ACTION_CALL starts the call straight away instead of opening the dialer, which
                // Android allows only with the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000000000"));
                startActivity(intent);
                break;
            case R.id.contact_cancel:
                ShowPopUpWindow.instance().dismissPopWindow(MainActivity.this);
                break;
        }

    }

    /**
     * 定位当前位置
     *
     * @param mCurrentLantitude
     * @param mCurrentLongitude
     * @param mBaiduMap
     */
    private void getLocation(double mCurrentLantitude, double mCurrentLongitude, BaiduMap mBaiduMap) {
        // Zoom level 15 is applied together with the new centre in one animated update.
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(new LatLng(mCurrentLantitude, mCurrentLongitude), 15);
        mBaiduMap.animateMapStatus(u);
    }

    /**
     * Receives every fix from mLocationClient: one per 20-second scan span, plus GPS results while
     * GPS is valid because location notify is on.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only the first fix moves the camera; isfirst is never set back to true in this
            // class.
            if (isfirst) {
                getLocation(location.getLatitude(), location.getLongitude(), baiduMap);
                isfirst = false;
            }
            baiduMap.setMyLocationEnabled(true);
            //构造定位数据
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(0)
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(location.getDirection()).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            //设置定位数据
            baiduMap.setMyLocationData(locData);
            //设置定位图层的配置（定位模式，是否允许方向信息，用户自定义定位图标）
            MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
            // A new descriptor is built on every fix and passed into the location layer
            // configuration with direction enabled.
            BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.mipmap.baidu_location);
            //定位创建
            MyLocationConfiguration config = new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker);
            baiduMap.setMyLocationConfigeration(config);
            //获取定位类型、定位误差、定位（经纬度）

            StringBuffer sb = new StringBuffer(256);
            sb.append("time : ");
            sb.append(location.getTime());    //获取定位时间

            sb.append("\nerror code : ");
            sb.append(location.getLocType());    //获取定位类型

            sb.append("\nlatitude : ");
            sb.append(location.getLatitude());    //获取纬度信息
            // Coordinates are stored as strings under "lat" and "log"; StopLocationClient checks
            // exactly these keys before stopping the client.
            SharedPrefUtils.saveEntity("lat", String.valueOf(location.getLatitude()));

            sb.append("\nlontitude : ");
            sb.append(location.getLongitude());    //获取经度信息
            SharedPrefUtils.saveEntity("log", String.valueOf(location.getLongitude()));

            sb.append("\nradius : ");
            sb.append(location.getRadius());    //获取定位精准度

            sb.append("\nProvince : ");
            sb.append(location.getProvince());    //获取省份信息

            sb.append("\nCity : ");
            sb.append(location.getCity());    //获取城市信息

            sb.append("\nDistrict : ");
            sb.append(location.getDistrict());    //获取区县信息

            Log.i("BaiduLocationApiDem", sb.toString());

            // nowLl moves only when the fix includes a city, so a fix with no address keeps the
            // previous route start point.
            if (!TextUtils.isEmpty(location.getCity())) {
                //当前位置
                nowLl = new LatLng(location.getLatitude(), location.getLongitude());
            }
            // Every 市 character is removed before saving, so a city name that ends in 市 is stored
            // without it.
            if (location.getCity() != null) {
                SharedPrefUtils.saveEntity("city", location.getCity().replace("市", ""));
            }
        }

    }

    /**
     * 定位sdk的用法
     */
    private void initLocation() {
        // Configures the shared client for repeated, high-accuracy bd09ll fixes with address data,
        // then starts it; results arrive in MyLocationListener.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("bd09ll");//可选，默认gcj02,设置返回的定位结果坐标系
        // A non-zero span makes the client keep locating every 20000 ms instead of returning a
        // single fix.
        option.setScanSpan(20000);//20秒发一次定位请求；可选，默认0，即单次定位。每隔多久发起定位请求
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        option.setOpenGps(true);//可选，默认false,设置是否使用gps
        option.setLocationNotify(true);//可选，默认false，设置是是否当gps有效时按照1s/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);//可选，默认false，设置是否需要位置语义化结果，可以再BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
        option.setIsNeedLocationPoiList(true);//可选，默认false，设置是否需要poi结果，可以再BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);//可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认不杀死
        option.SetIgnoreCacheException(false);//可选，默认false，设置是否收集CRASH信息，默认收集
        option.setEnableSimulateGps(false);//可选，默认false，设置是否需要过滤gps仿真结果，默认需要
        // Options must be set before start so the first request already uses them.
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    /**
     * Remembers whether markerFlag's small icon is the no-stock one ("0") or the stock one ("1");
     * it is read only once markerFlag is non-null, and both are set together in onMarkerClick.
     */
    String markerFlagSan = "";


    /**
     * Only walking results matter here because onMarkerClick only issues walking searches; the
     * other three callbacks are empty.
     */
    OnGetRoutePlanResultListener listener = new OnGetRoutePlanResultListener() {
        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult result) {
            // A null result shows the toast and returns; any other error also shows the toast, but
            // the checks below only act on NO_ERROR, so nothing is drawn.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                Toast.makeText(self, "抱歉，未找到规划路径", Toast.LENGTH_SHORT).show();
                if (result == null) {
                    return;
                }
            }

            if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                //起终点或途经点地址有歧义
                return;
            }
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                // The first route line supplies both the drawn overlay and the figures shown in
                // distanceTex and timeTex, which AndroidUtils.m2km and DateUtil.secToTime format.
                DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(baiduMap);
                // Kept so the next marker tap can remove this route before a new search draws
                // another.
                routeOverlay = overlay;
                overlay.setData(result.getRouteLines().get(0));
                walkingTime = result.getRouteLines().get(0).getDuration();
                distance = result.getRouteLines().get(0).getDistance();
                L.e(walkingTime + "............步行时间");
                L.e(distance + "............步行距离");
                //预估时间和步行距离
                distanceTex.setText(AndroidUtils.m2km(distance));
                timeTex.setText(DateUtil.secToTime(walkingTime));
                overlay.addToMap();
            }
        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

        }

        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult result) {

        }

        @Override
        public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

        }
    };

    /**
     * The MachineBean comes from the "info" entry addMarker stored in each marker's extra bundle.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        MachineBean bean = (MachineBean) marker.getExtraInfo().get("info");
        // Returns the previously enlarged marker to its small icon, choosing no-stock or stock
        // from markerFlagSan.
        if (markerFlag != null) {
            if (markerFlagSan.equals("0")) {
                markerFlag.setIcon(noSanBd);
            } else {
                markerFlag.setIcon(sanBd);
            }
        }
        marker.setIcon(bdBig);
        // Status "1" with stock "0" gives the enlarged no-stock icon; status "1" with any other
        // stock gives the enlarged stock icon; any other status gives the enlarged no-stock icon,
        // the same split addMarker uses for small icons.
        if (bean.getStatus().equals("1")) {
            if (bean.getStock().equals("0")) {
                marker.setIcon(noSanBigBd);
                markerFlagSan = "0";
            } else {
                marker.setIcon(bdBig);
                markerFlagSan = "1";
            }
        } else {
            marker.setIcon(noSanBigBd);
            markerFlagSan = "0";
        }
        // Brings the chosen marker above overlapping ones and records it as markerFlag for the
        // next tap.
        marker.setToTop();
        markerFlag = marker;
        // Walking search from nowLl to the machine; distance and time are filled in later by the
        // route listener.
        PlanNode stNode = PlanNode.withLocation(nowLl);
        PlanNode enNode = PlanNode.withLocation(new LatLng(bean.getLatitude(), bean.getLongitude()));
        if (routeOverlay != null) {
            routeOverlay.removeFromMap();
        }
        mSearch.walkingSearch((new WalkingRoutePlanOption()).from(stNode).to(enNode));
        distancePop.setVisibility(View.VISIBLE);
        // usedPop is hidden in both cases; lin_using joins distancePop only while getMachineList
        // has reported an active order.
        if (hasOrder) {
            usedPop.setVisibility(View.GONE);
            lin_using.setVisibility(View.VISIBLE);
        } else {
            usedPop.setVisibility(View.GONE);
            lin_using.setVisibility(View.GONE);
        }
        //获取地址信息

        if (geoCoder == null) {
            geoCoder = GeoCoder.newInstance();
        }
        ReverseGeoCodeOption options = new ReverseGeoCodeOption().location(new LatLng(bean.getLatitude(), bean.getLongitude()));
        geoCoder.reverseGeoCode(options);
        geoCoder.setOnGetGeoCodeResultListener(this);
        // Fills the available and free-slot counts and the kejie/bukejie state for this machine.
        getMachineInfo(bean.getMachine_code());
        // Returning true tells the map that the tap has been handled.
        return true;
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // Only a successful reverse geocode updates address and locationTex; otherwise the
        // previous text stays.
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                address = result.getAddress();
                L.e("得到位置" + address);
                locationTex.setText(address);
            }

        }
    }

    /**
     * 停止定位客户端
     */
    public void StopLocationClient() {
        // Stops locating only after "lat" and "log" have both been saved, so until then the client
        // keeps running while the screen is stopped.
        if (!TextUtils.isEmpty(SharedPrefUtils.getEntity("lat")) && !TextUtils.isEmpty(SharedPrefUtils.getEntity("log"))) {
            mLocationClient.stop();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        StopLocationClient();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from another screen: the client stopped in onStop locates again.
        mLocationClient.start();
    }

    /**
     * Requests stock and status for one machine; an empty code leaves machine_code unset in the
     * request.
     */
    private void getMachineInfo(String code) {
        GetMachineInfoReqBean bean = new GetMachineInfoReqBean();
        bean.setDeviceid(DeviceUtils.getDeviceId(self));
        bean.setAccess_token(SharedPrefUtils.getEntity("access_token"));
        if (!TextUtils.isEmpty(code)) {
            bean.setMachine_code(code);
        }
        OkClient.post(this, bean, "/index.php/App/UuApi/getMachineInfo", new StringCallback() {
            @Override
            public void onSuccess(String res, Call call, Response response) {
                L.e(res);
                GetMachineInfoResBean resBean = AndroidUtils.parseJson(AndroidUtils.jie(res), GetMachineInfoResBean.class);
                if (resBean.getStatus().equals("2000")) {
                    //设备是否可借
                    if (resBean.getData().getStatus().equals("1")) {
                        kejie.setVisibility(View.VISIBLE);
                        bukejie.setVisibility(View.GONE);
                    } else {
                        kejie.setVisibility(View.GONE);
                        bukejie.setVisibility(View.VISIBLE);
                    }

                    // The free-slot count is max_stock minus stock, for example a max_stock of
                    // "12" and a stock of "5" gives "7"; with no stock value, stock shows "0" and
                    // every slot counts as free.
                    if (!TextUtils.isEmpty(resBean.getData().getStock())) {
                        stockTex.setText(resBean.getData().getStock() + "");
                        //未投放伞位
                        unstockTex.setText((Integer.parseInt(resBean.getData().getMax_stock()) - Integer.parseInt(resBean.getData().getStock())) + "");
                    } else {
                        stockTex.setText("0");
                        unstockTex.setText(resBean.getData().getMax_stock());
                    }
                } else if (resBean.getStatus().equals("1005")) {
                    AndroidUtils.ToLogin(self);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }
        });
    }


    /**
     * 获取设备列表
     */
    private void getMachineList() {
        // Hides both machine panels before reloading, because addMarker clears every marker and
        // route they referred to.
        if (lin_using.getVisibility() == View.VISIBLE) {
            lin_using.setVisibility(View.GONE);
        }
        if (distancePop.getVisibility() == View.VISIBLE) {
            distancePop.setVisibility(View.GONE);
        }
        // Paired with setLoadingDialog(3) in both callbacks below so the loading state is cleared
        // on success and on failure.
        setLoadingDialog(2);
        GetMachineListReqBean bean = new GetMachineListReqBean();
        bean.setDeviceid(DeviceUtils.getDeviceId(self));
        bean.setAccess_token(SharedPrefUtils.getEntity("access_token"));
        OkClient.post(this, bean, "/index.php/App/UuApi/getMachineList", new StringCallback() {
            @Override
            public void onSuccess(String res, Call call, Response response) {
                L.e(res);
                setLoadingDialog(3);
                GetMachineListResBean resBean = AndroidUtils.parseJson(AndroidUtils.jie(res), GetMachineListResBean.class);
                if (resBean.getStatus().equals("2000")) {
                    // The pledge amount is saved for other screens only when the server sends one.
                    if (!TextUtils.isEmpty(resBean.getPledge_money())) {
                        SharedPrefUtils.saveEntity("pledge_money", resBean.getPledge_money());
                    }
                    // Updates the amount the cancel-order popup will show.
                    if (!TextUtils.isEmpty(resBean.getData().getOrder().getForce_order_money())) {
                        koukuanMoney = resBean.getData().getOrder().getForce_order_money();
                    }
                    //保存免费时长
                    if (!TextUtils.isEmpty(resBean.getData().getOrder().getFree_days())) {
                        SharedPrefUtils.saveEntity("free_days", resBean.getFree_days());
                        free_time.setText(resBean.getData().getOrder().getFree_days());
                        free_time1.setText(resBean.getData().getOrder().getFree_days());
                    }

                    if (!TextUtils.isEmpty(resBean.getData().getOrder().getNormal_money_day())) {
                        SharedPrefUtils.saveEntity("normal_money_day", resBean.getNormal_money_day());
                        normal_money_day.setText(resBean.getData().getOrder().getNormal_money_day());
                        normal_money_day1.setText(resBean.getData().getOrder().getNormal_money_day());
                    }

                    // Rebuilds every marker from the returned machines; addMarker clears the map
                    // first.
                    addMarker(resBean.getData().getMachine());
                    // The message badge is made INVISIBLE rather than GONE, so it keeps its space
                    // in the layout.
                    if (resBean.isIs_unread()) {
                        messageIcon.setVisibility(View.VISIBLE);
                    } else {
                        messageIcon.setVisibility(View.INVISIBLE);
                    }
                    // A non-empty borrow time marks an active order: order_num is stored for
                    // cancelling, hasOrder is set, and the scan button is swapped for the cancel
                    // button.
                    if (!TextUtils.isEmpty(resBean.getData().getOrder().getOrder_borrow_time())) {
                        order_num = resBean.getData().getOrder().getOrder_num();//订单编号
                        if (distancePop.getVisibility() == View.VISIBLE) {
                            distancePop.setVisibility(View.GONE);
                            lin_using.setVisibility(View.GONE);
                        }
                        usedPop.setVisibility(View.VISIBLE);
                        hasOrder = true;
                        // DateUtil.TimeStamp2Date splits the elapsed time into days, hours and
                        // minutes at indexes 0, 1 and 2, and the same three values fill both
                        // usedPop and lin_using.
                        List<String> list = DateUtil.TimeStamp2Date(resBean.getData().getOrder().getOrder_borrow_time_sec());
                        used_days.setText(list.get(0));
                        used_hours.setText(list.get(1));
                        used_minites.setText(list.get(2));

                        using_days.setText(list.get(0));
                        using_hours.setText(list.get(1));
                        using_minites.setText(list.get(2));
                        cancel_order.setVisibility(View.VISIBLE);
                        qrBtn.setVisibility(View.GONE);
                    } else {
                        // With no borrow time the screen returns to the no-order state, with the
                        // scan button shown and the cancel button hidden.
                        hasOrder = false;
                        usedPop.setVisibility(View.GONE);
                        cancel_order.setVisibility(View.GONE);
                        qrBtn.setVisibility(View.VISIBLE);
                    }

                } else if (resBean.getStatus().equals("1005")) {
                    AndroidUtils.ToLogin(self);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                setLoadingDialog(3);
            }
        });
    }

    /**
     * 二维码扫描结果回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // IntentIntegrator.parseActivityResult returns null for results that are not from the
        // scanner, and null contents mean the scan was cancelled; both cases skip the borrow flow.
        IntentResult intentResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (intentResult != null) {
            if (intentResult.getContents() == null) {
            } else {
                final String result = intentResult.getContents();
                L.e("结果:" + result);
                L.e(result);
                // Only scanned text containing "http" is processed; anything else just shows a
                // toast.
                if (result.contains("http")) {
                    try {
                        // The borrow endpoint can be replaced through the "uuapp.borrow_url"
                        // system property, falling back to the built-in address.
                        String url = System.getProperty("uuapp.borrow_url", "https://debug.service.example/index.php/UmbrellaQrcode/borrowUmbrella");
                        // The payload lies between "data=" and "&sign", and the signature is
                        // everything after "&sign="; for example "...?data=AB%2B&sign=CD" gives
                        // "AB%2B" and "CD". If "&sign" is missing, substring throws and the catch
                        // below shows the toast.
                        String data1 = result.substring(result.indexOf("data=") + 5, result.indexOf("&sign"));
                        String sign = result.substring(result.indexOf("&sign=") + 6, result.length());
                        L.e(data + "..........data");
                        L.e(sign + "..........sign");
                        // Both parts are URL-decoded before verification; only a verified payload
                        // is decrypted, and a failed check ends the flow without a message.
                        boolean isSign = RSA.verifySignature(URLDecoder.decode(data1, "UTF-8"), URLDecoder.decode(sign, "UTF-8"));
                        L.e(URLDecoder.decode(data1, "UTF-8"));
                        L.e(URLDecoder.decode(sign, "UTF-8"));
                        if (isSign) {
                            String decryptionData = RSA.decryptData(URLDecoder.decode(data1, "UTF-8"));
                            L.e("................解密后" + decryptionData);
                            // The decrypted JSON becomes a QrBean, gains the access token, and is
                            // re-encrypted and re-signed before posting with channel "1".
                            QrBean bean = AndroidUtils.parseJson(decryptionData, QrBean.class);
                            bean.setAccess_token(SharedPrefUtils.getEntity("access_token"));
                            String RsaData = RSA.encryptData(AndroidUtils.toJson(bean));
                            String RsaSign = RSA.generateSignature(RsaData);
                            Map<String, String> map = new HashMap<>();
                            map.put("sign", URLEncoder.encode(RsaSign));
                            map.put("data", URLEncoder.encode(RsaData));
                            map.put("channel", "1");
                            map.put("access_token", SharedPrefUtils.getEntity("access_token"));
                            OkGo.post(url)
                                    .tag(this)
                                    .params(map)
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onSuccess(String s, Call call, Response response) {
                                            final ScanResBean resBean = AndroidUtils.parseJson(AndroidUtils.jie(s), ScanResBean.class);
                                            // "999" starts polling with the id returned in params;
                                            // "111", "112" and any other status only show the
                                            // server's message.
                                            if (resBean.getStatus().equals("999")) {
                                                // Ticks every 1000 ms for 20000 ms, so about 20
                                                // getBorrowTemp requests are sent, each independent
                                                // of earlier replies.
                                                countDownTimer = new CountDownTimer(20000, 1000) {
                                                    @Override
                                                    public void onTick(long l) {
                                                        LunXunReqBean bean = new LunXunReqBean();
                                                        bean.setDeviceid(DeviceUtils.getDeviceId(self));
                                                        bean.setAccess_token(SharedPrefUtils.getEntity("access_token"));
                                                        bean.setBorrowid(resBean.getParams());
                                                        OkClient.post(self, bean, "/index.php/App/UuApi/getBorrowTemp", new StringCallback() {
                                                            @Override
                                                            public void onSuccess(String s, Call call, Response response) {
                                                                // Parsed with FastJsonTools.createJsonBean and
                                                                // AndroidUtils.fastJie instead of the parseJson and
                                                                // jie pair used elsewhere.
                                                                LunXunResBean resBean = FastJsonTools.createJsonBean(AndroidUtils.fastJie(s), LunXunResBean.class);
                                                                if (resBean.getStatus().equals("2000")) {
                                                                    // A borrow status of "3" closes the progress dialog,
                                                                    // cancels the timer so no more polls or failure
                                                                    // toast follow, and shows a success dialog whose
                                                                    // button reloads the machine list.
                                                                    if (resBean.getData().getBorrow_status().equals("3")) {
                                                                        //借伞成功
                                                                        if (greenDia != null && greenDia.isShowing()) {
                                                                            greenDia.dismiss();
                                                                        }
                                                                        countDownTimer.cancel();
                                                                        DialogAfferentUtil.instance().showDialog(self, R.layout.jie_success_layout, resJie, new View.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(View view) {
                                                                                switch (view.getId()) {
                                                                                    case R.id.iKnow:
                                                                                        DialogAfferentUtil.instance().dismissDialog();
                                                                                        getMachineList();
                                                                                        break;
                                                                                }
                                                                            }
                                                                        }, true);
                                                                    } else if (resBean.getData().getBorrow_status().equals("1")) {
                                                                        // A borrow status of "1" shows the progress dialog,
                                                                        // built once and reused, and writes borrow_detail
                                                                        // into its sanJia text when present.
                                                                        if (greenDia == null) {
                                                                            greenDia = DialogAfferentUtil.instance().showDialog(self, R.layout.pop_jieing_layout, res, new View.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(View view) {
                                                                                }
                                                                            }, true);
                                                                        } else {
                                                                            greenDia.show();
                                                                        }
                                                                        TextView sanjia = (TextView) greenDia.findViewById(R.id.sanJia);
                                                                        if (!TextUtils.isEmpty(resBean.getData().getBorrow_detail())) {
                                                                            sanjia.setText(resBean.getData().getBorrow_detail());
                                                                        }
                                                                    } else if (resBean.getData().getBorrow_status().equals("2")) {
                                                                        //借伞失败/
                                                                    } else if (resBean.getData().getBorrow_status().equals("0")) {
                                                                        //没有记录

                                                                    } else if (resBean.getData().getBorrow_status().equals("4")) {
                                                                        //借伞失败/
                                                                        countDownTimer.cancel();
                                                                        AndroidUtils.showToast(self, "借伞失败");
                                                                        DialogAfferentUtil.instance().dismissDialog();
                                                                    }
                                                                }
                                                            }

                                                            @Override
                                                            public void onError(Call call, Response response, Exception e) {
                                                                // A failed poll dismisses the dialog, but the timer
                                                                // keeps running and later ticks still poll.
                                                                super.onError(call, response, e);
                                                                DialogAfferentUtil.instance().dismissDialog();
                                                            }
                                                        });
                                                    }

                                                    @Override
                                                    public void onFinish() {
                                                        DialogAfferentUtil.instance().dismissDialog();
                                                        AndroidUtils.showToast(self, "借伞失败");
                                                    }
                                                };
                                                countDownTimer.start();
                                            } else if (resBean.getStatus().equals("111")) {
                                                AndroidUtils.showToast(self, resBean.getMessage());
                                            } else if (resBean.getStatus().equals("112")) {
                                                AndroidUtils.showToast(self, resBean.getMessage());
                                            } else {
                                                AndroidUtils.showToast(self, resBean.getMessage());
                                            }
                                        }

                                        @Override
                                        public void onError(Call call, Response response, Exception e) {
                                            super.onError(call, response, e);
                                        }
                                    });
                        }

                    } catch (Exception e) {
                        // Any failure while decoding, verifying, decrypting or parsing ends here
                        // with the same "二维码不可用" toast.
                        e.printStackTrace();
                        AndroidUtils.showToast(self, "二维码不可用");
                    }

                } else {
                    AndroidUtils.showToast(self, "二维码不可用");
                }

            }

        }
        // For Constants.reqcode_address, data triggers a reload and falls through to super;
        // without data the method returns early and super is not called.
        switch (requestCode) {
            case Constants.reqcode_address:
                if (data != null) {
                    getMachineList();
                    break;
                }
                return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Clears all map overlays, including the current walking route, then adds one marker per
     * machine, each carrying its MachineBean under "info" for onMarkerClick.
     */
    private void addMarker(List<MachineBean> list) {
        baiduMap.clear();
        for (int i = 0; i < list.size(); i++) {
            MachineBean bean = list.get(i);
            // Uses the small-icon form of the rule in onMarkerClick: only a status of "1" with
            // stock other than "0" gets the stock icon.
            if (bean.getStatus().equals("1")) {//状态正常
                if (bean.getStock().equals("0")) {
                    options = new MarkerOptions().icon(noSanBd).position(new LatLng(bean.getLatitude(), bean.getLongitude()));
                } else {
                    options = new MarkerOptions().icon(sanBd).position(new LatLng(bean.getLatitude(), bean.getLongitude()));
                }
            } else {
                options = new MarkerOptions().icon(noSanBd).position(new LatLng(bean.getLatitude(), bean.getLongitude()));
            }
            Marker marker = (Marker) baiduMap.addOverlay(options);
            Bundle bundle = new Bundle();
            bundle.putSerializable("info", list.get(i));
            marker.setExtraInfo(bundle);
        }

    }


    /**
     * 点击返回按钮
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press, or any press more than 2000 ms after the last one, shows a toast
        // and records the time; a second press within 2000 ms ends the process, for example
        // presses at 10000 ms and 11500 ms.
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());
                finish();
            }
        } else {
            // All other keys get the default handling, and its return value is passed back.
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Draws the walking route by returning null from both the start and terminal marker hooks;
     * what DrivingRouteOverlay does with null decides whether endpoint icons appear.
     */
    private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

        public MyDrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return null;
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return null;
        }
    }
}
