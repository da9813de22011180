/*
 * Tests ShareData's static store calls under Robolectric. Each test writes with an Update call,
 * reads back with the matching Query call and sometimes deletes. It asserts the exact string each
 * Query gives in each state, including the markers for a deleted or absent value.
 */
package com.vellalor.driver.db;

import static com.vellalor.driver.TestSupport.context;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * ShareData's calls on the provider the manifest registers.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDataTest {
    /**
     * A single Context per test instance, obtained from TestSupport, is passed to every ShareData
     * call in that test.
     */
    private final Context context = context();

    @Test
    public void eachStoreRoundTrips() throws Exception {
        // The second Update to the same store must replace the first value, so the Query expects
        // "1002" and not the earlier id.
        ShareData.UpdateUserId(context, "1001");
        ShareData.UpdateUserId(context, "1002");
        assertEquals("1002", ShareData.QueryUserId(context));
        ShareData.UpdateLocationData(context, "{\"latitude\":35.1}");
        ShareData.UpdateLocationData(context, "{\"latitude\":35.2}");
        assertEquals("{\"latitude\":35.2}", ShareData.QueryLocationData(context));
        // After DeleteLocationData the query is expected to return the string "0", not null or an
        // empty string.
        ShareData.DeleteLocationData(context);
        assertEquals("0", ShareData.QueryLocationData(context));
        ShareData.UpdateUserData(context, "7", "a");
        ShareData.UpdateUserData(context, "7", "b");
        assertEquals("b", ShareData.QueryUserData(context, "7"));
        // Keyed user data reads back "no" once its key is deleted, the same marker QueryOrderData
        // gives for an order never stored.
        ShareData.DeleteUserData(context, "7");
        assertEquals("no", ShareData.QueryUserData(context, "7"));
    }

    @Test
    public void aDeletedIdOrLocationIsStoredAgain() throws Exception {
        // Store, delete, then store again: an Update after a Delete must leave the new value
        // readable, for both the id and the location.
        ShareData.UpdateUserId(context, "5209");
        ShareData.DeleteUserId(context);
        ShareData.UpdateUserId(context, "5210");
        assertEquals("5210", ShareData.QueryUserId(context));
        ShareData.UpdateLocationData(context, "{\"latitude\":35.1}");
        ShareData.DeleteLocationData(context);
        ShareData.UpdateLocationData(context, "{\"latitude\":35.2}");
        assertEquals("{\"latitude\":35.2}", ShareData.QueryLocationData(context));
    }

    @Test
    public void anIdStoredAsZeroIsReplaced() throws Exception {
        // A stored id of "0" must not block the next Update; the Query must see the replacing
        // value.
        ShareData.UpdateUserId(context, "0");
        ShareData.UpdateUserId(context, "1003");
        assertEquals("1003", ShareData.QueryUserId(context));
    }

    @Test
    public void anOrderIsReplacedNotDuplicated() throws Exception {
        // Expects "no" before this test writes any order 20001.
        assertEquals("no", ShareData.QueryOrderData(context, "20001"));
        ShareData.UpdateOrderData(context, "20001", "first");
        ShareData.UpdateOrderData(context, "20001", "second");
        assertEquals("second", ShareData.QueryOrderData(context, "20001"));
        ShareData.DeleteOrderData(context, "20001");
        assertEquals("no", ShareData.QueryOrderData(context, "20001"));
    }

    @Test
    public void offlineFlagAndCurrentOrder() throws Exception {
        // Before this test writes the flag, QueryIs_offline is expected to give "4".
        assertEquals("4", ShareData.QueryIs_offline(context));
        ShareData.UpdateIs_offline(context, "2");
        assertEquals("2", ShareData.QueryIs_offline(context));
        ShareData.UpdateOrdercurrent(context, "20002");
        ShareData.UpdateOrdercurrent(context, "20003");
        assertEquals("20003", ShareData.QueryOrdercurrent(context));
        // Deleting the current order leaves "0", the same value a deleted location reads back as.
        ShareData.DeleteOrdercurrent(context);
        assertEquals("0", ShareData.QueryOrdercurrent(context));
    }
}
