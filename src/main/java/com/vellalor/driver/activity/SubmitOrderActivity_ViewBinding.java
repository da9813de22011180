/*
 * Binds a SubmitOrderActivity's view fields to widgets in its layout and sends clicks on five
 * widgets to the activity's single onViewClicked method. The constructor looks up each widget
 * under the given source view and assigns it to the activity's field. For each clickable widget it
 * also keeps the view in one of this class's own fields, so unbind can later detach the listener.
 * unbind reverses all of this and must run at most once after construction; a second call throws
 * IllegalStateException.
 */
package com.vellalor.driver.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vellalor.driver.R;

public class SubmitOrderActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind runs and set to null there, which is how unbind detects a repeated call.
   */
  private SubmitOrderActivity target;

  /**
   * This field and the four like it keep the clickable views so unbind can remove their listeners;
   * they are named as they stand.
   */
  private View view2131558846;

  private View view2131558845;

  private View view2131558825;

  private View view2131558842;

  private View view2131558826;

  @UiThread
  public SubmitOrderActivity_ViewBinding(SubmitOrderActivity target) {
    // Uses the window's decor view as the search root, so every widget in the activity's window
    // can be found; the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SubmitOrderActivity_ViewBinding(final SubmitOrderActivity target, View source) {
    this.target = target;

    View view;
    // Utils.findRequiredViewAsType throws when the id is absent or the view has another type, and
    // the quoted text names the field in that error.
    target.subordOrderid = Utils.findRequiredViewAsType(source, R.id.subord_orderid, "field 'subordOrderid'", TextView.class);
    target.subordStartadd = Utils.findRequiredViewAsType(source, R.id.subord_startadd, "field 'subordStartadd'", TextView.class);
    target.subordEndadd = Utils.findRequiredViewAsType(source, R.id.subord_endadd, "field 'subordEndadd'", TextView.class);
    target.subordCustomephone = Utils.findRequiredViewAsType(source, R.id.subord_customephone, "field 'subordCustomephone'", TextView.class);
    target.subordDistance = Utils.findRequiredViewAsType(source, R.id.subord_distance, "field 'subordDistance'", TextView.class);
    target.subordDrivercharge = Utils.findRequiredViewAsType(source, R.id.subord_drivercharge, "field 'subordDrivercharge'", TextView.class);
    target.subordWaitetime = Utils.findRequiredViewAsType(source, R.id.subord_waitetime, "field 'subordWaitetime'", TextView.class);
    target.subordWaitecharge = Utils.findRequiredViewAsType(source, R.id.subord_waitecharge, "field 'subordWaitecharge'", TextView.class);
    target.subordShouldcharge = Utils.findRequiredViewAsType(source, R.id.subord_shouldcharge, "field 'subordShouldcharge'", TextView.class);
    target.subordYouhui = Utils.findRequiredViewAsType(source, R.id.subord_youhui, "field 'subordYouhui'", TextView.class);
    target.subordComment = Utils.findRequiredViewAsType(source, R.id.subord_comment, "field 'subordComment'", EditText.class);
    target.subordTotalcharge = Utils.findRequiredViewAsType(source, R.id.subord_totalcharge, "field 'subordTotalcharge'", TextView.class);
    // subordPayonline is both a field and a click target, so it is found once as a plain View,
    // cast for the field, then given a listener.
    view = Utils.findRequiredView(source, R.id.subord_payonline, "field 'subordPayonline' and method 'onViewClicked'");
    target.subordPayonline = Utils.castView(view, R.id.subord_payonline, "field 'subordPayonline'", TextView.class);
    view2131558845 = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap does not call
    // onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five listeners call the same method; the activity tells them apart by the view
        // passed in.
        target.onViewClicked(p0);
      }
    });
    target.subordOrdermodel = Utils.findRequiredViewAsType(source, R.id.subord_ordermodel, "field 'subordOrdermodel'", TextView.class);
    target.subordOrdertime = Utils.findRequiredViewAsType(source, R.id.subord_ordertime, "field 'subordOrdertime'", TextView.class);
    target.subordCustomecarnum = Utils.findRequiredViewAsType(source, R.id.subord_customecarnum, "field 'subordCustomecarnum'", EditText.class);
    target.subordCustomecar = Utils.findRequiredViewAsType(source, R.id.subord_customecar, "field 'subordCustomecar'", EditText.class);
    target.subordCouponsmoney = Utils.findRequiredViewAsType(source, R.id.subord_couponsmoney, "field 'subordCouponsmoney'", TextView.class);
    // The back, coupons, expense and pay-money widgets have no field in the activity, so only
    // their listeners are wired.
    view = Utils.findRequiredView(source, R.id.submitord_back, "method 'onViewClicked'");
    view2131558825 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.subord_coupons, "method 'onViewClicked'");
    view2131558842 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.submitord_expense, "method 'onViewClicked'");
    view2131558826 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.subord_paymoney, "method 'onViewClicked'");
    view2131558846 = view;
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
    SubmitOrderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the rest makes any later unbind call fail at the check above.
    this.target = null;

    // Nulling the fields stops the activity from holding its views after unbind.
    target.subordOrderid = null;
    target.subordStartadd = null;
    target.subordEndadd = null;
    target.subordCustomephone = null;
    target.subordDistance = null;
    target.subordDrivercharge = null;
    target.subordWaitetime = null;
    target.subordWaitecharge = null;
    target.subordShouldcharge = null;
    target.subordYouhui = null;
    target.subordComment = null;
    target.subordTotalcharge = null;
    target.subordPayonline = null;
    target.subordOrdermodel = null;
    target.subordOrdertime = null;
    target.subordCustomecarnum = null;
    target.subordCustomecar = null;
    target.subordCouponsmoney = null;

    // Removing each listener drops the anonymous listener, and with it its reference to the
    // activity, from views that may outlive it.
    view2131558845.setOnClickListener(null);
    view2131558845 = null;
    view2131558825.setOnClickListener(null);
    view2131558825 = null;
    view2131558842.setOnClickListener(null);
    view2131558842 = null;
    view2131558826.setOnClickListener(null);
    view2131558826 = null;
    view2131558846.setOnClickListener(null);
    view2131558846 = null;
  }
}
