/*
 * Looks up the typed place with the platform Geocoder, asking for at most 10 matches. It fills the
 * list with one LocationBean per match, showing its title above its first address line. Tapping a
 * row returns RESULT_OK with the title, latitude and longitude as extras and closes the screen.
 * Geocoder answers arrive through a listener and are moved onto the UI thread before the shared
 * list and adapter are touched.
 */
package com.vellalor.driver.activity;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vellalor.driver.R;
import com.vellalor.driver.geomap.LocationBean;
import com.vellalor.driver.presenter.BaseActivity;
import com.vellalor.driver.presenter.MyBaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks a typed place up and hands the chosen one back as title, lat and lon.
 */
public class SearchLoactionActivity extends BaseActivity {
    private EditText searchInput;
    /**
     * Shared by the adapter and the row click handler, so a row's position indexes the same bean
     * in both; it is changed only on the UI thread.
     */
    private final List<LocationBean> list = new ArrayList<>();
    private MyBaseAdapter<LocationBean> adapter;
    Geocoder geocoder;

    @Override
    protected int bindLayout() {
        return R.layout.searchlocation_activity;
    }

    @Override
    protected void initDatas(Bundle savedInstanceState) {
        geocoder = new Geocoder(context);
        searchInput = findViewById(R.id.search_input);
        ListView searchList = findViewById(R.id.search_list);
        adapter = new MyBaseAdapter<LocationBean>(this, R.layout.dialog_listview_cell_item, list) {
            @Override
            protected void initialData(int position, View converView, ViewGroup viewgroup) {
                LocationBean bean = getItem(position);
                ((TextView) converView.findViewById(R.id.text1)).setText(bean.getTitle() + "\n" + bean.getAddress());
            }
        };
        searchList.setAdapter(adapter);
        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position matches the list index because the adapter was built on this same
                // list.
                LocationBean bean = list.get(position);
                // The caller reads "lat" and "lon" as the bean's latitude and longitude from the
                // result intent.
                setResult(RESULT_OK, new Intent().putExtra("title", bean.getTitle())
                        .putExtra("lat", bean.getLatitude()).putExtra("lon", bean.getLongitude()));
                finish();
            }
        });
        findViewById(R.id.search_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search(searchInput.getText().toString().trim());
            }
        });
        findViewById(R.id.search_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void search(final String place) {
        if (place.equals("")) {
            showMessage("请输入目的地");
            return;
        }
        // The call returns at once, and the listener reports the matches or an error later.
        geocoder.getFromLocationName(place, 10, new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(final List<Address> addresses) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared first so each search replaces the earlier results instead of
                        // adding to them.
                        list.clear();
                        for (Address address : addresses) {
                            // A match with no feature name takes the typed text as its title.
                            String title = address.getFeatureName() == null ? place : address.getFeatureName();
                            String line = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : "";
                            list.add(new LocationBean(address.getLongitude(), address.getLatitude(), title, line));
                        }
                        adapter.notifyDataSetChanged();
                        // The adapter is refreshed before this check, so an empty search also
                        // clears the old rows on screen.
                        if (list.isEmpty()) {
                            showMessage("未找到该地点");
                        }
                    }
                });
            }

            @Override
            public void onError(final String errorMessage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list is not cleared on error, so the previous results stay visible.
                        showMessage("地点查询失败");
                    }
                });
            }
        });
    }
}
