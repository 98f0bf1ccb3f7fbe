/*
 * Binds the child views of a GravityView into its fields and connects their clicks and touches to
 * its handler methods, then undoes all of it on unbind. The constructor looks up each view by id.
 * It assigns the ones the target exposes as fields and keeps a private reference to every view
 * that gets a listener. unbind relies on those references. It clears the target's fields, detaches
 * each listener and drops every reference, and it may run only once per binding.
 */
package cn.com.dravavex.speedmaster.ui.controller;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.dravavex.speedmaster.R;
import cn.com.dravavex.speedmaster.base.widget.SelectorButton;
import cn.com.dravavex.speedmaster.ui.gravity.SpiritView;

/**
 * Unbinder for GravityView that holds its target only until unbind, which sets target to null and
 * so marks the binding as cleared.
 */
public class GravityView_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; a null value makes a second unbind throw.
   */
  private GravityView target;

  /**
   * This field and the sixteen after it each hold one view that received a listener, so unbind can
   * detach that listener later without looking the view up again.
   */
  private View view2131230845;

  private View view2131230846;

  private View view2131230847;

  private View view2131230848;

  private View view2131230849;

  private View view2131230850;

  private View view2131230771;

  private View view2131230775;

  private View view2131230773;

  private View view2131230774;

  private View view2131230760;

  private View view2131230759;

  private View view2131230758;

  private View view2131230761;

  private View view2131230767;

  private View view2131230768;

  private View view2131230769;

  /**
   * Uses the GravityView itself as the root to search, so every id below must belong to a
   * descendant of that view.
   */
  public GravityView_ViewBinding(GravityView target) {
    this(target, target);
  }

  /**
   * Lookups run in this order against source. If any required id is missing, or a view has the
   * wrong type, the library throws at that point and the bindings after it are never made.
   */
  public GravityView_ViewBinding(final GravityView target, View source) {
    this.target = target;

    View view;
    // Field only, with no listener, so no private reference is kept and unbind just nulls the
    // field.
    target.spiritView = Utils.findRequiredViewAsType(source, R.id.spiritView, "field 'spiritView'", SpiritView.class);
    // The description string appears only in the library's error message when the id cannot be
    // found.
    view = Utils.findRequiredView(source, R.id.iv_gravity_speed00, "field 'ivGravitySpeed00' and method 'onGravityViewClicked'");
    target.ivGravitySpeed00 = Utils.castView(view, R.id.iv_gravity_speed00, "field 'ivGravitySpeed00'", ImageView.class);
    // Kept so unbind can remove the click listener; the local view variable is reused for the next
    // lookup.
    view2131230845 = view;
    // DebouncingOnClickListener drops a click that arrives while another debounced click is still
    // being handled. All six speed images send their clicks to the same onGravityViewClicked,
    // which must tell them apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGravityViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_gravity_speed01, "field 'ivGravitySpeed01' and method 'onGravityViewClicked'");
    target.ivGravitySpeed01 = Utils.castView(view, R.id.iv_gravity_speed01, "field 'ivGravitySpeed01'", ImageView.class);
    view2131230846 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGravityViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_gravity_speed02, "field 'ivGravitySpeed02' and method 'onGravityViewClicked'");
    target.ivGravitySpeed02 = Utils.castView(view, R.id.iv_gravity_speed02, "field 'ivGravitySpeed02'", ImageView.class);
    view2131230847 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGravityViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_gravity_speed03, "field 'ivGravitySpeed03' and method 'onGravityViewClicked'");
    target.ivGravitySpeed03 = Utils.castView(view, R.id.iv_gravity_speed03, "field 'ivGravitySpeed03'", ImageView.class);
    view2131230848 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGravityViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_gravity_speed04, "field 'ivGravitySpeed04' and method 'onGravityViewClicked'");
    target.ivGravitySpeed04 = Utils.castView(view, R.id.iv_gravity_speed04, "field 'ivGravitySpeed04'", ImageView.class);
    view2131230849 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGravityViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_gravity_speed05, "field 'ivGravitySpeed05' and method 'onGravityViewClicked'");
    target.ivGravitySpeed05 = Utils.castView(view, R.id.iv_gravity_speed05, "field 'ivGravitySpeed05'", ImageView.class);
    view2131230850 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGravityViewClicked(p0);
      }
    });
    // Container field with no listener attached.
    target.flGravity = Utils.findRequiredViewAsType(source, R.id.fl_gravity, "field 'flGravity'", FrameLayout.class);
    // The start button takes a touch listener instead of a click listener, so the target sees
    // every MotionEvent (down, move, up), not just completed taps.
    view = Utils.findRequiredView(source, R.id.btn_gravity_start, "field 'btnGravityStart' and method 'onTouch'");
    target.btnGravityStart = Utils.castView(view, R.id.btn_gravity_start, "field 'btnGravityStart'", SelectorButton.class);
    view2131230771 = view;
    // The boolean from target.onTouch is returned unchanged; true consumes the event, so the
    // view's own click or pressed handling is skipped for that gesture.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
    // The fire, change and dance buttons all share onQiHengViewClicked, which is passed the
    // clicked view.
    view = Utils.findRequiredView(source, R.id.btn_qiheng_fire, "field 'btnQihengFire' and method 'onQiHengViewClicked'");
    target.btnQihengFire = Utils.castView(view, R.id.btn_qiheng_fire, "field 'btnQihengFire'", SelectorButton.class);
    view2131230775 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQiHengViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_qiheng_change, "field 'btnQihengChange' and method 'onQiHengViewClicked'");
    target.btnQihengChange = Utils.castView(view, R.id.btn_qiheng_change, "field 'btnQihengChange'", SelectorButton.class);
    view2131230773 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQiHengViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_qiheng_dance, "field 'btnQihengDance' and method 'onQiHengViewClicked'");
    target.btnQihengDance = Utils.castView(view, R.id.btn_qiheng_dance, "field 'btnQihengDance'", SelectorButton.class);
    view2131230774 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQiHengViewClicked(p0);
      }
    });
    // Layout field only; its buttons are bound above.
    target.rlQiheng = Utils.findRequiredViewAsType(source, R.id.rl_qiheng, "field 'rlQiheng'", RelativeLayout.class);
    // Fire, dance and light share onAvertiseViewClicked, while the change button in this group is
    // routed separately to a touch handler.
    view = Utils.findRequiredView(source, R.id.btn_avertise_fire, "field 'btnAvertiseFire' and method 'onAvertiseViewClicked'");
    target.btnAvertiseFire = Utils.castView(view, R.id.btn_avertise_fire, "field 'btnAvertiseFire'", SelectorButton.class);
    view2131230760 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAvertiseViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_avertise_dance, "field 'btnAvertiseDance' and method 'onAvertiseViewClicked'");
    target.btnAvertiseDance = Utils.castView(view, R.id.btn_avertise_dance, "field 'btnAvertiseDance'", SelectorButton.class);
    view2131230759 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAvertiseViewClicked(p0);
      }
    });
    // Bound with setOnTouchListener rather than a click listener, so onChangeTouch gets the raw
    // event stream and decides whether to consume it.
    view = Utils.findRequiredView(source, R.id.btn_avertise_change, "field 'btnAvertiseChange' and method 'onChangeTouch'");
    target.btnAvertiseChange = Utils.castView(view, R.id.btn_avertise_change, "field 'btnAvertiseChange'", SelectorButton.class);
    view2131230758 = view;
    // No debouncing applies here, unlike the click listeners, because each MotionEvent is
    // forwarded as it arrives.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onChangeTouch(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_avertise_light, "field 'btnAvertiseLight' and method 'onAvertiseViewClicked'");
    target.btnAvertiseLight = Utils.castView(view, R.id.btn_avertise_light, "field 'btnAvertiseLight'", SelectorButton.class);
    view2131230761 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAvertiseViewClicked(p0);
      }
    });
    // rlAvertise and rlFunction5 are plain layout fields with no listeners.
    target.rlAvertise = Utils.findRequiredViewAsType(source, R.id.rl_avertise, "field 'rlAvertise'", RelativeLayout.class);
    target.rlFunction5 = Utils.findRequiredViewAsType(source, R.id.rl_function5, "field 'rlFunction5'", RelativeLayout.class);
    // These three buttons get listeners but no target fields, so GravityView cannot reach them
    // directly and unbind only detaches their listeners.
    view = Utils.findRequiredView(source, R.id.btn_function_dance, "method 'onFunction5ViewClicked'");
    view2131230767 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFunction5ViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_function_light, "method 'onFunction5ViewClicked'");
    view2131230768 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFunction5ViewClicked(p0);
      }
    });
    // The open button is touch-driven; onFunction5Touch's return value decides whether the event
    // is consumed.
    view = Utils.findRequiredView(source, R.id.btn_function_open, "method 'onFunction5Touch'");
    view2131230769 = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onFunction5Touch(p0, p1);
      }
    });
  }

  /**
   * Releases the target and the bound views so neither is kept alive through this object or
   * through a listener's captured reference to target.
   */
  @Override
  public void unbind() {
    GravityView target = this.target;
    // A second call fails here because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are reset, so a failure partway through still leaves the binding
    // marked as cleared.
    this.target = null;

    // Only the fields assigned in the constructor are reset; the three function buttons have no
    // fields.
    target.spiritView = null;
    target.ivGravitySpeed00 = null;
    target.ivGravitySpeed01 = null;
    target.ivGravitySpeed02 = null;
    target.ivGravitySpeed03 = null;
    target.ivGravitySpeed04 = null;
    target.ivGravitySpeed05 = null;
    target.flGravity = null;
    target.btnGravityStart = null;
    target.btnQihengFire = null;
    target.btnQihengChange = null;
    target.btnQihengDance = null;
    target.rlQiheng = null;
    target.btnAvertiseFire = null;
    target.btnAvertiseDance = null;
    target.btnAvertiseChange = null;
    target.btnAvertiseLight = null;
    target.rlAvertise = null;
    target.rlFunction5 = null;

    // Each listener is removed with the setter that installed it. Click views get
    // setOnClickListener(null) and touch views get setOnTouchListener(null); passing the wrong
    // kind would leave the listener, and its reference to target, in place.
    view2131230845.setOnClickListener(null);
    view2131230845 = null;
    view2131230846.setOnClickListener(null);
    view2131230846 = null;
    view2131230847.setOnClickListener(null);
    view2131230847 = null;
    view2131230848.setOnClickListener(null);
    view2131230848 = null;
    view2131230849.setOnClickListener(null);
    view2131230849 = null;
    view2131230850.setOnClickListener(null);
    view2131230850 = null;
    // One of the touch-bound views, so its touch listener is the one cleared.
    view2131230771.setOnTouchListener(null);
    view2131230771 = null;
    view2131230775.setOnClickListener(null);
    view2131230775 = null;
    view2131230773.setOnClickListener(null);
    view2131230773 = null;
    view2131230774.setOnClickListener(null);
    view2131230774 = null;
    view2131230760.setOnClickListener(null);
    view2131230760 = null;
    view2131230759.setOnClickListener(null);
    view2131230759 = null;
    view2131230758.setOnTouchListener(null);
    view2131230758 = null;
    view2131230761.setOnClickListener(null);
    view2131230761 = null;
    view2131230767.setOnClickListener(null);
    view2131230767 = null;
    view2131230768.setOnClickListener(null);
    view2131230768 = null;
    view2131230769.setOnTouchListener(null);
    view2131230769 = null;
  }
}
