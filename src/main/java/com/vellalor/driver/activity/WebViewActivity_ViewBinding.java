/*
 * Fills the webView and webTip fields of a WebViewActivity from a view tree and sends clicks on
 * web_back to target.onViewClicked. Binding happens once, in a constructor; unbind nulls both
 * fields, removes the click listener and throws if called again.
 */
package com.vellalor.driver.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vellalor.driver.R;

/**
 * Binds the views of WebViewActivity into its fields and routes their clicks to
 * target.onViewClicked. One instance binds once and unbinds once.
 */
public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  private View webBackView;

  @UiThread
  public WebViewActivity_ViewBinding(WebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebViewActivity_ViewBinding(final WebViewActivity target, View source) {
    this.target = target;

    View view;
    // Both lookups throw at once when web_view or web_tip is missing from the layout or has the
    // wrong type.
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    target.webTip = Utils.findRequiredViewAsType(source, R.id.web_tip, "field 'webTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.web_back, "method 'onViewClicked'");
    webBackView = view;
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
    WebViewActivity target = this.target;
    // target is null only after a first unbind, so a second call throws here before touching any
    // view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.webTip = null;

    webBackView.setOnClickListener(null);
    webBackView = null;
  }
}
