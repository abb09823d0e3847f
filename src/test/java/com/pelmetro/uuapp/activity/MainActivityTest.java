/*
 * Exercises the map screen: cabinet markers and their icons, the location mark, the pop-up with
 * distance, walking time, stock and address, route lines, QR borrowing with polling, cancelling an
 * order, the hot line and the double-back exit. The map view is read as a ViewGroup whose children
 * carry Marker, Polyline or MyLocationData tags. Markers are found by the machine code of the
 * MachineBean in their extra info. Fixes come from Robolectric's LocationManager, and the Geocoder
 * is shadowed so every point resolves to one Shanghai address. Borrowing scans a code, waits for
 * dialogs held in DialogAfferentUtil.dialog, and advances the main looper so that polls run.
 */
package com.pelmetro.uuapp.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.pelmetro.uuapp.AppTestBase;
import com.pelmetro.uuapp.R;
import com.pelmetro.uuapp.bean.model.MachineBean;
import com.pelmetro.uuapp.utils.DialogAfferentUtil;
import com.pelmetro.uuapp.utils.SharedPrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The geocoder shadow is registered for every test in the class.
 */
@Config(shadows = MainActivityTest.ShanghaiGeocoder.class)
public class MainActivityTest extends AppTestBase {

    /** Android's Geocoder here: every point lies on one street in Shanghai. */
    @Implements(Geocoder.class)
    public static class ShanghaiGeocoder {
        @Implementation
        protected static boolean isPresent() {
            // Reporting a geocoder as present lets any code that checks for one go on to use it.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // One address is returned for any coordinates, whatever max asks for.
            Address a = new Address(Locale.CHINA);
            a.setLocality("上海市");
            a.setAddressLine(0, "上海市黄浦区人民大道");
            return Collections.singletonList(a);
        }
    }

    @Before
    public void noDialogYet() {
        // showing() and borrow() read this static field. Without the reset, a still-set dialog
        // could satisfy their waits before this test's own dialog appears.
        DialogAfferentUtil.dialog = null; // 上个测试的对话框
    }

    @Test
    public void mapShowsCabinetsUnreadMarkAndRefreshes() {
        MainActivity a = open();
        // UU1001 and UU1002 have umbrellas and get the normal icon.
        assertEquals(R.mipmap.san, icon(marker(a, "UU1001")));
        assertEquals(R.mipmap.san, icon(marker(a, "UU1002")));
        assertEquals(R.mipmap.nosan, icon(marker(a, "UU1003"))); // 无伞
        assertEquals(R.mipmap.nosan, icon(marker(a, "UU1004"))); // 停用
        assertEquals(View.VISIBLE, a.findViewById(R.id.message_icon).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.qr_bn).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.cancel_order).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.usedPop).getVisibility());
        // The map's start also stores the deposit as text with two decimals.
        assertEquals("20.00", SharedPrefUtils.getEntity("pledge_money"));
        marker(a, "UU1001").performClick();
        // The tapped marker switches to the large icon.
        assertEquals(R.mipmap.san_big, icon(marker(a, "UU1001")));
        // The refresh hides its own button and the distance pop-up at once; the markers are
        // redrawn with small icons.
        a.findViewById(R.id.shuaxin).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.shuaxin).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.distancePop).getVisibility());
        waitUntil(() -> icon(marker(a, "UU1001")) == R.mipmap.san);
        // The button stays hidden for a while after a refresh; seven seconds of looper time brings
        // it back.
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, a.findViewById(R.id.shuaxin).getVisibility());
    }

    @Test
    public void locationFixMovesTheMarkAndIsStored() {
        // The fix is set before the screen starts, so the first location update already has it.
        fixAt(31.2304, 121.4787);
        login();
        // A controller is kept so the screen can later be paused, stopped and restarted.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = screen.get();
        waitUntil(() -> "31.2304".equals(SharedPrefUtils.getEntity("lat")));
        assertEquals("121.4787", SharedPrefUtils.getEntity("log"));
        // The city comes from the shadowed geocoder, whose locality is 上海市; it is stored as 上海.
        assertEquals("上海", SharedPrefUtils.getEntity("city"));
        View mark = me(a);
        assertEquals(121.4787, ((MyLocationData) mark.getTag()).longitude, 1e-9);
        assertEquals(0f, mark.getTranslationX(), 0.01f); // 首次定位移到当前位置
        fixAt(31.2304, 121.4837);
        // Twenty seconds of looper time lets the next location update deliver the moved fix.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        waitUntil(() -> "121.4837".equals(SharedPrefUtils.getEntity("log")));
        assertEquals(121.4837, ((MyLocationData) me(a).getTag()).longitude, 1e-9);
        assertNotEquals(0f, me(a).getTranslationX(), 0.01f); // 之后的定位不再移动地图
        // The location button moves the map back onto the mark, so its translation returns to
        // zero.
        a.findViewById(R.id.location).performClick();
        assertEquals(0f, me(a).getTranslationX(), 0.01f);
        // Another screen on top stops the location; back on the map it locates again.
        screen.pause().stop();
        // The new latitude is set while the screen is stopped; seeing it stored after the restart
        // shows that location updates resumed.
        fixAt(31.2404, 121.4837);
        screen.restart().resume();
        waitUntil(() -> "31.2404".equals(SharedPrefUtils.getEntity("lat")));
    }

    @Test
    public void markerTapShowsDistanceTimeStockAndAddress() {
        fixAt(31.2304, 121.4787);
        MainActivity a = open();
        waitUntil(() -> SharedPrefUtils.getEntity("city") != null);
        marker(a, "UU1001").performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.distancePop).getVisibility());
        // Stock, distance and address are waited for together; the other fields are read once all
        // three match.
        waitUntil(() -> "5".equals(text(a, R.id.stock)) && "475m".equals(text(a, R.id.distance))
                && "上海市黄浦区人民大道".equals(text(a, R.id.locationTex)));
        assertEquals("7分钟", text(a, R.id.time));
        assertEquals("7", text(a, R.id.unstock));
        assertEquals(View.VISIBLE, a.findViewById(R.id.kejie).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.bukejie).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.lin_using).getVisibility());
        LatLng me = new LatLng(31.2304, 121.4787);
        // The route is a straight two-point line from the fix to the tapped cabinet.
        assertTrue(onlyRoute(a, me, position(a, "UU1001")));
        marker(a, "UU1002").performClick();
        // Tapping a second cabinet must replace the route, since onlyRoute fails when two lines
        // are present.
        waitUntil(() -> onlyRoute(a, me, position(a, "UU1002")));
    }

    /** Whether the map shows exactly one route line, and it runs straight from one point to the other. */
    private static boolean onlyRoute(MainActivity a, LatLng from, LatLng to) {
        ViewGroup map = a.findViewById(R.id.mapView);
        List<LatLng> points = null;
        for (int i = 0; i < map.getChildCount(); i++) {
            if (map.getChildAt(i).getTag() instanceof Polyline) {
                // A second Polyline child means more than one route, so the answer is false at
                // once.
                if (points != null) {
                    return false;
                }
                points = ((Polyline) map.getChildAt(i).getTag()).getPoints();
            }
        }
        // With no Polyline child, points stays null and the answer is false.
        return points != null && points.size() == 2 && same(points.get(0), from) && same(points.get(1), to);
    }

    private static boolean same(LatLng p, LatLng q) {
        // The comparison is exact: the route's ends must hold the very coordinates of the fix and
        // the marker.
        return p.latitude == q.latitude && p.longitude == q.longitude;
    }

    private static LatLng position(MainActivity a, String code) {
        // Each marker view's tag is its map Marker, which holds the cabinet's position.
        return ((Marker) marker(a, code).getTag()).getPosition();
    }

    /** No fix yet: routes start at the default point (南京); empty and stopped cabinets; the last tapped marker shrinks back. */
    @Test
    public void markerTapOnEmptyAndStoppedCabinets() {
        MainActivity a = open();
        marker(a, "UU1001").performClick();
        waitUntil(() -> "5".equals(text(a, R.id.stock)));
        marker(a, "UU1003").performClick();
        // Tapping UU1003 shrinks UU1001 back to its small icon.
        assertEquals(R.mipmap.san, icon(marker(a, "UU1001")));
        assertEquals(R.mipmap.nosanbig, icon(marker(a, "UU1003")));
        // With no fix, distance and time are measured from the default point, which gives the long
        // figures here.
        waitUntil(() -> "0".equals(text(a, R.id.stock)) && "267.1km".equals(text(a, R.id.distance)));
        assertEquals("10", text(a, R.id.unstock));
        assertEquals("61小时51分钟", text(a, R.id.time));
        marker(a, "UU1004").performClick();
        // Tapping a third marker restores the previous marker's small icon.
        assertEquals(R.mipmap.nosan, icon(marker(a, "UU1003")));
        // A stopped cabinet shows the bukejie state in place of kejie.
        waitUntil(() -> a.findViewById(R.id.bukejie).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.kejie).getVisibility());
        assertEquals("4", text(a, R.id.unstock));
    }

    @Test
    public void qrBorrowPollsToSuccessAndShowsTheOrder() {
        MainActivity a = open();
        Dialog waiting = borrow(server, a, "UU1001");
        // The success dialog replaced the in-progress dialog, which is now closed.
        assertFalse(waiting.isShowing());
        // The stub server's stock for UU1001 drops from the 5 shown on the map to 4, and an order
        // exists for the phone.
        assertEquals(4, server.stock("UU1001"));
        assertNotNull(server.order(PHONE));
        // Dismissing the success dialog brings up the in-use panel.
        DialogAfferentUtil.dialog.findViewById(R.id.iKnow).performClick();
        waitUntil(() -> a.findViewById(R.id.usedPop).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.cancel_order).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.qr_bn).getVisibility());
        // A new order shows 0 days and 0 minutes used, along with the stored terms: 1 free day and
        // 2.00 per day.
        assertEquals("0", text(a, R.id.used_days));
        assertEquals("0", text(a, R.id.used_minite));
        assertEquals("1", text(a, R.id.free_time));
        assertEquals("2.00", text(a, R.id.normal_money_day));
        // A poll still running would end in the 借伞失败 toast within these twenty seconds; its
        // absence shows polling ended at success.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS); // 轮询已停止
        assertNotEquals("借伞失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qrBorrowFromEmptyCabinetFails() {
        MainActivity a = open();
        scan(a, server.qrCode("UU1003"));
        waitUntil(() -> showing(R.id.sanJia));
        Dialog waiting = DialogAfferentUtil.dialog;
        // One second of looper time lets the first poll run; the empty cabinet's failure ends the
        // borrow at once.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitForToast("借伞失败"); // 出伞失败即停止，不等 20 秒
        // A failed borrow closes the in-progress dialog and leaves no order on the server.
        assertFalse(waiting.isShowing());
        assertNull(server.order(PHONE));
    }

    @Test
    public void qrCodesThatAreNotUsable() {
        MainActivity a = open();
        // A plain string that is not a cabinet code is refused with the same toast as an unsigned
        // address.
        scan(a, "hello");
        waitForToast("二维码不可用");
        // The reset makes the next wait fail unless the unsigned address raises the toast again.
        ShadowToast.reset();
        scan(a, server.url() + "/qr?data=abc"); // 没有签名
        waitForToast("二维码不可用");
        scan(a, server.qrCode("UU9999")); // 服务端不认的伞柜：显示服务端的话
        waitForToast("二维码已失效，请刷新后重试");
    }

    @Test
    public void cancelOrderEndsItOnTheServer() {
        MainActivity a = open();
        borrow(server, a, "UU1001");
        DialogAfferentUtil.dialog.findViewById(R.id.iKnow).performClick();
        waitUntil(() -> a.findViewById(R.id.cancel_order).getVisibility() == View.VISIBLE);
        marker(a, "UU1002").performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.lin_using).getVisibility()); // 有订单：显示还伞信息
        a.findViewById(R.id.cancel_order).performClick();
        PopupWindow pop = popup();
        // The cancel pop-up names the deposit, 20.00, as the amount to be charged.
        assertEquals("20.00", ((TextView) pop.getContentView().findViewById(R.id.cancelOrderTv)).getText().toString());
        pop.getContentView().findViewById(R.id.order_cancel_submit).performClick();
        waitForToast("订单已取消，扣除20.00元");
        assertFalse(pop.isShowing());
        assertNull(server.order(PHONE));
        // After the 20.00 deduction, the stub server holds 15.50 for the phone.
        assertEquals("15.50", server.balance(PHONE));
        // Once the order is gone, the map returns to its scanning state: the QR button shows and
        // the order views hide.
        waitUntil(() -> a.findViewById(R.id.qr_bn).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.cancel_order).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.usedPop).getVisibility());
    }

    @Test
    public void hotLineCalls() {
        MainActivity a = open();
        a.findViewById(R.id.kefu).performClick();
        PopupWindow pop = popup();
        pop.getContentView().findViewById(R.id.contact).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call goes straight to the hot line as ACTION_CALL with a tel: address.
        assertEquals("tel:4000000000", call.getDataString());
        assertFalse(pop.isShowing());
    }

    @Test
    public void backTwiceExits() {
        MainActivity a = open();
        back(a);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // A second back calls System.exit, which would end the test JVM. This manager turns exit
        // into a SecurityException carrying the status, and the old manager is restored in
        // finally.
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Every other permission check passes, so only exit is blocked.
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            back(a);
            // This line is reached only if the second back did not try to exit.
            throw new AssertionError("second back did not exit");
        } catch (SecurityException e) {
            // The exit status must be 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(old);
        }
    }

    private MainActivity open() {
        login();
        MainActivity a = start(MainActivity.class);
        // The stub server has four cabinets; the marker lookups below need all of them drawn.
        waitUntil(() -> markers(a).size() == 4);
        return a;
    }

    private static void back(Activity a) {
        // A down and an up are both dispatched, as a real key press sends them.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The scanner's answer as IntentIntegrator reads it. */
    private static void scan(MainActivity a, String content) {
        // Tapping the QR button must open the scanner. Its result then comes back with the content
        // under SCAN_RESULT.
        a.findViewById(R.id.qr_bn).performClick();
        Intent scanner = shadowOf(a).getNextStartedActivity();
        assertEquals(com.pelmetro.uuapp.view.CustomScanAct.class.getName(), scanner.getComponent().getClassName());
        shadowOf(a).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", content));
    }

    /** Scans the cabinet's code and lets the polls run to the success dialog; returns the in-progress dialog. */
    static Dialog borrow(StubServer server, MainActivity a, String cabinet) {
        scan(a, server.qrCode(cabinet));
        // The in-progress dialog is the one holding the sanJia view.
        waitUntil(() -> showing(R.id.sanJia));
        Dialog waiting = DialogAfferentUtil.dialog;
        assertEquals("正在出伞，请稍候", ((TextView) waiting.findViewById(R.id.sanJia)).getText().toString());
        // One second of looper time lets the polls run, until the success dialog with iKnow shows.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitUntil(() -> showing(R.id.iKnow));
        return waiting;
    }

    private static boolean showing(int id) {
        Dialog d = DialogAfferentUtil.dialog;
        // A dialog counts only while it is showing and contains the view; the id tells the
        // in-progress and success dialogs apart.
        return d != null && d.isShowing() && d.findViewById(id) != null;
    }

    private static PopupWindow popup() {
        // Pop-ups are read from the application shadow's latest popup window.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void fixAt(double latitude, double longitude) {
        Context app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted on every call, so a fix set before the screen
        // starts is already usable.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        l.setTime(System.currentTimeMillis());
        // Robolectric passes the fix to registered listeners and keeps it as the provider's last
        // known location.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    private static List<ImageView> markers(MainActivity a) {
        ViewGroup map = a.findViewById(R.id.mapView);
        List<ImageView> list = new ArrayList<>();
        for (int i = 0; i < map.getChildCount(); i++) {
            // Markers are told apart from the route and the location mark by their tag type; the
            // list keeps child order.
            if (map.getChildAt(i).getTag() instanceof Marker) {
                list.add((ImageView) map.getChildAt(i));
            }
        }
        return list;
    }

    private static ImageView marker(MainActivity a, String code) {
        for (ImageView v : markers(a)) {
            // Each Marker's extra info holds the cabinet's MachineBean under "info".
            if (((MachineBean) ((Marker) v.getTag()).getExtraInfo().get("info")).getMachine_code().equals(code)) {
                return v;
            }
        }
        // A missing code fails the test here rather than with a null later on.
        throw new AssertionError("no marker " + code);
    }

    private static View me(MainActivity a) {
        ViewGroup map = a.findViewById(R.id.mapView);
        for (int i = 0; i < map.getChildCount(); i++) {
            // The location mark carries its MyLocationData, whose longitude the tests compare with
            // the fix.
            if (map.getChildAt(i).getTag() instanceof MyLocationData) {
                return map.getChildAt(i);
            }
        }
        throw new AssertionError("no location mark");
    }

    private static int icon(ImageView v) {
        // The resource id the drawable was created from is what gets compared against the mipmap
        // ids.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

}
