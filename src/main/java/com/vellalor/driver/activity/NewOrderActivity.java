package com.vellalor.driver.activity;

import android.app.Activity;

/**
 * The new-order screen; the screens here only ask whether it is open.
 */
public class NewOrderActivity extends Activity {
}
