/*
 * Connects the views of an order-detail screen to fields of an OrderDetActivity and sends clicks
 * on eight of those views to the activity's single onViewClicked method, using Butter Knife's
 * lookup helpers. The constructor finds each view by resource id under a root view, casts it and
 * stores it on the activity, and keeps its own reference to every clickable view. unbind reverses
 * this by clearing the activity's fields and detaching every listener, and it may succeed only
 * once per binding.
 */
package com.vellalor.driver.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.TextureMapView;
import com.vellalor.driver.R;

public class OrderDetActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind runs; a null here marks the binding as already cleared.
   */
  private OrderDetActivity target;

  /**
   * Each of these View fields keeps a clickable view only so unbind can detach its listener; four
   * of them (back, ready, cancel and transfer) have no matching field on the activity.
   */
  private View btnWaitingStartView;

  private View orderdetCustomerphoneView;

  private View orderdetStartView;

  private View contentllView;

  private View orderdetailBackView;

  private View readyBtnView;

  private View cancelOrderBtnView;

  private View transferOrderBtnView;

  @UiThread
  public OrderDetActivity_ViewBinding(OrderDetActivity target) {
    // Uses the window's decor view as the root, so ids are searched across the whole activity
    // layout; the content view must already be set, or the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderDetActivity_ViewBinding(final OrderDetActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not found under source, and the description string
    // names the field and method in that error message.
    view = Utils.findRequiredView(source, R.id.btn_waiting_start, "field 'btnWaitingStart' and method 'onViewClicked'");
    target.btnWaitingStart = Utils.castView(view, R.id.btn_waiting_start, "field 'btnWaitingStart'", TextView.class);
    btnWaitingStartView = view;
    // The debouncing listener drops a click that arrives before the previous click's re-enable has
    // been posted back to the main thread, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view shares this one handler, so onViewClicked has to tell them apart by
        // p0's id.
        target.onViewClicked(p0);
      }
    });
    // findRequiredViewAsType does the lookup and the cast in one call; it is used where no
    // listener is attached, so this binding keeps no reference of its own.
    target.mapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mapView'", TextureMapView.class);
    target.orderdetCustomerphonetip = Utils.findRequiredViewAsType(source, R.id.orderdet_customerphonetip, "field 'orderdetCustomerphonetip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.orderdet_customerphone, "field 'orderdetCustomerphone' and method 'onViewClicked'");
    target.orderdetCustomerphone = Utils.castView(view, R.id.orderdet_customerphone, "field 'orderdetCustomerphone'", TextView.class);
    orderdetCustomerphoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.orderdet_start, "field 'orderdetStart' and method 'onViewClicked'");
    target.orderdetStart = Utils.castView(view, R.id.orderdet_start, "field 'orderdetStart'", TextView.class);
    orderdetStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.orderdetEnd = Utils.findRequiredViewAsType(source, R.id.orderdet_end, "field 'orderdetEnd'", TextView.class);
    target.orderdetExpectMoney = Utils.findRequiredViewAsType(source, R.id.orderdet_expect_money, "field 'orderdetExpectMoney'", TextView.class);
    target.orderdetDistance = Utils.findRequiredViewAsType(source, R.id.orderdet_distance, "field 'orderdetDistance'", TextView.class);
    target.orderdetModel = Utils.findRequiredViewAsType(source, R.id.orderdet_model, "field 'orderdetModel'", TextView.class);
    target.orderdetFrom = Utils.findRequiredViewAsType(source, R.id.orderdet_from, "field 'orderdetFrom'", TextView.class);
    target.orderdetCustomertype = Utils.findRequiredViewAsType(source, R.id.orderdet_customertype, "field 'orderdetCustomertype'", TextView.class);
    target.orderdetYijia = Utils.findRequiredViewAsType(source, R.id.orderdet_yijia, "field 'orderdetYijia'", TextView.class);
    target.orderdetMark = Utils.findRequiredViewAsType(source, R.id.orderdet_mark, "field 'orderdetMark'", TextView.class);
    target.orderdetGotime = Utils.findRequiredViewAsType(source, R.id.orderdet_gotime, "field 'orderdetGotime'", TextView.class);
    target.slidingdrawer = Utils.findRequiredViewAsType(source, R.id.slidingdrawer, "field 'slidingdrawer'", SlidingDrawer.class);
    // The view with id content is stored as contentll and must be a LinearLayout, otherwise
    // castView throws.
    view = Utils.findRequiredView(source, R.id.content, "field 'contentll' and method 'onViewClicked'");
    target.contentll = Utils.castView(view, R.id.content, "field 'contentll'", LinearLayout.class);
    contentllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.handle = Utils.findRequiredViewAsType(source, R.id.handle, "field 'handle'", LinearLayout.class);
    // These views are bound for clicks only: the activity gets no field, and only the listener and
    // the local reference are set.
    view = Utils.findRequiredView(source, R.id.orderdetail_back, "method 'onViewClicked'");
    orderdetailBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ready_btn, "method 'onViewClicked'");
    readyBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_order_btn, "method 'onViewClicked'");
    cancelOrderBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.transfer_order_btn, "method 'onViewClicked'");
    transferOrderBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the field to a local so this.target can be nulled first while the activity's fields
    // are still cleared below.
    OrderDetActivity target = this.target;
    // A second call finds target already null and throws, so unbind is not idempotent.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this block the activity's view fields read as null, so activity code that runs after
    // unbind must not rely on them.
    target.btnWaitingStart = null;
    target.mapView = null;
    target.orderdetCustomerphonetip = null;
    target.orderdetCustomerphone = null;
    target.orderdetStart = null;
    target.orderdetEnd = null;
    target.orderdetExpectMoney = null;
    target.orderdetDistance = null;
    target.orderdetModel = null;
    target.orderdetFrom = null;
    target.orderdetCustomertype = null;
    target.orderdetYijia = null;
    target.orderdetMark = null;
    target.orderdetGotime = null;
    target.slidingdrawer = null;
    target.contentll = null;
    target.handle = null;

    // Each anonymous listener captures target, so removing them keeps the views from holding the
    // activity reachable after unbind.
    btnWaitingStartView.setOnClickListener(null);
    btnWaitingStartView = null;
    orderdetCustomerphoneView.setOnClickListener(null);
    orderdetCustomerphoneView = null;
    orderdetStartView.setOnClickListener(null);
    orderdetStartView = null;
    contentllView.setOnClickListener(null);
    contentllView = null;
    orderdetailBackView.setOnClickListener(null);
    orderdetailBackView = null;
    readyBtnView.setOnClickListener(null);
    readyBtnView = null;
    cancelOrderBtnView.setOnClickListener(null);
    cancelOrderBtnView = null;
    transferOrderBtnView.setOnClickListener(null);
    transferOrderBtnView = null;
  }
}
