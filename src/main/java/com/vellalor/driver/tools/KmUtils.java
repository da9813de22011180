package com.vellalor.driver.tools;

import android.app.Activity;
import android.location.Location;
import android.os.SystemClock;

import com.vellalor.driver.BuildConfig;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * Adds one GPS fix to an order's distance and to its trace file.
 */
public class KmUtils {
    /**
     * Steps under this many metres are GPS drift.
     */
    private static final float DRIFT_METRES = 5f;
    /**
     * No car covers more than this many metres a second (180 km/h); a longer step is a jump.
     */
    private static final float MAX_METRES_PER_SECOND = 50f;
    /**
     * The last counted fix of each order: latitude, longitude, elapsed-realtime milliseconds.
     */
    private static final Map<String, double[]> lastFixes = new HashMap<>();

    private final Activity activity;
    private final String order_id;
    private final double lat, lng, travelForKm;
    private final int satellites;
    private final boolean isWait;

    private KmUtils(Activity activity, String order_id, double lat, double lng, int satellites, double travelForKm, boolean isWait) {
        this.activity = activity;
        this.order_id = order_id;
        this.lat = lat;
        this.lng = lng;
        this.satellites = satellites;
        this.travelForKm = travelForKm;
        this.isWait = isWait;
    }

    public static KmUtils getInstert(Activity activity, String order_id, double lat, double lng, int satellites, double travelForKm, boolean isWait) {
        return new KmUtils(activity, order_id, lat, lng, satellites, travelForKm, isWait);
    }

    /**
     * Writes the fix to the trace file and returns the new total km.
     */
    public double filter() {
        long now = SystemClock.elapsedRealtime();
        FileUtils.getInstance(activity).writefile(BuildConfig.TRAJECTORY + order_id,
                lat + "," + lng + "," + satellites + "," + TimeUtils.getnowtime() + "\n");
        double[] last = lastFixes.get(order_id);
        if (last == null || isWait) {
            lastFixes.put(order_id, new double[]{lat, lng, now});
            return travelForKm;
        }
        float[] metres = new float[1];
        Location.distanceBetween(last[0], last[1], lat, lng, metres);
        double seconds = Math.max(1, (now - last[2]) / 1000);
        if (metres[0] < DRIFT_METRES || metres[0] / seconds > MAX_METRES_PER_SECOND) {
            return travelForKm;
        }
        lastFixes.put(order_id, new double[]{lat, lng, now});
        return new BigDecimal(travelForKm + metres[0] / 1000.0).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
