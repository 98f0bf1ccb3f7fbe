/*
 * Connects a MainActivity to its layout. The constructor stores the animated background, the pager
 * and the three car buttons in the activity's fields. It gives nine buttons, those three included,
 * a click listener that forwards to onViewClicked. The six buttons without a field are looked up
 * only to attach that listener. Every listened view is also kept in this object so that unbind can
 * detach it; unbind clears the activity's fields and the listeners, and calling it twice throws.
 */
package cn.com.dravavex.speedmaster.ui.home;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.dravavex.speedmaster.R;
import cn.com.dravavex.speedmaster.base.widget.AnimBackView;
import cn.com.dravavex.speedmaster.base.widget.NoScrollViewPager;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; null after unbind, which marks the bindings as cleared.
   */
  private MainActivity target;

  /**
   * Nine fields, one per view with a click listener, in the order the constructor attaches them;
   * unbind walks them in the same order.
   */
  private View view2131230763;

  private View view2131230765;

  private View view2131230764;

  private View view2131230757;

  private View view2131230776;

  private View view2131230770;

  private View view2131230778;

  private View view2131230777;

  private View view2131230772;

  public MainActivity_ViewBinding(MainActivity target) {
    // Binds against the decor view, so every id must exist in the window's content or construction
    // fails.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups: a missing id or a wrong view type throws, and the quoted text names the
    // field in that error.
    target.animBackView = Utils.findRequiredViewAsType(source, R.id.animView, "field 'animBackView'", AnimBackView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", NoScrollViewPager.class);
    // The lookup and the cast are split so the same View can be assigned to the field, stored for
    // unbind and given a listener.
    view = Utils.findRequiredView(source, R.id.btn_car_one, "field 'btnCarOne' and method 'onViewClicked'");
    target.btnCarOne = Utils.castView(view, R.id.btn_car_one, "field 'btnCarOne'", Button.class);
    view2131230763 = view;
    // Every listener calls the same onViewClicked, and MainActivity tells the buttons apart by
    // view id. A new button therefore also needs a case there.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_car_two, "field 'btnCarTwo' and method 'onViewClicked'");
    target.btnCarTwo = Utils.castView(view, R.id.btn_car_two, "field 'btnCarTwo'", Button.class);
    view2131230765 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_car_three, "field 'btnCarThree' and method 'onViewClicked'");
    target.btnCarThree = Utils.castView(view, R.id.btn_car_three, "field 'btnCarThree'", Button.class);
    view2131230764 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // No field for this button: the lookup exists only to attach the listener, so the description
    // names just the method.
    view = Utils.findRequiredView(source, R.id.btn_add, "method 'onViewClicked'");
    view2131230757 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_set, "method 'onViewClicked'");
    view2131230776 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_gravity, "method 'onViewClicked'");
    view2131230770 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_wheel, "method 'onViewClicked'");
    view2131230778 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_voice, "method 'onViewClicked'");
    view2131230777 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_mix, "method 'onViewClicked'");
    view2131230772 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // Fails here on a second unbind instead of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the five view fields are nulled; the activity's other state is left as it is.
    target.animBackView = null;
    target.mViewPager = null;
    target.btnCarOne = null;
    target.btnCarTwo = null;
    target.btnCarThree = null;

    // Each listener captured target, so removing it from its view breaks that link before this
    // object drops its own reference to the view.
    view2131230763.setOnClickListener(null);
    view2131230763 = null;
    view2131230765.setOnClickListener(null);
    view2131230765 = null;
    view2131230764.setOnClickListener(null);
    view2131230764 = null;
    view2131230757.setOnClickListener(null);
    view2131230757 = null;
    view2131230776.setOnClickListener(null);
    view2131230776 = null;
    view2131230770.setOnClickListener(null);
    view2131230770 = null;
    view2131230778.setOnClickListener(null);
    view2131230778 = null;
    view2131230777.setOnClickListener(null);
    view2131230777 = null;
    view2131230772.setOnClickListener(null);
    view2131230772 = null;
  }
}
