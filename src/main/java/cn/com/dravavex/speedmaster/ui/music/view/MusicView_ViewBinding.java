/*
 * Wires the music panel to its layout: the two-argument constructor looks up every view by id
 * under the given root, stores the typed views in the panel's fields and hooks their clicks to the
 * panel's handlers. Utils.findRequiredView fails with an exception that quotes the description
 * string when an id is not in the layout, so the layout must be inflated before construction. The
 * clickable views are also kept here, so that unbind can take their listeners off again. Unbind
 * may be called only once; it clears both the panel's fields and this object's own references.
 */
package cn.com.dravavex.speedmaster.ui.music.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.dravavex.speedmaster.R;

/**
 * Binds the music panel's views from the panel itself: its fields, its buttons to onViewClicked
 * and the two lists' item clicks to onItemClicked and onSdItemClicked.
 */
public class MusicView_ViewBinding implements Unbinder {
  /**
   * The panel being bound; set to null by unbind, which is how a second unbind call is detected.
   */
  private MusicView target;

  /**
   * Each of these view references is held only so unbind can remove the listener that was set on
   * that view.
   */
  private View lvLocalView;

  private View lvSdView;

  private View ivPlayView;

  private View ivPreView;

  private View ivNextView;

  private View ivSdPlayView;

  private View ivSdPreView;

  private View ivSdNextView;

  private View ivLocalView;

  private View ivSdView;

  private View tvCancelView;

  private View tvConnectView;

  public MusicView_ViewBinding(MusicView target) {
    // The panel is its own root here, so the ids are searched for in the panel's own view
    // hierarchy.
    this(target, target);
  }

  /**
   * The order of the lookups below does not matter, but every id must exist under source or
   * construction stops at the first one missing.
   */
  public MusicView_ViewBinding(final MusicView target, View source) {
    this.target = target;

    View view;
    target.rlLocal = Utils.findRequiredViewAsType(source, R.id.rl_local, "field 'rlLocal'", RelativeLayout.class);
    // The description names both the field and the handler, because both depend on this id and it
    // appears in the failure message.
    view = Utils.findRequiredView(source, R.id.lv_local, "field 'lvLocal' and method 'onItemClicked'");
    target.lvLocal = Utils.castView(view, R.id.lv_local, "field 'lvLocal'", ListView.class);
    lvLocalView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      // Only the clicked position reaches the panel; the parent, row view and row id are dropped.
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClicked(p2);
      }
    });
    target.rlSd = Utils.findRequiredViewAsType(source, R.id.rl_sd, "field 'rlSd'", RelativeLayout.class);
    // Same wiring as the local list, but item clicks go to onSdItemClicked.
    view = Utils.findRequiredView(source, R.id.lv_sd, "field 'lvSd' and method 'onSdItemClicked'");
    target.lvSd = Utils.castView(view, R.id.lv_sd, "field 'lvSd'", ListView.class);
    lvSdView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onSdItemClicked(p2);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_play, "field 'ivPlay' and method 'onViewClicked'");
    target.ivPlay = Utils.castView(view, R.id.iv_play, "field 'ivPlay'", ImageView.class);
    ivPlayView = view;
    // ButterKnife's debouncing listener passes a click on only if no other debounced click has
    // been handled since the main looper last ran its re-enable post, so two quick taps on
    // different buttons yield one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All eight buttons and both text views share onViewClicked, so the panel has to tell them
        // apart by the clicked view's id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_pre, "field 'ivPre' and method 'onViewClicked'");
    target.ivPre = Utils.castView(view, R.id.iv_pre, "field 'ivPre'", ImageView.class);
    ivPreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_next, "field 'ivNext' and method 'onViewClicked'");
    target.ivNext = Utils.castView(view, R.id.iv_next, "field 'ivNext'", ImageView.class);
    ivNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_sd_play, "field 'ivSdPlay' and method 'onViewClicked'");
    target.ivSdPlay = Utils.castView(view, R.id.iv_sd_play, "field 'ivSdPlay'", ImageView.class);
    ivSdPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_sd_pre, "field 'ivSdPre' and method 'onViewClicked'");
    target.ivSdPre = Utils.castView(view, R.id.iv_sd_pre, "field 'ivSdPre'", ImageView.class);
    ivSdPreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_sd_next, "field 'ivSdNext' and method 'onViewClicked'");
    target.ivSdNext = Utils.castView(view, R.id.iv_sd_next, "field 'ivSdNext'", ImageView.class);
    ivSdNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_local, "field 'ivLocal' and method 'onViewClicked'");
    target.ivLocal = Utils.castView(view, R.id.iv_local, "field 'ivLocal'", ImageView.class);
    ivLocalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_sd, "field 'ivSd' and method 'onViewClicked'");
    target.ivSd = Utils.castView(view, R.id.iv_sd, "field 'ivSd'", ImageView.class);
    ivSdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These four layouts are bound as fields only and get no listeners.
    target.rlMusicPop = Utils.findRequiredViewAsType(source, R.id.rl_music_pop, "field 'rlMusicPop'", RelativeLayout.class);
    target.rlConnectTip = Utils.findRequiredViewAsType(source, R.id.rl_connect_tip, "field 'rlConnectTip'", RelativeLayout.class);
    target.rlMusic = Utils.findRequiredViewAsType(source, R.id.rl_music, "field 'rlMusic'", RelativeLayout.class);
    target.llMusicTitle = Utils.findRequiredViewAsType(source, R.id.ll_music_title, "field 'llMusicTitle'", LinearLayout.class);
    // The cancel and connect text views get no field on the panel; they are looked up only so
    // their clicks can be routed.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_connect, "method 'onViewClicked'");
    tvConnectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MusicView target = this.target;
    // A second call fails here because target was already nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The panel's fields are cleared so it no longer holds views from this layout after unbinding.
    target.rlLocal = null;
    target.lvLocal = null;
    target.rlSd = null;
    target.lvSd = null;
    target.ivPlay = null;
    target.ivPre = null;
    target.ivNext = null;
    target.ivSdPlay = null;
    target.ivSdPre = null;
    target.ivSdNext = null;
    target.ivLocal = null;
    target.ivSd = null;
    target.rlMusicPop = null;
    target.rlConnectTip = null;
    target.rlMusic = null;
    target.llMusicTitle = null;

    ((AdapterView<?>) lvLocalView).setOnItemClickListener(null);
    // The cast is needed because the list was kept as a plain View; removing the listener stops
    // the list calling back into the panel.
    lvLocalView = null;
    ((AdapterView<?>) lvSdView).setOnItemClickListener(null);
    lvSdView = null;
    ivPlayView.setOnClickListener(null);
    ivPlayView = null;
    ivPreView.setOnClickListener(null);
    ivPreView = null;
    ivNextView.setOnClickListener(null);
    ivNextView = null;
    ivSdPlayView.setOnClickListener(null);
    ivSdPlayView = null;
    ivSdPreView.setOnClickListener(null);
    ivSdPreView = null;
    ivSdNextView.setOnClickListener(null);
    ivSdNextView = null;
    ivLocalView.setOnClickListener(null);
    ivLocalView = null;
    ivSdView.setOnClickListener(null);
    ivSdView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    tvConnectView.setOnClickListener(null);
    tvConnectView = null;
  }
}
