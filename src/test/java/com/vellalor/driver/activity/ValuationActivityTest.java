/*
 * Exercises the taximeter screen against BackendServer: the distance and time meters, waiting
 * time, the route-line price, ending a service, navigation, and the submit page that follows.
 * store() copies a server order into the local store with a chosen driving time, and open() starts
 * the screen with the order's price table. The position helper fix() pushes simulated GPS readings
 * through the LocationManager shadow into the AMap client until a condition holds. The line counts
 * of the trip files in driverTraction show when a reading has been taken. Timing assertions use
 * seconds() and assertAbout() on "HH:mm:ss" fields, and every controller goes into a list that
 * tearDown destroys.
 */
package com.vellalor.driver.activity;

import static android.os.Looper.getMainLooper;
import static com.vellalor.driver.TestSupport.context;
import static com.vellalor.driver.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.vellalor.driver.R;
import com.vellalor.driver.TestSupport;
import com.vellalor.driver.db.ShareData;
import com.vellalor.driver.tools.FutileUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ValuationActivityTest {
    private BackendServer server;
    /**
     * Holds every controller built through start(), so tearDown destroys each screen even when a
     * test fails midway.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        TestSupport.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        shadowOf(getMainLooper()).idle(); // else ButterKnife's clicks stay off in the next tests
        for (ActivityController<?> c : opened) c.destroy(); // the screen list outlives a test
        server.stop();
    }

    /** Keeps the server's order in the local store, as UnSubOrdActivity does. */
    private void store(String orderId, String driverTime) throws Exception {
        // Sets driver_time on the map the server returns and stores its JSON locally, so the meter
        // starts from that many seconds of driving.
        Map<String, Object> order = server.order(orderId);
        order.put("driver_time", driverTime);
        ShareData.UpdateOrderData(context(), orderId, JSON.toJSONString(order));
    }

    /** Opens the taximeter as UnSubOrdActivity does: the order's id and its price table. */
    private ActivityController<ValuationActivity> open(String orderId) {
        Intent intent = new Intent(context(), ValuationActivity.class).putExtra("order_id", orderId)
                .putExtra("price", (String) server.order(orderId).get("price"));
        return start(ValuationActivity.class, intent);
    }

    private <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        opened.add(c);
        return c;
    }

    private static String text(Activity activity, int id) {
        // Newlines become spaces so labels laid out over two lines compare as one string.
        return ((TextView) activity.findViewById(id)).getText().toString().replace('\n', ' ');
    }

    private static int traceLines(String orderId) throws Exception {
        return lines("轨迹" + orderId);
    }

    /** Lines in a trip file: the trace (轨迹) or the meter's log (公里数). */
    private static int lines(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "driverTraction/" + name + ".txt");
        // An absent file counts as zero lines, so a count taken before the first reading is 0.
        return file.exists() ? Files.readAllLines(file.toPath()).size() : 0;
    }

    /** A GPS fix 90 s after the last one, through the device to the AMap client, until it has arrived. */
    private static void fix(double lat, double lng, Callable<Boolean> arrived) throws Exception {
        // 86 s here plus the 4 s idled on the loop's first pass puts each reading 90 s after the
        // previous one in looper time.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(86));
        // the AMap thread hands a fix on after a moment, at times only after a few: again every 4 s until it does
        for (int i = 0; !arrived.call(); i++) {
            assertTrue("fix not delivered", i < 200);
            if (i % 10 == 0) {
                shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
                send(lat, lng);
            }
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
    }

    /** A GPS fix to the device, now. */
    private static void send(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        // Both time stamps are taken from the current clocks, so the client sees the reading as
        // fresh.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    private static void click(Activity activity, int id) {
        // The idle comes before the click, so work still pending from an earlier step runs first;
        // anything the click posts runs at the next idle, confirm, or waitFor.
        shadowOf(getMainLooper()).idle();
        activity.findViewById(id).performClick();
    }

    private static void confirm() {
        // Presses the positive button of the most recently shown AlertDialog, which is the
        // end-service or waiting prompt the previous click opened.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void fixesDriveTheMeterAndEndServiceOpensSubmit() throws Exception {
        store("20002", "0");
        ValuationActivity activity = open("20002").get();
        // Five readings 0.0235 degrees of latitude apart give four legs of about 2.6 km each,
        // which the meter sums to the asserted 10.427 km at a driving charge of 43.
        for (int i = 0; i <= 4; i++) {
            final int lines = traceLines("20002");
            // Each step waits until the trace file has gained a line, which shows the meter has
            // taken that reading.
            fix(31.2490 + i * 0.0235, 121.4550, () -> traceLines("20002") > lines);
        }
        assertEquals("行驶里程 10.427公里", text(activity, R.id.valuation_km));
        assertEquals("行驶费用 43元", text(activity, R.id.valuation_drivermoney));
        assertEquals("总计：43元", text(activity, R.id.valuation_expense));
        click(activity, R.id.valuation_change); // landscape, and remembered
        // The landscape layout shows the distance in this view, with a non-breaking space before
        // the unit, and the choice is saved as "1" under ishengvaluation.
        assertEquals("行驶里程:10.427\u00a0公里", text(activity, R.id.valuation_wait_money));
        assertEquals("1", FutileUtils.getValue(context(), "ishengvaluation"));

        // In the landscape layout the end-service button has its own id.
        click(activity, R.id.btn_hend_service);
        confirm();
        waitFor(activity::isFinishing);
        Map<String, Object> order = server.order("20002");
        // Ending the service stores the distance as 10.427, the subtotal as 43 and status 7 on the
        // server.
        assertEquals("10.427", order.get("distance"));
        assertEquals("43", order.get("subtotal"));
        assertEquals("7", order.get("status"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubmitOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("20002", next.getStringExtra("order_id"));
        assertEquals("0", next.getStringExtra("voucher_id"));
        assertEquals("0", next.getStringExtra("voucher_credit"));
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS); // the engine comes up
        // The spoken summary rounds the distance to one decimal, 10.4, while the server keeps
        // three.
        assertEquals("代驾结束，本次代驾10.4公里，总金额43元，优惠金额0元，应收金额43元，请补全订单相关信息后提交订单。",
                speech.getLastSpokenText());
    }

    @Test
    public void submitPageHeldBackFromTheRealtimeRecordShowsTheServersCharges() throws Exception {
        store("20002", "0");
        ValuationActivity activity = open("20002").get();
        fix(31.2490, 121.4550, () -> traceLines("20002") > 0);
        click(activity, R.id.btn_end_service);
        confirm();
        waitFor(activity::isFinishing);
        // With write access denied, the submit page has to ask for permission, which holds back
        // the realtime record's listener until the grant.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SubmitOrderActivity submit = start(SubmitOrderActivity.class, shadowOf(activity).getNextStartedActivity()).get();
        waitFor(() -> text(submit, R.id.subord_shouldcharge).length() > 0);
        // file access granted once the order answer is shown: the record's listener is called only now
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant is delivered by hand with the request code the page asked with, because the
        // shadow does not answer permission requests by itself.
        submit.onRequestPermissionsResult(shadowOf(submit).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(getMainLooper()).idle();
        // The page now shows the server's charges, 38 due and 38.0 in total, rather than the
        // meter's.
        assertEquals("38元 38.0元", text(submit, R.id.subord_shouldcharge) + " " + text(submit, R.id.subord_totalcharge));
    }

    /** A shown "HH:mm:ss" in seconds. */
    private static int seconds(Activity activity, int id) {
        // The regex strips any non-digit prefix and suffix, so "等待时长 00:10:10" becomes "00:10:10",
        // which is 0×3600 + 10×60 + 10 = 610.
        String[] hms = text(activity, id).replaceAll("^\\D*|\\D*$", "").split(":");
        return Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 + Integer.parseInt(hms[2]);
    }

    /** After a reload, which adds wall-clock time: a second may have turned meanwhile. */
    private static void assertAbout(int expected, int actual) {
        assertTrue("expected " + expected + " or one more, was " + actual, actual == expected || actual == expected + 1);
    }

    @Test
    public void timeOrderClockRunsOnceASecondAndWaitingStopsIt() throws Exception {
        // A stored driving time of 3655 s reads 3656 on opening, because one tick is posted when
        // the screen opens.
        store("20003", "3655");
        ActivityController<ValuationActivity> controller = open("20003");
        ValuationActivity activity = controller.get();
        int opened = seconds(activity, R.id.valuation_km);
        assertAbout(3656, opened);
        // The first total and the driving charge after ten more ticks are 48 and 49, from the
        // order's time-based price table.
        assertEquals("总计：48元", text(activity, R.id.valuation_expense));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Ten seconds of looper time add exactly ten ticks while no reload happens.
        assertEquals(opened + 10, seconds(activity, R.id.valuation_km));
        assertEquals("行驶费用 49元", text(activity, R.id.valuation_drivermoney));
        int driving = seconds(activity, R.id.valuation_km);

        click(activity, R.id.btn_wait_timer);
        confirm();
        Thread.sleep(2100); // wall-clock time passes, as the saved time stamps will show
        // 610 s of looper time show as 10:10 of waiting at a waiting charge of 1, which brings the
        // total to 50.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(610));
        assertEquals("结束等待", text(activity, R.id.btn_hwait_timer));
        assertEquals("等待时长 00:10:10", text(activity, R.id.valuation_wait_time));
        assertEquals("等待费用 1元", text(activity, R.id.valuation_wait_money));
        assertEquals(driving + 1, seconds(activity, R.id.valuation_km)); // the tick already due, then it stops
        assertEquals("总计：50元", text(activity, R.id.valuation_expense));
        // back from another screen: the order is reloaded; nothing is lost, counted twice or run twice
        controller.pause().resume();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertAbout(621, seconds(activity, R.id.valuation_wait_time));
        // After pause and resume the wait time is about 610 + 10 + 1 and driving has moved by the
        // one tick, so the reload neither loses time nor counts the same second twice.
        assertAbout(driving + 2, seconds(activity, R.id.valuation_km));

        click(activity, R.id.btn_hwait_timer);
        assertEquals("开始等待", text(activity, R.id.btn_wait_timer));
        Thread.sleep(2100);
        // Stepping to a tick that stores the driving time makes the value read from storage on
        // resume match the value shown.
        toSavedTick(activity);
        int paused = seconds(activity, R.id.valuation_km);
        controller.pause().resume();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Driving has resumed: 10 s of ticks plus the real time spent away give paused + 11, with
        // one more second tolerated.
        assertAbout(paused + 11, seconds(activity, R.id.valuation_km));
    }

    @Test
    public void endServiceBeforeAnyFixStillEndsTheOrder() throws Exception {
        store("20002", "0");
        ValuationActivity activity = open("20002").get();
        click(activity, R.id.btn_end_service);
        confirm();
        waitFor(activity::isFinishing);
        // With no position ever taken, the service still ends with status 7, and end_lat is stored
        // as 0.0.
        assertEquals("7 0.0", server.order("20002").get("status") + " " + server.order("20002").get("end_lat"));
    }

    @Test
    public void waitingGoesOnThroughTheLandscapeToggleAndStopsWhenClosed() throws Exception {
        store("20002", "0");
        ActivityController<ValuationActivity> controller = open("20002");
        click(controller.get(), R.id.btn_wait_timer);
        confirm();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        click(controller.get(), R.id.valuation_change);
        // The configuration change recreates the activity, so views are read through
        // controller.get() from this point on.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        int waited = seconds(controller.get(), R.id.valuation_wait_time);
        // At least the 5 s idled before the rotation must survive it.
        assertTrue(waited >= 5);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(waited + 5, seconds(controller.get(), R.id.valuation_wait_time));
        assertEquals("结束等待", text(controller.get(), R.id.btn_hwait_timer));
        controller.pause().stop().destroy();
        opened.remove(controller);
        String stored = ShareData.QueryOrderData(context(), "20002");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The stored order string is unchanged 5 s after destroy, which shows no timer is still
        // writing to it.
        assertEquals(stored, ShareData.QueryOrderData(context(), "20002")); // a closed meter counts no more
    }

    /** On to just after a tick that stores the driving time. */
    private static void toSavedTick(Activity activity) {
        do {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        } while (seconds(activity, R.id.valuation_km) % 5 != 1);
    }

    @Test
    public void timeOrderReloadsAddOnlyTheTimeAway() throws Exception {
        store("20003", "0");
        ActivityController<ValuationActivity> controller = open("20003");
        ValuationActivity activity = controller.get();
        fix(31.1900, 121.4300, () -> traceLines("20003") > 0);
        toSavedTick(activity);
        Thread.sleep(2100); // two seconds of driving after the stored one, then a fix
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The km file's line count is the meter's log; a new line shows the next reading has been
        // taken.
        int logged = lines("公里数20003");
        send(31.1910, 121.4300);
        waitFor(() -> lines("公里数20003") > logged); // the meter has taken the fix
        int shown = seconds(activity, R.id.valuation_km);
        controller.pause().resume();
        // Reloading right after a reading shows the same driving time, at most one second more.
        assertAbout(shown, seconds(activity, R.id.valuation_km));

        toSavedTick(activity);
        int closed = seconds(activity, R.id.valuation_km);
        controller.pause().stop().destroy();
        opened.remove(controller);
        Thread.sleep(2100);
        // two seconds away, and the tick posted on opening
        assertAbout(closed + 3, seconds(open("20003").get(), R.id.valuation_km));
    }

    @Test
    public void routeLinePriceReplacesTheMeterUntilCancelled() throws Exception {
        store("20002", "0");
        ValuationActivity activity = open("20002").get();
        click(activity, R.id.valuation_model);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.dialog_grid_list);
        shadowOf(grid).populateItems();
        // The first route line fixes the total at 88 in place of the meter, and cancelling the
        // choice returns it to the meter's 38.
        shadowOf(grid).performItemClick(0);
        dialog.findViewById(R.id.dialog_grid_ok).performClick();
        assertEquals("总计：88元", text(activity, R.id.valuation_expense));
        click(activity, R.id.valuation_model);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_grid_cannel).performClick();
        assertEquals("总计：38元", text(activity, R.id.valuation_expense));
        // The route lines are fetched only once, even though the dialog is opened twice.
        assertEquals(1, server.count("customersv2/get_route_line"));
    }

    @Test
    public void chosenPlaceIsTheDestinationForNavigation() throws Exception {
        // Order 20003 is not in the local store, so it is loaded from the server, and the store
        // answers "no" until then.
        ValuationActivity activity = open("20003").get(); // not in the local store: fetched from the server
        waitFor(() -> !ShareData.QueryOrderData(context(), "20003").equals("no"));
        click(activity, R.id.valuation_daohang);
        // Navigation is refused twice: first with no position, then with a position but no
        // destination.
        assertEquals("正在定位请稍后", ShadowToast.getTextOfLatestToast());
        fix(31.1900, 121.4300, () -> traceLines("20003") > 0);
        click(activity, R.id.valuation_daohang);
        assertEquals("请选择终点位置", ShadowToast.getTextOfLatestToast());

        click(activity, R.id.valuation_end_addressll);
        Intent search = shadowOf(activity).getNextStartedActivityForResult().intent;
        SearchLoactionActivity place = start(SearchLoactionActivity.class, search).get();
        Address address = new Address(Locale.CHINA);
        address.setFeatureName("浦东机场");
        address.setLatitude(31.15);
        address.setLongitude(121.80);
        // The search screen's geocoder returns this one address, so the first list row is the
        // airport.
        shadowOf(place.geocoder).setFromLocation(Collections.singletonList(address));
        ((EditText) place.findViewById(R.id.search_input)).setText("机场");
        place.findViewById(R.id.search_ok).performClick();
        shadowOf(getMainLooper()).idle();
        shadowOf((ListView) place.findViewById(R.id.search_list)).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(place).getResultCode());
        // The search screen's result is handed back by hand, as the answer to the request the
        // end-address tap started.
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, shadowOf(place).getResultIntent());
        assertEquals("浦东机场", text(activity, R.id.valuation_end_address));

        click(activity, R.id.valuation_daohang);
        Intent navi = shadowOf(activity).getNextStartedActivity();
        assertEquals(31.19, navi.getDoubleExtra("startLat", 0), 0.01); // GCJ-02 moves a fix by a few hundred metres
        // The chosen destination passes through unchanged, hence the near-zero tolerance, unlike
        // the start position.
        assertEquals(31.15, navi.getDoubleExtra("endLat", 0), 1e-9);
        assertEquals(121.80, navi.getDoubleExtra("endLng", 0), 1e-9);
        NaviShowActivity map = start(NaviShowActivity.class, navi).get();
        map.findViewById(R.id.navi_back).performClick();
        // The navigation screen's back button finishes it within the click.
        assertTrue(map.isFinishing());
    }

    @Test
    public void mainKeepsItsClientsLatestFix() throws Exception {
        final MainActivity main = start(MainActivity.class, null).get();
        // The main screen holds no position until the client has delivered one, and afterwards it
        // keeps the latest.
        assertNull(main.getGeolocation());
        fix(31.2304, 121.4737, () -> main.getGeolocation() != null);
        assertEquals(31.23, main.getGeolocation().getLatitude(), 0.01);
        assertEquals(121.47, main.getGeolocation().getLongitude(), 0.01);
    }
}
