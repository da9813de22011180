/*
 * Robolectric tests of the announcement screens, run against a backend server started before each
 * test with the seed driver signed in. They cover the list's first page, paging at the end and
 * reloading on pull, opening a row into the detail or web screen with the read report that
 * follows, a second list screen, the offline case, and an answer that arrives after its screen is
 * gone. Every screen opened through open is destroyed after the test. The server counts each
 * request and records its form by path.
 */
package com.vellalor.driver.activity;

import static com.vellalor.driver.TestSupport.context;
import static com.vellalor.driver.TestSupport.signIn;
import static com.vellalor.driver.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellalor.driver.R;
import com.vellalor.driver.entity.Announcement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AnnouncementTest {
    private static final String LIST = "customersv2/list_all_mobile", READ = "customersv2/read_annoucement";
    private BackendServer server;
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        signIn();
    }

    @After
    public void tearDown() {
        for (ActivityController<? extends Activity> c : opened) c.destroy(); // off ActivityJumpControl's list
        server.stop();
    }

    private <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
        // setup takes the screen through create, start, resume and visible before it returns.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Scrolls to the last row: RefreshLayout's onScroll asks for the next page. */
    private static void toEnd(ListView list) {
        list.setSelection(list.getCount() - 1);
    }

    /** A pull ends in the OnRefreshListener, called once its spinner animation has run (Robolectric runs none). */
    private static void pull(Activity screen, int layout) throws Exception {
        // Reading the private mListener field by reflection reaches the listener the screen
        // registered. If the library renamed that field, this would throw NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(screen.findViewById(layout))).onRefresh();
    }

    /** Opens the list screen and waits for page 0's rows. */
    private ListView openList() throws Exception {
        ListView list = open(AnnouncementActivity.class, null).get().findViewById(R.id.announce_listview);
        // More than two laid-out children means at least three rows exist, and the tests read them
        // by index.
        waitFor(() -> list.getChildCount() > 2);
        return list;
    }

    private Intent tap(ListView list, int row) {
        list.getChildAt(row).performClick();
        // The intent comes from the list's own activity. getNextStartedActivity also removes it,
        // so each tap is read once.
        return shadowOf((Activity) list.getContext()).getNextStartedActivity();
    }

    @Test
    public void listShowsPageZeroAppendsTheNextAtTheEndAndReloadsOnPull() throws Exception {
        ListView list = openList();
        // Page zero holds 10 announcements.
        assertEquals(10, list.getCount());
        View first = list.getChildAt(0), third = list.getChildAt(2); // newest first: 12, 11, 10 (10 read)
        assertEquals("06月25日 新版本发布 新版本已发布，请及时更新。", text(first, R.id.announceitem_date) + " "
                + text(first, R.id.announceitem_title) + " " + text(first, R.id.announceitem_content));
        assertEquals(View.VISIBLE, first.findViewById(R.id.announceitem_mark).getVisibility());
        assertEquals(View.INVISIBLE, third.findViewById(R.id.announceitem_mark).getVisibility());
        // So far there is only the initial load request.
        assertEquals(1, server.count(LIST));
        toEnd(list);
        // The next page adds 2 rows, taking the count from 10 to 12, and the oldest, id 1, comes
        // last.
        waitFor(() -> list.getCount() == 12);
        assertEquals("1", ((Announcement) list.getItemAtPosition(11)).getId());
        list.setSelection(0); // at the top no more pages are asked for
        // A pull reloads from page 0, so the count drops back to 10 instead of growing.
        pull((Activity) list.getContext(), R.id.announce_swipe_ly);
        waitFor(() -> list.getCount() == 10);
    }

    /** Opens what the tapped row started; on pass the read is stored and the paused list's row shows read on resume. */
    private <T extends Activity> T openFromRow(Class<T> cls, int row, String id) throws Exception {
        ListView list = openList();
        // openList opened the first screen of this test, so index 0 holds the list's controller.
        ActivityController<?> listScreen = opened.get(0);
        Intent intent = tap(list, row);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Pausing comes first, following the platform's order when one screen starts another.
        listScreen.pause();
        T screen = open(cls, intent).get();
        // This waits on the list's own Announcement object turning read while the list is paused.
        waitFor(() -> "1".equals(((Announcement) list.getItemAtPosition(row)).getIs_readed()));
        // The read report names the tapped announcement and the driver saved by signIn.
        assertEquals(id, server.lastForm(READ).get("annoucement_id"));
        assertEquals("1001", server.lastForm(READ).get("driver_id"));
        listScreen.resume();
        // Row views are built by getView, so the mark turns invisible only once the list redraws
        // that row with the read item.
        waitFor(() -> list.getChildAt(row).findViewById(R.id.announceitem_mark).getVisibility() == View.INVISIBLE);
        return screen;
    }

    @Test
    public void detailShowsTheAnnouncementAndReportsItRead() throws Exception {
        // Row 0 is the newest unread announcement, id 12, and it opens as a detail screen.
        AnnouncementDetailActivity detail = openFromRow(AnnouncementDetailActivity.class, 0, "12");
        assertEquals("新版本发布", text(detail.getWindow().getDecorView(), R.id.announ_title));
        assertEquals("2024-06-25", text(detail.getWindow().getDecorView(), R.id.announ_datetime));
        // The content is shown after two leading tabs.
        assertEquals("\t\t新版本已发布，请及时更新。", text(detail.getWindow().getDecorView(), R.id.announ_content));
    }

    @Test
    public void aReadAnnouncementIsNotReportedAgain() throws Exception {
        Intent intent = tap(openList(), 2); // id 10, read
        AnnouncementDetailActivity detail = open(AnnouncementDetailActivity.class, intent).get();
        // For an item already read, the ok view is gone.
        assertEquals(View.GONE, detail.findViewById(R.id.announ_ok).getVisibility());
        Thread.sleep(200); // a request would have arrived by now
        assertEquals(0, server.count(READ));
    }

    @Test
    public void webPageLoadsTheAnnouncementsUrlAndReportsItRead() throws Exception {
        // Row 1, id 11, opens the web screen instead of the detail screen.
        WebViewActivity web = openFromRow(WebViewActivity.class, 1, "11");
        assertEquals("公告详情", text(web.getWindow().getDecorView(), R.id.web_tip));
        WebView view = web.findViewById(R.id.web_view);
        // The shadow records the URL passed to loadUrl without fetching it.
        assertEquals("http://news.example/notice/11.html", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void secondListIsFilledOnPullAndAtTheEnd() throws Exception {
        // This screen does not load when opened; no list request is counted until a pull.
        AActivity a = open(AActivity.class, null).get();
        ListView list = a.findViewById(R.id.a_list);
        assertEquals(0, server.count(LIST));
        pull(a, R.id.a_refresh);
        waitFor(() -> list.getCount() == 10);
        // On this screen the first row's title is empty.
        assertEquals("", text(list.getChildAt(0), R.id.announceitem_title));
        toEnd(list);
        waitFor(() -> list.getCount() == 12);
        toEnd(list); // page 2 is past the end: its answer holds "" and the list stays as it is
        // Waiting for the third request confirms that page 2 was asked for. The sleep and idle
        // then let its answer be handled before the count is checked.
        waitFor(() -> server.count(LIST) == 3);
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();
        assertEquals(12, list.getCount());
    }

    @Test
    public void withoutNetworkTheListShowsHttpErrAndAsksNothing() throws Exception {
        // With no active network info, the connectivity service reports that no network is
        // connected.
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        open(AnnouncementActivity.class, null);
        assertEquals(context().getString(R.string.httperr), ShadowToast.getTextOfLatestToast());
        Thread.sleep(200); // a request would have arrived by now
        assertEquals(0, server.count(LIST));
    }

    @Test
    public void listClosedBeforeItsAnswerDropsTheAnswer() throws Exception {
        ActivityController<AnnouncementActivity> c;
        ListView list;
        synchronized (server) { // the server answers only once the screen is gone
            c = Robolectric.buildActivity(AnnouncementActivity.class).setup();
            list = c.get().findViewById(R.id.announce_listview);
            // The back view is clicked before the lifecycle ends, as when a user leaves the
            // screen.
            c.get().findViewById(R.id.announce_back).performClick();
            c.pause().stop().destroy();
        }
        // The request was still sent; the server counts it once the lock is released.
        waitFor(() -> server.count(LIST) == 1);
        Thread.sleep(200); // the answer has come in
        shadowOf(getMainLooper()).idle();
        // The list keeps zero rows, because the answer that came after destroy was not applied.
        assertEquals(0, list.getCount());
    }
}
