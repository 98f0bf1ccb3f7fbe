/*
 * Binds VoiceActivity's view fields by looking each id up in a root view and assigning the result,
 * and routes the back image's clicks to onViewClicked. Butter Knife's required lookups throw when
 * an id is missing or has the wrong type, so the layout must contain every id used here. The
 * one-argument constructor searches the window's decor view, so it has to run after the content
 * view is set. unbind clears every field and the click listener, and may run only once.
 */
package cn.com.dravavex.speedmaster.ui.bdvoice;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.dravavex.speedmaster.R;
import cn.com.dravavex.speedmaster.base.widget.AnimBackView;

public class VoiceActivity_ViewBinding implements Unbinder {
  private VoiceActivity target;

  private View ivBackView;

  /**
   * Convenience form that binds against the whole window rather than a given subtree.
   */
  public VoiceActivity_ViewBinding(VoiceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VoiceActivity_ViewBinding(final VoiceActivity target, View source) {
    this.target = target;

    View view;
    target.animBackView = Utils.findRequiredViewAsType(source, R.id.animView, "field 'animBackView'", AnimBackView.class);
    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
    target.ivVoice = Utils.findRequiredViewAsType(source, R.id.iv_voice, "field 'ivVoice'", ImageView.class);
    target.flVoice = Utils.findRequiredViewAsType(source, R.id.fl_voice, "field 'flVoice'", FrameLayout.class);
    // The back view is kept in a field so unbind can detach its listener later.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession, so finish is
    // not triggered twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvVoiceFailer = Utils.findRequiredViewAsType(source, R.id.tv_voice_failer, "field 'tvVoiceFailer'", TextView.class);
    target.tvForward = Utils.findRequiredViewAsType(source, R.id.tv_forward, "field 'tvForward'", TextView.class);
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'tvBack'", TextView.class);
    target.tvStop = Utils.findRequiredViewAsType(source, R.id.tv_stop, "field 'tvStop'", TextView.class);
    target.tvLeft = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'tvLeft'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.tvChange = Utils.findRequiredViewAsType(source, R.id.tv_change, "field 'tvChange'", TextView.class);
    target.tvDance = Utils.findRequiredViewAsType(source, R.id.tv_dance, "field 'tvDance'", TextView.class);
  }

  @Override
  public void unbind() {
    VoiceActivity target = this.target;
    // A second unbind throws rather than silently clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.animBackView = null;
    target.rlRoot = null;
    target.ivVoice = null;
    target.flVoice = null;
    target.ivBack = null;
    target.tvVoiceFailer = null;
    target.tvForward = null;
    target.tvBack = null;
    target.tvStop = null;
    target.tvLeft = null;
    target.tvRight = null;
    target.tvChange = null;
    target.tvDance = null;

    // Detaching the listener drops its reference to the activity, so the view no longer keeps the
    // activity reachable.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
