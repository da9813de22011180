/*
 * Exercises the order-submit screen for order 20004 along three paths: its charge display, its
 * checks of car plate and model, its voucher-card arithmetic, and its reaction to changes in the
 * realtime order record. Screens are opened through open(), which records each controller in a
 * list for tearDown and waits until the total charge is shown. The cash test first seeds the local
 * store, the trip files and the realtime tree as they stand mid-trip, then checks that each is
 * reset after submission. realtime() reads a path once from the realtime tree, and the DaiJinKa
 * helper card() builds the result intent that the card screen hands back.
 */
package com.vellalor.driver.activity;

import static android.os.Looper.getMainLooper;
import static com.vellalor.driver.TestSupport.context;
import static com.vellalor.driver.TestSupport.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.TextView;

import com.vellalor.driver.R;
import com.vellalor.driver.TestSupport;
import com.vellalor.driver.db.ShareData;
import com.vellalor.driver.entity.DaiJinKa;
import com.vellalor.driver.tools.FileUtils;
import com.vellalor.driver.tools.WilddogController;
import com.wilddog.client.DataSnapshot;
import com.wilddog.client.SyncError;
import com.wilddog.client.ValueEventListener;
import com.wilddog.client.WilddogSync;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SubmitOrderActivityTest {
    private BackendServer server;
    /**
     * Every controller created by open() or added by a test is collected here so tearDown can
     * destroy each one, whether the test passed or failed.
     */
    private final List<ActivityController<?>> open = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        TestSupport.signIn();
        // Write access to external storage lets the screen read and delete the trip files kept
        // under driverTraction.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The realtime tree outlives the test: close the screens (their listeners) and clear the order. */
    @After
    public void tearDown() {
        for (ActivityController<?> c : open) c.destroy();
        WilddogSync.getInstance().getReference("orders/20004").removeValue();
        server.stop();
    }

    /** Opens order 20004 as the taximeter does and waits for it to load. */
    private SubmitOrderActivity open(String voucherId, String voucherCredit) throws Exception {
        // The voucher extras are strings: "301" with credit "10" mirrors a taximeter carrying a
        // voucher, while "0" and "0" mean none.
        Intent i = new Intent(context(), SubmitOrderActivity.class).putExtra("order_id", "20004")
                .putExtra("voucher_id", voucherId).putExtra("voucher_credit", voucherCredit);
        ActivityController<SubmitOrderActivity> c = Robolectric.buildActivity(SubmitOrderActivity.class, i).setup();
        open.add(c);
        SubmitOrderActivity a = c.get();
        // The total-charge field stays empty until the order has loaded, which makes it the signal
        // that the screen is ready.
        waitFor(() -> text(a, R.id.subord_totalcharge).length() > 0);
        return a;
    }

    private static String text(Activity a, int... ids) {
        StringBuilder sb = new StringBuilder();
        // Joins the views' texts with single spaces, so two fields showing 20.0元 and 38.0元 compare
        // as the one string "20.0元 38.0元".
        for (int id : ids) sb.append(sb.length() > 0 ? " " : "").append(((TextView) a.findViewById(id)).getText());
        return sb.toString();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static Object realtime(String path) {
        // A one-element array lets the anonymous listener assign the result, and the "unread"
        // value tells a listener that never ran apart from a path holding null.
        Object[] v = {"unread"};
        WilddogSync.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot s) { v[0] = s.getValue(); }
            public void onCancelled(SyncError e) { }
        });
        // The single-value callback is delivered on the main looper, so it must be drained before
        // the value is read.
        shadowOf(getMainLooper()).idle();
        return v[0];
    }

    @Test
    public void cashSubmitSendsTheVoucherUploadsTheTripFilesAndFreesTheDriver() throws Exception {
        // These lines seed the local store, the trip files and the realtime tree as if a trip were
        // under way: order data, current order, offline flag 1, a km file and a trace file, driver
        // status 2 and a busy-driver location. The assertions after submission check that each of
        // these has been reset.
        ShareData.UpdateOrderData(context(), "20004", "{}");
        ShareData.InsertOrderCurrent(context(), "20004");
        ShareData.QueryIs_offline(context());
        ShareData.UpdateIs_offline(context(), "1");
        FileUtils.getInstance(context()).writefile("公里数20004", "12.3\n");
        FileUtils.getInstance(context()).writefile("轨迹20004", "31.2304,121.4737\n");
        WilddogController.getInstance().updatastatusandisoffline("1001", "2");
        WilddogController.getInstance().updriverLocation(WilddogController.Drivers_Busy, "1001", 31.23, 121.47);
        open.add(Robolectric.buildActivity(MainActivity.class).setup());

        // Voucher 301 is worth 10, so the expected row reads: 53.0 driving plus 5.0 waiting gives
        // 58 due, and 58 minus 10 gives 48.0 to collect.
        SubmitOrderActivity a = open("301", "10");
        assertEquals("2024-06-27 普通模式 人民广场 滨江花园 13900000001 12.3km 53.0元 00:15:00 5.0元 58元 10元 48.0元",
                text(a, R.id.subord_ordertime, R.id.subord_ordermodel, R.id.subord_startadd, R.id.subord_endadd,
                        R.id.subord_customephone, R.id.subord_distance, R.id.subord_drivercharge, R.id.subord_waitetime,
                        R.id.subord_waitecharge, R.id.subord_shouldcharge, R.id.subord_youhui, R.id.subord_totalcharge));
        ((EditText) a.findViewById(R.id.subord_customecarnum)).setText("沪A12345");
        ((EditText) a.findViewById(R.id.subord_customecar)).setText("大众帕萨特");
        // The cash button submits with pay_style 0; the plate and model were filled in first
        // because they are checked before any request is sent.
        click(a, R.id.subord_paymoney);
        waitFor(a::isFinishing);

        Map<String, String> f = server.lastForm("customersv1/submitOrder");
        // The form carries the subtotal before the voucher (58, not 48) along with the voucher's
        // id.
        assertEquals("0 301 58 沪A12345 大众帕萨特 00:15:00", f.get("pay_style") + " " + f.get("voucher_id") + " "
                + f.get("subtotal") + " " + f.get("customer_car_number") + " " + f.get("customer_traffic") + " " + f.get("waiting_time"));
        // The trace file is uploaded before the km file, and the upload list records each file's
        // name with its .txt extension.
        assertEquals(asList("轨迹20004.txt", "公里数20004.txt"), server.uploadedFiles());
        File dir = new File(Environment.getExternalStorageDirectory(), "driverTraction");
        // Both local trip files are deleted once uploaded.
        assertFalse(new File(dir, "公里数20004.txt").exists() || new File(dir, "轨迹20004.txt").exists());
        // After submission the local store answers "no" for the order's data, and both the current
        // order and the offline flag are back at 0.
        assertEquals("no 0 0", ShareData.QueryOrderData(context(), "20004") + " " + ShareData.QueryOrdercurrent(context())
                + " " + ShareData.QueryIs_offline(context()));
        assertEquals("0", realtime("drivers/1001/status"));
        // Null here, rather than the "unread" value, shows the listener ran and found the
        // busy-driver entry removed.
        assertNull(realtime(WilddogController.Drivers_Busy + "/1001"));
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void carNumberPlateAndModelAreCheckedBeforeAnySubmit() throws Exception {
        // The checks run in a fixed order, each stopping the submit with its own toast: plate
        // empty, then plate format, then model empty.
        SubmitOrderActivity a = open("0", "0");
        EditText number = a.findViewById(R.id.subord_customecarnum);
        click(a, R.id.subord_paymoney);
        assertEquals("请输入用户车牌号码!", ShadowToast.getTextOfLatestToast());
        number.setText("12345");
        ((EditText) a.findViewById(R.id.subord_customecar)).setText("大众");
        // The online-payment button goes through the same plate check as the cash button.
        click(a, R.id.subord_payonline);
        assertEquals("车辆号码不正确!", ShadowToast.getTextOfLatestToast());
        number.setText("沪A12345");
        ((EditText) a.findViewById(R.id.subord_customecar)).setText("");
        click(a, R.id.subord_paymoney);
        assertEquals("请输入用户车辆型号!", ShadowToast.getTextOfLatestToast());
        // Not one of the three refused attempts reached the server's submit endpoint.
        assertEquals(0, server.count("customersv1/submitOrder"));
    }

    /**
     * Builds the DaiJinKa result intent in the shape SubstitutecardActivity returns, with the card
     * number and credit as strings.
     */
    private static Intent card(String no, String credits) {
        DaiJinKa d = new DaiJinKa();
        d.setCardNo(no);
        d.setCredits(credits);
        return new Intent().putExtra("daijinka", d);
    }

    @Test
    public void cardsLowerTheTotalOnceEachAndRefreshingVouchersDropsThem() throws Exception {
        SubmitOrderActivity a = open("0", "0"); // as UnSubOrdActivity opens it
        click(a, R.id.subord_coupons);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the coupon dialog starts SubstitutecardActivity for a result, with request
        // code 10001 and the order id.
        dialog.findViewById(R.id.dialog_deflist_ok).performClick();
        ShadowActivity.IntentForResult add = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SubstitutecardActivity.class.getName() + " 10001 20004", add.intent.getComponent().getClassName()
                + " " + add.requestCode + " " + add.intent.getStringExtra("order_id"));

        // The same request intent is answered each time; a 20 card takes the 58 due down to 38.0.
        shadowOf(a).receiveResult(add.intent, Activity.RESULT_OK, card("C1001", "20"));
        assertEquals("20.0元 38.0元", text(a, R.id.subord_couponsmoney, R.id.subord_totalcharge));
        // A second card with an already-added number is refused with a toast, and the totals stay
        // as they were.
        shadowOf(a).receiveResult(add.intent, Activity.RESULT_OK, card("C1001", "20"));
        assertEquals("该代金卡已经添加！", ShadowToast.getTextOfLatestToast());
        // 20 plus 50 gives 70 credited, which exceeds 58: the total stops at 0.0 rather than going
        // to -12.0, and online payment is disabled.
        shadowOf(a).receiveResult(add.intent, Activity.RESULT_OK, card("C1002", "50"));
        assertEquals("70.0元 0.0元 false", text(a, R.id.subord_couponsmoney, R.id.subord_totalcharge)
                + " " + a.findViewById(R.id.subord_payonline).isEnabled());

        // the refresh clears the cards, so their credit must go with them
        click(a, R.id.submitord_expense);
        // After the refresh the discount line shows the server's 10元 again in place of the 70 from
        // the cards, so the total returns to 58 minus 10, which is 48.0, and online payment is
        // enabled again.
        waitFor(() -> text(a, R.id.subord_youhui).equals("10元"));
        assertEquals("48.0元 true", text(a, R.id.subord_totalcharge) + " " + a.findViewById(R.id.subord_payonline).isEnabled());
    }

    @Test
    public void realtimeChargeChangeRepricesAndOnlinePaymentIsAnnounced() throws Exception {
        SubmitOrderActivity a = open("301", "10");
        Map<String, Object> m = new HashMap<>();
        m.put("waiting_charge", "5");
        m.put("subtotal", "68");
        m.put("driving_charge", "63");
        // A realtime subtotal of 68 with the 10 voucher must reprice the total to 58.0, without
        // any request to the server.
        WilddogController.getInstance().updatafreshOrder("20004", m);
        waitFor(() -> text(a, R.id.subord_totalcharge).equals("58.0元"));
        assertEquals("68元", text(a, R.id.subord_shouldcharge));
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS); // the host's engine never calls back

        m.clear();
        m.put("online_pay_status", "1");
        m.put("pay_style", "1");
        // Online payment status 1 must open a dialog and add a second announcement after the
        // price-change one.
        WilddogController.getInstance().updatafreshOrder("20004", m);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(asList("价格已更改", "客户已在线支付订单,请填写车辆信息,并及时上报订单"),
                shadowOf(tts).getSpokenTextList());
    }
}
