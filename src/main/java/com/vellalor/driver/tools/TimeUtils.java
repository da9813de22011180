package com.vellalor.driver.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeUtils {
    /**
     * Seconds as "HH:mm:ss".
     */
    public static String FormatTime(int seconds) {
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /**
     * Seconds as spoken, e.g. "1小时2分钟".
     */
    public static String FormatTime2(int seconds) {
        int hours = seconds / 3600;
        return (hours > 0 ? hours + "小时" : "") + seconds % 3600 / 60 + "分钟";
    }

    /**
     * Now, in seconds.
     */
    public static String getnowtime() {
        return System.currentTimeMillis() / 1000 + "";
    }

    public static String datetoDate(String date, String toPattern) {
        return datetoDate(date, "yyyy-MM-dd HH:mm:ss", toPattern);
    }

    /**
     * Rewrites date from one pattern to another; a date that does not parse is returned as it is.
     */
    public static String datetoDate(String date, String fromPattern, String toPattern) {
        try {
            return new SimpleDateFormat(toPattern, Locale.CHINA)
                    .format(new SimpleDateFormat(fromPattern, Locale.CHINA).parse(date));
        } catch (ParseException | NullPointerException e) {
            return date;
        }
    }
}
