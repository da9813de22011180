package com.vellalor.driver.tools;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.vellalor.driver.entity.Price;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the taximeter prices and measures a trip by.
 */
@RunWith(RobolectricTestRunner.class)
public class PriceRulesTest {
    /** Seed order 20002's table: 38 yuan for 10 km, 5 a further km, 10 minutes' free wait, then 1 a minute. */
    private static final Price DISTANCE = JSON.parseObject("{\"start_price\":\"38\",\"start_distance\":\"10\","
            + "\"distance_price\":\"5\",\"free_wait\":\"10\",\"wait_price\":\"1\"}", Price.class);
    /** Seed order 20003's: 48 yuan for 60 minutes, then 1 a minute. */
    private static final Price TIME = JSON.parseObject("{\"start_price\":\"48\",\"start_time\":\"60\",\"time_price\":\"1\"}", Price.class);

    @Test
    public void chargesStartPastWhatTheStartPriceIncludes() {
        assertEquals(38, FutileUtils.getDriverMonery(10.0, DISTANCE));
        assertEquals(43, FutileUtils.getDriverMonery(10.001, DISTANCE)); // a started km
        assertEquals(43, FutileUtils.getDriverMonery(11.0, DISTANCE));
        assertEquals(48, FutileUtils.getDriverMonery(11.3, DISTANCE));
        assertEquals(0, FutileUtils.getDriverMonery(11.3, null)); // priced before the table is read

        assertEquals(48, FutileUtils.getDriverTimePrice("60", TIME));
        assertEquals(49, FutileUtils.getDriverTimePrice("61", TIME));
        assertEquals(0, FutileUtils.getDriverTimePrice("61", null));

        assertEquals(0, FutileUtils.getWaitMoney("600", DISTANCE));
        assertEquals(1, FutileUtils.getWaitMoney("601", DISTANCE)); // a started minute
        assertEquals(1, FutileUtils.getWaitMoney("660", DISTANCE));
        assertEquals(2, FutileUtils.getWaitMoney("661", DISTANCE));
        assertEquals(0, FutileUtils.getWaitMoney("661", null));
    }

    private static double step(double km, double lat, double lng, boolean waiting) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        return KmUtils.getInstert(Robolectric.buildActivity(Activity.class).get(), "k1", lat, lng, 5, km, waiting).filter();
    }

    @Test
    public void kmCountsStepsButNotDriftJumpsOrWaiting() throws Exception {
        double km = step(0, 31.2000, 121.4000, false); // the first fix only marks the place
        assertEquals(0, km, 0);
        km = step(km, 31.20002, 121.4000, false); // 2 m: drift
        assertEquals(0, km, 0);
        km = step(km, 31.2009, 121.4000, false); // 100 m in 20 s
        assertEquals(0.1, km, 0.001);
        km = step(km, 31.2459, 121.4000, false); // 5 km in 10 s: a jump
        assertEquals(0.1, km, 0.001);
        km = step(km, 31.2018, 121.4000, true); // moved while waiting: not counted
        assertEquals(0.1, km, 0.001);
        km = step(km, 31.2027, 121.4000, false); // counted from where the wait ended
        assertEquals(0.2, km, 0.001);
        File trace = new File(Environment.getExternalStorageDirectory(), "driverTraction/轨迹k1.txt");
        assertEquals(6, Files.readAllLines(trace.toPath()).size()); // every fix is kept in the trace
        assertEquals("31.2,121.4,5", Files.readAllLines(trace.toPath()).get(0).replaceAll(",\\d+$", ""));
    }

    @Test
    public void timesAreFormattedAndBadDatesLeftAsTheyAre() {
        assertEquals("00:00:00", TimeUtils.FormatTime(0));
        assertEquals("01:02:05", TimeUtils.FormatTime(3725));
        assertEquals("2分钟", TimeUtils.FormatTime2(125));
        assertEquals("1小时2分钟", TimeUtils.FormatTime2(3725));
        assertEquals("06-28 21:05", TimeUtils.datetoDate("2024-06-28 21:05:00", "MM-dd HH:mm"));
        assertEquals("待定", TimeUtils.datetoDate("待定", "MM-dd HH:mm"));
        assertEquals("2024/06/28", TimeUtils.datetoDate("20240628", "yyyyMMdd", "yyyy/MM/dd"));
    }
}
