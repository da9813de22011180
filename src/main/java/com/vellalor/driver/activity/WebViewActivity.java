/*
 * Shows a web page in an in-app WebView, with a caption taken from the launching intent. In
 * announcement mode the content_url extra holds announcement JSON rather than a URL. That JSON
 * supplies the real page address, and for an unread announcement it triggers a form POST that
 * marks it read. On a "pass" reply the announcement object is flagged read and handed to an open
 * AnnouncementActivity so that screen's data matches. The back button only finishes the activity.
 */
package com.vellalor.driver.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSON;
import com.vellalor.driver.R;
import com.vellalor.driver.entity.Announcement;
import com.vellalor.driver.presenter.BaseActivity;
import com.vellalor.driver.tools.ActivityJumpControl;
import com.vellalor.driver.tools.Constants;
import com.vellalor.driver.tools.FutileUtils;
import com.vellalor.driver.tools.LogUtil;
import com.vellalor.driver.tools.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends BaseActivity {


    @BindView(R.id.web_view)
    WebView webView;
    @BindView(R.id.web_tip)
    TextView webTip;
    /**
     * Read from stored preferences in initDatas and sent with the read request.
     */
    private String driver_id = "";
    private String annoucement_id = "";
    private boolean needread = true;
    /**
     * Parsed in initDatas and changed in place when the server confirms the read, then passed
     * as-is to the announcement list screen.
     */
    private Announcement announcement;

    @Override
    protected int bindLayout() {
        return R.layout.webview_activity;
    }

    /**
     * Expects the string extras tip and content_url; driver_id is loaded before readannoucement
     * can run because the request sends it.
     */
    @Override
    protected void initDatas(Bundle savedInstanceState) {

        String tip = getIntent().getStringExtra("tip");
        String url = getIntent().getStringExtra("content_url");
        driver_id = FutileUtils.getValue(context, "driver_id");
        webTip.setText(tip);

        // For announcements, content_url carries the announcement itself as JSON
        if (tip.equals("公告详情")) {
            LogUtil.showELog(TAG, "announcement" + url);
            // After parsing, url is swapped for the announcement's own content URL, so the page
            // loaded below is the announcement body rather than the raw JSON.
            announcement = JSON.parseObject(url, Announcement.class);
            url = announcement.getContent_url();
            String is_readed = announcement.getIs_readed();
            annoucement_id = announcement.getId();
            // An is_readed of "0" sends the read request at once; any other value, such as "1",
            // skips the network call.
            if (is_readed.equals("0")) {
                needread = true;
                readannoucement();
            } else {
                needread = false;
            }
        }


        LogUtil.showELog(TAG, "tip" + tip);
        LogUtil.showELog(TAG, "url" + url);
        WebSettings settings = webView.getSettings();
        // SINGLE_COLUMN lays text out in one column at the screen width.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setGeolocationEnabled(true);
        // JavaScript and DOM storage are turned on so scripted pages that keep local state can
        // run.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Overview mode together with the wide viewport below zooms the page out to fit its full
        // width on screen.
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setUseWideViewPort(true);
        settings.setDisplayZoomControls(false);
        settings.setBuiltInZoomControls(true);
        settings.setAppCacheEnabled(true);
        settings.setLoadsImagesAutomatically(true);

        settings.setNeedInitialFocus(false);
        // LOAD_DEFAULT serves cached content while it is valid and otherwise fetches from the
        // network.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDefaultFontSize(15);
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        settings.setDefaultTextEncodingName("UTF-8");
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.requestFocus();
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
                                     @Override
                                     public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                         webView.loadUrl(url);
                                         return true;
                                     }
                                 }
        );
    }


    /**
     * Only the back control is bound, and it closes the screen with no further state changes.
     */
    @OnClick(R.id.web_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.web_back:
                finish();
                break;
        }
    }


    /**
     * With no network it shows the error message and sends nothing, so the announcement stays
     * unread until the screen is opened again.
     */
    private void readannoucement() {
        if (!NetworkUtil.isNetAvailable(context)) {
            showMessage(getResources().getString(R.string.httperr));
        } else {
            RequestParams params = new RequestParams(this);
            params.addFormDataPart("driver_id", driver_id);
            params.addFormDataPart("annoucement_id", annoucement_id);
            // The request carries the driver id, the announcement id, a fixed app name and the
            // Constants.ComPany value as form fields.
            params.addFormDataPart("appname", "示例应用");
            params.addFormDataPart("company", Constants.ComPany);

            HttpRequest.post("https://admin.example/customersv2/read_annoucement", params, new BaseHttpRequestCallback<String>() {
                @Override
                public void onStart() {

                }

                @Override
                protected void onSuccess(String jsonresult) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonresult);
                        LogUtil.showELog(TAG, "阅读公告接口>>" + jsonObject.toString());
                        String result = jsonObject.getString("result");
                        // Only a result of "pass" marks the announcement read; any other result
                        // leaves the local object and the list screen unchanged.
                        if (result.equals("pass")) {
                            announcement.setIs_readed("1");
                            // The list screen is updated only if an instance still exists; the
                            // null check covers getActivity returning none.
                            if (ActivityJumpControl.isActivityExist(AnnouncementActivity.class)) {
                                AnnouncementActivity activity = ActivityJumpControl.getActivity(AnnouncementActivity.class);
                                if (activity != null) {
                                    activity.upannouncementdata(announcement);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed reply is only printed and the user sees nothing.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    // A request failure shows the same message as the offline case.
                    showMessage(getResources().getString(R.string.httperr));
                }

                @Override
                public void onFinish() {

                }
            });
        }
    }

}
