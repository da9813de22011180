/*
 * Exercises the order-details screen for seed order 20001 against a BackendServer started for each
 * test with the driver signed in. Each test opens the screen through open(), presses views through
 * click(), then checks three things: the order status the server now holds, the intent the screen
 * started, and whether the screen finished. open() waits for the asynchronously loaded start
 * address before returning, and click() drains the main looper so work posted by a click has run
 * before any assertion. status() reads order 20001 back from the server.
 */
package com.vellalor.driver.activity;

import static com.vellalor.driver.TestSupport.context;
import static com.vellalor.driver.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.vellalor.driver.R;
import com.vellalor.driver.TestSupport;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class OrderDetActivityTest {
    private BackendServer server;

    /**
     * The server starts before sign-in, so every test begins from the unchanged seed orders with a
     * signed-in driver.
     */
    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        TestSupport.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Casts the view to TextView, so an id that names any other view type throws
     * ClassCastException here.
     */
    private static String text(OrderDetActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the details of seed order 20001, loaded from the server. */
    private static ActivityController<OrderDetActivity> open() throws Exception {
        // setup() only brings the activity to resumed, while the order itself arrives from the
        // server later, so this polls until the start-address field holds the seed value; only
        // after that are the other fields worth asserting.
        ActivityController<OrderDetActivity> c = Robolectric.buildActivity(OrderDetActivity.class,
                new Intent(context(), OrderDetActivity.class).putExtra("order_id", "20001")).setup();
        waitFor(() -> text(c.get(), R.id.orderdet_start).equals("人民广场"));
        return c;
    }

    /**
     * Draining the main looper after performClick runs the handlers and posts the click queued,
     * though replies from the server may still arrive later and need waitFor.
     */
    private static void click(OrderDetActivity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Statuses are compared as strings: 6 after ready, 3 after waiting starts, 4 after cancel, 0
     * after transfer.
     */
    private String status() {
        return (String) server.order("20001").get("status");
    }

    @Test
    public void showsTheOrderAndReadyOpensTheTaximeter() throws Exception {
        ActivityController<OrderDetActivity> c = open();
        OrderDetActivity a = c.get();
        assertEquals("13900000001", text(a, R.id.orderdet_customerphone));
        assertEquals("滨江花园", text(a, R.id.orderdet_end));
        assertEquals("45元", text(a, R.id.orderdet_expect_money));
        assertEquals("06-28 21:30", text(a, R.id.orderdet_gotime));

        // Ready must set status 6 on the server, finish this screen and start ValuationActivity
        // carrying the order id and exactly the price string held in the server's order record.
        click(a, R.id.ready_btn);
        waitFor(a::isFinishing);
        assertEquals("6", status());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ValuationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("20001", next.getStringExtra("order_id"));
        assertEquals(server.order("20001").get("price"), next.getStringExtra("price"));
        // Running the controller to destroyed ends the screen's lifecycle inside the test rather
        // than leaving it resumed.
        c.pause().stop().destroy();
    }

    @Test
    public void otherClicksDoTheirWork() throws Exception {
        OrderDetActivity a = open().get();
        SlidingDrawer drawer = a.findViewById(R.id.slidingdrawer);
        // The drawer is opened by hand so that tapping the content area has something to close.
        drawer.open();
        click(a, R.id.content);
        assertFalse(drawer.isOpened());

        // Tapping the phone number yields an ACTION_DIAL intent with a tel: URI, which opens the
        // dialer without placing a call.
        click(a, R.id.orderdet_customerphone);
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000001", dial.getDataString());

        // With no location known yet, tapping the start address only shows a toast and starts
        // nothing.
        click(a, R.id.orderdet_start);
        assertEquals("正在定位请稍后", ShadowToast.getTextOfLatestToast());

        // with a fix on the main screen: navigation from it to the customer
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // MainActivity holds the current location, so it is built only after both location
        // permissions are granted, and this screen reads the position from it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        LocationManager lm = context().getSystemService(LocationManager.class);
        // the AMap client passes a GPS fix on only after a few: give one every 4 s until it does
        for (int i = 0; i < 20 && main.get().getGeolocation() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(31.2);
            fix.setLongitude(121.4);
            fix.setAccuracy(5);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(fix);
            // The real 100 ms sleep gives the location client's own thread time to hand the
            // reading to the main looper, and the idle that follows runs that delivery.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The main screen's position is captured before the tap, because the navigation intent's
        // start must equal it exactly, while its end must be the order's start coordinates.
        AMapLocation here = main.get().getGeolocation();
        click(a, R.id.orderdet_start);
        Intent navi = shadowOf(a).getNextStartedActivity();
        // The main screen is destroyed only after the navigation intent has been read, because the
        // tap needs its position.
        main.destroy();
        assertEquals(NaviShowActivity.class.getName(), navi.getComponent().getClassName());
        assertEquals(here.getLatitude(), navi.getDoubleExtra("startLat", 0), 0);
        assertEquals(here.getLongitude(), navi.getDoubleExtra("startLng", 0), 0);
        assertEquals(31.2304, navi.getDoubleExtra("endLat", 0), 0);
        assertEquals(121.4737, navi.getDoubleExtra("endLng", 0), 0);

        click(a, R.id.btn_waiting_start);
        // Both conditions are polled together: the server's status must reach 3 and the waiting
        // button must be disabled.
        waitFor(() -> "3".equals(status()) && !a.findViewById(R.id.btn_waiting_start).isEnabled());
        assertEquals("1001", server.lastForm("customersv1/start_on_site_waiting").get("driver_id"));

        // Cancel sets status 4 and closes the screen; order 20001 is then no longer in its seed
        // state.
        click(a, R.id.cancel_order_btn);
        waitFor(a::isFinishing);
        assertEquals("4", status());

        // a fresh seed for the transfer; then back
        server.stop();
        // Restarting the server restores order 20001 to its seed state, which the transfer needs
        // after the cancel left it at status 4.
        server = BackendServer.start();
        OrderDetActivity b = open().get();
        click(b, R.id.transfer_order_btn);
        waitFor(b::isFinishing);
        assertEquals("0", status());
        // A transfer returns the order to status 0 and clears its driver_id to an empty string,
        // not to null.
        assertEquals("", server.order("20001").get("driver_id"));

        OrderDetActivity c = open().get();
        click(c, R.id.orderdetail_back);
        // Back finishes the screen within the click itself, so no waitFor is needed.
        assertTrue(c.isFinishing());
    }
}
