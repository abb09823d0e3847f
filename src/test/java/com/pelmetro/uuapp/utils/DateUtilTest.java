/*
 * TimeStamp2Date takes a count of seconds as a string and returns days, hours and minutes,
 * dropping leftover seconds. secToTime rounds seconds up to whole minutes and adds an hour part
 * once the total passes 59 minutes.
 */
package com.pelmetro.uuapp.utils;

import com.pelmetro.uuapp.AppTestBase;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** The map's order timers (days, hours, minutes used) and the walking time of a tapped cabinet. */
public class DateUtilTest extends AppTestBase {

    @Test
    public void usedTimeSplitsIntoDaysHoursMinutes() {
        assertEquals(Arrays.asList("0", "0", "0"), DateUtil.TimeStamp2Date("59"));
        assertEquals(Arrays.asList("0", "0", "1"), DateUtil.TimeStamp2Date("60"));
        assertEquals(Arrays.asList("0", "0", "59"), DateUtil.TimeStamp2Date("3599"));
        assertEquals(Arrays.asList("0", "1", "0"), DateUtil.TimeStamp2Date("3600"));
        assertEquals(Arrays.asList("0", "23", "59"), DateUtil.TimeStamp2Date("86399"));
        // 90061 = 86400 + 3600 + 60 + 1, which gives one day, one hour and one minute, with the
        // last second dropped.
        assertEquals(Arrays.asList("1", "1", "1"), DateUtil.TimeStamp2Date("90061"));
    }

    @Test
    public void walkingTimeRoundsUpToMinutesThenHours() {
        assertEquals("0分钟", DateUtil.secToTime(0));
        assertEquals("1分钟", DateUtil.secToTime(1));
        assertEquals("1分钟", DateUtil.secToTime(60));
        assertEquals("2分钟", DateUtil.secToTime(61));
        assertEquals("59分钟", DateUtil.secToTime(3540));
        // 3541 s rounds up to 60 minutes, which is shown as one hour and zero minutes.
        assertEquals("1小时0分钟", DateUtil.secToTime(3541));
    }
}
