/*
 * Runs the live fare meter for one order in progress. It restores the order from local storage or
 * fetches it from the server, then keeps wait time, driving time or distance, and the resulting
 * fees up to date in one of two layouts. Two Handler runnables tick once a second, one while
 * waiting and one while driving, and each tick calls upwaitingcharge or updrivercharge. Those
 * methods recompute the totals, write them into the shared orderInfo, persist it through saveorder
 * and push selected fields through WilddogController. AMap location fixes feed KmUtils for
 * distance and trigger freshData, while time stamps saved under per-order keys let the timers add
 * time that passed while the screen was gone. A fixed route price picked in a grid dialog
 * overrides the computed fees, and ending service posts the final figures before handing over to
 * the order submit screen.
 */
package com.vellalor.driver.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.vellalor.driver.BuildConfig;
import com.vellalor.driver.R;
import com.vellalor.driver.db.ShareData;
import com.vellalor.driver.entity.OrderInfo;
import com.vellalor.driver.entity.Price;
import com.vellalor.driver.entity.Routelines;
import com.vellalor.driver.entity.UserInfo;
import com.vellalor.driver.entity.Vouchers;
import com.vellalor.driver.geomap.LocationBean;
import com.vellalor.driver.presenter.BaseActivity;
import com.vellalor.driver.presenter.MyBaseAdapter;
import com.vellalor.driver.presenter.RequestPermissionsListener;
import com.vellalor.driver.tools.ActivityJumpControl;
import com.vellalor.driver.tools.Constants;
import com.vellalor.driver.tools.FileUtils;
import com.vellalor.driver.tools.FutileUtils;
import com.vellalor.driver.tools.KmUtils;
import com.vellalor.driver.tools.LogUtil;
import com.vellalor.driver.tools.NetworkUtil;
import com.vellalor.driver.tools.TimeUtils;
import com.vellalor.driver.tools.WilddogController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ValuationActivity extends BaseActivity {

    /**
     * Views bound by ButterKnife. Each figure has a label in both the landscape and the portrait
     * layout, and the update methods pick their target views by the active layout. The same
     * TextView can therefore hold the wait fee in one layout and the distance in the other, as
     * valuationKm and valuationWaitMoney do.
     */
    @BindView(R.id.valuation_end_address)
    TextView valuationEndAddress;
    @BindView(R.id.valuation_wait_time)
    TextView valuationWaitTime;
    @BindView(R.id.valuation_wait_money)
    TextView valuationWaitMoney;
    @BindView(R.id.valuation_km)
    TextView valuationKm;
    @BindView(R.id.valuation_drivermoney)
    TextView valuationDrivermoney;
    @BindView(R.id.valuation_expense)
    TextView valuationExpense;
    /**
     * Root panels of the two layouts; shvaluation shows exactly one of them, together with its own
     * three divider lines.
     */
    @BindView(R.id.valuation_hengping)
    LinearLayout valuationHengping;
    @BindView(R.id.valuation_shuping)
    LinearLayout valuationShuping;
    @BindView(R.id.valuation_change)
    ImageView valuationChange;
    @BindView(R.id.valuation_model)
    TextView valuation_model;
    @BindView(R.id.valuation_s_line0)
    TextView valuationSLine0;
    @BindView(R.id.valuation_s_line1)
    TextView valuationSLine1;
    @BindView(R.id.valuation_s_line2)
    TextView valuationSLine2;
    @BindView(R.id.valuation_h_line0)
    TextView valuationHLine0;
    @BindView(R.id.valuation_h_line1)
    TextView valuationHLine1;
    @BindView(R.id.valuation_h_line2)
    TextView valuationHLine2;
    @BindView(R.id.btn_wait_timer)
    TextView btnWaitTimer;
    @BindView(R.id.btn_hwait_timer)
    TextView btnHwaitTimer;

    /**
     * Order-wide string state. ishengvaluation is "1" for the landscape layout and is otherwise
     * treated as portrait. city_model "1" shows the route-price button. istimeorder "1" makes
     * driving time, rather than distance, set the driving fee.
     */
    private String driver_id = "",
            order_id = "",
            waitTime = "00:00:00",
            driverTime = "00:00:00",
            ishengvaluation = "",
            city_model = "",
            istimeorder = "";
    /**
     * Counters advanced by one on each one-second runnable tick: dritime is driving time and wtime
     * is waiting time. The three money fields hold whole amounts, and totalMoney is recomputed
     * from them on every refresh.
     */
    private int dritime = 0, wtime = 0, waitMonery = 0, drivingMoney = 0, totalMoney = 0;
    /**
     * lastkm starts at -1, so the first distance reading in freshData, even 0, counts as progress
     * and triggers a refresh.
     */
    private double negotiated_amount = 0, lastkm = -1;

    /**
     * Satellite count passed to the distance filter; it is replaced on each accurate fix.
     */
    private int satellites = 5;
    /**
     * Separate handlers for the wait timer and the drive timer, so that either can be cancelled
     * without touching the other.
     */
    private Handler mHandler = new Handler();
    private Handler drivertimehandler = new Handler();
    /**
     * Decides which of the two runnables keeps rescheduling itself.
     */
    public boolean isWait = false;//等待状态

    /**
     * Wait timer: adds one second, re-prices, and re-posts itself only while isWait is true.
     * Ending a wait therefore needs isWait set to false plus removeCallbacks to stop it at once.
     */
    private Runnable timerunnable = new Runnable() {
        @Override
        public void run() {
            wtime++;
            upwaitingcharge();
            if (isWait) {
                mHandler.postDelayed(timerunnable, 1000);
            }
        }
    };

    /**
     * Drive timer, the mirror of the wait timer: it re-posts only while isWait is false. When a
     * wait begins, a pending tick still runs once and adds a second, then stops on its own because
     * the flag is checked after updrivercharge.
     */
    private Runnable drivertimerunnable = new Runnable() {
        @Override
        public void run() {
            dritime++;
            updrivercharge();
            if (!isWait) {
                drivertimehandler.postDelayed(drivertimerunnable, 1000);
            }
        }
    };

    @Override
    protected int bindLayout() {
        return R.layout.valuation_activity;
    }

    /**
     * Order being metered, shared by every pricing and persistence method. It is null until
     * upactdata receives it from local storage or the server, and the pricing methods skip writing
     * back while it is null.
     */
    private OrderInfo orderInfo;
    @Override
    protected void initDatas(Bundle savedInstanceState) {
        // Reads the stored driver id, the login record and the layout choice. The login record
        // must parse to a UserInfo here, because these lines run outside the try block below.
        driver_id = FutileUtils.getValue(context, "driver_id");
        String loginjson = FutileUtils.getValue(context, "json");
        UserInfo userInfo = JSON.parseObject(loginjson, UserInfo.class);
        city_model = userInfo.getDriver_city_model();
        ishengvaluation = FutileUtils.getValue(context, "ishengvaluation");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕常亮
        // Location updates start before the order is known and continue until stoploc runs in
        // onDestroy or after a successful end of service.
        startloc();
        Intent intent = getIntent();
        // Applies the saved layout choice before the order is loaded; upactdata redraws the
        // figures once the counters are restored.
        shvaluation();
        if (intent != null) {
            try {
                order_id = getIntent().getStringExtra("order_id");
                // The local store is asked first and answers "no" when it holds nothing; only then
                // is the server asked. Any exception while reading the extras or the stored record
                // closes the screen.
                price = JSON.parseObject(getIntent().getStringExtra("price"), Price.class);
                String dborder = ShareData.QueryOrderData(context, order_id);
                if (!dborder.equals("no")) {
                    orderInfo = JSON.parseObject(dborder, OrderInfo.class);
                    upactdata(orderInfo);
                } else {
                    get_order_by_id();
                }
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Switches layouts from ishengvaluation. "1" locks landscape and shows the landscape panel
     * with its lines; anything else locks portrait and shows the portrait set. Both charge methods
     * run afterwards because they choose their target views from this same flag, so the figures
     * must be redrawn into the newly visible views.
     */
    private void shvaluation() {
        if (city_model.equals("1")) {
            valuation_model.setVisibility(View.VISIBLE);
        } else {
            valuation_model.setVisibility(View.GONE);
        }
        if (ishengvaluation.equals("1")) {
            //横版
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            valuationHengping.setVisibility(View.VISIBLE);
            valuationHLine0.setVisibility(View.VISIBLE);
            valuationHLine1.setVisibility(View.VISIBLE);
            valuationHLine2.setVisibility(View.VISIBLE);
            //竖版
            valuationShuping.setVisibility(View.GONE);
            valuationSLine0.setVisibility(View.GONE);
            valuationSLine1.setVisibility(View.GONE);
            valuationSLine2.setVisibility(View.GONE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            valuationShuping.setVisibility(View.VISIBLE);
            valuationSLine0.setVisibility(View.VISIBLE);
            valuationSLine1.setVisibility(View.VISIBLE);
            valuationSLine2.setVisibility(View.VISIBLE);
            //横版
            valuationHengping.setVisibility(View.GONE);
            valuationHLine0.setVisibility(View.GONE);
            valuationHLine1.setVisibility(View.GONE);
            valuationHLine2.setVisibility(View.GONE);
        }
        upwaitingcharge();
        updrivercharge();
    }

    /**
     * One click handler for both layouts; the landscape and portrait twins of a button share one
     * case.
     */
    @OnClick({R.id.valuation_end_addressll, R.id.valuation_daohang, R.id.valuation_model,
            R.id.valuation_change, R.id.btn_hwait_timer, R.id.btn_wait_timer,
            R.id.btn_end_service, R.id.btn_hend_service})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.valuation_model:
                // Route lines cached on the order are reused. Only when none are stored, or no
                // order is loaded, are they fetched, and the fetch opens the same dialog.
                String route_lines = orderInfo == null ? "" : orderInfo.getRoute_lines();
                if (route_lines.equals("")) {
                    get_route_line();
                } else {
                    modeldialog(route_lines);
                }
                break;
            case R.id.valuation_change:
                // Flips between "" and "1" and persists the choice, so the next visit opens in the
                // same layout, then re-renders.
                if (ishengvaluation.equals("")) {
                    valuationChange.setSelected(true);
                    ishengvaluation = "1";
                    FutileUtils.saveValue(context, "ishengvaluation", ishengvaluation);
                } else {
                    valuationChange.setSelected(false);
                    ishengvaluation = "";
                    FutileUtils.saveValue(context, "ishengvaluation", ishengvaluation);
                }
                shvaluation();
                break;
            case R.id.valuation_end_addressll:
                startcustomloc(10001);
                break;
            case R.id.valuation_daohang:
                // Navigation needs both a current fix and a chosen destination; 0 stands for
                // "unset" in all four coordinates.
                if (curLatitude == 0 || curLongitude == 0) {
                    showMessage("正在定位请稍后");
                } else if (endLatitude == 0 || endLongitude == 0) {
                    showMessage("请选择终点位置");
                } else {
                    ActivityJumpControl.getInstance(activity).gotoNaviShowActivity(curLatitude, curLongitude, endLatitude, endLongitude);
                }
                break;
            case R.id.btn_hwait_timer:
            case R.id.btn_wait_timer:
                startanwaittime();
                break;
            case R.id.btn_end_service:
            case R.id.btn_hend_service:
                // endserviceok blocks repeat taps while the end request is in flight, and
                // befcloseact refuses while a wait is still running. On confirmation the stored
                // time stamps are cleared first, so a later restore of this order adds no elapsed
                // time.
                if (endserviceok && orderInfo != null) {
                    if (befcloseact()) {
                        dialogdefault("温馨提示", "确定服务已完成吗？", "确定", "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FutileUtils.saveValue(context, "drivertime" + order_id, "");
                                FutileUtils.saveValue(context, "isWait" + order_id, "");
                                endorder();
                            }
                        }, null);
                    }
                } else {
                    showMessage("正在处理请稍后....");
                }
                break;
        }
    }

    //屏蔽返回健
    @Override
    public void onBackPressed() {
        // Back is swallowed, so the meter is left by ending the service rather than by the back
        // key.
        return;
    }

    //根据本地化数据刷新页面
    private void upactdata(OrderInfo orderInfo) {
        if (orderInfo != null) {
            this.orderInfo = orderInfo;
            order_id = orderInfo.getId();
            //获取行驶里程
            travelForKm = Double.valueOf(orderInfo.getDistance());
            //获取协商金额
            negotiated_amount = Double.valueOf(orderInfo.getNegotiated_amount());
            //获取行驶费
            drivingMoney = Integer.valueOf(orderInfo.getDriving_charge());
            //获取等待时间
            wtime = Integer.parseInt(orderInfo.getWaiting_time());
            waitTime = TimeUtils.FormatTime(wtime);
            //行驶时间
            dritime = Integer.parseInt(orderInfo.getDriver_time());
            driverTime = TimeUtils.FormatTime(dritime);
            //刷新等待时间
            String nowtimedata = TimeUtils.getnowtime();
            // A non-empty wait stamp means a wait was running when the meter was last left. For
            // example, a stored stamp of 1000 and a current one of 1090 add 90 to wtime. The
            // buttons then show the ending label again, the stamp is renewed and the wait runnable
            // restarts; removeCallbacks first prevents two copies ticking at double speed.
            String savetimedata = FutileUtils.getValue(context, "isWait" + order_id);
            if (!savetimedata.equals("")) {
                long nowtime = Long.parseLong(nowtimedata);
                long savetime = Long.parseLong(savetimedata);
                //加上等待间差时间
                wtime += (nowtime - savetime);
                btnWaitTimer.setText("结束等待");
                btnHwaitTimer.setText("结束等待");
                String nowtdata = TimeUtils.getnowtime();
                FutileUtils.saveValue(context, "isWait" + order_id, nowtdata);
                isWait = true;
                mHandler.removeCallbacks(timerunnable);
                mHandler.post(timerunnable);
            }
            istimeorder = orderInfo.getIs_time_order();
            //如果是时间订单并且已经在服务中刷新行程时间
            if (istimeorder.equals("1")) {
                //加上行驶间差时间
                String drivertime = TimeUtils.getnowtime();
                String savedrivertime = FutileUtils.getValue(context, "drivertime" + order_id);
                if (!savedrivertime.equals("")) {
                    long nowtime = Long.parseLong(drivertime);
                    long savetime = Long.parseLong(savedrivertime);
                    dritime += (nowtime - savetime);
                }
                orderInfo.setDriver_time(dritime + "");
                saveorder(orderInfo);
                FutileUtils.saveValue(context, "drivertime" + order_id, drivertime);
                drivertimehandler.removeCallbacks(drivertimerunnable);
                drivertimehandler.post(drivertimerunnable);
            }
            //获取等待费
            waitMonery = Integer.valueOf(orderInfo.getWaiting_charge());
            //获取目的地信息
            String endaddress = orderInfo.getEnd_address();
            String end_lat = orderInfo.getEnd_lat();
            String end_lng = orderInfo.getEnd_lng();
            LogUtil.showELog(TAG, "endaddress>>" + endaddress);
            // The destination is taken only when the address is set and is not the placeholder
            // text, and both coordinates are non-zero numbers. Otherwise the end point stays unset
            // until the driver picks one.
            if (!endaddress.equals("") && !endaddress.equals("待定") && !end_lat.equals("0") && !end_lng.equals("0")) {
                if (FutileUtils.contentisNumer(end_lat) && FutileUtils.contentisNumer(end_lng)) {
                    endLatitude = Double.parseDouble(end_lat);
                    endLongitude = Double.parseDouble(end_lng);
                    valuationEndAddress.setText(endaddress);
                }
            }
            // Permissions are requested in a chain: coarse location, then fine location, then
            // storage. Only when all three pass are the charges redrawn; each refusal shows its
            // own message and stops the chain.
            permissionRequests(Manifest.permission.ACCESS_COARSE_LOCATION, new RequestPermissionsListener() {
                @Override
                public void PermissionRationale(boolean passRequestPermiss) {
                    if (passRequestPermiss) {
                        permissionRequests(Manifest.permission.ACCESS_FINE_LOCATION, new RequestPermissionsListener() {
                            @Override
                            public void PermissionRationale(boolean passRequestPermiss) {
                                if (!passRequestPermiss) {
                                    showMessage("GPS定位权限被拒绝");
                                } else {
                                    permissionRequests(Manifest.permission.WRITE_EXTERNAL_STORAGE, new RequestPermissionsListener() {
                                        @Override
                                        public void PermissionRationale(boolean passRequestPermiss) {
                                            if (!passRequestPermiss) {
                                                showMessage("文件读写权限被拒绝");
                                            } else {
                                                upwaitingcharge();
                                                updrivercharge();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        showMessage("网络定位权限被拒绝");
                    }
                }
            });

            //计费器里面记下目前有进行的订单id
            try {
                // Marks this order as the current one and sets the offline flag to "2"; endorder
                // later clears the current order and sets the flag to "3".
                ShareData.UpdateOrdercurrent(context, order_id);
                ShareData.UpdateIs_offline(context, "2");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the order only while the recorded distance is under 1, using the same
        // store-then-server path as initDatas. Past that point the in-memory values are kept.
        if (travelForKm < 1) {
            if (!order_id.equals("")) {
                try {
                    String dborder = ShareData.QueryOrderData(context, order_id);
                    if (!dborder.equals("no")) {
                        orderInfo = JSON.parseObject(dborder, OrderInfo.class);
                        upactdata(orderInfo);
                    } else {
                        get_order_by_id();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Both timers are cancelled and location is stopped. The stored time stamps remain, which
        // is what lets upactdata add the elapsed time when the meter is reopened.
        super.onDestroy();
        if (drivertimehandler != null) {
            drivertimehandler.removeCallbacks(drivertimerunnable);
        }
        mHandler.removeCallbacks(timerunnable);
        stoploc();
    }

    /**
     * Called on each accurate fix. For distance orders it re-prices and saves only when the
     * filtered distance has grown past the last value seen, so repeated fixes at the same spot do
     * nothing. For time orders the drive timer already re-prices, so this only saves the order and
     * renews the driving stamp.
     */
    private void freshData() {
        writeupfile(">>>刷新订单数据信息>>>" +
                "istimeorder：" + (istimeorder.equals("1") ? "时间订单" : "普通订单"));
        if (!istimeorder.equals("1")) {
            writeupfile("刷新订单数据信息>>>" +
                    "travelForKm：" + travelForKm + "lastkm>>" + lastkm);
            if (travelForKm > lastkm) {
                lastkm = travelForKm;
                upwaitingcharge();
                updrivercharge();
                saveorder(orderInfo);
                writeupfile(">>>刷新订单数据信息" +
                        " 等待时间  waitTime：" + waitTime + "\n>>>刷新订单数据信息" +
                        " 公里数  travelForKm：" + travelForKm + "\n>>>刷新订单数据信息" +
                        " 总费用  totalMoney：" + totalMoney);
            }
        } else {
            saveorder(orderInfo);
            FutileUtils.saveValue(context, "drivertime" + order_id, TimeUtils.getnowtime());
        }
    }

    /**
     * Re-prices the wait side. With no route chosen (modelprice "-1"), the wait fee comes from the
     * price table and the total is wait fee plus driving fee plus negotiated amount, truncated to
     * int: 10 + 58 + 20.5 gives 88. With a route chosen, the route price is the whole total and
     * both fees read 0.
     */
    private void upwaitingcharge() {
        waitTime = TimeUtils.FormatTime(wtime);
        //获取等待费
        if (modelprice.equals("-1")) {
            waitMonery = FutileUtils.getWaitMoney(wtime + "", price);
            totalMoney = (int) (waitMonery + drivingMoney + negotiated_amount);
        } else {
            waitMonery = 0;
            drivingMoney = 0;
            totalMoney = (int) Float.parseFloat(modelprice);
        }
        if (ishengvaluation.equals("1")) {
            //横版
            taketvformhtml(valuationWaitTime, "等待时长:<font color='#2e2e2e'><big>" + waitTime + "</big></font>");
            taketvformhtml(valuationKm, "等待费用:<font color='#2e2e2e'><big>" + waitMonery + "</big></font>&nbsp;元");
        } else {
            //竖版
            taketvformhtml(valuationWaitTime, "等待时长<br/><font color='#2e2e2e'><big>" + waitTime + "</big></font>");
            taketvformhtml(valuationWaitMoney, "等待费用<br/><font color='#2e2e2e'><big>" + waitMonery + "</big></font>元");
        }
        taketvformhtml(valuationExpense, "总计：<font color='#ff6200'><big>" + totalMoney + "</big></font>元");

        // While waiting, both stored stamps are renewed on every tick, so a later restore adds to
        // each counter only the time after the last tick.
        if (orderInfo != null) {
            if (isWait) {
                //刷新上次等待计价时间
                String nowtimedata = TimeUtils.getnowtime();
                FutileUtils.saveValue(context, "isWait" + order_id, nowtimedata);
                FutileUtils.saveValue(context, "drivertime" + order_id, nowtimedata);
            }
            orderInfo.setWaiting_time(wtime + "");
            orderInfo.setWaiting_charge(waitMonery + "");
            orderInfo.setSubtotal(totalMoney + "");
            saveorder(orderInfo);
        }
        // The server copy is updated once a minute rather than every second, at wtime 1, 61, 121
        // and so on. Waiting time is sent rounded up to whole minutes: 61 seconds gives
        // ceil(61/60.0) = 2.0, sent as "2.0".
        if (wtime % 60 == 1 || wtime == 1) {
            try {
                double outcount = Math.ceil(wtime / 60.0);
                HashMap<String, Object> children = new HashMap<>();
                children.put("waiting_time", "" + outcount);
                children.put("waiting_charge", waitMonery + "");
                WilddogController.getInstance().updatafreshOrder(order_id, children);
                saveorder(orderInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Renders the small HTML markup used for the coloured, enlarged figures.
     */
    private void taketvformhtml(TextView textView, String htmlstr) {
        textView.setText(Html.fromHtml(htmlstr));
    }

    /**
     * Re-prices the driving side. Time orders are charged by whole minutes through integer
     * division, so 125 seconds is priced as 2 minutes; distance orders are charged from
     * travelForKm. The total follows the same rule as upwaitingcharge, and both methods write
     * valuationExpense, so whichever runs last sets the shown total.
     */
    private void updrivercharge() {
        String km = "";
        //获取行驶里程
        if (istimeorder.equals("1")) {
            driverTime = TimeUtils.FormatTime(dritime);
            if (ishengvaluation.equals("1")) {
                //横版
                km = "行驶时长:<font color='#2e2e2e'><big>" + driverTime + "</big></font>&nbsp;";
            } else {
                //竖版
                km = "行驶时长<br/><font color='#2e2e2e'><big>" + driverTime + "</big></font>";
            }
            drivingMoney = FutileUtils.getDriverTimePrice((dritime / 60) + "", price);
        } else {
            if (ishengvaluation.equals("1")) {
                //横版
                km = "行驶里程:<font color='#2e2e2e'><big>" + travelForKm + "</big></font>&nbsp;公里";
            } else {
                //竖版
                km = "行驶里程<br/><font color='#2e2e2e'><big>" + travelForKm + "</big></font>公里";
            }
            drivingMoney = FutileUtils.getDriverMonery(travelForKm, price);
        }
        if (modelprice.equals("-1")) {
            totalMoney = (int) (waitMonery + drivingMoney + negotiated_amount);
        } else {
            totalMoney = (int) Float.parseFloat(modelprice);
            waitMonery = 0;
            drivingMoney = 0;
        }
        if (ishengvaluation.equals("1")) {
            //横版
            taketvformhtml(valuationWaitMoney, km);
            taketvformhtml(valuationDrivermoney, "行驶费用:<font color='#2e2e2e'><big>" + drivingMoney + "</big></font>&nbsp;元");
        } else {
            //竖版
            taketvformhtml(valuationKm, km);
            taketvformhtml(valuationDrivermoney, "行驶费用<br/><font color='#2e2e2e'><big>" + drivingMoney + "</big></font>元");
        }
        taketvformhtml(valuationExpense, "总计：<font color='#ff6200'><big>" + totalMoney + "</big></font>元");

        LogUtil.showELog(TAG, "drivingMoney>>>" + drivingMoney);
        // The driving fee is stored under both driver_charge and driving_charge, and the same pair
        // is sent to the server below.
        if (orderInfo != null) {
            orderInfo.setDriver_time(dritime + "");
            orderInfo.setDistance(travelForKm + "");
            orderInfo.setDriver_charge(drivingMoney + "");
            orderInfo.setDriving_charge(drivingMoney + "");
            orderInfo.setSubtotal(totalMoney + "");
        }
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("driver_charge", drivingMoney + "");
        hashMap.put("driving_charge", drivingMoney + "");
        // Time orders push at dritime 1, 6, 11 and so on, and renew the driving stamp at the same
        // moments. Distance orders push the charge and distance on every call.
        if (istimeorder.equals("1")) {
            if (dritime % 5 == 1 || dritime == 1) {
                try {
                    hashMap.put("driver_time", dritime + "");
                    WilddogController.getInstance().updatafreshOrder(order_id, hashMap);
                    saveorder(orderInfo);
                    FutileUtils.saveValue(context, "drivertime" + order_id, TimeUtils.getnowtime());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                hashMap.put("distance", travelForKm + "");
                WilddogController.getInstance().updatafreshOrder(order_id, hashMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Serialises the whole order and stores it under order_id. Failures are only logged, so the
     * meter keeps running if storage fails.
     */
    private void saveorder(OrderInfo orderInfo) {
        try {
            String ordstr = JSON.toJSONString(orderInfo);
            ShareData.UpdateOrderData(context, order_id, ordstr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //开始等待或者结束等待
    private void startanwaittime() {
        String waitingtype = btnWaitTimer.getText().toString();
        if ("结束等待".equals(waitingtype)) {
            btnWaitTimer.setText("开始等待");
            btnHwaitTimer.setText("开始等待");
            isWait = false;
            FutileUtils.saveValue(context, "isWait" + order_id, "");
            mHandler.removeCallbacks(timerunnable);
            String drivertime = TimeUtils.getnowtime();
            FutileUtils.saveValue(context, "drivertime" + order_id, drivertime);
            drivertimehandler.post(drivertimerunnable);
            writeupfile(TAG + "计价器页面,停止等待");
            if (orderInfo != null) {
                orderInfo.setWaiting_time(wtime + "");
                orderInfo.setWaiting_charge(waitMonery + "");
                orderInfo.setSubtotal(totalMoney + "");
            }
            try {
                double outcount = Math.ceil(wtime / 60.0);
                HashMap<String, Object> children = new HashMap<>();
                children.put("waiting_time", "" + outcount);
                children.put("waiting_charge", waitMonery + "");
                WilddogController.getInstance().updatafreshOrder(order_id, children);
                saveorder(orderInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            dialogdefault("温馨提示", "确定要开始等待吗？", "确定", "取消", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    writeupfile(TAG + "计价器页面,开始等待");
                    btnWaitTimer.setText("结束等待");
                    btnHwaitTimer.setText("结束等待");
                    //刷新上次等待计价时间
                    String nowtimedata = TimeUtils.getnowtime();
                    FutileUtils.saveValue(context, "isWait" + order_id, nowtimedata);
                    isWait = true;
                    mHandler.post(timerunnable);
                }
            }, null);
        }
    }

    //判断是否可以结束服务
    private boolean befcloseact() {
        boolean value = true;
        String waitingtype = btnWaitTimer.getText().toString();
        if ("结束等待".equals(waitingtype)) {
            value = false;
            dialogdefault("温馨提示",
                    "您还没有结束等待...", "知道了", "", null, null);
        }
        return value;
    }

    //请选择目的地
    private void startcustomloc(int requestcode) {
        ActivityJumpControl.getInstance(activity).gotoSearchLoactionActivity(requestcode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the destination search (10001) is handled, and a cancelled search leaves the old
        // end point unchanged.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            switch (requestCode) {
                case 10001:
                    String addr = bundle.getString("title");
                    endLatitude = bundle.getDouble("lat", 0);
                    endLongitude = bundle.getDouble("lon", 0);
                    valuationEndAddress.setText(addr);
                    break;
            }
        }
    }

    /**
     * Filtered trip distance, shown in kilometres. It is fed back into KmUtils on every accurate
     * fix so the filter can extend it.
     */
    private double travelForKm = 0;
    private double endLatitude = 0, endLongitude = 0, curLatitude = 0, curLongitude = 0;
    private AMapLocationClient locationClient = null;
    private AMapLocation gdlocation = null;

    /**
     * Creates the client on first use, then starts it unless it is already running, so repeated
     * calls do not start it twice.
     */
    private void startloc() {
        if (locationClient == null) {
            setgeolocation();
        }
        if (!locationClient.isStarted()) {
            locationClient.startLocation();
        }
    }

    /**
     * Nulls the client after stopping it, so a later startloc builds a fresh one.
     */
    private void stoploc() {
        if (locationClient != null) {
            if (locationClient.isStarted()) {
                locationClient.stopLocation();
            }
            locationClient = null;
        }
    }

    /**
     * True until the first accurate fix has moved the driver from the online list to the busy
     * list.
     */
    private boolean isuploc = true;
    //定位监听器
    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // Every successful fix stores the city and location and updates the current
            // coordinates. Only fixes with an accuracy value under 50 go on to extend the
            // distance, switch the driver to busy once, and call freshData.
            if (location != null) {
                if (location.getErrorCode() == 0) {
                    Constants.ComPany = location.getCity();
                    gdlocation = location;
                    try {
                        LocationBean locationBean = new LocationBean(gdlocation.getLongitude(), gdlocation.getLatitude(), gdlocation.getPoiName(), "");
                        String locdata = JSON.toJSONString(locationBean);
                        ShareData.UpdateLocationData(activity, locdata);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    curLatitude = location.getLatitude();
                    curLongitude = location.getLongitude();
                    if (location.getAccuracy() < 50.0F) {//精度不够不计算公里数
                        satellites = location.getSatellites();
                        LogUtil.showDLog(TAG, "<<<本次返回精度：" + location.getAccuracy());
                        // Distance is extended only when storage access is granted. KmUtils
                        // receives the previous distance and the wait flag and returns the new
                        // filtered total.
                        permissionRequests(Manifest.permission.WRITE_EXTERNAL_STORAGE, new RequestPermissionsListener() {
                            @Override
                            public void PermissionRationale(boolean passRequestPermiss) {
                                if (passRequestPermiss) {
                                    try {
                                        travelForKm = KmUtils.getInstert(activity, order_id, curLatitude, curLongitude, satellites, travelForKm, isWait).filter();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    showMessage("文件读写权限被拒绝");
                                }
                            }
                        });

                        if (isuploc) {
                            isuploc = false;
                            try {
                                // The driver is removed from the online list before being written
                                // as busy at this fix's coordinates.
                                WilddogController.getInstance().removeFromOnline(driver_id);
                                WilddogController.getInstance().updriverLocation(WilddogController.Drivers_Busy, driver_id, gdlocation.getLatitude(), gdlocation.getLongitude());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        freshData();
                    }
                }
            }
        }
    };

    /**
     * Builds the client with the default option set that FutileUtils builds from 3000L, and
     * attaches the listener.
     */
    private void setgeolocation() {
        locationClient = new AMapLocationClient(this);
        AMapLocationClientOption locationOption = FutileUtils.getdefLocationOption(3000L);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
    }


    /**
     * Voucher result of ending the order, passed on to the submit screen; "0" means no voucher.
     */
    private String voucher_credit = "0", voucher_id = "0";
    private List<Vouchers> Voucherslist = new ArrayList<>();
    /**
     * False while the end-of-service request is in flight; every failure path sets it back to
     * true.
     */
    private boolean endserviceok = true;

    //代驾结束订单
    private String addr = "";

    /**
     * Posts the final distance, time, fees and end position, plus the chosen route id, which is
     * "0" when no route is chosen. On result "1" it clears the current-order marker, stops the
     * drive timer and location, records the voucher, saves, speaks a summary and opens the submit
     * screen. Any other result, a JSON error or a network failure re-enables the end button.
     */
    private void endorder() {
        if (!NetworkUtil.isNetAvailable(context)) {
            showMessage(getResources().getString(R.string.httperr));
        } else {
            endserviceok = false;
            addr = gdlocation == null ? "" : gdlocation.getPoiName();
            RequestParams params = new RequestParams(this);
            params.addFormDataPart("driver_route_id", driver_route_id);
            params.addFormDataPart("driver_id", driver_id);
            params.addFormDataPart("order_id", order_id);
            // The figures sent are the ones last written into orderInfo by the pricing methods;
            // nothing is recomputed here.
            params.addFormDataPart("distance", orderInfo.getDistance() + "");
            params.addFormDataPart("driver_time", orderInfo.getDriver_time());
            params.addFormDataPart("subtotal", orderInfo.getSubtotal() + "");
            params.addFormDataPart("driving_charge", orderInfo.getDriving_charge() + "");
            params.addFormDataPart("waiting_time", orderInfo.getWaiting_time());
            params.addFormDataPart("waiting_charge", orderInfo.getWaiting_charge() + "");
            params.addFormDataPart("end_address", addr);
            params.addFormDataPart("end_latitude", curLatitude + "");
            params.addFormDataPart("end_longitude", curLongitude + "");
            params.addFormDataPart("appname", "示例出行");
            params.addFormDataPart("company", Constants.ComPany);

            LogUtil.showELog(TAG, "params>>" + params.toString());
            HttpRequest.post("https://adminv3.driverapp.example/customersv1/endOrder", params, new BaseHttpRequestCallback<String>() {
                @Override
                public void onStart() {
                    showloading();
                }

                @Override
                protected void onSuccess(String jsonresult) {
                    try {
                        JSONObject obj = new JSONObject(jsonresult);
                        LogUtil.showELog(TAG, "结束服务" + obj.toString());
                        if (obj.getString("result").equals("1")) {
                            try {
                                ShareData.DeleteOrdercurrent(context);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Only the drive timer needs removing, since befcloseact refuses to
                            // end service while a wait runs.
                            drivertimehandler.removeCallbacks(drivertimerunnable);
                            stoploc();
                            try {
                                ShareData.UpdateIs_offline(context, "3");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (orderInfo != null) {
                                orderInfo.setEnd_address(addr);
                                // Orders whose source is "4" take the first voucher returned;
                                // other orders get none. With no order loaded, the voucher is also
                                // taken from the response.
                                if (orderInfo.getSource().equals("4")) {
                                    Voucherslist = JSON.parseArray(obj.getJSONArray("vouchers").toString(), Vouchers.class);
                                    if (Voucherslist != null && Voucherslist.size() > 0) {
                                        for (int i = 0; i < Voucherslist.size(); i++) {
                                            voucher_credit = Voucherslist.get(0).getCredit();
                                            voucher_id = Voucherslist.get(0).getId();
                                        }
                                    }
                                } else {
                                    voucher_credit = "0";
                                    voucher_id = "0";
                                }
                            } else {
                                Voucherslist = JSON.parseArray(obj.getJSONArray("vouchers").toString(), Vouchers.class);
                                if (Voucherslist != null && Voucherslist.size() > 0) {
                                    for (int i = 0; i < Voucherslist.size(); i++) {
                                        voucher_credit = Voucherslist.get(0).getCredit();
                                        voucher_id = Voucherslist.get(0).getId();
                                    }
                                }
                            }
                            String ordstr = "";
                            if (orderInfo != null) {
                                ordstr = JSON.toJSONString(orderInfo);
                                saveorder(orderInfo);
                            }
                            writeupfile("计价器页面,结束服务成功>>" +
                                    "(orderInfo != null) " + (orderInfo != null) +
                                    "\nordstr>>>" + ordstr);
                            // An empty credit is treated as no voucher, so the parse below
                            // receives a number.
                            if (voucher_credit.equals("")) {
                                voucher_credit = "0";
                                voucher_id = "0";
                            }
                            //判断优惠金额有没超出总金额
                            int ttstotal = 0;
                            // The amount due never goes below zero: a credit of 30 on a total of
                            // 88 leaves 58, and a credit of 100 leaves 0.
                            if (Integer.parseInt(voucher_credit) > totalMoney) {
                                ttstotal = 0;
                            } else {
                                ttstotal = totalMoney - Integer.parseInt(voucher_credit);
                            }
                            //语音播报
                            String ttsstr = "代驾结束，本次代驾";
                            // The spoken summary uses driving time for time orders and distance
                            // for the others.
                            if (istimeorder.equals("1")) {
                                ttsstr += TimeUtils.FormatTime2(dritime);
                            } else {
                                ttsstr += FutileUtils.getbignum(travelForKm + "", 1) + "公里";
                            }
                            ttsstr += "，总金额" + totalMoney + "元，优惠金额" + voucher_credit + "元，应收金额" + ttstotal + "元，请补全订单相关信息后提交订单。";
                            showtts(ttsstr);
                            // finish follows the jump, so the meter is not left on the back stack.
                            ActivityJumpControl.getInstance(activity).gotoSubmitOrderActivity(order_id, voucher_id, voucher_credit);
                            finish();
                        } else {
                            String message = obj.getString("msg");
                            showMessage(message);
                            endserviceok = true;
                            writeupfile("计价器页面,结束服务失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showMessage(getResources().getString(R.string.jsonerr));
                        endserviceok = true;
                        writeupfile("计价器页面,结束服务失败");
                    }
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    showMessage(getResources().getString(R.string.httperr));
                    endserviceok = true;
                    writeupfile("计价器页面,结束服务失败");
                }

                @Override
                public void onFinish() {
                    dismissloading();
                }
            });
        }
    }


    //如果没有获取到orderinfo从新联网获取数据
    private void get_order_by_id() {
        RequestParams params = new RequestParams(this);
        params.addFormDataPart("order_id", order_id);
        params.addFormDataPart("appname", "示例出行");
        params.addFormDataPart("company", Constants.ComPany);

        HttpRequest.post("https://adminv3.driverapp.example/customersv2/get_order_by_id", params, new BaseHttpRequestCallback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            protected void onSuccess(String jsonresult) {
                try {
                    JSONObject obj = new JSONObject(jsonresult);
                    LogUtil.showELog(TAG, "订单详情>>" + obj.toString());
                    if (obj.getString("result").equals("pass")) {
                        String order = obj.getString("order");
                        OrderInfo orderInfo = JSON.parseObject(order, OrderInfo.class);
                        saveorder(orderInfo);
                        upactdata(orderInfo);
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
                LogUtil.showELog(TAG, "errorCode>>" + errorCode);
                showMessage(getResources().getString(R.string.httperr));
                finish();
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private Price price;
    private Dialog dialog;
    private List<Routelines> list = new ArrayList<>();
    /**
     * modelprice "-1" means no fixed route; any other value is the route's fixed total and zeroes
     * both fees.
     */
    private String modelprice = "-1", driver_route_id = "0";

    //获取司机线路
    private void get_route_line() {
        RequestParams params = new RequestParams(this);
        params.addFormDataPart("driver_id", driver_id);
        params.addFormDataPart("appname", "示例出行");
        params.addFormDataPart("company", Constants.ComPany);

        HttpRequest.post("https://adminv3.driverapp.example/customersv2/get_route_line", params, new BaseHttpRequestCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            protected void onSuccess(String jsonresult) {
                try {
                    JSONObject obj = new JSONObject(jsonresult);
                    LogUtil.showELog(TAG, "获取线路>>" + obj.toString());
                    if (obj.getString("result").equals("pass")) {
                        String route_lines = obj.getString("route_lines");
                        if (orderInfo != null) {
                            orderInfo.setRoute_lines(route_lines);
                            saveorder(orderInfo);
                        }
                        modeldialog(route_lines);
                    } else {
                        showMessage(obj.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showMessage(getResources().getString(R.string.jsonerr));
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                LogUtil.showELog(TAG, "errorCode>>" + errorCode);
                showMessage(getResources().getString(R.string.httperr));
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Shows the route picker as a grid of end addresses. Tapping an item sets modelprice and
     * driver_route_id at once. OK re-prices only when the price is numeric, and cancel restores
     * the no-route values and re-prices. Closing by back or an outside touch keeps the tapped
     * item, and the figures change on the next refresh.
     */
    protected void modeldialog(String route_lines) {
        try {
            list = JSON.parseArray(route_lines, Routelines.class);
            if (list != null && list.size() > 0) {
                // Builds nothing once the activity is destroyed, and dismisses any previous dialog
                // so that only one picker is open.
                if (!isDestroyedCompatible()) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    dialog = new Dialog(context, R.style.myDialog_style);
                    dialog.setContentView(R.layout.dialog_gridview);
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                    GridView grid_list = dialog.findViewById(R.id.dialog_grid_list);
                    TextView dialog_grid_ok = dialog.findViewById(R.id.dialog_grid_ok);
                    TextView dialog_grid_cannel = dialog.findViewById(R.id.dialog_grid_cannel);
                    MyBaseAdapter<Routelines> adapter = new MyBaseAdapter<Routelines>(this,
                            R.layout.dialog_gridview_item, list) {
                        @Override
                        protected void initialData(int position, View converView, ViewGroup viewgroup) {
                            TextView gridview_tv = converView.findViewById(R.id.gridview_tv);
                            Routelines routelines = getItem(position);
                            gridview_tv.setText(routelines.getEnd_address());
                        }
                    };
                    grid_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Routelines routelines = list.get(position);
                            modelprice = routelines.getPrice();
                            driver_route_id = routelines.getId();
                            upviewselect(view);
                        }
                    });
                    dialog_grid_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The route price must be numeric because both pricing methods parse
                            // it with Float.parseFloat.
                            if (FutileUtils.contentisNumer(modelprice)) {
                                dialog.dismiss();
                                upwaitingcharge();
                                updrivercharge();
                            } else {
                                showMessage("该线路价格表无效");
                            }
                        }
                    });
                    dialog_grid_cannel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            modelprice = "-1";
                            driver_route_id = "0";
                            dialog.dismiss();
                            upwaitingcharge();
                            updrivercharge();
                        }
                    });
                    grid_list.setAdapter(adapter);
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                    Window dialogWindow = dialog.getWindow();
                    WindowManager windowManager = getWindowManager();
                    Display defaultDisplay = windowManager.getDefaultDisplay();
                    assert dialogWindow != null;
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    // The dialog takes 80% of the display width, e.g. 864 px on a 1080 px display.
                    lp.width = (int) (defaultDisplay.getWidth() * 0.8);
                    dialogWindow.setGravity(Gravity.CENTER);
                    dialogWindow.setAttributes(lp);
                }
            } else {
                showMessage("未获取到线路");
            }
        } catch (Exception e) {
            e.printStackTrace();
            showMessage("未获取到线路");
        }

    }

    private ArrayList<View> gridviewlist = new ArrayList<>();

    /**
     * Keeps the tapped grid cell highlighted: tracked cells are unselected and the tapped view
     * becomes the tracked one.
     */
    private void upviewselect(View view) {
        for (int i = 0; i < gridviewlist.size(); i++) {
            gridviewlist.get(i).setSelected(false);
            gridviewlist.remove(i);
        }
        view.setSelected(true);
        gridviewlist.add(view);
    }


    /**
     * Appends a line carrying the version name and tag to a per-order file whose name is a build
     * constant followed by order_id.
     */
    private void writeupfile(String mess) {
        FileUtils.getInstance(activity).writefile(BuildConfig.KILOMETERS + order_id, "版本:" + BuildConfig.VERSION_NAME + TAG + mess + "\n");
    }
}
