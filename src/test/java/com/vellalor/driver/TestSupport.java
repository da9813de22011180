package com.vellalor.driver;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.vellalor.driver.tools.FutileUtils;

import java.util.concurrent.Callable;

/**
 * Shared steps of the screen tests.
 */
public final class TestSupport {
    /**
     * The seed driver's record, as the login answer gives it.
     */
    public static final String DRIVER_JSON = "{\"driver_id\":\"1001\",\"name\":\"张师傅\",\"account\":\"13800000001\","
            + "\"mobile\":\"13800000001\",\"customer_traffic_model\":\"1\",\"pay_cash\":\"1\",\"driver_city_model\":\"1\"}";

    private TestSupport() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Saves the seed driver as sign-in does.
     */
    public static void signIn() {
        FutileUtils.saveValue(context(), "driver_id", "1001");
        FutileUtils.saveValue(context(), "json", DRIVER_JSON);
    }

    /**
     * Runs the main looper, letting the server's answers come in, until the condition holds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met within 10 s");
    }
}
