/*
 * Loads the order named by the extra order_id. It tries the local copy from ShareData first and,
 * when that reports "no", asks the server, then fills the detail views. Clicks arrive at
 * onViewClicked. Dial and navigate act locally, while the four action buttons post the order and
 * driver ids to a server path through orderaction. A passing action either disables the waiting
 * button, opens the valuation screen and closes, or just closes. Every map lifecycle call is
 * forwarded to the map view.
 */
package com.vellalor.driver.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.TextureMapView;
import com.vellalor.driver.BuildConfig;
import com.vellalor.driver.R;
import com.vellalor.driver.db.ShareData;
import com.vellalor.driver.entity.OrderInfo;
import com.vellalor.driver.presenter.BaseActivity;
import com.vellalor.driver.tools.ActivityJumpControl;
import com.vellalor.driver.tools.Constants;
import com.vellalor.driver.tools.FutileUtils;
import com.vellalor.driver.tools.LogUtil;
import com.vellalor.driver.tools.NetworkUtil;
import com.vellalor.driver.tools.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An accepted order: the driver calls the customer, navigates to the start, waits on site, starts
 * the trip (the taximeter opens), cancels it or hands it over.
 */
public class OrderDetActivity extends BaseActivity {
    TextView btnWaitingStart;
    TextureMapView mapView;
    TextView orderdetCustomerphonetip;
    TextView orderdetCustomerphone;
    TextView orderdetStart;
    TextView orderdetEnd;
    TextView orderdetExpectMoney;
    TextView orderdetDistance;
    TextView orderdetModel;
    TextView orderdetFrom;
    TextView orderdetCustomertype;
    TextView orderdetYijia;
    TextView orderdetMark;
    TextView orderdetGotime;
    SlidingDrawer slidingdrawer;
    LinearLayout contentll;
    LinearLayout handle;

    /**
     * Both start empty; initDatas fills driver_id from the value stored at sign-in and order_id
     * from the intent.
     */
    private String driver_id = "";
    private String order_id = "";
    /**
     * Null until the order is loaded. The dial, navigate and action paths all check it, so those
     * taps do nothing before the load finishes.
     */
    private OrderInfo orderInfo;

    @Override
    protected int bindLayout() {
        return R.layout.orderdet_activity;
    }

    @Override
    protected void initDatas(Bundle savedInstanceState) {
        // The map view needs onCreate with the saved state before any other use.
        mapView.onCreate(savedInstanceState);
        driver_id = FutileUtils.getValue(context, "driver_id");
        order_id = getIntent().getStringExtra("order_id");
        try {
            // QueryOrderData returns the text "no" when there is no stored copy. Any exception
            // while reading or parsing it closes the screen.
            String dborder = ShareData.QueryOrderData(context, order_id);
            if (!dborder.equals("no")) {
                upactdata(JSON.parseObject(dborder, OrderInfo.class));
            } else {
                get_order_by_id();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    private void upactdata(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
        orderdetCustomerphone.setText(orderInfo.getCustomer_phone());
        orderdetStart.setText(orderInfo.getStart_address());
        orderdetEnd.setText(orderInfo.getEnd_address());
        // The raw value is shown with a unit appended; for example, an expected price of 35.5
        // shows as 35.5元 and a distance of 12 as 12km.
        orderdetExpectMoney.setText(orderInfo.getExpected_price() + "元");
        orderdetDistance.setText(orderInfo.getDistance() + "km");
        // Only the exact string "1" selects time mode, and any other value, null included, shows
        // normal mode. Putting the literal first means a null value cannot throw.
        orderdetModel.setText("1".equals(orderInfo.getIs_time_order()) ? "时间模式" : "普通模式");
        orderdetFrom.setText(orderInfo.getSource());
        orderdetCustomertype.setText(orderInfo.getCustomer_type());
        orderdetYijia.setText(orderInfo.getNegotiated_amount() + "元");
        orderdetMark.setText(orderInfo.getRemark());
        // Reformatted by TimeUtils to month-day and hour:minute.
        orderdetGotime.setText(TimeUtils.datetoDate(orderInfo.getAppointment_time(), "MM-dd HH:mm"));
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.orderdetail_back:
                finish();
                break;
            case R.id.content:
                // Tapping the drawer's content closes the sliding drawer.
                slidingdrawer.close();
                break;
            case R.id.orderdet_customerphone:
                if (orderInfo != null) {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call.
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + orderInfo.getCustomer_phone())));
                }
                break;
            case R.id.orderdet_start:
                AMapLocation location = null;
                // The driver's latest fix is held by MainActivity. If that screen is not open or
                // has no fix yet, location stays null and the driver is asked to wait.
                MainActivity mainActivity = ActivityJumpControl.getActivity(MainActivity.class);
                if (mainActivity != null) {
                    location = mainActivity.getGeolocation();
                }
                if (location == null) {
                    showMessage("正在定位请稍后");
                } else if (orderInfo != null && FutileUtils.contentisNumer(orderInfo.getCustomer_latitude())
                        && FutileUtils.contentisNumer(orderInfo.getCustomer_longitude())) {
                    // The route runs from the driver's fix to the customer's coordinates, which
                    // are parsed from text only after both pass the numeric check. Non-numeric
                    // coordinates leave the click with no effect.
                    ActivityJumpControl.getInstance(activity).gotoNaviShowActivity(location.getLatitude(), location.getLongitude(),
                            Double.parseDouble(orderInfo.getCustomer_latitude()), Double.parseDouble(orderInfo.getCustomer_longitude()));
                }
                break;
            case R.id.btn_waiting_start:
                // Each action button maps to one server path; orderaction switches on the same
                // string to choose what happens after a pass.
                orderaction("customersv1/start_on_site_waiting");
                break;
            case R.id.ready_btn:
                orderaction("customersv1/start_order");
                break;
            case R.id.cancel_order_btn:
                orderaction("orders/driver_cancel_order");
                break;
            case R.id.transfer_order_btn:
                orderaction("customersv2/driver_exchange_order");
                break;
        }
    }

    /**
     * Posts one of the order's actions; once it passes, starting the trip opens the taximeter and
     * cancelling or handing over closes this screen.
     */
    private void orderaction(final String path) {
        // Nothing is sent until the order has loaded.
        if (orderInfo == null) {
            return;
        }
        if (!NetworkUtil.isNetAvailable(context)) {
            showMessage(getResources().getString(R.string.httperr));
            return;
        }
        RequestParams params = new RequestParams(this);
        params.addFormDataPart("order_id", order_id);
        params.addFormDataPart("driver_id", driver_id);
        params.addFormDataPart("appname", BuildConfig.APPNAME);
        params.addFormDataPart("company", Constants.ComPany);
        HttpRequest.post(BuildConfig.SERVER_URl + path, params, new BaseHttpRequestCallback<String>() {
            @Override
            public void onStart() {
                showloading();
            }

            @Override
            protected void onSuccess(String jsonresult) {
                try {
                    JSONObject obj = new JSONObject(jsonresult);
                    LogUtil.showELog(TAG, path + ">>" + obj.toString());
                    // The server's message is shown whether or not the result passes.
                    showMessage(obj.getString("message"));
                    if (!obj.getString("result").equals("pass")) {
                        return;
                    }
                    // Cases follow the path: for example, "customersv1/start_order" opens the
                    // valuation screen with the order id and price, then closes. Cancel and
                    // hand-over fall through to default.
                    switch (path) {
                        case "customersv1/start_on_site_waiting":
                            // The screen stays open after waiting starts; disabling the button
                            // stops a second waiting request from it.
                            btnWaitingStart.setEnabled(false);
                            break;
                        case "customersv1/start_order":
                            ActivityJumpControl.getInstance(activity).gotoValuationActivity(order_id, orderInfo.getPrice());
                            finish();
                            break;
                        default:
                            finish();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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

    private void get_order_by_id() {
        RequestParams params = new RequestParams(this);
        params.addFormDataPart("order_id", order_id);
        params.addFormDataPart("appname", BuildConfig.APPNAME);
        params.addFormDataPart("company", Constants.ComPany);
        // Every outcome except a passing reply closes the screen, since there is then no order to
        // show.
        HttpRequest.post(BuildConfig.SERVER_URl + "customersv2/get_order_by_id", params, new BaseHttpRequestCallback<String>() {
            @Override
            protected void onSuccess(String jsonresult) {
                try {
                    JSONObject obj = new JSONObject(jsonresult);
                    if (obj.getString("result").equals("pass")) {
                        // A passing reply fills the views the same way as the stored copy does.
                        upactdata(JSON.parseObject(obj.getString("order"), OrderInfo.class));
                    } else {
                        showMessage(obj.getString("message"));
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showMessage(getResources().getString(R.string.jsonerr));
                    finish();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                showMessage(getResources().getString(R.string.httperr));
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
        // The view is read into a local before super.onDestroy runs, so the later map.onDestroy
        // uses that view whatever the superclass does to the field.
        TextureMapView map = mapView;
        super.onDestroy();
        map.onDestroy();
    }
}
