/*
 * Lists orders passed in as a JSON array in the "data" extra; tapping one opens the screen that
 * matches its status and then closes this list. creatAdapter builds a MyBaseAdapter whose row
 * callback fills in the order id and creation time and attaches the tap handler. It sets the
 * adapter on the ListView and then parses data into OrderInfo objects. If parsing yields null or
 * an empty list, the activity finishes at once.
 */
package com.vellalor.driver.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.vellalor.driver.R;
import com.vellalor.driver.db.ShareData;
import com.vellalor.driver.entity.OrderInfo;
import com.vellalor.driver.presenter.BaseActivity;
import com.vellalor.driver.presenter.MyBaseAdapter;
import com.vellalor.driver.tools.ActivityJumpControl;

import java.util.ArrayList;
import java.util.List;

public class UnSubOrdActivity extends BaseActivity {

    @BindView(R.id.unsubord_list)
    ListView unsubordListview;
    private MyBaseAdapter<OrderInfo> adapter;
    private String data = "";
    /**
     * Starts as an empty list so the adapter is built with a non-null list before the JSON is
     * parsed; the parse result replaces it.
     */
    private List<OrderInfo> list = new ArrayList<>();


    @Override
    protected int bindLayout() {
        return R.layout.unsubord_activity;
    }

    @Override
    protected void initDatas(Bundle savedInstanceState) {
        data = getIntent().getStringExtra("data");
        creatAdapter();
    }

    @OnClick({R.id.unsubord_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.unsubord_back:
                this.finish();
                break;
        }
    }


    /**
     * 未提交订单item
     */
    private void creatAdapter() {
        // initialData runs for each row shown and attaches a fresh click listener that captures
        // that row's order.
        adapter = new MyBaseAdapter<OrderInfo>(this, R.layout.unsubord_activity_item, list) {
            @Override
            protected void initialData(int position, View converView, ViewGroup viewgroup) {
                LinearLayout itemll = converView.findViewById(R.id.unsubord_itemll); //item 的layout
                TextView item_id = converView.findViewById(R.id.unsubord_item_id); //订单号
                TextView item_creatat = converView.findViewById(R.id.unsubord_item_creatat); //下单时间

                //获取订单数据
                final OrderInfo orderInfo = getItem(position);
                final String orderid = orderInfo.getId();
                final String created_at = orderInfo.getCreated_at();
                item_id.setText(orderid);
                item_creatat.setText(created_at);

                itemll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            // A local copy is saved only when QueryOrderData returns "no", so an
                            // order already stored is not overwritten.
                            if (ShareData.QueryOrderData(UnSubOrdActivity.this.context, orderid).equals("no")) {
                                String ordstr = JSON.toJSONString(orderInfo);
                                ShareData.UpdateOrderData(UnSubOrdActivity.this.context, orderid, ordstr);
                            }
                            String status = orderInfo.getStatus();
                            // Status "6" opens valuation with the order's price, "7" or "8" open
                            // order submission with "0" for both extra arguments, and any other
                            // value opens order details. A null status makes the switch throw, and
                            // the catch then leaves the list open.
                            switch (status) {
                                case "6":
                                    String price = orderInfo.getPrice();
                                    ActivityJumpControl
                                            .getInstance(UnSubOrdActivity.this.activity)
                                            .gotoValuationActivity(orderid, price);
                                    break;
                                case "7":
                                case "8":
                                    // 提交订单页
                                    ActivityJumpControl.getInstance(UnSubOrdActivity.this.activity).gotoSubmitOrderActivity(orderid, "0", "0");
                                    break;
                                default:
                                    ActivityJumpControl
                                            .getInstance(UnSubOrdActivity.this.activity)
                                            .gotoOrderDetActivity(orderid);
                                    break;

                            }
                            // Runs after whichever screen was opened, so the list never stays
                            // behind it.
                            UnSubOrdActivity.this.activity.finish();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };

        unsubordListview.setAdapter(adapter);

        // The parsed array replaces the initial empty list; nothing to show means the screen
        // closes instead of staying blank.
        list = JSON.parseArray(data, OrderInfo.class);
        if (list != null && list.size() > 0) {
            adapter.setList(list);
            adapter.notifyDataSetChanged();
        } else {
            finish();
        }
    }
}
