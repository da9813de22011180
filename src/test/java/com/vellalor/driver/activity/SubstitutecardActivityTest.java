/*
 * Exercises the voucher-card entry screen, opened with order 20004 as the submit page opens it.
 * enter() fills the card number and password and presses OK. Blank input is refused locally with a
 * toast. A complete entry goes to the server's coupon check, and an accepted card closes the
 * screen with the card as its result.
 */
package com.vellalor.driver.activity;

import static com.vellalor.driver.TestSupport.context;
import static com.vellalor.driver.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.vellalor.driver.R;
import com.vellalor.driver.TestSupport;
import com.vellalor.driver.entity.DaiJinKa;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SubstitutecardActivityTest {
    private BackendServer server;
    /**
     * A new screen is built in setUp for each test, after the server has started and the driver
     * has signed in.
     */
    private SubstitutecardActivity activity;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        TestSupport.signIn();
        // as the submit page's add button opens it
        activity = Robolectric.buildActivity(SubstitutecardActivity.class,
                new Intent(context(), SubstitutecardActivity.class).putExtra("order_id", "20004")).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Draining the looper after the click runs the local checks at once; the server's verdict
     * arrives later and is awaited with waitFor.
     */
    private void enter(String number, String password) {
        ((EditText) activity.findViewById(R.id.substitutecard_No)).setText(number);
        ((EditText) activity.findViewById(R.id.substitutecard_pass)).setText(password);
        activity.findViewById(R.id.substitutecard_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void goodCardIsCheckedByTheServerAndHandedBack() throws Exception {
        enter("C1001", "111111");
        waitFor(activity::isFinishing);
        Map<String, String> f = server.lastForm("drivers/verify_coupon");
        // The verify form sends the card code and secret together with the signed-in driver's id
        // and the order number.
        assertEquals("C1001 111111 1001 20004", f.get("coupon_code") + " " + f.get("coupon_secret") + " "
                + f.get("driver_id") + " " + f.get("order_no"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        DaiJinKa card = (DaiJinKa) shadowOf(activity).getResultIntent().getSerializableExtra("daijinka");
        // The returned DaiJinKa carries the number and password as entered, plus the credit the
        // server reported, here 20.
        assertEquals("C1001 111111 20", card.getCardNo() + " " + card.getCardPass() + " " + card.getCredits());
    }

    @Test
    public void emptyFieldsAreRefusedAtOnceAndAWrongSecretWithTheServersMessage() throws Exception {
        // A number made only of a space counts as empty and is refused before any request is sent.
        enter(" ", "111111");
        assertEquals("请输入正确的代金卡卡号。", ShadowToast.getTextOfLatestToast());
        enter("C1001", "");
        assertEquals("请输入正确的密码。", ShadowToast.getTextOfLatestToast());
        // Neither blank entry produced a coupon request.
        assertEquals(0, server.count("drivers/verify_coupon"));

        enter("C1001", "999999");
        // A wrong secret shows the server's own message as the toast, and the screen stays open
        // for another try.
        waitFor(() -> "代金卡卡号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }
}
