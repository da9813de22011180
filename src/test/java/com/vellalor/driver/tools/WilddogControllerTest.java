/*
 * Drives WilddogController against the in-memory Wilddog sync tree and checks which callbacks
 * arrive, and in what order. Each case writes through a controller call or a direct reference,
 * then registers a Rec as listener. It drains the main looper with idle() before asserting on the
 * Rec's log. Geo queries, an order listener, a customer query by mobile and driver records are
 * covered. The final case checks that registered disconnect writes take effect after goOffline.
 */
package com.vellalor.driver.tools;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.vellalor.driver.entity.UserInfo;
import com.wilddog.client.*;
import com.wilddog.wildgeo.GeoLocation;
import com.wilddog.wildgeo.GeoQuery;
import com.wilddog.wildgeo.GeoQueryEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.*;

/** The in-memory Wilddog tree is static: every case uses its own ids, and only the last case goes offline. */
@RunWith(RobolectricTestRunner.class)
public class WilddogControllerTest {

    /** Records every callback it gets, in order. */
    static class Rec implements ValueEventListener, ChildEventListener, GeoQueryEventListener {
        /**
         * One class implements all three listener interfaces, so a single instance can be handed
         * to any controller query, and each callback appends one line, letting an assert compare a
         * whole event sequence.
         */
        final List<String> log = new ArrayList<>();
        /**
         * Holds only the snapshot from the latest onDataChange; the profile case reads it back as
         * a Map.
         */
        Object value;
        public void onDataChange(DataSnapshot s) { value = s.getValue(); log.add("value=" + value); }
        public void onCancelled(SyncError e) { log.add("cancelled"); }
        /**
         * Child events log the key plus the name child, so a record with no name shows as "null",
         * as cust-3 does.
         */
        public void onChildAdded(DataSnapshot s, String p) { log.add("added " + s.getKey() + " " + s.child("name").getValue()); }
        public void onChildChanged(DataSnapshot s, String p) { log.add("changed " + s.getKey() + " " + s.child("name").getValue()); }
        public void onChildRemoved(DataSnapshot s) { log.add("removed " + s.getKey()); }
        public void onChildMoved(DataSnapshot s, String p) { log.add("moved " + s.getKey()); }
        public void onKeyEntered(String k, GeoLocation l) { log.add("entered " + k + " " + l.latitude); }
        public void onKeyExited(String k) { log.add("exited " + k); }
        public void onKeyMoved(String k, GeoLocation l) { log.add("moved " + k + " " + l.latitude); }
        public void onGeoQueryReady() { log.add("ready"); }
        public void onGeoQueryError(SyncError e) { log.add("error"); }
    }

    /**
     * Runs the tasks queued on the main Looper; every case calls it after writes or new listeners
     * and before checking a log.
     */
    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    @Test
    public void onlineDriverIsFoundNearbyMovesAndExitsWhenRemoved() throws Exception {
        WilddogController c = WilddogController.getInstance();
        c.uponlineLocation("geo-1", 31.2304, 121.4737);
        Rec near = new Rec(), far = new Rec();
        // Centred about 70 m from geo-1 with radius 5, so geo-1 should enter; the second query is
        // more than 1000 km away and should only report ready.
        GeoQuery qn = c.queryOnlineDrivers(31.2310, 121.4740, 5, near);
        GeoQuery qf = WilddogController.getInstance().queryOnlineDrivers(39.9042, 116.4074, 5, far);
        idle();
        // The entered event must precede ready: keys already inside the radius are reported before
        // the query says it is ready.
        assertEquals(asList("entered geo-1 31.2304", "ready"), near.log);
        assertEquals(asList("ready"), far.log);

        // The new point is still about 1.2 km from the query centre, so near expects a moved
        // event, not exited; the later removal gives exited.
        WilddogController.getInstance().uponlineLocation("geo-1", 31.24, 121.48);
        idle();
        WilddogController.getInstance().removeFromOnline("geo-1");
        idle();
        assertEquals(asList("entered geo-1 31.2304", "ready", "moved geo-1 31.24", "exited geo-1"), near.log);
        assertEquals(asList("ready"), far.log);
        // Removing both queries' listeners stops them from recording writes made by later cases.
        qn.removeAllListeners();
        qf.removeAllListeners();
    }

    @Test
    public void orderListenerSeesMergedUpdatesUntilRemoved() throws Exception {
        Map<String, Object> order = new HashMap<>();
        order.put("subtotal", "10");
        order.put("pay_style", "0");
        // The order is written before the listener is added, so the first callback already holds
        // both fields.
        WilddogController.getInstance().updatafreshOrder("ord-1", order);
        Rec r = new Rec();
        SyncReference ref = WilddogController.getInstance().setorderidlistener("ord-1", r);
        idle();
        // Writing only subtotal must merge into the record: pay_style is still present in the
        // second snapshot.
        WilddogController.getInstance().updatafreshOrder("ord-1", Collections.singletonMap("subtotal", "12"));
        idle();
        assertEquals(asList("value={pay_style=0, subtotal=10}", "value={pay_style=0, subtotal=12}"), r.log);

        // The cast selects the ValueEventListener overload, since Rec implements both listener
        // types; afterwards the write of 13 must add no entry.
        ref.removeEventListener((ValueEventListener) r);
        WilddogController.getInstance().updatafreshOrder("ord-1", Collections.singletonMap("subtotal", "13"));
        idle();
        assertEquals(2, r.log.size());
    }

    @Test
    public void customerIsFoundByMobile() throws Exception {
        WilddogController c = WilddogController.getInstance();
        // Customers are written straight through WilddogSync rather than the controller, so only
        // the query side is exercised.
        SyncReference customers = WilddogSync.getInstance().getReference(WilddogController.QueryCustomers);
        Map<String, Object> li = new HashMap<>();
        li.put("name", "Li");
        li.put("mobile", "13800000001");
        customers.child("cust-1").setValue(li);
        // cust-2 has a different mobile and must never appear in the log.
        customers.child("cust-2/mobile").setValue("13900000002");
        Rec r = new Rec();
        Query q = c.queryuserphonelistener("13800000001", r);
        idle();
        customers.child("cust-1/name").setValue("Wang");
        // cust-3 joins the query through updateChildren with the matching mobile; having no name,
        // it logs as "added cust-3 null".
        customers.child("cust-3").updateChildren(Collections.singletonMap("mobile", "13800000001"));
        idle();
        // Removing the whole cust-1 record yields a removed event for it.
        customers.child("cust-1").removeValue();
        idle();
        assertEquals(asList("added cust-1 Li", "changed cust-1 Wang", "added cust-3 null", "removed cust-1"), r.log);
        q.removeEventListener((ChildEventListener) r);
    }

    @Test
    public void emptyStatusIsNotWritten() throws Exception {
        // The expected snapshot shows the call with "1" setting both status and is_offline, and
        // the call with "" leaving them unchanged.
        WilddogController.getInstance().updatastatusandisoffline("drv-st", "1");
        WilddogController.getInstance().updatastatusandisoffline("drv-st", "");
        Rec r = new Rec();
        WilddogController.getInstance().queryDriver("drv-st", r);
        idle();
        assertEquals(asList("value={is_offline=1, status=1}"), r.log);
    }

    @Test
    public void driverProfileKeepsCompletedOrdersApartFromExperience() throws Exception {
        UserInfo driver = JSON.parseObject("{\"driver_id\":\"drv-up\",\"account\":\"13800000009\","
                + "\"experience\":\"6\",\"completed_orders_number\":\"128\"}", UserInfo.class);
        // The assert joins the two stored values as "6 128", so storing either under the other's
        // key, or dropping one, fails it.
        WilddogController.getInstance().updatauser(driver, "0", 31.2, 121.4);
        Rec r = new Rec();
        WilddogController.getInstance().queryDriver("drv-up", r);
        idle();
        Map<?, ?> stored = (Map<?, ?>) r.value;
        assertEquals("6 128", stored.get("experience") + " " + stored.get("completed_orders_number"));
    }

    /** The only case that goes offline; nothing else needs the connection. */
    @Test
    public void goingOfflineRunsTheDisconnectWrites() throws Exception {
        WilddogController c = WilddogController.getInstance();
        c.uponlineLocation("drv-dc", 10.0, 20.0);
        // Registers writes for disconnect: afterwards the online entry is expected to read null
        // and the offline entry to hold the same g and l fields.
        c.addOnlineDisconnect("drv-dc");
        c.addoflineDisconnect("drv-dc", 10.0, 20.0);
        Rec conn = new Rec(), online = new Rec(), offline = new Rec();
        // conn logs each change of the connected flag: true while online, false once goOffline
        // runs.
        c.addconnectedlistener(conn);
        c.getUserdataFromOnline("drv-dc", online);
        SyncReference offlineRef = WilddogSync.getInstance().getReference(WilddogController.Drivers_Offline + "/drv-dc");
        // This read happens before going offline, so it should log value=null.
        offlineRef.addListenerForSingleValueEvent(offline);
        idle();
        assertEquals(asList("value=true"), conn.log);
        assertEquals(asList("value={g=s3y0zh7w1z, l=[10.0, 20.0]}"), online.log);

        // After goOffline, the same two reads must show the disconnect writes, and conn must add a
        // false entry.
        WilddogSync.getInstance().goOffline();
        WilddogController.getInstance().getUserdataFromOnline("drv-dc", online);
        offlineRef.addListenerForSingleValueEvent(offline);
        idle();
        assertEquals(asList("value=true", "value=false"), conn.log);
        assertEquals("value=null", online.log.get(1));
        assertEquals(asList("value=null", "value={g=s3y0zh7w1z, l=[10.0, 20.0]}"), offline.log);
    }
}
