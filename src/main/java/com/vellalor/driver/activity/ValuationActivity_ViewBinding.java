/*
 * Binds the valuation screen's views to the fields of a ValuationActivity and routes clicks on
 * eight of those views to its single onViewClicked method. Constructing the binding looks up every
 * view under a root view, stores each one on the activity, and attaches a debouncing click
 * listener where a click handler is bound. The clicked views are also kept in this object's own
 * fields so that unbind can later detach exactly those listeners. unbind clears the activity's
 * view fields and the listeners, and may run only once per binding.
 */
package com.vellalor.driver.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vellalor.driver.R;

/**
 * Holds the activity being bound plus one reference per clickable view; these references are the
 * only link unbind has to the views whose listeners must be removed.
 */
public class ValuationActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared first thing in unbind, so null means the bindings have
     * already been released.
     */
    private ValuationActivity target;
    /**
     * Kept only so unbind can remove this view's click listener; the name is used as it stands.
     */
    private View view2131558878;
    private View view2131558895;
    private View view2131558879;
    private View view2131558898;
    private View view2131558880;
    private View view2131558882;
    private View view2131558896;
    private View view2131558899;

    /**
     * Uses the window's decor view as the lookup root, so every id is searched across the whole
     * window; the activity's content must already be set, or the required lookups fail.
     */
    @UiThread
    public ValuationActivity_ViewBinding(ValuationActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Looks up each view by id under source, assigns it to the matching activity field and, for
     * clickable views, installs a listener that calls back into target.
     */
    @UiThread
    public ValuationActivity_ViewBinding(final ValuationActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails when the id is absent, and the description string is what its
        // error message reports; castView then checks the view is a TextView before the
        // assignment.
        view = Utils.findRequiredView(source, R.id.valuation_model, "field 'valuation_model' and method 'onViewClicked'");
        target.valuation_model = Utils.castView(view, R.id.valuation_model, "field 'valuation_model'", TextView.class);
        view2131558878 = view;
        // The debouncing listener collapses rapid repeated clicks into a single doClick, so the
        // handler is not re-entered by a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Every clickable view forwards to the same onViewClicked, which has to tell them
                // apart by the view's id.
                target.onViewClicked(p0);
            }
        });
        // Views with no click handler use findRequiredViewAsType, which does the lookup and the
        // type check in one call and keeps no extra reference here.
        target.valuationEndAddress = Utils.findRequiredViewAsType(source, R.id.valuation_end_address, "field 'valuationEndAddress'", TextView.class);
        target.valuationExpense = Utils.findRequiredViewAsType(source, R.id.valuation_expense, "field 'valuationExpense'", TextView.class);
        target.valuationKm = Utils.findRequiredViewAsType(source, R.id.valuation_km, "field 'valuationKm'", TextView.class);
        target.valuationWaitTime = Utils.findRequiredViewAsType(source, R.id.valuation_wait_time, "field 'valuationWaitTime'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_wait_timer, "field 'btnWaitTimer' and method 'onViewClicked'");
        target.btnWaitTimer = Utils.castView(view, R.id.btn_wait_timer, "field 'btnWaitTimer'", TextView.class);
        view2131558895 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.valuationWaitMoney = Utils.findRequiredViewAsType(source, R.id.valuation_wait_money, "field 'valuationWaitMoney'", TextView.class);
        target.valuationDrivermoney = Utils.findRequiredViewAsType(source, R.id.valuation_drivermoney, "field 'valuationDrivermoney'", TextView.class);
        // valuation_change is bound as an ImageView; the cast fails if the layout declares another
        // type under that id.
        view = Utils.findRequiredView(source, R.id.valuation_change, "field 'valuationChange' and method 'onViewClicked'");
        target.valuationChange = Utils.castView(view, R.id.valuation_change, "field 'valuationChange'", ImageView.class);
        view2131558879 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.valuationHLine0 = Utils.findRequiredViewAsType(source, R.id.valuation_h_line0, "field 'valuationHLine0'", TextView.class);
        target.valuationSLine0 = Utils.findRequiredViewAsType(source, R.id.valuation_s_line0, "field 'valuationSLine0'", TextView.class);
        target.valuationHLine1 = Utils.findRequiredViewAsType(source, R.id.valuation_h_line1, "field 'valuationHLine1'", TextView.class);
        target.valuationSLine1 = Utils.findRequiredViewAsType(source, R.id.valuation_s_line1, "field 'valuationSLine1'", TextView.class);
        target.valuationHLine2 = Utils.findRequiredViewAsType(source, R.id.valuation_h_line2, "field 'valuationHLine2'", TextView.class);
        target.valuationSLine2 = Utils.findRequiredViewAsType(source, R.id.valuation_s_line2, "field 'valuationSLine2'", TextView.class);
        // valuationShuping and valuationHengping are the two LinearLayout containers; every other
        // stored field is a TextView apart from valuationChange.
        target.valuationShuping = Utils.findRequiredViewAsType(source, R.id.valuation_shuping, "field 'valuationShuping'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_hwait_timer, "field 'btnHwaitTimer' and method 'onViewClicked'");
        target.btnHwaitTimer = Utils.castView(view, R.id.btn_hwait_timer, "field 'btnHwaitTimer'", TextView.class);
        view2131558898 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.valuationHengping = Utils.findRequiredViewAsType(source, R.id.valuation_hengping, "field 'valuationHengping'", LinearLayout.class);
        // These four views have only a click binding, so they never reach an activity field and
        // exist only in this object's references.
        view = Utils.findRequiredView(source, R.id.valuation_end_addressll, "method 'onViewClicked'");
        view2131558880 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.valuation_daohang, "method 'onViewClicked'");
        view2131558882 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_end_service, "method 'onViewClicked'");
        view2131558896 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_hend_service, "method 'onViewClicked'");
        view2131558899 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Call once on the UI thread; the local copy of target lets the method clear this.target
     * before it touches the activity's fields.
     */
    @Override
    @CallSuper
    public void unbind() {
        ValuationActivity target = this.target;
        // A second call finds target already null and throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each bound field releases the activity's hold on the view hierarchy.
        target.valuation_model = null;
        target.valuationEndAddress = null;
        target.valuationExpense = null;
        target.valuationKm = null;
        target.valuationWaitTime = null;
        target.btnWaitTimer = null;
        target.valuationWaitMoney = null;
        target.valuationDrivermoney = null;
        target.valuationChange = null;
        target.valuationHLine0 = null;
        target.valuationSLine0 = null;
        target.valuationHLine1 = null;
        target.valuationSLine1 = null;
        target.valuationHLine2 = null;
        target.valuationSLine2 = null;
        target.valuationShuping = null;
        target.btnHwaitTimer = null;
        target.valuationHengping = null;
        // Each listener captures target, so it is detached before the reference is dropped;
        // otherwise a view would keep the activity reachable.
        view2131558878.setOnClickListener(null);
        view2131558878 = null;
        view2131558895.setOnClickListener(null);
        view2131558895 = null;
        view2131558879.setOnClickListener(null);
        view2131558879 = null;
        view2131558898.setOnClickListener(null);
        view2131558898 = null;
        view2131558880.setOnClickListener(null);
        view2131558880 = null;
        view2131558882.setOnClickListener(null);
        view2131558882 = null;
        view2131558896.setOnClickListener(null);
        view2131558896 = null;
        view2131558899.setOnClickListener(null);
        view2131558899 = null;
    }
}
