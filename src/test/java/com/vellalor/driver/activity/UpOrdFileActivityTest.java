/*
 * Exercises the screen that uploads an order's trip files, the km file and the trace file, from
 * driverTraction on external storage. upload() types the order number and presses OK, and file()
 * writes a trip file in place first. Each uploaded file is deleted afterwards, and the screen
 * closes once uploading is done. A blank number or an absent file is reported with a toast.
 */
package com.vellalor.driver.activity;

import static com.vellalor.driver.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.vellalor.driver.R;
import com.vellalor.driver.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class UpOrdFileActivityTest {
    private BackendServer server;
    private UpOrdFileActivity activity;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        TestSupport.signIn();
        activity = Robolectric.setupActivity(UpOrdFileActivity.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Draining the looper runs the click's checks and toasts at once, while the uploads finish
     * later and need waitFor.
     */
    private void upload(String orderId) {
        ((EditText) activity.findViewById(R.id.upfile_id)).setText(orderId);
        activity.findViewById(R.id.upfile_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File file(String name, String text) throws Exception {
        // mkdirs lets the first file of a test create the driverTraction directory.
        File dir = new File(Environment.getExternalStorageDirectory(), "driverTraction");
        dir.mkdirs();
        return Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8)).toFile();
    }

    @Test
    public void uploadsKmThenTraceFileDeletingEachAndCloses() throws Exception {
        File km = file("公里数20004.txt", "12.3");
        File trace = file("轨迹20004.txt", "31.2304,121.4737,8\n");
        upload("20004");
        waitFor(() -> activity.isFinishing());
        // The km file is sent before the trace file, and the upload list shows each name with
        // .txt.
        assertEquals(Arrays.asList("公里数20004.txt", "轨迹20004.txt"), server.uploadedFiles());
        // The km file's bytes arrive exactly as written, with no trailing newline added.
        assertArrayEquals("12.3".getBytes(StandardCharsets.UTF_8), server.uploadedBytes("公里数20004.txt"));
        assertFalse(km.exists());
        assertFalse(trace.exists());
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyNumberIsRefused() {
        // A number of only spaces counts as empty, and the screen stays open.
        upload("  ");
        assertEquals("请输入订单单号", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void missingFilesAreNamed() throws Exception {
        upload("20005");
        assertEquals("文件不存在。", ShadowToast.getTextOfLatestToast());
        // With neither file present the toast names no particular file and nothing is uploaded.
        assertEquals(0, server.count("orders/upload_trace_file"));

        // only the km file: the trace file is named missing, the km file still goes
        file("公里数20005.txt", "5.0");
        // With only the km file present, the toast names the trace file, yet the km file is still
        // uploaded and the screen closes.
        upload("20005");
        assertEquals("轨迹文件不存在。", ShadowToast.getTextOfLatestToast());
        waitFor(() -> activity.isFinishing());
        assertEquals(Collections.singletonList("公里数20005.txt"), server.uploadedFiles());
    }
}
