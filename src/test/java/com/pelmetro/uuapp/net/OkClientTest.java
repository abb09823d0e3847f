/*
 * Checks offline behaviour of the "me" screen. After login, PersonInfoActivity caches the profile
 * as member_info. The network is then set to disconnected. Opening PersonActivity must toast
 * "请检查网络连接", still show the cached nickname "小雨", leave the loading dialog hidden, and end a
 * pull-to-refresh at once.
 */
package com.pelmetro.uuapp.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.pelmetro.uuapp.AppTestBase;
import com.pelmetro.uuapp.R;
import com.pelmetro.uuapp.activity.PersonActivity;
import com.pelmetro.uuapp.activity.PersonInfoActivity;
import com.pelmetro.uuapp.utils.SharedPrefUtils;
import com.pelmetro.uuapp.view.SwipeRefreshView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class OkClientTest extends AppTestBase {

    @Test
    public void offlineToastsAndMeShowsTheCachedProfile() {
        login();
        start(PersonInfoActivity.class);
        // The profile is fetched asynchronously, so the test waits until it is cached before the
        // network goes away.
        waitUntil(() -> SharedPrefUtils.getEntity("member_info") != null);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is set to a disconnected mobile network, which is what the offline
        // check sees.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        // Earlier toasts are cleared, so the latest toast must come from opening the offline
        // screen.
        ShadowToast.reset();
        PersonActivity me = start(PersonActivity.class);
        assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
        assertEquals("小雨", ((TextView) me.findViewById(R.id.phone)).getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        SwipeRefreshView refresh = me.findViewById(R.id.refreshView);
        refresh.setRefreshing(true);
        // A refresh while offline must clear the spinner, or it would keep spinning.
        me.onRefresh();
        assertFalse(refresh.isRefreshing());
    }
}
