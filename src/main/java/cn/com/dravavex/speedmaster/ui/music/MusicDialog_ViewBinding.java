/*
 * Wires MusicDialog's view fields to views found under a root view and routes their events back to
 * the dialog; unbind undoes both. Each button and the root get a DebouncingOnClickListener that
 * calls onViewClicked, and the two lists get item listeners that pass the row position to
 * onItemClicked or onSdItemClicked. Every lookup is required, so the layout must hold each id with
 * the expected type or construction throws an error quoting the field text. Views that get
 * listeners are also kept in fields so unbind can detach them, and unbind may run only once.
 */
package cn.com.dravavex.speedmaster.ui.music;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.dravavex.speedmaster.R;

public class MusicDialog_ViewBinding implements Unbinder {
  /**
   * Dialog that receives the fields and events; unbind sets it to null and uses that null to
   * detect a second call.
   */
  private MusicDialog target;

  /**
   * Each of these view fields holds a view that was given a listener, kept only so unbind can
   * remove that listener.
   */
  private View view2131230983;

  private View view2131230985;

  private View view2131230854;

  private View view2131230861;

  private View view2131230895;

  private View view2131230896;

  private View view2131230858;

  private View view2131230857;

  private View view2131230856;

  private View view2131230842;

  private View view2131230932;

  /**
   * Uses the window's decor view as the root, which contains the content view, so lookups succeed
   * only once the dialog's content has been set.
   */
  public MusicDialog_ViewBinding(MusicDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public MusicDialog_ViewBinding(final MusicDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException if the id is absent or the view is not
    // of the given class; the quoted text names the field in that message.
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    view2131230983 = view;
    // DebouncingOnClickListener drops a click that arrives before the previous click's re-enable
    // has been posted back to the main looper. That state is shared by all such listeners, so a
    // quick double tap across any two of these views reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_connect, "field 'tvConnect' and method 'onViewClicked'");
    target.tvConnect = Utils.castView(view, R.id.tv_connect, "field 'tvConnect'", TextView.class);
    view2131230985 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rlConnectTip = Utils.findRequiredViewAsType(source, R.id.rl_connect_tip, "field 'rlConnectTip'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_local, "field 'ivLocal' and method 'onViewClicked'");
    target.ivLocal = Utils.castView(view, R.id.iv_local, "field 'ivLocal'", ImageView.class);
    view2131230854 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_sd, "field 'ivSd' and method 'onViewClicked'");
    target.ivSd = Utils.castView(view, R.id.iv_sd, "field 'ivSd'", ImageView.class);
    view2131230861 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llMusicTitle = Utils.findRequiredViewAsType(source, R.id.ll_music_title, "field 'llMusicTitle'", LinearLayout.class);
    // List rows use a plain OnItemClickListener with no debouncing, and only the position is
    // forwarded to the dialog.
    view = Utils.findRequiredView(source, R.id.lv_local, "field 'lvLocal' and method 'onItemClicked'");
    target.lvLocal = Utils.castView(view, R.id.lv_local, "field 'lvLocal'", ListView.class);
    view2131230895 = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onItemClicked(position);
      }
    });
    view = Utils.findRequiredView(source, R.id.lv_sd, "field 'lvSd' and method 'onSdItemClicked'");
    target.lvSd = Utils.castView(view, R.id.lv_sd, "field 'lvSd'", ListView.class);
    view2131230896 = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onSdItemClicked(position);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_pre, "field 'ivPre' and method 'onViewClicked'");
    target.ivPre = Utils.castView(view, R.id.iv_pre, "field 'ivPre'", ImageView.class);
    view2131230858 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_play, "field 'ivPlay' and method 'onViewClicked'");
    target.ivPlay = Utils.castView(view, R.id.iv_play, "field 'ivPlay'", ImageView.class);
    view2131230857 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_next, "field 'ivNext' and method 'onViewClicked'");
    target.ivNext = Utils.castView(view, R.id.iv_next, "field 'ivNext'", ImageView.class);
    view2131230856 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llPlay = Utils.findRequiredViewAsType(source, R.id.ll_play, "field 'llPlay'", LinearLayout.class);
    target.rlMusic = Utils.findRequiredViewAsType(source, R.id.rl_music, "field 'rlMusic'", RelativeLayout.class);
    target.rlMusicPop = Utils.findRequiredViewAsType(source, R.id.rl_music_pop, "field 'rlMusicPop'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_float, "field 'ivFloat' and method 'onViewClicked'");
    target.ivFloat = Utils.castView(view, R.id.iv_float, "field 'ivFloat'", ImageView.class);
    view2131230842 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    // The root is looked up only for its click listener; no dialog field holds it, so unbind has
    // no field to null for it.
    view = Utils.findRequiredView(source, R.id.rl_root, "method 'onViewClicked'");
    view2131230932 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    MusicDialog target = this.target;
    // A second call throws here because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the dialog drop its view references; any use of them afterwards
    // throws NullPointerException.
    target.tvTip = null;
    target.tvCancel = null;
    target.tvConnect = null;
    target.rlConnectTip = null;
    target.ivLocal = null;
    target.ivSd = null;
    target.llMusicTitle = null;
    target.lvLocal = null;
    target.lvSd = null;
    target.ivPre = null;
    target.ivPlay = null;
    target.ivNext = null;
    target.llPlay = null;
    target.rlMusic = null;
    target.rlMusicPop = null;
    target.ivFloat = null;
    target.rlTitle = null;

    // Each listener is detached before its reference is dropped, so the views stop holding
    // listeners that point back at the dialog.
    view2131230983.setOnClickListener(null);
    view2131230983 = null;
    view2131230985.setOnClickListener(null);
    view2131230985 = null;
    view2131230854.setOnClickListener(null);
    view2131230854 = null;
    view2131230861.setOnClickListener(null);
    view2131230861 = null;
    ((AdapterView<?>) view2131230895).setOnItemClickListener(null);
    view2131230895 = null;
    ((AdapterView<?>) view2131230896).setOnItemClickListener(null);
    view2131230896 = null;
    view2131230858.setOnClickListener(null);
    view2131230858 = null;
    view2131230857.setOnClickListener(null);
    view2131230857 = null;
    view2131230856.setOnClickListener(null);
    view2131230856 = null;
    view2131230842.setOnClickListener(null);
    view2131230842 = null;
    view2131230932.setOnClickListener(null);
    view2131230932 = null;
  }
}
