package com.pelmetro.uuapp.activity;

import android.widget.ListView;

import com.pelmetro.uuapp.AppTestBase;
import com.pelmetro.uuapp.R;
import com.pelmetro.uuapp.view.SwipeRefreshView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static com.pelmetro.uuapp.ScreenActions.pullUp;
import static com.pelmetro.uuapp.activity.OrderRecordActivityTest.loading;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class BorrowRecordActivityTest extends AppTestBase {

    @Test
    public void rowsAndPagingEnd() {
        login();
        BorrowRecordActivity screen = start(BorrowRecordActivity.class);
        ListView list = screen.findViewById(R.id.listView);
        SwipeRefreshView refresh = screen.findViewById(R.id.refreshView);
        waitUntil(() -> list.getCount() == 5);
        assertEquals("业务单号：UU20240618090511", text(list, 0, R.id.order_no));
        assertEquals("2024-06-18 19:12:40", text(list, 0, R.id.return_time));
        assertEquals("2.00", text(list, 0, R.id.tv_money));
        assertEquals(null, text(list, 3, R.id.tv_money));
        pullUp(refresh, list);
        waitUntil(() -> list.getCount() == 6);
        assertEquals("业务单号：UU20240601101000", text(list, 5, R.id.order_no));
        // Past the last page: a toast and no request.
        ShadowToast.reset();
        pullUp(refresh, list);
        assertEquals("别拉了，到底了", ShadowToast.getTextOfLatestToast());
        assertFalse(loading());
        assertEquals(6, list.getCount());
    }
}
