/*
 * Turns second counts into display pieces: an elapsed duration split into days, hours and minutes,
 * and a walking time rounded up to whole minutes.
 */
package com.pelmetro.uuapp.utils;

import java.util.ArrayList;
import java.util.List;

public class DateUtil {

    /**
     * 已用秒数 → [天, 小时, 分钟]
     */
    public static List<String> TimeStamp2Date(String seconds) {
        // Null or unparsable input is logged and counted as 0, giving ["0","0","0"]; for example
        // "90061" gives ["1","1","1"], and leftover seconds under a minute are dropped.
        long s = 0;
        try {
            s = Long.parseLong(seconds.trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<String> list = new ArrayList<>();
        list.add(String.valueOf(s / 86400));
        list.add(String.valueOf(s % 86400 / 3600));
        list.add(String.valueOf(s % 3600 / 60));
        return list;
    }

    /**
     * 步行时间，如 "5分钟"、"1小时5分钟"(不足一分钟按一分钟)
     */
    public static String secToTime(int seconds) {
        // Negative input counts as 0 and any partial minute rounds up, so 61 s gives "2分钟" and
        // 3601 s gives 61 minutes, shown as "1小时1分钟"; 0 gives "0分钟".
        int minutes = (Math.max(seconds, 0) + 59) / 60;
        if (minutes < 60) {
            return minutes + "分钟";
        }
        return minutes / 60 + "小时" + minutes % 60 + "分钟";
    }
}
