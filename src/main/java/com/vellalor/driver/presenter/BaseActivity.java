/*
 * Screen setup runs in a fixed order: the layout is set, its views are bound, the screen is
 * registered, and only then does the subclass's initDatas run, so initDatas can use the bound
 * fields and context. onDestroy undoes this in reverse, after closing any loading dialog. The
 * progress dialog and the speech engine are per-screen state created on first use. Each permission
 * answer finds its listener through a request code that is counted up per request.
 */
package com.vellalor.driver.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.vellalor.driver.tools.ActivityJumpControl;

import java.util.Locale;

/**
 * Base of every screen: sets the layout, binds its views, registers the screen with
 * ActivityJumpControl and offers the toasts, dialogs, loading, speech and permission helpers.
 */
public abstract class BaseActivity extends Activity {
    protected Context context;
    protected Activity activity;
    /**
     * Holds the runtime subclass's simple name, not BaseActivity; it is also passed as the
     * utterance id for speech.
     */
    protected String TAG;
    private Unbinder unbinder;
    private ProgressDialog progressDialog;
    private TextToSpeech textToSpeech;
    private String pendingSpeech;
    private boolean speechReady = false;
    /**
     * Pending permission callbacks, keyed by request code. Codes start at 1 and grow with each
     * request, so two requests in flight keep separate listeners; an entry is removed when its
     * answer arrives.
     */
    private final SparseArray<RequestPermissionsListener> permissionListeners = new SparseArray<>();
    private int permissionRequestCode = 0;

    protected abstract int bindLayout();

    protected abstract void initDatas(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        TAG = getClass().getSimpleName();
        // setContentView must come before ButterKnife.bind, which looks the views up in the window
        // and throws on a missing required view.
        setContentView(bindLayout());
        unbinder = ButterKnife.bind(this);
        ActivityJumpControl.addActivity(this);
        initDatas(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Dismisses a showing dialog before the window goes away, so the dialog does not outlive
        // the screen that owns it.
        dismissloading();
        ActivityJumpControl.removeActivity(this);
        unbinder.unbind();
        super.onDestroy();
    }

    public void showMessage(String message) {
        // Uses the application context so the toast holds no reference to this screen.
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void showloading() {
        showloading("加载中...");
    }

    public void showloading(String message) {
        // A destroyed screen cannot show a dialog, so the call is ignored instead.
        if (isDestroyedCompatible()) {
            return;
        }
        // One dialog per screen is reused: repeated calls only change its message and show it
        // again. Back cannot cancel it, so each show needs a matching dismissloading.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void dismissloading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Speaks the text; the engine lives on the application context, so speech goes on after the
     * screen closes.
     */
    public void showtts(final String text) {
        // On the first call the engine is created and the text is stored. Init is asynchronous,
        // and onInit speaks whatever pendingSpeech holds at that moment. Calls made before init
        // replace pendingSpeech, so only the latest is spoken: "a" then "b" before init speaks
        // just "b". After init, each text queues with QUEUE_ADD behind earlier speech.
        if (textToSpeech == null) {
            pendingSpeech = text;
            textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    // If init fails, speechReady stays false, so later calls only overwrite
                    // pendingSpeech and nothing is spoken.
                    if (status == TextToSpeech.SUCCESS) {
                        speechReady = true;
                        textToSpeech.setLanguage(Locale.CHINA);
                        textToSpeech.speak(pendingSpeech, TextToSpeech.QUEUE_ADD, null, TAG);
                    }
                }
            });
        } else if (speechReady) {
            textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null, TAG);
        } else {
            pendingSpeech = text;
        }
    }

    /**
     * A dialog with a title, a message and an OK button; a cancel button only when cancelText is
     * not empty. Either button closes the dialog, then calls its listener if there is one.
     */
    public void dialogdefault(String title, String message, String okText, String cancelText,
                              View.OnClickListener okListener, View.OnClickListener cancelListener) {
        if (isDestroyedCompatible()) {
            return;
        }
        // The buttons get null listeners here and their real handlers only after show, because
        // getButton returns the buttons only once the dialog is shown. setCancelable(false) keeps
        // back and outside taps from closing it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(okText, null);
        if (!TextUtils.isEmpty(cancelText)) {
            builder.setNegativeButton(cancelText, null);
        }
        AlertDialog dialog = builder.show();
        dialogButton(dialog, AlertDialog.BUTTON_POSITIVE, okListener);
        dialogButton(dialog, AlertDialog.BUTTON_NEGATIVE, cancelListener);
    }

    /**
     * A button that does not exist, such as the negative one when no cancel text was given, is
     * skipped.
     */
    private void dialogButton(final AlertDialog dialog, int which, final View.OnClickListener listener) {
        Button button = dialog.getButton(which);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(view);
                    }
                }
            });
        }
    }

    /**
     * Calls back true at once when the permission is held, else asks for it and calls back with
     * the answer.
     */
    public void permissionRequests(String permission, RequestPermissionsListener listener) {
        if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            // The listener is called synchronously, before this method returns; on the request
            // path it is called later, from onRequestPermissionsResult.
            listener.PermissionRationale(true);
        } else {
            int requestCode = ++permissionRequestCode;
            permissionListeners.put(requestCode, listener);
            requestPermissions(new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A code with no entry, such as a request this class did not make, is ignored. The entry
        // is removed before the callback, so each listener is called at most once. An empty
        // grantResults counts as denied.
        RequestPermissionsListener listener = permissionListeners.get(requestCode);
        if (listener != null) {
            permissionListeners.remove(requestCode);
            listener.PermissionRationale(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    public void showKeyboard(boolean show) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        // With no focused view there is nothing to show the keyboard for or to hide it from, so
        // the call does nothing.
        if (imm == null || focus == null) {
            return;
        }
        if (show) {
            imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public boolean isDestroyedCompatible() {
        // showloading and dialogdefault check this wrapper rather than calling isDestroyed
        // directly.
        return isDestroyed();
    }
}
