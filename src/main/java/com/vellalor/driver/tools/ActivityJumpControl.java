/*
 * Two jobs share this class. A static registry holds the activities that screens add and remove,
 * so any code can find the live instance of a given screen class. Objects from getInstance start
 * other screens, and each method puts under fixed keys the extras that screen reads. Every
 * getInstance call builds a new object bound to the calling activity, and that activity is the
 * context each start uses.
 */
package com.vellalor.driver.tools;

import android.app.Activity;
import android.content.Intent;

import com.vellalor.driver.activity.AnnouncementDetailActivity;
import com.vellalor.driver.activity.MainActivity;
import com.vellalor.driver.activity.NaviShowActivity;
import com.vellalor.driver.activity.OrderDetActivity;
import com.vellalor.driver.activity.SearchLoactionActivity;
import com.vellalor.driver.activity.SubmitOrderActivity;
import com.vellalor.driver.activity.ValuationActivity;
import com.vellalor.driver.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the live screens and opens the screens with the extras they read.
 */
public class ActivityJumpControl {
    /**
     * This list is shared by every instance and static caller. Entries stay until removeActivity
     * is called, so a screen that never removes itself stays findable and referenced here.
     */
    private static final List<Activity> activities = new ArrayList<>();
    private final Activity activity;

    private ActivityJumpControl(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns a fresh object on each call, holding the given activity, which supplies the context
     * for every start below.
     */
    public static ActivityJumpControl getInstance(Activity activity) {
        return new ActivityJumpControl(activity);
    }

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static boolean isActivityExist(Class<?> cls) {
        return getActivity(cls) != null;
    }

    public static <T> T getActivity(Class<T> cls) {
        for (Activity activity : activities) {
            // The match is on the exact class, so a subclass of cls is not found. When the same
            // class is registered twice, the earliest added wins.
            if (activity.getClass() == cls) {
                return cls.cast(activity);
            }
        }
        return null;
    }

    public void gotoAnnouncementDetailActivity(String announcement) {
        activity.startActivity(new Intent(activity, AnnouncementDetailActivity.class).putExtra("announcement", announcement));
    }

    public void gotoWebViewActivity(String tip, String content_url) {
        activity.startActivity(new Intent(activity, WebViewActivity.class).putExtra("tip", tip).putExtra("content_url", content_url));
    }

    public void gotoValuationActivity(String order_id, String price) {
        activity.startActivity(new Intent(activity, ValuationActivity.class).putExtra("order_id", order_id).putExtra("price", price));
    }

    public void gotoSubmitOrderActivity(String order_id, String voucher_id, String voucher_credit) {
        activity.startActivity(new Intent(activity, SubmitOrderActivity.class).putExtra("order_id", order_id)
                .putExtra("voucher_id", voucher_id).putExtra("voucher_credit", voucher_credit));
    }

    public void gotoOrderDetActivity(String order_id) {
        activity.startActivity(new Intent(activity, OrderDetActivity.class).putExtra("order_id", order_id));
    }

    public void gotoNaviShowActivity(double startLat, double startLng, double endLat, double endLng) {
        activity.startActivity(new Intent(activity, NaviShowActivity.class).putExtra("startLat", startLat)
                .putExtra("startLng", startLng).putExtra("endLat", endLat).putExtra("endLng", endLng));
    }

    public void gotoSearchLoactionActivity(int requestCode) {
        // Because the screen is started for a result, the calling activity's onActivityResult gets
        // the answer tagged with requestCode.
        activity.startActivityForResult(new Intent(activity, SearchLoactionActivity.class), requestCode);
    }

    /**
     * Brings the main screen to the front.
     */
    public void gotoMainActivity(String pagetype, String order_id, String message) {
        // With REORDER_TO_FRONT, a main screen already in the task is moved on top rather than
        // recreated, and it gets the new pagetype through onNewIntent instead of onCreate.
        activity.startActivity(new Intent(activity, MainActivity.class).putExtra("pagetype", pagetype)
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
    }
}
