/*
 * Stand-in for okhttpfinal's BaseHttpRequestCallback (the library is not served): what a screen
 * overrides to hear of its request, all on the main thread.
 */
package cn.finalteam.okhttpfinal;

public class BaseHttpRequestCallback<T> {
    public void onStart() {
    }

    protected void onSuccess(T t) {
    }

    public void onFailure(int errorCode, String msg) {
    }

    public void onFinish() {
    }
}
