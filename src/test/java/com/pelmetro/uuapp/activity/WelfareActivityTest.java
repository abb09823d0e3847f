/*
 * From the logged-in "me" screen, tapping the fulishe view must start WelfareActivity. The test
 * then opens that screen with the same intent and checks its title text.
 */
package com.pelmetro.uuapp.activity;

import android.content.Intent;
import android.widget.TextView;

import com.pelmetro.uuapp.AppTestBase;
import com.pelmetro.uuapp.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class WelfareActivityTest extends AppTestBase {

    @Test
    public void opensFromMeWithItsTitle() {
        login();
        PersonActivity me = start(PersonActivity.class);
        me.findViewById(R.id.fulishe).performClick();
        Intent next = waitForNext(me);
        assertEquals(WelfareActivity.class.getName(), next.getComponent().getClassName());
        WelfareActivity screen = start(WelfareActivity.class, next);
        assertEquals("福利社", ((TextView) screen.findViewById(R.id.txtTitle)).getText().toString());
    }
}
