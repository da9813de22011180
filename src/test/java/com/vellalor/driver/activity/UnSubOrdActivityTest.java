/*
 * Exercises the list of unsubmitted orders, which arrives as a JSON array in the "data" extra.
 * Tapping a row stores the order locally, closes the list and opens the screen that matches the
 * row's status. tap() builds a fresh screen for each row, checks the row's id and time, and
 * returns the started intent. An empty list or empty data closes the screen at once.
 */
package com.vellalor.driver.activity;

import static com.vellalor.driver.TestSupport.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.vellalor.driver.R;
import com.vellalor.driver.TestSupport;
import com.vellalor.driver.db.ShareData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnSubOrdActivityTest {
    /**
     * The price table travels as a JSON string and must reach both the taximeter intent and the
     * stored order unchanged.
     */
    private static final String PRICE = "{\"start_price\":\"38\"}";

    private static JSONObject order(String id, String status) {
        JSONObject o = new JSONObject();
        o.put("id", id);
        o.put("status", status);
        // The status digit is appended as the last digit of the day in created_at, so each row
        // shows a different time tied to its status.
        o.put("created_at", "2024-06-2" + status + " 21:00:00");
        o.put("price", PRICE);
        return o;
    }

    private static UnSubOrdActivity open(String data) {
        return Robolectric.buildActivity(UnSubOrdActivity.class,
                new Intent(context(), UnSubOrdActivity.class).putExtra("data", data)).setup().get();
    }

    /** Taps row `row` of a fresh list; the screen must close and open the next one. */
    private static Intent tap(String data, int row, String id, String time) {
        UnSubOrdActivity activity = open(data);
        ListView list = activity.findViewById(R.id.unsubord_list);
        // The adapter's getView builds the row directly, without any layout pass over the
        // ListView, and clicking that row view triggers the screen's own handling.
        View item = list.getAdapter().getView(row, null, list);
        assertEquals(id, ((TextView) item.findViewById(R.id.unsubord_item_id)).getText().toString());
        assertEquals(time, ((TextView) item.findViewById(R.id.unsubord_item_creatat)).getText().toString());
        item.performClick();
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tapStoresTheOrderAndOpensTheScreenForItsStatus() throws Exception {
        TestSupport.signIn();
        ShareData.UpdateOrderData(context(), "20001", "{\"id\":\"20001\",\"remark\":\"kept\"}");
        String data = JSON.toJSONString(new Object[]{order("20002", "6"), order("20004", "7"), order("20001", "2")});

        // Status 6 leads to the taximeter, with the order id and its price table as extras.
        Intent next = tap(data, 0, "20002", "2024-06-26 21:00:00");
        assertEquals(ValuationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("20002", next.getStringExtra("order_id"));
        assertEquals(PRICE, next.getStringExtra("price"));
        // The tapped order had no stored copy, so it is stored, price table included.
        assertEquals(PRICE, JSON.parseObject(ShareData.QueryOrderData(context(), "20002")).getString("price"));

        next = tap(data, 1, "20004", "2024-06-27 21:00:00");
        // Status 7 leads to the submit page with both voucher extras set to "0".
        assertEquals(SubmitOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("20004", next.getStringExtra("order_id"));
        assertEquals("0", next.getStringExtra("voucher_id"));
        assertEquals("0", next.getStringExtra("voucher_credit"));

        next = tap(data, 2, "20001", "2024-06-22 21:00:00");
        // Status 2 leads back to the order details.
        assertEquals(OrderDetActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("20001", next.getStringExtra("order_id"));
        // a stored copy is not overwritten
        assertEquals("kept", JSON.parseObject(ShareData.QueryOrderData(context(), "20001")).getString("remark"));

        // Both an empty array and an empty string close the screen during setup.
        assertTrue(open("[]").isFinishing());
        assertTrue(open("").isFinishing());
    }
}
