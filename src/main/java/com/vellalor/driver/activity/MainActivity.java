/*
 * Starts an AMap location client when the screen is built. It keeps the newest fix with error code
 * 0 in geolocation, and other screens read that fix through getGeolocation. Three buttons open the
 * announcements, the trip-file upload, or, after a server call, the unsubmitted orders. The
 * location client runs until onDestroy stops and releases it.
 */
package com.vellalor.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.RequestParams;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.vellalor.driver.BuildConfig;
import com.vellalor.driver.R;
import com.vellalor.driver.presenter.BaseActivity;
import com.vellalor.driver.tools.Constants;
import com.vellalor.driver.tools.FutileUtils;
import com.vellalor.driver.tools.LogUtil;
import com.vellalor.driver.tools.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The main screen: opens the announcements, the unsubmitted orders and the trip-file upload; it
 * keeps the driver's latest location fix for the other screens.
 */
public class MainActivity extends BaseActivity {
    private AMapLocationClient locationClient;
    private AMapLocation geolocation;

    @Override
    protected int bindLayout() {
        return R.layout.main_activity;
    }

    @Override
    protected void initDatas(Bundle savedInstanceState) {
        // Built with the application context, so the client itself does not hold this activity.
        locationClient = new AMapLocationClient(getApplicationContext());
        // The option set comes from FutileUtils, built from the value 3000L.
        locationClient.setLocationOption(FutileUtils.getdefLocationOption(3000L));
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // A null fix or one with a nonzero error code is ignored, so geolocation keeps the
                // last good fix instead of being cleared.
                if (location != null && location.getErrorCode() == 0) {
                    geolocation = location;
                }
            }
        });
        // Fixes reach the listener above from this point until onDestroy stops the client.
        locationClient.startLocation();
        findViewById(R.id.main_announcement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, AnnouncementActivity.class));
            }
        });
        findViewById(R.id.main_unsubord).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other two buttons, this one fetches from the server first and only
                // opens the list when the reply passes.
                getundoneOrder();
            }
        });
        findViewById(R.id.main_upordfile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, UpOrdFileActivity.class));
            }
        });
    }

    private void getundoneOrder() {
        if (!NetworkUtil.isNetAvailable(context)) {
            showMessage(getResources().getString(R.string.httperr));
            return;
        }
        RequestParams params = new RequestParams(this);
        // The driver_id saved by LoginActivity at sign-in.
        params.addFormDataPart("driver_id", FutileUtils.getValue(context, "driver_id"));
        params.addFormDataPart("appname", BuildConfig.APPNAME);
        params.addFormDataPart("company", Constants.ComPany);
        HttpRequest.post(BuildConfig.SERVER_URl + "customersv1/my_undone_orders", params, new BaseHttpRequestCallback<String>() {
            @Override
            public void onStart() {
                showloading();
            }

            @Override
            protected void onSuccess(String jsonresult) {
                try {
                    JSONObject obj = new JSONObject(jsonresult);
                    LogUtil.showELog(TAG, "未提交订单>>" + obj.toString());
                    if (obj.getString("result").equals("pass")) {
                        // The server's data value is passed on as raw text in the extra "data" for
                        // UnSubOrdActivity to parse.
                        startActivity(new Intent(context, UnSubOrdActivity.class).putExtra("data", obj.getString("data")));
                    } else {
                        // A result other than "pass" shows the server's message and opens nothing.
                        showMessage(obj.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON or a missing result, data or message key lands here.
                    showMessage(getResources().getString(R.string.jsonerr));
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                showMessage(getResources().getString(R.string.httperr));
            }

            @Override
            public void onFinish() {
                dismissloading();
            }
        });
    }

    /**
     * The latest fix, null before the first one.
     */
    public AMapLocation getGeolocation() {
        // OrderDetActivity reads this value through ActivityJumpControl as the start point for
        // navigating to a customer.
        return geolocation;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the updates started in initDatas and then releases the client; stopLocation runs
        // first.
        locationClient.stopLocation();
        locationClient.onDestroy();
    }
}
