/*
 * Shows a finished order's fare breakdown, lets the driver attach prepaid cards and choose cash or
 * online payment, then reports the order to the server and uploads the trip's track files.
 * initDatas reads the stored login JSON, starts get_order_by_id, and once storage permission is
 * granted subscribes priceRefListener to the order's realtime node. A successful load fills the
 * fields through upactdata, which also subscribes pay_stylelistener, and then sets dataisok.
 * UpUIData recomputes the amount due and reruns whenever the realtime price changes, a card is
 * added or vouchers are refreshed. Submission runs submitorder, upFile, uploadtrajfile,
 * uploadkmfile and gotoMainAct in that order, and onDestroy detaches both listeners.
 */
package com.vellalor.driver.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.autonavi.amap.mapcore.FileUtil;
import com.vellalor.driver.BuildConfig;
import com.vellalor.driver.R;
import com.vellalor.driver.db.ShareData;
import com.vellalor.driver.entity.DaiJinKa;
import com.vellalor.driver.entity.OrderInfo;
import com.vellalor.driver.entity.UserInfo;
import com.vellalor.driver.entity.Vouchers;
import com.vellalor.driver.presenter.BaseActivity;
import com.vellalor.driver.presenter.MyBaseAdapter;
import com.vellalor.driver.presenter.RequestPermissionsListener;
import com.vellalor.driver.tools.ActivityJumpControl;
import com.vellalor.driver.tools.Constants;
import com.vellalor.driver.tools.FileUtils;
import com.vellalor.driver.tools.FutileUtils;
import com.vellalor.driver.tools.LogUtil;
import com.vellalor.driver.tools.NetworkUtil;
import com.vellalor.driver.tools.TimeUtils;
import com.vellalor.driver.tools.WilddogController;
import com.wilddog.client.DataSnapshot;
import com.wilddog.client.SyncError;
import com.wilddog.client.SyncReference;
import com.wilddog.client.ValueEventListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The String fields keep order values exactly as the server returned them, so submitorder can post
 * them back unchanged. They are parsed with Double.parseDouble or Integer.parseInt only when
 * UpUIData rebuilds the screen, and a non-numeric value throws at that point.
 */
public class SubmitOrderActivity extends BaseActivity {
    @BindView(R.id.subord_orderid)
    TextView subordOrderid;
    @BindView(R.id.subord_ordertime)
    TextView subordOrdertime;
    @BindView(R.id.subord_ordermodel)
    TextView subordOrdermodel;
    @BindView(R.id.subord_startadd)
    TextView subordStartadd;
    @BindView(R.id.subord_endadd)
    TextView subordEndadd;
    @BindView(R.id.subord_customephone)
    TextView subordCustomephone;
    @BindView(R.id.subord_distance)
    TextView subordDistance;
    @BindView(R.id.subord_drivercharge)
    TextView subordDrivercharge;
    @BindView(R.id.subord_waitetime)
    TextView subordWaitetime;
    @BindView(R.id.subord_waitecharge)
    TextView subordWaitecharge;
    @BindView(R.id.subord_shouldcharge)
    TextView subordShouldcharge;
    @BindView(R.id.subord_youhui)
    TextView subordYouhui;
    @BindView(R.id.subord_couponsmoney)
    TextView subordCouponsmoney;
    @BindView(R.id.subord_totalcharge)
    TextView subordTotalcharge;
    @BindView(R.id.subord_customecarnum)
    EditText subordCustomecarnum;
    @BindView(R.id.subord_customecar)
    EditText subordCustomecar;
    @BindView(R.id.subord_comment)
    EditText subordComment;
    @BindView(R.id.subord_payonline)
    TextView subordPayonline;
    private String driver_id = "";
    private String order_id = "";
    private String traffic_model = "";
    private String pay_cash = "";
    private String carnum = "";
    private String carmess = "";
    private String istimeord = "";
    private String address_label = "";
    private String end_address = "";
    private String customer_phone = "";
    private String distance = "";
    private String driver_charge = "";
    private String driver_time = "";
    private String waiting_time = "";
    private String waiting_charge = "";
    private String subtotal = "";
    /**
     * Coordinates default to "0" until upactdata copies the order's start and end points. They are
     * posted as start_lat, start_lng, end_lat and end_lng.
     */
    private String latitude = "0";
    private String longitude = "0";
    private String endlatitude = "0";
    private String endlongitude = "0";
    /**
     * The default "0" lets UpUIData parse the voucher amount before any voucher is known. The
     * value is replaced from the launching intent in initDatas and again by freshundoneorder.
     */
    private String voucher_credit = "0";
    private String voucher_id = "";
    private String source = "";
    /**
     * Amount due after the voucher and card credits, clamped at zero by UpUIData. A zero value
     * disables the online-pay button, and both the add-card button and onActivityResult then
     * refuse further cards.
     */
    private double shouldCharge = 0;
    private MyBaseAdapter<DaiJinKa> adapter = null;
    private AlertDialog dialog;
    /**
     * Cards the driver has attached. The dialog adapter, onActivityResult, submitorder (which
     * joins them into the coupons field) and freshundoneorder (which clears them) all share this
     * list.
     */
    private List<DaiJinKa> list_daijinka = new ArrayList<>();
    /**
     * Stays false until get_order_by_id has filled the screen. upcarmess blocks submission while
     * it is false.
     */
    private boolean dataisok = false;

    @Override
    protected int bindLayout() {
        return R.layout.submitorder_activity;
    }

    @Override
    protected void initDatas(Bundle savedInstanceState) {
        driver_id = FutileUtils.getValue(context, "driver_id");
        Intent intent = getIntent();
        String loginjson = FutileUtils.getValue(context, "json");
        // The cached login JSON supplies two switches. traffic_model decides whether car plate and
        // model are required and posted, and pay_cash decides whether the cash button may submit.
        UserInfo userInfo = JSON.parseObject(loginjson, UserInfo.class);
        traffic_model = userInfo.getCustomer_traffic_model();
        pay_cash = userInfo.getPay_cash();
        subordCustomecarnum.setFilters(new InputFilter[]{FutileUtils.getChinaEnglishNumberInput()});
        subordCustomecar.setFilters(new InputFilter[]{FutileUtils.getFeedInput()});
        // Borrows MainActivity's last location so that submitorder can fall back to its POI name
        // for a blank end address. If MainActivity is not alive, gdlocation stays null.
        if (ActivityJumpControl.isActivityExist(MainActivity.class)) {
            MainActivity mainActivity = ActivityJumpControl.getActivity(MainActivity.class);
            if (mainActivity != null) {
                gdlocation = mainActivity.getGeolocation();
            }
        }

        Bundle bundle = intent.getExtras();
        order_id = bundle.getString("order_id");
        // A missing voucher_credit extra becomes "0" so UpUIData can still parse it. A missing
        // voucher_id also becomes "0", which submitorder treats as no voucher.
        voucher_credit = bundle.getString("voucher_credit", "0");
        voucher_id = bundle.getString("voucher_id", "0");
        // The order request is asynchronous and starts before the permission prompt. dataisok
        // stays false until its success callback runs.
        get_order_by_id();
        //判断写内存权限
        permissionRequests(Manifest.permission.WRITE_EXTERNAL_STORAGE, new RequestPermissionsListener() {
            @Override
            public void PermissionRationale(boolean passRequestPermiss) {
                if (passRequestPermiss) {
                    try {
                        // The price subscription is registered only after WRITE_EXTERNAL_STORAGE
                        // is granted. If the driver denies it, priceRef stays null and realtime
                        // fare changes are not reflected.
                        priceRef = WilddogController.getInstance().setorderidlistener(order_id, priceRefListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showMessage("文件读写权限被拒绝");
                }
            }
        });
    }

    private SyncReference pay_stylewilddog;
    /**
     * Watches the order's pay_style node. When that node reads "1", it does a one-off read of
     * online_pay_status. If that also reads "1", it speaks and shows a notice, adding the car-info
     * clause when traffic_model is "1", and enables the online-pay button. Any other status greys
     * the button out.
     */
    private ValueEventListener pay_stylelistener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                if (dataSnapshot.getValue().toString().equals("1")) {
                    try {
                        WilddogController.getInstance().queryordervalue(order_id, "online_pay_status", new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                                    if (dataSnapshot.getValue().toString().equals("1")) {
                                        String tts = "客户已在线支付订单,请";
                                        if (traffic_model.equals("1")) {
                                            tts += "填写车辆信息,并";
                                        }
                                        tts += "及时上报订单";
                                        showtts(tts);
                                        dialogdefault("温馨提示!", tts, "知道了", "", null, null);
                                        subordPayonline.setEnabled(true);
                                        subordPayonline.setBackgroundColor(Color.parseColor("#36b3a2"));
                                    } else {
                                        subordPayonline.setBackgroundColor(Color.parseColor("#b2b2b2"));
                                        subordPayonline.setEnabled(false);
                                    }
                                }
                            }

                            @Override
                            public void onCancelled(SyncError wilddogError) {

                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onCancelled(SyncError wilddogError) {

        }
    };


    private SyncReference priceRef = null;
    /**
     * Keeps the displayed fare in step with the realtime order node. It compares waiting charge,
     * subtotal and driving charge from the snapshot with the local strings. If any differ, it
     * overwrites all three, announces the change and reruns UpUIData. Example: local subtotal "50"
     * and snapshot subtotal "55" leave the due amount recomputed from 55.
     */
    private ValueEventListener priceRefListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                String orddstr = JSON.toJSONString(dataSnapshot.getValue());
                OrderInfo orderInfo = JSON.parseObject(orddstr, OrderInfo.class);
                // All three local fee strings are still empty before upactdata runs. This guard
                // keeps Double.parseDouble away from "" on an early snapshot.
                if (!waiting_charge.equals("") || !subtotal.equals("") || !driver_charge.equals("")) {
                    double wc = Double.parseDouble(orderInfo.getWaiting_charge());
                    double su = Double.parseDouble(orderInfo.getSubtotal());
                    double dc = Double.parseDouble(orderInfo.getDriving_charge());
                    if (wc != Double.parseDouble(waiting_charge) || su != Double.parseDouble(subtotal) || dc != Double.parseDouble(driver_charge)) {
                        waiting_charge = orderInfo.getWaiting_charge();
                        subtotal = orderInfo.getSubtotal();
                        driver_charge = orderInfo.getDriving_charge();
                        showtts("价格已更改");
                        UpUIData();
                    }
                }
            }
        }

        @Override
        public void onCancelled(SyncError error) {

        }
    };


    private AMapLocation gdlocation = null;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the listeners stops realtime callbacks from touching views after destruction.
        // priceRef is null when permission was denied or registration threw.
        if (priceRef != null) {
            priceRef.removeEventListener(priceRefListener);
            priceRef = null;
        }

        // The listener object is dropped as well. It is never re-registered after destruction.
        if (pay_stylewilddog != null) {
            pay_stylewilddog.removeEventListener(pay_stylelistener);
            pay_stylewilddog = null;
            pay_stylelistener = null;
        }

    }

    //按钮的点击事件
    @OnClick({R.id.submitord_back, R.id.subord_coupons, R.id.submitord_expense, R.id.subord_paymoney, R.id.subord_payonline})
    public void onViewClicked(View view) {
        // The back button closes the screen and the refresh button reloads vouchers. The coupons
        // button opens the card dialog. Online pay submits pay_style "1", and cash submits "0"
        // only when the login data allowed cash. Both submit paths first pass upcarmess.
        switch (view.getId()) {
//        返回
            case R.id.submitord_back:
                finish();
                break;
            case R.id.submitord_expense:
                freshundoneorder();
                break;
            case R.id.subord_coupons:
                showdaijinka();
                break;
            //在线支付
            case R.id.subord_payonline:
                if (upcarmess()) {
                    submitorder("1", carmess, carnum);
                }
                break;
            case R.id.subord_paymoney:
                if (pay_cash.equals("1")) {
                    if (upcarmess()) {
                        submitorder("0", carmess, carnum);
                    }
                } else {
                    showMessage("现金支付已关闭，请联系管理员!");
                }
                break;
        }
    }

    /**
     * 上报订单时候的车辆信息以及车牌信息
     */
    private boolean upcarmess() {
        // Submission is refused while the order is still loading. The entered plate and model are
        // stored in carnum and carmess, which onViewClicked then passes to submitorder.
        if (!dataisok) {
            dialogdefault("温馨提示", "数据正在获取中,请稍后!", "知道了", "", null, null);
            return false;
        }
        carnum = subordCustomecarnum.getText().toString();
        carmess = subordCustomecar.getText().toString();
        // Both fields are mandatory only when traffic_model is "1".
        if (traffic_model.equals("1")) {
            if (carnum.equals("")) {
                showMessage("请输入用户车牌号码!");
                return false;
            }
            if (carmess.equals("")) {
                showMessage("请输入用户车辆型号!");
                return false;
            }
        }
        // A non-empty plate is checked with contentisCar whatever the traffic model, so an
        // optional plate must still be well formed.
        if (!carnum.equals("")) {
            if (!FutileUtils.contentisCar(carnum)) {
                showMessage("车辆号码不正确!");
                return false;
            }
        }
        return true;
    }

    /**
     * 更新页面数据
     */
    private void upactdata(OrderInfo orderInfo) {
        //订单的来源
        source = orderInfo.getSource();
        // Copies the loaded order into the activity's state. source is read later by
        // freshundoneorder to decide whether the voucher is replaced.
        address_label = orderInfo.getStart_address();
        end_address = orderInfo.getEnd_address();
        customer_phone = orderInfo.getCustomer_phone();
        distance = orderInfo.getDistance();
        waiting_time = orderInfo.getWaiting_time();
        latitude = orderInfo.getCustomer_latitude();
        longitude = orderInfo.getCustomer_longitude();
        endlatitude = orderInfo.getEnd_lat();
        endlongitude = orderInfo.getEnd_lng();
        istimeord = orderInfo.getIs_time_order();
        String datatime = orderInfo.getCreated_at();
        // Creation time is reduced to a yyyy-MM-dd date. If the conversion throws, the raw server
        // string is shown instead.
        try {
            datatime = TimeUtils.datetoDate(datatime, "yyyy-MM-dd");
        } catch (Exception e) {
            e.printStackTrace();
        }
        subordOrdertime.setText(datatime);
        // The is_time_order value "1" selects the time-mode label. The same value makes UpUIData
        // show driving time instead of distance.
        if (istimeord.equals("1")) {
            subordOrdermodel.setText("时间模式");
        } else {
            subordOrdermodel.setText("普通模式");
        }
        waiting_charge = orderInfo.getWaiting_charge();
        subtotal = orderInfo.getSubtotal();
        driver_charge = orderInfo.getDriver_charge();
        driver_time = orderInfo.getDriver_time();
        // The pay_style listener is registered once per activity, so a repeated upactdata call
        // does not stack listeners.
        if (pay_stylewilddog == null) {
            try {
                pay_stylewilddog = WilddogController.getInstance().setorderidvaluelistener(order_id, "pay_style", pay_stylelistener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        subordComment.setText(orderInfo.getRemark());
        // Fees are stored above before UpUIData parses them. Calling it earlier would parse empty
        // strings.
        UpUIData();

    }

    /**
     * Running total of attached card credits. onActivityResult adds to it, and freshundoneorder
     * resets it to 0.
     */
    private double credit = 0;

    public void UpUIData() {
        // Due amount is subtotal minus voucher minus card credit, floored at 0. Example: subtotal
        // "80", voucher "20" and credit 70 give -10, which is clamped to 0, shown as "0.0元", and
        // the online-pay button is disabled.
        shouldCharge = Double.parseDouble(subtotal) - Double.parseDouble(voucher_credit) - credit;
        shouldCharge = shouldCharge < 0 ? 0 : shouldCharge;
        subordOrderid.setText(order_id);
        subordStartadd.setText(address_label);
        subordEndadd.setText(end_address);
        subordCustomephone.setText(customer_phone);
        String dis;
        if (istimeord.equals("1")) {
            // Time orders parse driver_time as an int for TimeUtils.FormatTime. Other orders show
            // the distance through getbignum with a km suffix.
            dis = TimeUtils.FormatTime(Integer.parseInt(driver_time));
        } else {
            dis = FutileUtils.getbignum(distance, 1) + "km";
        }
        subordDistance.setText(dis);
        subordDrivercharge.setText(FutileUtils.getbignum(driver_charge, 1) + "元");
        //等待时长的转化
        String waitTime = TimeUtils.FormatTime(Integer.parseInt(waiting_time));
        subordWaitetime.setText(waitTime);

        subordWaitecharge.setText(FutileUtils.getbignum(waiting_charge, 1) + "元");
        subordShouldcharge.setText(subtotal + "元");
        subordYouhui.setText(voucher_credit + "元");
        // The card-credit row appears only when credit is nonzero. INVISIBLE keeps its layout
        // space.
        if (credit != 0) {
            subordCouponsmoney.setVisibility(View.VISIBLE);
            subordCouponsmoney.setText(credit + "元");
        } else {
            subordCouponsmoney.setVisibility(View.INVISIBLE);
        }
        // This enable or disable overrides whatever the pay_style listener last set, because every
        // UpUIData call decides the button from shouldCharge alone.
        if (shouldCharge == 0) {
            subordTotalcharge.setText("0.0元");
            subordPayonline.setBackgroundColor(Color.parseColor("#b2b2b2"));
            subordPayonline.setEnabled(false);
        } else {
            subordTotalcharge.setText(FutileUtils.getbignum("" + shouldCharge, 1) + "元");
            subordPayonline.setEnabled(true);
            subordPayonline.setBackgroundColor(Color.parseColor("#36b3a2"));
        }


    }

    /**
     * These dialog views are reassigned each time showdaijinka builds a new dialog.
     */
    TextView tv_title, btn_OK, btn_Cannel;
    ListView tv_list;

    /**
     * Builds a non-cancelable card dialog. The button labelled for adding a card launches
     * SubstitutecardActivity with request code 10001 unless nothing is due. The other button only
     * dismisses the dialog. The list is backed by list_daijinka, so cards added earlier reappear
     * when the dialog is reopened.
     */
    private void showdaijinka() {
        dialog = new AlertDialog.Builder(context, R.style.myDialog_style).create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_defaultlistview, null);
        dialog.setView(view);
        dialog.setCancelable(false);
        dialog.show();
        tv_title = view.findViewById(R.id.dialog_deflist_title);
        tv_list = view.findViewById(R.id.dialog_deflist_list);
        btn_OK = view.findViewById(R.id.dialog_deflist_ok);
        btn_Cannel = view.findViewById(R.id.dialog_deflist_cannel);
        tv_title.setText("代金卡");
        btn_OK.setText("添加代金卡");
        btn_Cannel.setText("确定");
        btn_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shouldCharge != 0) {
                    Intent i = new Intent(activity, SubstitutecardActivity.class);
                    i.putExtra("order_id", order_id);
                    startActivityForResult(i, 10001);
                } else {
                    showMessage("应收金额已经为0！");
                }

            }
        });
        btn_Cannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // A fresh adapter is created on each opening. onActivityResult notifies whichever adapter
        // was created last.
        adapter = new MyBaseAdapter<DaiJinKa>(context, R.layout.dialog_listview_cell_item, list_daijinka) {
            @Override
            protected void initialData(int position, View converView, ViewGroup arg2) {
                DaiJinKa d = getItem(position);
                TextView tv = converView.findViewById(R.id.text1);
                tv.setText("卡号：" + d.getCardNo() + "\t\t\t" + "金额：" + d.getCredits() + "元");
            }
        };
        tv_list.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the card returned from SubstitutecardActivity. A card whose number is already in
        // the list is rejected before any credit is added.
        if (resultCode == RESULT_OK && requestCode == 10001) {
            DaiJinKa daijinka = (DaiJinKa) data.getExtras().get("daijinka");
            for (DaiJinKa djk : list_daijinka) {
                if (daijinka != null) {
                    if (djk.getCardNo().equals(daijinka.getCardNo())) {
                        showMessage("该代金卡已经添加！");
                        return;
                    }
                }
            }
            // shouldCharge still reflects the state before this card. A card worth more than the
            // remaining due is accepted, and UpUIData clamps the total to 0.
            if (shouldCharge != 0) {
                if (daijinka != null) {
                    credit += Double.parseDouble(daijinka.getCredits());
                }
                list_daijinka.add(daijinka);
                // The adapter is non-null here because request 10001 is launched only from the
                // dialog that showdaijinka built after creating the adapter.
                adapter.notifyDataSetChanged();
                UpUIData();
            } else {
                showMessage("应收金额已经为0！");
            }
        }
    }

    //刷新代金券接口fresh_undone_order
    private void freshundoneorder() {
        // Re-fetches the order's vouchers. On "pass" it drops every attached card and its credit.
        // For source "4" it takes the first returned voucher, or resets the voucher to "0" and
        // shows the server message when none come back. UpUIData then recomputes the due amount.
        if (!NetworkUtil.isNetAvailable(context)) {
            showMessage(getResources().getString(R.string.httperr));
        } else {
            // The loading indicator is shown here and again in onStart. onFinish dismisses it
            // after success or failure.
            showloading();
            RequestParams params = new RequestParams(this);
            // 此处添加需要提交的参数
            params.addFormDataPart("order_id", order_id);
            params.addFormDataPart("appname", "示例应用");
            params.addFormDataPart("company", Constants.ComPany);
            HttpRequest.post("https://admin.example/orders/fresh_undone_order", params, new BaseHttpRequestCallback<String>() {

                @Override
                public void onStart() {
                    //开始加载
                    showloading();
                }

                @Override
                protected void onSuccess(String jsonresult) {
                    try {
                        JSONObject obj = new JSONObject(jsonresult);
                        LogUtil.showELog(TAG, "刷新订单信息" + obj.toString());
                        if (obj.getString("result").equals("pass")) {
                            list_daijinka.clear();
                            credit = 0;
                            if (source.equals("4")) {
                                voucherslist = JSON.parseArray(obj.getJSONArray("vouchers").toString(), Vouchers.class);
                                if (voucherslist != null && voucherslist.size() > 0) {
                                    voucher_credit = voucherslist.get(0).getCredit();
                                    voucher_id = voucherslist.get(0).getId();
                                } else {
                                    voucher_id = "0";
                                    voucher_credit = "0";
                                    String message = obj.getString("msg");
                                    showMessage(message);
                                }
                            }
                            UpUIData();
                        } else {
                            String message = obj.getString("msg");
                            showMessage(message);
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
                    //结束加载
                    dismissloading();
                }
            });
        }
    }

    private List<Vouchers> voucherslist = new ArrayList<>();

    /*根据id获取订单*get_order_by_id*/
    private void get_order_by_id() {
        // Resetting the flag blocks submission while details are reloading.
        dataisok = false;
        RequestParams params = new RequestParams(this);
        // 此处添加需要提交的参数
        params.addFormDataPart("order_id", order_id);
        params.addFormDataPart("appname", "示例应用");
        params.addFormDataPart("company", Constants.ComPany);
        HttpRequest.post("https://admin.example/customersv2/get_order_by_id", params, new BaseHttpRequestCallback<String>() {

            @Override
            public void onStart() {
            }

            @Override
            protected void onSuccess(String jsonresult) {
                try {
                    JSONObject obj = new JSONObject(jsonresult);
                    LogUtil.showELog(TAG, "订单详情>>" + obj.toString());
                    // On "pass", the raw order JSON is cached through ShareData before the screen
                    // is filled. Any other result, a JSON error or a network failure closes the
                    // activity, since nothing can be submitted without the details.
                    if (obj.getString("result").equals("pass")) {
                        String order = obj.getString("order");
                        try {
                            // A cache write failure is only logged, and the screen update still
                            // proceeds.
                            ShareData.UpdateOrderData(context, order_id, order);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        OrderInfo orderInfo = JSON.parseObject(order, OrderInfo.class);
                        upactdata(orderInfo);
                        dataisok = true;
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

    /*上报订单*/
    private void submitorder(String pay_style, String customer_traffic, String customer_num) {
        // Builds the report from the displayed addresses and comment and the stored fees. A blank
        // start address becomes placeholder text. A blank end address falls back to the location's
        // POI name, and then to the same placeholder.
        if (!NetworkUtil.isNetAvailable(context)) {
            showMessage(getResources().getString(R.string.httperr));
        } else {
            String startAddr = subordStartadd.getText().toString().trim();
            String endAddr = subordEndadd.getText().toString().trim();
            if (startAddr.equals("")) {
                startAddr = "未填写";
            }
            if (endAddr.equals("")) {
                if (gdlocation != null) {
                    endAddr = gdlocation.getPoiName();
                }
                if (endAddr.equals("")) {
                    endAddr = "未填写";
                }
            }
            String remark = subordComment.getText().toString().trim();
            // The waiting time is sent as the formatted text shown on screen, defaulting to
            // "00:00:00" when blank.
            String wtime = subordWaitetime.getText().toString().trim();
            if (wtime.equals("")) {
                wtime = "00:00:00";
            }
            RequestParams params = new RequestParams(this);
            // 此处添加需要提交的参数
            // 给出车牌和车辆型号
            if (traffic_model.equals("1")) {
                params.addFormDataPart("customer_traffic", customer_traffic);
                params.addFormDataPart("customer_car_number", customer_num);
            }
            params.addFormDataPart("driver_id", driver_id);
            params.addFormDataPart("order_id", order_id);
            params.addFormDataPart("distance", distance);
            params.addFormDataPart("subtotal", subtotal);
            params.addFormDataPart("start_address", startAddr);
            params.addFormDataPart("start_lat", latitude);
            params.addFormDataPart("start_lng", longitude);
            params.addFormDataPart("end_address", endAddr);
            params.addFormDataPart("end_lat", endlatitude);
            params.addFormDataPart("end_lng", endlongitude);
            params.addFormDataPart("pay_style", pay_style);
            params.addFormDataPart("waiting_time", wtime);
            params.addFormDataPart("waiting_charge", waiting_charge);
            params.addFormDataPart("balance_pay", 0 + "");
            //使用代驾券
            if (!"".equals(voucher_id)) {
                if (!voucher_id.equals("0")) {
                    params.addFormDataPart("voucher_id", voucher_id);
                }
            }
            params.addFormDataPart("remark", remark);
//         使用代金卡
            StringBuilder sb = new StringBuilder();
            for (DaiJinKa d : list_daijinka) {
                sb.append(d.getCardNo());
                sb.append(",");
            }
            params.addFormDataPart("coupons", sb.toString());
            params.addFormDataPart("appname", "示例应用");
            params.addFormDataPart("company", Constants.ComPany);
            HttpRequest.post("https://admin.example/customersv1/submitOrder", params, new BaseHttpRequestCallback<String>() {

                @Override
                public void onStart() {
                    //开始加载
                    showloading();
                }

                @Override
                protected void onSuccess(String jsonresult) {
                    try {
                        LogUtil.showELog(TAG, "提交订单" + jsonresult);
                        JSONObject obj = new JSONObject(jsonresult);
                        LogUtil.showELog(TAG, "提交订单" + obj.toString());
                        String result = obj.getString("result");
                        // Result "1" logs success, clears the offline flag and the cached order,
                        // then starts the file uploads. Result "0" shows the server message. Any
                        // other value shows a generic failure. In every failure case the driver
                        // stays on this screen and can retry.
                        switch (result) {
                            case "1":
                                writeupfile("上报订单,提交订单接口调用成功");
                                try {
                                    ShareData.UpdateIs_offline(context, "0");
                                    ShareData.DeleteOrderData(context, order_id);
                                    ShareData.DeleteOrdercurrent(context);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                upFile();
                                break;
                            case "0":
                                String message = obj.getString("msg");
                                showMessage(message);
                                writeupfile("上报订单,提交订单接口调用失败");
                                break;
                            default:
                                showMessage("提交订单失败！");
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showMessage(getResources().getString(R.string.jsonerr));
                        writeupfile("上报订单,提交订单接口调用失败");
                    }
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    showMessage(getResources().getString(R.string.httperr));
                    LogUtil.showELog(TAG, "errorCode>>>" + errorCode);
                }

                @Override
                public void onFinish() {
                    //结束加载
                    dismissloading();
                }
            });
        }
    }

    /*
     *能否启动上传文件的功能
     * */
    private void upFile() {
        // File paths combine the external storage folder, a BuildConfig prefix and the order id.
        // The string "0" then marks a file that does not exist, and the upload methods test for
        // that sentinel.
        String kmfile = Environment.getExternalStorageDirectory() + "/driverTraction/" + BuildConfig.KILOMETERS + order_id + ".txt";
        String trajfile = Environment.getExternalStorageDirectory() + "/driverTraction/" + BuildConfig.TRAJECTORY + order_id + ".txt";
        if (FileUtils.IsExist(trajfile).equals("0")) {
            trajfile = "0";
        }
        if (FileUtils.IsExist(kmfile).equals("0")) {
            kmfile = "0";
        }
        // When neither file exists, the flow goes straight to the main screen.
        if (trajfile.equals("0") && kmfile.equals("0")) {
            gotoMainAct("main");
        } else {
            uploadtrajfile(trajfile, kmfile);
        }


    }

    /**
     * Uploads the trajectory file first and deletes it on "pass", then hands the kilometre file to
     * uploadkmfile. A failed step stops the chain and dismisses the loading indicator, leaving the
     * activity open.
     */
    private void uploadtrajfile(final String trajfile, final String kmfile) {
        if (!NetworkUtil.isNetAvailable(context)) {
            showMessage(getResources().getString(R.string.httperr));
        } else {
            // This indicator stays up across both uploads. uploadkmfile or one of the failure
            // branches dismisses it.
            showloading("上传中...");
            if (trajfile.equals("0")) {
                uploadkmfile(kmfile);
            } else {
                RequestParams params = new RequestParams(this);
                // 此处添加需要提交的参数
                params.addFormDataPart("userfile", new File(trajfile));
                params.addFormDataPart("appname", "示例应用");
                params.addFormDataPart("company", Constants.ComPany);
                HttpRequest.post("https://admin.example/orders/upload_trace_file", params, new BaseHttpRequestCallback<String>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    protected void onSuccess(String jsonresult) {
                        try {
                            JSONObject obj = new JSONObject(jsonresult);
                            LogUtil.showELog(TAG, "上传文件>>" + obj.toString() + "trajfile>>" + trajfile);
                            if (obj.getString("result").equals("pass")) {
                                try {
                                    FileUtil.deleteFile(new File(trajfile));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                uploadkmfile(kmfile);
                            } else {
                                showMessage("上传文件失败！");
                                dismissloading();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showMessage(getResources().getString(R.string.jsonerr));
                            dismissloading();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        showMessage(getResources().getString(R.string.httperr));
                        dismissloading();
                    }

                    @Override
                    public void onFinish() {
                    }
                });
            }
        }
    }

    /**
     * Uploads the kilometre file to the same endpoint. On "pass" it deletes the file and moves to
     * the main screen. On failure the activity stays open, and onFinish dismisses the loading
     * indicator either way.
     */
    private void uploadkmfile(final String kmfile) {
        if (!NetworkUtil.isNetAvailable(context)) {
            showMessage(getResources().getString(R.string.httperr));
            dismissloading();
        } else {
            if (kmfile.equals("0")) {
                dismissloading();
                gotoMainAct("main");
            } else {
                RequestParams params = new RequestParams(this);
                // 此处添加需要提交的参数
                params.addFormDataPart("userfile", new File(kmfile));
                params.addFormDataPart("appname", "示例应用");
                params.addFormDataPart("company", Constants.ComPany);
                HttpRequest.post("https://admin.example/orders/upload_trace_file", params, new BaseHttpRequestCallback<String>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    protected void onSuccess(String jsonresult) {
                        try {
                            JSONObject obj = new JSONObject(jsonresult);
                            LogUtil.showELog(TAG, "上传文件>>" + obj.toString() + "kmfile>>" + kmfile);
                            if (obj.getString("result").equals("pass")) {
                                try {
                                    FileUtil.deleteFile(new File(kmfile));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                gotoMainAct("main");
                            } else {
                                showMessage("上传文件失败！");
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
        }
    }

    /*
    * 跳转到主界面
    * */
    private void gotoMainAct(String pagetype) {
        // The driver's realtime status is updated before navigating away.
        wilddogupdate();

        // The main screen is opened with the page type only if MainActivity is alive. This
        // activity finishes either way.
        if (ActivityJumpControl.isActivityExist(MainActivity.class)) {
            ActivityJumpControl.getInstance(activity).gotoMainActivity(pagetype, "", "");
        }
        finish();
    }

    //更新司机状态为0并移出忙碌列表
    private void wilddogupdate() {
        // Sets the driver's status to "0" and removes the driver from the busy list. Exceptions
        // are only printed, so navigation still proceeds.
        try {
            WilddogController.getInstance().updatastatusandisoffline(driver_id, "0");
            WilddogController.getInstance().removeFromBusy(driver_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 提交订单的消息日志
     */
    private void writeupfile(String mess) {
        // Appends a TAG-prefixed line to a file named from the kilometres prefix plus the order
        // id. This records the outcome of each submit attempt.
        FileUtils.getInstance(activity).writefile(BuildConfig.KILOMETERS + order_id, TAG + mess + "\n");
    }

}
