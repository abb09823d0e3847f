/*
 * Drives the message list screen against the stub server: the first load shows five rows, a
 * pull-up loads the last two, and a further pull-up only toasts that the end was reached. Tapping
 * a row marks that message read on the server, so its dot goes away, and the intent it starts
 * opens the details screen with the message's title and content. Last, the server is stopped so a
 * manual refresh fails, and the spinner must still stop.
 */
package com.pelmetro.uuapp.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelmetro.uuapp.AppTestBase;
import com.pelmetro.uuapp.R;
import com.pelmetro.uuapp.view.SwipeRefreshView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static com.pelmetro.uuapp.ScreenActions.api;
import static com.pelmetro.uuapp.ScreenActions.pullUp;
import static org.junit.Assert.assertEquals;

public class MyMessageActivityTest extends AppTestBase {

    @Test
    public void pagesAndTapMarksReadAndOpensDetails() {
        String token = login();
        MyMessageActivity screen = start(MyMessageActivity.class);
        ListView list = screen.findViewById(R.id.listView);
        waitUntil(() -> list.getCount() == 5);
        assertEquals("雨季出行提醒", text(list, 0, R.id.message_title));
        assertEquals("", text(list, 0, R.id.message_dot));
        // Row 0's dot is present but empty while row 2's gives null; that difference is how unread
        // and read rows are told apart here.
        assertEquals(null, text(list, 2, R.id.message_dot));
        pullUp((SwipeRefreshView) screen.findViewById(R.id.refreshView), list);
        waitUntil(() -> list.getCount() == 7);
        assertEquals("欢迎使用共享雨伞", text(list, 6, R.id.message_title));
        // Reset so the end-of-list toast checked next can only come from this second pull-up.
        ShadowToast.reset();
        pullUp((SwipeRefreshView) screen.findViewById(R.id.refreshView), list);
        assertEquals("别拉了，到底了", ShadowToast.getTextOfLatestToast()); // 已是最后一页，不再请求

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent next = waitForNext(screen);
        waitUntil(() -> text(list, 0, R.id.message_dot) == null);
        // Reads the list straight from the server: message id 7, the top row, now has status "1",
        // which the tap set.
        JsonObject first = api(server, "usermessage", "{\"access_token\":\"" + token + "\"}").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("7", first.get("id").getAsString());
        assertEquals("1", first.get("status").getAsString());
        MessageDetailsActivity details = start(MessageDetailsActivity.class, next);
        assertEquals("雨季出行提醒", ((TextView) details.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("近期降雨较多，出门记得借把伞。", ((TextView) details.findViewById(R.id.content)).getText().toString());

        // A refresh that fails stops the spinner.
        server.stop();
        SwipeRefreshView refresh = screen.findViewById(R.id.refreshView);
        // The spinner is set on by hand and onRefresh called directly instead of through a
        // pull-down gesture.
        refresh.setRefreshing(true);
        screen.onRefresh();
        waitUntil(() -> !refresh.isRefreshing());
    }
}
