/*
 * Binds MixActivity's views from its layout and routes their clicks, in the form ButterKnife
 * generates. The constructor looks up each id under a root view, stores typed references in the
 * activity's fields, and attaches debounced listeners that forward to one of three activity
 * handlers: the stop and six direction buttons go to onViewClicked, go, clear and finish go to
 * onFunctionViewClicked, and the avertise buttons go to onAvertiseViewClicked. Each clickable view
 * is also kept in a private field here so unbind can later detach its listener. unbind is meant to
 * run once after binding, clearing the activity's view fields and these kept views.
 */
package cn.com.dravavex.speedmaster.ui.mix;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.dravavex.speedmaster.R;
import cn.com.dravavex.speedmaster.base.widget.AnimBackView;
import cn.com.dravavex.speedmaster.base.widget.SelectorButton;

public class MixActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled and whose handlers are called; unbind sets it to null,
   * which is how a second unbind call is detected.
   */
  private MixActivity target;

  /**
   * One field per clickable view, kept only so unbind can remove its listener, including for
   * iv_clear and iv_finish, which have no matching field on the activity.
   */
  private View ivStopView;
  private View ivLeftForwardView;
  private View ivForwardView;
  private View ivRightForwardView;
  private View ivLeftBackView;
  private View ivBackView;
  private View ivRightBackView;
  private View ivGoView;
  private View ivAvertiseStopView;
  private View ivAvertiseLeftView;
  private View ivAvertiseForwardView;
  private View ivAvertiseRightView;
  private View ivAvertiseBackView;
  private View ivClearView;
  private View ivFinishView;

  /**
   * Uses the window's decor view as the search root, so every id below must be somewhere in the
   * activity's installed content hierarchy.
   */
  public MixActivity_ViewBinding(MixActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup uses ButterKnife's required-view helpers, which throw an IllegalStateException
   * quoting the description string when an id is absent or the view has the wrong type. Binding
   * therefore fails on the first missing view, and any fields assigned before it stay set.
   */
  public MixActivity_ViewBinding(final MixActivity target, View source) {
    this.target = target;

    View view;
    target.animBackView = Utils.findRequiredViewAsType(source, R.id.animView, "field 'animBackView'", AnimBackView.class);
    // A single lookup feeds both the typed activity field and the listener, so the field and the
    // click source are the same View instance.
    view = Utils.findRequiredView(source, R.id.iv_stop, "field 'ivStop' and method 'onViewClicked'");
    target.ivStop = Utils.castView(view, R.id.iv_stop, "field 'ivStop'", ImageView.class);
    ivStopView = view;
    // ButterKnife's debouncing listener shares one guard across all such listeners, so a rapid
    // second tap on any bound view can be dropped before the handler runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Both RecyclerViews are bound as fields only and get no click listener here.
    target.recyclerBg = Utils.findRequiredViewAsType(source, R.id.recycler_bg, "field 'recyclerBg'", RecyclerView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_left_forward, "field 'ivLeftForward' and method 'onViewClicked'");
    target.ivLeftForward = Utils.castView(view, R.id.iv_left_forward, "field 'ivLeftForward'", ImageView.class);
    ivLeftForwardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_forward, "field 'ivForward' and method 'onViewClicked'");
    target.ivForward = Utils.castView(view, R.id.iv_forward, "field 'ivForward'", ImageView.class);
    ivForwardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_right_forward, "field 'ivRightForward' and method 'onViewClicked'");
    target.ivRightForward = Utils.castView(view, R.id.iv_right_forward, "field 'ivRightForward'", ImageView.class);
    ivRightForwardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_left_back, "field 'ivLeftBack' and method 'onViewClicked'");
    target.ivLeftBack = Utils.castView(view, R.id.iv_left_back, "field 'ivLeftBack'", ImageView.class);
    ivLeftBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_right_back, "field 'ivRightBack' and method 'onViewClicked'");
    target.ivRightBack = Utils.castView(view, R.id.iv_right_back, "field 'ivRightBack'", ImageView.class);
    ivRightBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Unlike the direction buttons, iv_go is cast to SelectorButton and forwards to
    // onFunctionViewClicked, which also serves iv_clear and iv_finish.
    view = Utils.findRequiredView(source, R.id.iv_go, "field 'ivGo' and method 'onFunctionViewClicked'");
    target.ivGo = Utils.castView(view, R.id.iv_go, "field 'ivGo'", SelectorButton.class);
    ivGoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFunctionViewClicked(p0);
      }
    });
    // The layout containers are bound without listeners; the buttons inside rl_defalut and
    // rl_avertise are bound separately by their own ids.
    target.rlDefalut = Utils.findRequiredViewAsType(source, R.id.rl_defalut, "field 'rlDefalut'", RelativeLayout.class);
    // The five avertise buttons all forward to onAvertiseViewClicked, so that handler must tell
    // them apart by the clicked view's id.
    view = Utils.findRequiredView(source, R.id.iv_avertise_stop, "field 'ivAvertiseStop' and method 'onAvertiseViewClicked'");
    target.ivAvertiseStop = Utils.castView(view, R.id.iv_avertise_stop, "field 'ivAvertiseStop'", ImageView.class);
    ivAvertiseStopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAvertiseViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_avertise_left, "field 'ivAvertiseLeft' and method 'onAvertiseViewClicked'");
    target.ivAvertiseLeft = Utils.castView(view, R.id.iv_avertise_left, "field 'ivAvertiseLeft'", ImageView.class);
    ivAvertiseLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAvertiseViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_avertise_forward, "field 'ivAvertiseForward' and method 'onAvertiseViewClicked'");
    target.ivAvertiseForward = Utils.castView(view, R.id.iv_avertise_forward, "field 'ivAvertiseForward'", ImageView.class);
    ivAvertiseForwardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAvertiseViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_avertise_right, "field 'ivAvertiseRight' and method 'onAvertiseViewClicked'");
    target.ivAvertiseRight = Utils.castView(view, R.id.iv_avertise_right, "field 'ivAvertiseRight'", ImageView.class);
    ivAvertiseRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAvertiseViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_avertise_back, "field 'ivAvertiseBack' and method 'onAvertiseViewClicked'");
    target.ivAvertiseBack = Utils.castView(view, R.id.iv_avertise_back, "field 'ivAvertiseBack'", ImageView.class);
    ivAvertiseBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAvertiseViewClicked(p0);
      }
    });
    target.rlAvertise = Utils.findRequiredViewAsType(source, R.id.rl_avertise, "field 'rlAvertise'", RelativeLayout.class);
    // Only a listener is bound here; the activity has no field for this view, so the reference in
    // ivClearView is the sole one this class keeps.
    view = Utils.findRequiredView(source, R.id.iv_clear, "method 'onFunctionViewClicked'");
    ivClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFunctionViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_finish, "method 'onFunctionViewClicked'");
    ivFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFunctionViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copying to a local and nulling the field first makes any later unbind throw instead of
    // repeating the cleanup.
    MixActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these drops the activity's references to its views, so any code that runs after
    // unbind sees null for every bound field.
    target.animBackView = null;
    target.ivStop = null;
    target.recyclerBg = null;
    target.recyclerView = null;
    target.ivLeftForward = null;
    target.ivForward = null;
    target.ivRightForward = null;
    target.ivLeftBack = null;
    target.ivBack = null;
    target.ivRightBack = null;
    target.ivGo = null;
    target.rlDefalut = null;
    target.ivAvertiseStop = null;
    target.ivAvertiseLeft = null;
    target.ivAvertiseForward = null;
    target.ivAvertiseRight = null;
    target.ivAvertiseBack = null;
    target.rlAvertise = null;

    // The listeners capture the activity through their anonymous classes; removing them breaks the
    // link from each view back to the activity before the kept references are dropped.
    ivStopView.setOnClickListener(null);
    ivStopView = null;
    ivLeftForwardView.setOnClickListener(null);
    ivLeftForwardView = null;
    ivForwardView.setOnClickListener(null);
    ivForwardView = null;
    ivRightForwardView.setOnClickListener(null);
    ivRightForwardView = null;
    ivLeftBackView.setOnClickListener(null);
    ivLeftBackView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivRightBackView.setOnClickListener(null);
    ivRightBackView = null;
    ivGoView.setOnClickListener(null);
    ivGoView = null;
    ivAvertiseStopView.setOnClickListener(null);
    ivAvertiseStopView = null;
    ivAvertiseLeftView.setOnClickListener(null);
    ivAvertiseLeftView = null;
    ivAvertiseForwardView.setOnClickListener(null);
    ivAvertiseForwardView = null;
    ivAvertiseRightView.setOnClickListener(null);
    ivAvertiseRightView = null;
    ivAvertiseBackView.setOnClickListener(null);
    ivAvertiseBackView = null;
    ivClearView.setOnClickListener(null);
    ivClearView = null;
    ivFinishView.setOnClickListener(null);
    ivFinishView = null;
  }
}
