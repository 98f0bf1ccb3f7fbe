/*
 * Connects ControlWheelView to its layout. The constructor looks up each view by id in source,
 * casts it to the field's type, stores it on the target, and attaches listeners that forward
 * clicks and touches to the target's handler methods. Click listeners are debounced, while the two
 * touch listeners pass every MotionEvent straight through and return the handler's result. Views
 * that carry listeners are also kept here, because unbind needs them to detach the listeners after
 * the target's fields are cleared; unbind may run only once.
 */
package cn.com.dravavex.speedmaster.ui.controller;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.dravavex.speedmaster.R;
import cn.com.dravavex.speedmaster.base.widget.SelectorButton;
import cn.com.dravavex.speedmaster.ui.wheel.RotatView;

public class ControlWheelView_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses it to detect a second call.
   */
  private ControlWheelView target;

  /**
   * Listener-carrying views are held apart from the target's fields. The three function views
   * exist only here, because the target has no fields for them.
   */
  private View speed01View;
  private View speed02View;
  private View speed03View;
  private View speed04View;
  private View speed05View;
  private View qihengChangeView;
  private View qihengDanceView;
  private View qihengFireView;
  private View avertiseChangeView;
  private View avertiseFireView;
  private View avertiseDanceView;
  private View avertiseLightView;
  private View functionDanceView;
  private View functionLightView;
  private View functionOpenView;

  /**
   * Uses the target as its own search root, so ids are looked up within ControlWheelView's
   * inflated hierarchy.
   */
  public ControlWheelView_ViewBinding(ControlWheelView target) {
    this(target, target);
  }

  public ControlWheelView_ViewBinding(final ControlWheelView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException naming the field when the id is missing
    // or the view has another type. The quoted description only feeds that message.
    target.wheel = Utils.findRequiredViewAsType(source, R.id.wheel, "field 'wheel'", RotatView.class);
    View view;
    // A view with both a field and a handler is found once, cast with castView, remembered for
    // unbind and then given its listener.
    view = Utils.findRequiredView(source, R.id.iv_speed01, "field 'ivSpeed01' and method 'onWheelViewClicked'");
    target.ivSpeed01 = Utils.castView(view, R.id.iv_speed01, "field 'ivSpeed01'", ImageView.class);
    speed01View = view;
    // DebouncingOnClickListener drops rapid repeat clicks before calling doClick. doClick hands
    // the clicked view to the target, whose switch branches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWheelViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_speed02, "field 'ivSpeed02' and method 'onWheelViewClicked'");
    target.ivSpeed02 = Utils.castView(view, R.id.iv_speed02, "field 'ivSpeed02'", ImageView.class);
    speed02View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWheelViewClicked(p0);
      }
    });
    target.llSpeed = Utils.findRequiredViewAsType(source, R.id.ll_speed, "field 'llSpeed'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_speed03, "field 'ivSpeed03' and method 'onWheelViewClicked'");
    target.ivSpeed03 = Utils.castView(view, R.id.iv_speed03, "field 'ivSpeed03'", ImageView.class);
    speed03View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWheelViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_speed04, "field 'ivSpeed04' and method 'onWheelViewClicked'");
    target.ivSpeed04 = Utils.castView(view, R.id.iv_speed04, "field 'ivSpeed04'", ImageView.class);
    speed04View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWheelViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_speed05, "field 'ivSpeed05' and method 'onWheelViewClicked'");
    target.ivSpeed05 = Utils.castView(view, R.id.iv_speed05, "field 'ivSpeed05'", ImageView.class);
    speed05View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWheelViewClicked(p0);
      }
    });
    target.btnForward = Utils.findRequiredViewAsType(source, R.id.btn_forward, "field 'btnForward'", SelectorButton.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", SelectorButton.class);
    target.flControl = Utils.findRequiredViewAsType(source, R.id.fl_control, "field 'flControl'", FrameLayout.class);
    target.rlDefalut = Utils.findRequiredViewAsType(source, R.id.rl_defalut, "field 'rlDefalut'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_qiheng_change, "field 'btnQihengChange' and method 'onQiHengViewClicked'");
    target.btnQihengChange = Utils.castView(view, R.id.btn_qiheng_change, "field 'btnQihengChange'", Button.class);
    qihengChangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQiHengViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_qiheng_dance, "field 'btnQihengDance' and method 'onQiHengViewClicked'");
    target.btnQihengDance = Utils.castView(view, R.id.btn_qiheng_dance, "field 'btnQihengDance'", Button.class);
    qihengDanceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQiHengViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_qiheng_fire, "field 'btnQihengFire' and method 'onQiHengViewClicked'");
    target.btnQihengFire = Utils.castView(view, R.id.btn_qiheng_fire, "field 'btnQihengFire'", Button.class);
    qihengFireView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQiHengViewClicked(p0);
      }
    });
    target.llQiheng = Utils.findRequiredViewAsType(source, R.id.ll_qiheng, "field 'llQiheng'", LinearLayout.class);
    // btn_avertise_change gets a touch listener rather than a click listener, so the target sees
    // DOWN, MOVE, UP and CANCEL for press-and-hold.
    view = Utils.findRequiredView(source, R.id.btn_avertise_change, "field 'btnAvertiseChange' and method 'onTouch'");
    target.btnAvertiseChange = Utils.castView(view, R.id.btn_avertise_change, "field 'btnAvertiseChange'", Button.class);
    avertiseChangeView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // Returns the target's result unchanged. The target returns false, so the event is not
        // consumed here.
        return target.onTouch(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_avertise_fire, "field 'btnAvertiseFire' and method 'onAvertiseViewClicked'");
    target.btnAvertiseFire = Utils.castView(view, R.id.btn_avertise_fire, "field 'btnAvertiseFire'", Button.class);
    avertiseFireView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAvertiseViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_avertise_dance, "field 'btnAvertiseDance' and method 'onAvertiseViewClicked'");
    target.btnAvertiseDance = Utils.castView(view, R.id.btn_avertise_dance, "field 'btnAvertiseDance'", Button.class);
    avertiseDanceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAvertiseViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_avertise_light, "field 'btnAvertiseLight' and method 'onAvertiseViewClicked'");
    target.btnAvertiseLight = Utils.castView(view, R.id.btn_avertise_light, "field 'btnAvertiseLight'", Button.class);
    avertiseLightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAvertiseViewClicked(p0);
      }
    });
    target.llAvertise = Utils.findRequiredViewAsType(source, R.id.ll_avertise, "field 'llAvertise'", LinearLayout.class);
    target.llFunction5 = Utils.findRequiredViewAsType(source, R.id.ll_function5, "field 'llFunction5'", LinearLayout.class);
    // These three ids have no field on the target. Only the listener is set, and the view is kept
    // so that unbind can remove it.
    view = Utils.findRequiredView(source, R.id.btn_function_dance, "method 'onFunction5ViewClicked'");
    functionDanceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFunction5ViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_function_light, "method 'onFunction5ViewClicked'");
    functionLightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFunction5ViewClicked(p0);
      }
    });
    // Same pass-through touch wiring as btn_avertise_change, here for onFunction5Touch.
    view = Utils.findRequiredView(source, R.id.btn_function_open, "method 'onFunction5Touch'");
    functionOpenView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onFunction5Touch(p0, p1);
      }
    });
  }

  /**
   * Clears in two steps: it nulls every target field, then removes each listener and drops the
   * view reference.
   */
  @Override
  public void unbind() {
    ControlWheelView target = this.target;
    // Guards against a double release: the first call nulls target, so any later call throws here
    // before touching any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the target's bound fields are null, so target code that runs later, such as a
    // pending handler callback, finds them null.
    target.wheel = null;
    target.ivSpeed01 = null;
    target.ivSpeed02 = null;
    target.llSpeed = null;
    target.ivSpeed03 = null;
    target.ivSpeed04 = null;
    target.ivSpeed05 = null;
    target.btnForward = null;
    target.btnBack = null;
    target.flControl = null;
    target.rlDefalut = null;
    target.btnQihengChange = null;
    target.btnQihengDance = null;
    target.btnQihengFire = null;
    target.llQiheng = null;
    target.btnAvertiseChange = null;
    target.btnAvertiseFire = null;
    target.btnAvertiseDance = null;
    target.btnAvertiseLight = null;
    target.llAvertise = null;
    target.llFunction5 = null;

    // Detaching listeners stops clicks on views that outlive the binding from reaching the
    // released target.
    speed01View.setOnClickListener(null);
    speed01View = null;
    speed02View.setOnClickListener(null);
    speed02View = null;
    speed03View.setOnClickListener(null);
    speed03View = null;
    speed04View.setOnClickListener(null);
    speed04View = null;
    speed05View.setOnClickListener(null);
    speed05View = null;
    qihengChangeView.setOnClickListener(null);
    qihengChangeView = null;
    qihengDanceView.setOnClickListener(null);
    qihengDanceView = null;
    qihengFireView.setOnClickListener(null);
    qihengFireView = null;
    // The two touch-wired views are cleared with setOnTouchListener(null), matching how their
    // listeners were set.
    avertiseChangeView.setOnTouchListener(null);
    avertiseChangeView = null;
    avertiseFireView.setOnClickListener(null);
    avertiseFireView = null;
    avertiseDanceView.setOnClickListener(null);
    avertiseDanceView = null;
    avertiseLightView.setOnClickListener(null);
    avertiseLightView = null;
    functionDanceView.setOnClickListener(null);
    functionDanceView = null;
    functionLightView.setOnClickListener(null);
    functionLightView = null;
    functionOpenView.setOnTouchListener(null);
    functionOpenView = null;
  }
}
