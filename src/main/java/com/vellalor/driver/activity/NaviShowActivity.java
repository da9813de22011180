/*
 * Reads start and end coordinates from intent extras and draws one straight blue line between
 * them. It then moves the camera so that both points fit, with an 80-pixel margin. The map view's
 * lifecycle calls are forwarded from the activity's own onResume, onPause and onDestroy.
 */
package com.vellalor.driver.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.PolylineOptions;
import com.vellalor.driver.R;
import com.vellalor.driver.presenter.BaseActivity;

/**
 * Shows the way from a start to an end point on the map.
 */
public class NaviShowActivity extends BaseActivity {
    private TextureMapView mapView;

    @Override
    protected int bindLayout() {
        return R.layout.navishow_activity;
    }

    @Override
    protected void initDatas(Bundle savedInstanceState) {
        // Each missing extra defaults to 0, so an absent point is placed at latitude 0, longitude
        // 0.
        LatLng start = new LatLng(getIntent().getDoubleExtra("startLat", 0), getIntent().getDoubleExtra("startLng", 0));
        LatLng end = new LatLng(getIntent().getDoubleExtra("endLat", 0), getIntent().getDoubleExtra("endLng", 0));
        mapView = findViewById(R.id.navi_map);
        // The map view needs onCreate with the saved state before getMap and drawing are used.
        mapView.onCreate(savedInstanceState);
        AMap map = mapView.getMap();
        // Only the two endpoints are added, so the line is straight, not a road route.
        map.addPolyline(new PolylineOptions().add(start, end).width(12).color(Color.BLUE));
        // The builder makes the smallest box around both points; for example, start (30.1, 120.2)
        // and end (30.3, 120.0) give south-west (30.1, 120.0) and north-east (30.3, 120.2).
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds.Builder().include(start).include(end).build(), 80));
        findViewById(R.id.navi_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
