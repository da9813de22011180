/*
 * Fills the activity's announcement list and swipe layout fields from the view tree and routes
 * back-button clicks to its onViewClicked. The one-argument constructor searches the window's
 * decor view, while the two-argument form accepts any root. unbind reverses all of this, and a
 * second call throws because target is already null.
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
 * Binds the views of AnnouncementActivity into its fields and routes their clicks to
 * target.onViewClicked. One instance binds once and unbinds once.
 */
public class AnnouncementActivity_ViewBinding implements Unbinder {
  private AnnouncementActivity target;

  private View announceBackView;

  @UiThread
  public AnnouncementActivity_ViewBinding(AnnouncementActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AnnouncementActivity_ViewBinding(final AnnouncementActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view that is not a ListView stops binding with an exception that names
    // announceListview.
    target.announceListview = Utils.findRequiredViewAsType(source, R.id.announce_listview, "field 'announceListview'", ListView.class);
    target.announceSwipeLy = Utils.findRequiredViewAsType(source, R.id.announce_swipe_ly, "field 'announceSwipeLy'", RefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.announce_back, "method 'onViewClicked'");
    // Held here so unbind can find the back view; the activity keeps no field for it.
    announceBackView = view;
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
    AnnouncementActivity target = this.target;
    // target is nulled on the first unbind, so a repeat call lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.announceListview = null;
    target.announceSwipeLy = null;

    // Detaching the listener drops the anonymous class's reference to the activity.
    announceBackView.setOnClickListener(null);
    announceBackView = null;
  }
}
