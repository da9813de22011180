package com.vellalor.driver.activity;

import static com.vellalor.driver.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.vellalor.driver.R;
import com.vellalor.driver.entity.OrderInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String tap(MainActivity main, int id) {
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void afterSignInEachButtonOpensItsScreen() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_account)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.login_ok).performClick();
        waitFor(login::isFinishing);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        MainActivity main = c.get();
        assertEquals(AnnouncementActivity.class.getName(), tap(main, R.id.main_announcement));
        assertEquals(UpOrdFileActivity.class.getName(), tap(main, R.id.main_upordfile));

        main.findViewById(R.id.main_unsubord).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("1001", server.lastForm("customersv1/my_undone_orders").get("driver_id"));
        ListView rows = Robolectric.buildActivity(UnSubOrdActivity.class, next).setup().get().findViewById(R.id.unsubord_list);
        assertEquals(5, rows.getCount());
        assertEquals("20005", ((OrderInfo) rows.getItemAtPosition(4)).getId());
        c.destroy();
    }
}
