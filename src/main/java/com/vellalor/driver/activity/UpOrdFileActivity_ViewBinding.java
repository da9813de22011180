/*
 * Binds three views of an UpOrdFileActivity: the upfile_id text field, which is stored in
 * target.upfileId, and the upfile_ok and uplogfile_back buttons. Clicks on all three go to the one
 * method target.onViewClicked, which must tell them apart by the view it receives. Each bound view
 * is kept in a field of its own so unbind can remove its listener.
 */
package com.vellalor.driver.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vellalor.driver.R;

/**
 * Binds the views of UpOrdFileActivity into its fields and routes their clicks to
 * target.onViewClicked. One instance binds once and unbinds once.
 */
public class UpOrdFileActivity_ViewBinding implements Unbinder {
  private UpOrdFileActivity target;

  private View upfileIdView;

  private View upfileOkView;

  private View uplogfileBackView;

  @UiThread
  public UpOrdFileActivity_ViewBinding(UpOrdFileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpOrdFileActivity_ViewBinding(final UpOrdFileActivity target, View source) {
    this.target = target;

    View view;
    // The upfile_id view is both a field and a click source, so it is looked up once and then
    // cast; castView throws if that view is not an EditText.
    view = Utils.findRequiredView(source, R.id.upfile_id, "field 'upfileId' and method 'onViewClicked'");
    target.upfileId = Utils.castView(view, R.id.upfile_id, "field 'upfileId'", EditText.class);
    upfileIdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.upfile_ok, "method 'onViewClicked'");
    upfileOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.uplogfile_back, "method 'onViewClicked'");
    uplogfileBackView = view;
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
    UpOrdFileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target doubles as the bound flag: clearing it here makes any later unbind stop at the check
    // above before touching a view.
    this.target = null;

    target.upfileId = null;

    // Each listener is removed before its reference is dropped, so none of the three views can
    // call into the activity after unbind.
    upfileIdView.setOnClickListener(null);
    upfileIdView = null;
    upfileOkView.setOnClickListener(null);
    upfileOkView = null;
    uplogfileBackView.setOnClickListener(null);
    uplogfileBackView = null;
  }
}
