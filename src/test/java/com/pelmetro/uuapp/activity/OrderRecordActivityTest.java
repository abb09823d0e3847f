package com.pelmetro.uuapp.activity;

import android.widget.ListView;

import com.pelmetro.uuapp.AppTestBase;
import com.pelmetro.uuapp.R;
import com.pelmetro.uuapp.view.SwipeRefreshView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.pelmetro.uuapp.ScreenActions.api;
import static com.pelmetro.uuapp.ScreenActions.pullDown;
import static com.pelmetro.uuapp.ScreenActions.pullUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class OrderRecordActivityTest extends AppTestBase {

    /** A request is on its way: the screen's loading dialog shows. */
    static boolean loading() {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    @Test
    public void pagesRefreshAndEnd() {
        String token = login();
        OrderRecordActivity screen = start(OrderRecordActivity.class);
        ListView list = screen.findViewById(R.id.order_listView);
        SwipeRefreshView refresh = screen.findViewById(R.id.refreshView);
        waitUntil(() -> list.getCount() == 5);
        assertEquals("消费", text(list, 0, R.id.type));
        assertEquals("-2.00", text(list, 0, R.id.money));
        assertEquals("业务单号 UU20240618090511", text(list, 0, R.id.businessNumber));
        pullUp(refresh, list);
        waitUntil(() -> list.getCount() == 8);
        assertEquals("押金", text(list, 7, R.id.type));
        assertEquals("流水号 T20240601100000", text(list, 7, R.id.serialNumber));
        assertEquals(null, text(list, 7, R.id.businessNumber));
        // At the last page no page after it is asked: the list only says it has ended.
        ShadowToast.reset();
        pullUp(refresh, list);
        assertEquals("别拉了，到底了", ShadowToast.getTextOfLatestToast());
        assertFalse(loading());
        assertEquals(8, list.getCount());
        // A recharge paid meanwhile is on top after a refresh, which starts again from page 1.
        api(server, "aliPay", "{\"money\":\"3\",\"access_token\":\"" + token + "\"}");
        server.confirmPay(server.lastPay());
        pullDown(refresh, list);
        assertTrue(refresh.isRefreshing());
        screen.onRefresh();
        waitUntil(() -> list.getCount() == 5);
        assertFalse(refresh.isRefreshing());
        assertEquals("充值", text(list, 0, R.id.type));
        assertEquals("+3.00", text(list, 0, R.id.money));
    }

    /** With the server gone the refresh spinner stops, and a load-more with no page count known asks nothing. */
    @Test
    public void failedRequestsEndTheSpinnerAndLoadNothing() {
        login();
        server.stop();
        OrderRecordActivity screen = start(OrderRecordActivity.class);
        SwipeRefreshView refresh = screen.findViewById(R.id.refreshView);
        waitUntil(() -> !loading());
        refresh.setRefreshing(true);
        screen.onRefresh();
        waitUntil(() -> !refresh.isRefreshing());
        screen.onLoad();
        assertFalse(loading());
    }
}
