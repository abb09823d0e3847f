/*
 * Opens the map so that it stores the fee terms in shared preferences. It then follows the
 * profile's pay-instructions entry to the cost screen and checks that the screen shows those
 * terms: the free days, the fee for each day past them, and the deposit.
 */
package com.pelmetro.uuapp.activity;

import android.content.Intent;
import android.widget.TextView;

import com.pelmetro.uuapp.AppTestBase;
import com.pelmetro.uuapp.R;
import com.pelmetro.uuapp.utils.SharedPrefUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CostExplainActivityTest extends AppTestBase {

    @Test
    public void showsTermsTheMapStored() {
        login();
        start(MainActivity.class);
        // The map writes normal_money_day after it starts, and the cost screen reads these
        // preferences. Without this wait the screen could be built before the terms exist.
        waitUntil(() -> SharedPrefUtils.getEntity("normal_money_day") != null);
        PersonActivity me = start(PersonActivity.class);
        me.findViewById(R.id.pay_instructions).performClick();
        // The click only requests the next screen, so its intent is captured and then started by
        // hand.
        Intent next = waitForNext(me);
        assertEquals(CostExplainActivity.class.getName(), next.getComponent().getClassName());
        CostExplainActivity screen = start(CostExplainActivity.class, next);
        assertEquals("免费天数：1天", ((TextView) screen.findViewById(R.id.free_days)).getText().toString());
        assertEquals("超出后每天：2.00元", ((TextView) screen.findViewById(R.id.normal_money_day)).getText().toString());
        assertEquals("押金：20.00元", ((TextView) screen.findViewById(R.id.pledge_money)).getText().toString());
    }
}
