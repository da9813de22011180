package com.vellalor.driver.activity;

import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.vellalor.driver.R;
import com.vellalor.driver.presenter.BaseActivity;
import com.vellalor.driver.tools.FutileUtils;

/**
 * The main screen; it keeps the driver's latest location fix for the other screens.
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
        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationOption(FutileUtils.getdefLocationOption(3000L));
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                if (location != null && location.getErrorCode() == 0) {
                    geolocation = location;
                }
            }
        });
        locationClient.startLocation();
    }

    /**
     * The latest fix, null before the first one.
     */
    public AMapLocation getGeolocation() {
        return geolocation;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        locationClient.stopLocation();
        locationClient.onDestroy();
    }
}
