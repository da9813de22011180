/*
 * Robolectric tests of sign-in against a fresh backend server in each test. A good account saves
 * the driver id and record and opens the main screen, whose buttons then start their screens. A
 * wrong password shows the server's message and saves nothing, and an empty password is refused
 * before any request. Each test drives the real login form through signIn.
 */
package com.vellalor.driver.activity;

import static com.vellalor.driver.TestSupport.context;
import static com.vellalor.driver.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.vellalor.driver.R;
import com.vellalor.driver.entity.OrderInfo;
import com.vellalor.driver.tools.FutileUtils;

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
public class LoginActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Fills both fields and clicks without waiting. The answer comes back asynchronously, so
     * callers wait on finishing or on a toast.
     */
    private LoginActivity signIn(String account, String password) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.login_account)).setText(account);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_ok).performClick();
        return activity;
    }

    @Test
    public void goodAccountSavesTheDriverAndOpensMain() throws Exception {
        final LoginActivity activity = signIn("13800000001", "123456");
        // Finishing marks the answer as handled, and the checks below read what it saved.
        waitFor(() -> activity.isFinishing());
        assertEquals("1001", FutileUtils.getValue(context(), "driver_id"));
        // The stored record is JSON, so parsing it with fastjson reads the name field back.
        assertEquals("张师傅", com.alibaba.fastjson.JSON.parseObject(FutileUtils.getValue(context(), "json")).getString("name"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    private static String tap(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns, so consecutive taps each see their
        // own.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void mainScreenButtonsOpenTheirScreens() throws Exception {
        LoginActivity login = signIn("13800000001", "123456");
        waitFor(login::isFinishing);
        // The main screen is built from the intent the login screen started, with whatever extras
        // that intent carried.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        MainActivity main = c.get();
        assertEquals(AnnouncementActivity.class.getName(), tap(main, R.id.main_announcement));
        assertEquals(UpOrdFileActivity.class.getName(), tap(main, R.id.main_upordfile));

        main.findViewById(R.id.main_unsubord).performClick();
        // This button starts its screen only after a request, so the test waits for an intent to
        // appear. peek leaves the intent in place for the get below.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("1001", server.lastForm("customersv1/my_undone_orders").get("driver_id"));
        ListView rows = Robolectric.buildActivity(UnSubOrdActivity.class, next).setup().get().findViewById(R.id.unsubord_list);
        assertEquals(5, rows.getCount());
        assertEquals("20005", ((OrderInfo) rows.getItemAtPosition(4)).getId());
        c.destroy();
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndSavesNothing() throws Exception {
        signIn("13800000001", "bad");
        // The test waits for the request and the toast together, since either could be seen first.
        waitFor(() -> server.count("customersv2/login") == 1 && ShadowToast.getLatestToast() != null);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // getValue returns "" for a key that was never saved.
        assertEquals("", FutileUtils.getValue(context(), "driver_id"));
    }

    @Test
    public void emptyPasswordIsRefusedWithoutARequest() {
        signIn("13800000001", "");
        // The empty password is caught on the client, so the toast is already there straight after
        // the click without any waiting.
        assertEquals("请输入正确的密码。", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.count("customersv2/login"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
