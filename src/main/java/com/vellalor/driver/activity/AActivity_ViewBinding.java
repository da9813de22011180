/*
 * Finds the activity's list and refresh views by id and stores them directly in its fields. It
 * then sends clicks on the back view to the activity's onViewClicked. unbind clears those fields
 * and the listener, and it can run only once.
 */
package com.vellalor.driver.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vellalor.driver.view.RefreshLayout;
import com.vellalor.driver.R;

/**
 * Binds the views of AActivity into its fields and routes their clicks to
 * target.onViewClicked. One instance binds once and unbinds once.
 */
public class AActivity_ViewBinding implements Unbinder {
  private AActivity target;

  private View aBackView;

  @UiThread
  public AActivity_ViewBinding(AActivity target) {
    // The decor view is the root of the whole window, so every id the activity's layout sets can
    // be found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AActivity_ViewBinding(final AActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not a ListView; the quoted
    // text names the field in that error.
    target.aListview = Utils.findRequiredViewAsType(source, R.id.a_list, "field 'aListview'", ListView.class);
    target.aRefresh = Utils.findRequiredViewAsType(source, R.id.a_refresh, "field 'aRefresh'", RefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.a_back, "method 'onViewClicked'");
    // Kept because the activity has no field for the back view, and unbind still needs it to
    // remove the listener.
    aBackView = view;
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
    AActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.aListview = null;
    target.aRefresh = null;

    // The listener captures target, so removing it ends the view's hold on the activity.
    aBackView.setOnClickListener(null);
    aBackView = null;
  }
}
