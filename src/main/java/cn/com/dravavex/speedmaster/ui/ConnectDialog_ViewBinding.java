/*
 * Binds the dialog's views and click handlers using ButterKnife's internal helpers. The
 * constructor looks up each view by id in the given root, assigns the dialog's fields, and routes
 * list item clicks to onItemClicked and button clicks to onViewClicked. The views are kept so that
 * unbind can detach their listeners and clear the fields.
 */
package cn.com.dravavex.speedmaster.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.dravavex.speedmaster.R;
import cn.com.dravavex.speedmaster.base.widget.AnimBackView;

public class ConnectDialog_ViewBinding implements Unbinder {
  private ConnectDialog target;

  private View lvDeviceView;

  private View tvLinkView;

  private View tvScanView;

  private View btnBackView;

  public ConnectDialog_ViewBinding(ConnectDialog target) {
    // Uses the dialog window's decor view as the root, so the dialog's layout must already be in
    // place when this is called.
    this(target, target.getWindow().getDecorView());
  }

  public ConnectDialog_ViewBinding(final ConnectDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception naming the field when an id is missing from the
    // layout.
    target.animBackView = Utils.findRequiredViewAsType(source, R.id.animView, "field 'animBackView'", AnimBackView.class);
    view = Utils.findRequiredView(source, R.id.lv_device, "field 'lvDevice' and method 'onItemClicked'");
    target.lvDevice = Utils.castView(view, R.id.lv_device, "field 'lvDevice'", ListView.class);
    // Kept so unbind can remove the item click listener.
    lvDeviceView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClicked(p0, p1, p2, p3);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_link, "field 'tvLink' and method 'onViewClicked'");
    target.tvLink = Utils.castView(view, R.id.tv_link, "field 'tvLink'", TextView.class);
    tvLinkView = view;
    // The debouncing listener ignores further clicks until the current click has been dispatched.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The scan and back buttons only get listeners; the dialog has no fields for them.
    view = Utils.findRequiredView(source, R.id.tv_scan, "method 'onViewClicked'");
    tvScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onViewClicked'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ConnectDialog target = this.target;
    // Calling unbind a second time throws, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.animBackView = null;
    target.lvDevice = null;
    target.tvLink = null;

    ((AdapterView<?>) lvDeviceView).setOnItemClickListener(null);
    lvDeviceView = null;
    tvLinkView.setOnClickListener(null);
    tvLinkView = null;
    tvScanView.setOnClickListener(null);
    tvScanView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}
