/*
 * Connects a PlayActivity to the views of its window. The constructor looks up thirteen views by
 * id and stores each one in a field of the activity. It also attaches listeners that send five
 * views' clicks to onViewClicked and the drive background's touches to onTouch. Each view that got
 * a listener is also kept in a field of this object, so that unbind can later detach exactly those
 * listeners. unbind is to be called once, after the constructor: it nulls the activity's fields
 * and its own, and a second call throws.
 */
package cn.com.dravavex.speedmaster.ui.controller;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.dravavex.speedmaster.R;
import cn.com.dravavex.speedmaster.ui.music.view.MusicView;

public class PlayActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private PlayActivity target;

  /**
   * These six fields keep only the views that received a listener, so unbind can remove exactly
   * those listeners; views looked up without a handler are not kept here.
   */
  private View view2131230836;

  private View view2131230872;

  private View view2131230751;

  private View view2131230842;

  private View view2131230897;

  private View view2131230840;

  public PlayActivity_ViewBinding(PlayActivity target) {
    // Uses the window's decor view as the search root, so every id must be found somewhere in the
    // activity's inflated content.
    this(target, target.getWindow().getDecorView());
  }

  public PlayActivity_ViewBinding(final PlayActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'rlTitle'", RelativeLayout.class);
    target.llSpeaker = Utils.findRequiredViewAsType(source, R.id.ll_speaker, "field 'llSpeaker'", LinearLayout.class);
    // For views with a handler, the lookup and the cast are split, so the same View instance can
    // be cast into the field, stored for unbind and given a listener.
    view = Utils.findRequiredView(source, R.id.iv_bg_music, "field 'ivBgMusic' and method 'onViewClicked'");
    target.ivBgMusic = Utils.castView(view, R.id.iv_bg_music, "field 'ivBgMusic'", ImageView.class);
    view2131230836 = view;
    // DebouncingOnClickListener drops clicks that come too quickly after a previous one, so a fast
    // double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_system_music, "field 'ivSystemMusic' and method 'onViewClicked'");
    target.ivSystemMusic = Utils.castView(view, R.id.iv_system_music, "field 'ivSystemMusic'", ImageView.class);
    view2131230872 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_img, "field 'backImg' and method 'onViewClicked'");
    target.backImg = Utils.castView(view, R.id.back_img, "field 'backImg'", ImageView.class);
    view2131230751 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_float, "field 'ivFloat' and method 'onViewClicked'");
    target.ivFloat = Utils.castView(view, R.id.iv_float, "field 'ivFloat'", ImageView.class);
    view2131230842 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.musicView = Utils.findRequiredViewAsType(source, R.id.music_layout, "field 'musicView'", MusicView.class);
    view = Utils.findRequiredView(source, R.id.mask_view, "field 'maskView' and method 'onViewClicked'");
    // No cast here because the field takes a plain View, so any view type with this id is
    // accepted.
    target.maskView = view;
    view2131230897 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_drive_bg, "field 'ivDriveBg' and method 'onTouch'");
    target.ivDriveBg = Utils.castView(view, R.id.iv_drive_bg, "field 'ivDriveBg'", ImageView.class);
    view2131230840 = view;
    // The result is whatever target.onTouch returns, and neither the view nor the MotionEvent is
    // passed on. A true result consumes the event, so the view's own touch handling is skipped.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTouch();
      }
    });
    // Both controls are looked up as required, so the layout must contain each of them or the
    // constructor throws.
    target.gravityView = Utils.findRequiredViewAsType(source, R.id.gravityView, "field 'gravityView'", GravityView.class);
    target.controlWheelView = Utils.findRequiredViewAsType(source, R.id.controlWheelView, "field 'controlWheelView'", ControlWheelView.class);
  }

  @Override
  public void unbind() {
    PlayActivity target = this.target;
    // A second unbind fails here instead of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are null, so any activity code that runs after unbind
    // must not rely on them.
    target.rlTitle = null;
    target.llSpeaker = null;
    target.ivBgMusic = null;
    target.ivSystemMusic = null;
    target.backImg = null;
    target.ivFloat = null;
    target.tvTitle = null;
    target.musicView = null;
    target.maskView = null;
    target.ivBg = null;
    target.ivDriveBg = null;
    target.gravityView = null;
    target.controlWheelView = null;

    // Each anonymous listener captured target, so detaching it from the view removes that link;
    // clearing only the fields would leave it in place.
    view2131230836.setOnClickListener(null);
    view2131230836 = null;
    view2131230872.setOnClickListener(null);
    view2131230872 = null;
    view2131230751.setOnClickListener(null);
    view2131230751 = null;
    view2131230842.setOnClickListener(null);
    view2131230842 = null;
    view2131230897.setOnClickListener(null);
    view2131230897 = null;
    // The drive background had a touch listener, not a click listener, so it is cleared with
    // setOnTouchListener.
    view2131230840.setOnTouchListener(null);
    view2131230840 = null;
  }
}
