/*
 * Stand-in for okhttpfinal's RequestParams (the library is not served): the form fields and
 * files of one multipart POST, made for the screen that sends it.
 */
package cn.finalteam.okhttpfinal;

import android.app.Activity;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RequestParams {
    final MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
    private final StringBuilder text = new StringBuilder();
    /**
     * The screen that made the request; its answer is dropped once the screen is destroyed.
     */
    final Activity screen;

    public RequestParams(Activity screen) {
        this.screen = screen;
    }

    public void addFormDataPart(String key, String value) {
        body.addFormDataPart(key, value == null ? "" : value);
        text.append(text.length() == 0 ? "" : "&").append(key).append('=').append(value);
    }

    public void addFormDataPart(String key, File file) {
        body.addFormDataPart(key, file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        text.append(text.length() == 0 ? "" : "&").append(key).append('=').append(file.getPath());
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
