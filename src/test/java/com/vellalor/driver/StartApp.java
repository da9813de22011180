/*
 * Starts the backend server, brings the login screen through its lifecycle in Robolectric, and
 * prints its view tree depth first. Edit fields print as their hint in brackets, other text views
 * as their text, and groups print their children in order; views of other kinds print nothing.
 */
package com.vellalor.driver;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.vellalor.driver.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/**
 * The README's start: the server stand-in, then the launcher screen in Robolectric, printed as the
 * texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start();
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        print(activity.getWindow().getDecorView());
        server.stop();
    }

    private static void print(View view) {
        // EditText is a subclass of TextView, so it is checked first; in the other order, fields
        // would print their text instead of their hint.
        if (view instanceof EditText) {
            System.out.println("[" + ((EditText) view).getHint() + "]");
        } else if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
