/*
 * Checks the borrow-record screen against the stub server's records. The first page fills five
 * rows, a pull-up at the last row loads a sixth, and a further pull past the last page only shows
 * a toast and sends no request. The second test borrows an umbrella first, so the newest record
 * has no return. It then draws that row into a view that already showed a returned row, to prove
 * that the money and return-time fields do not keep the earlier row's values.
 */
package com.pelmetro.uuapp.activity;

import android.view.View;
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
        // The first page holds five rows; the later asserts read row text through the adapter, so
        // they must wait for it.
        waitUntil(() -> list.getCount() == 5);
        assertEquals("业务单号：UU20240618090511", text(list, 0, R.id.order_no));
        assertEquals("2024-06-18 19:12:40", text(list, 0, R.id.return_time));
        assertEquals("2.00", text(list, 0, R.id.tv_money));
        // Row 3 gives no money text, while row 0 gives 2.00.
        assertEquals(null, text(list, 3, R.id.tv_money));
        pullUp(refresh, list);
        // The sixth row comes from the second page, which is appended below the first five.
        waitUntil(() -> list.getCount() == 6);
        assertEquals("业务单号：UU20240601101000", text(list, 5, R.id.order_no));
        // Past the last page: a toast and no request.
        ShadowToast.reset();
        pullUp(refresh, list);
        assertEquals("别拉了，到底了", ShadowToast.getTextOfLatestToast());
        // loading() is shared with the order-record test; false here means that the end of paging
        // sent nothing to the server.
        assertFalse(loading());
        assertEquals(6, list.getCount());
    }

    /** An umbrella still out: its row, drawn into a view that showed a returned row's money, shows no money. */
    @Test
    public void rowOfAnUmbrellaStillOutShowsNoMoney() {
        login();
        MainActivityTest.borrow(server, start(MainActivity.class), "UU1001");
        BorrowRecordActivity screen = start(BorrowRecordActivity.class);
        ListView list = screen.findViewById(R.id.listView);
        waitUntil(() -> list.getCount() == 5);
        // A null convert view makes the adapter build row 1's view fresh; that view is then handed
        // back as the recycled view for row 0.
        View item = list.getAdapter().getView(1, null, list);
        assertEquals("2.00", text(list, 1, item, R.id.tv_money));
        assertEquals(null, text(list, 0, item, R.id.tv_money));
        assertEquals(null, text(list, 0, item, R.id.return_time));
    }
}
