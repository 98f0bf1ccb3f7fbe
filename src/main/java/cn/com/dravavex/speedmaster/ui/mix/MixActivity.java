/*
 * Builds and plays a sequence of up to ten drive steps, each a direction code from a button panel
 * plus a duration from a picker dialog, whose OK button appends a MixVO to mMixList. Playback
 * posts mSendRunnable on mHandler, which walks mCurrentCommand through the list, highlights each
 * step, passes its direction to sendAvertiseCommand and waits its duration; -1 in mCurrentCommand
 * means idle, as tested by isRunning. Devices of parent type 1 are driven only by this loop, while
 * others also get the whole list as byte pairs in one or two packets. An abnormal-disconnect
 * event, onPause and the clear button all stop a running sequence.
 */
package cn.com.dravavex.speedmaster.ui.mix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import cn.com.heaton.blelibrary.ble.Ble;
import cn.com.heaton.blelibrary.ble.BleDevice;
import cn.com.heaton.blelibrary.ble.BleLog;
import cn.com.dravavex.speedmaster.BleAvertiseManager;
import cn.com.dravavex.speedmaster.R;
import cn.com.dravavex.speedmaster.adapter.MixAdapter;
import cn.com.dravavex.speedmaster.base.BaseActivity;
import cn.com.dravavex.speedmaster.base.app.AppProtocol;
import cn.com.dravavex.speedmaster.base.utils.SystemUtils;
import cn.com.dravavex.speedmaster.base.utils.TaskExecutor;
import cn.com.dravavex.speedmaster.base.utils.ToastUtil;
import cn.com.dravavex.speedmaster.base.widget.AnimBackView;
import cn.com.dravavex.speedmaster.base.widget.SelectorButton;
import cn.com.dravavex.speedmaster.base.widget.pickview.PickerLayoutManager;
import cn.com.dravavex.speedmaster.vo.MixVO;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>
 * 组合
 */
public class MixActivity extends BaseActivity {
  @BindView(R.id.recyclerView) RecyclerView recyclerView;
  @BindView(R.id.iv_stop) ImageView ivStop;
  @BindView(R.id.iv_left_forward) ImageView ivLeftForward;
  @BindView(R.id.iv_back) ImageView ivBack;
  @BindView(R.id.iv_forward) ImageView ivForward;
  AnimBackView animBackView;
  /**
   * rlDefalut and rlAvertise are alternative button panels; initDeviceType makes one of them
   * visible.
   */
  @BindView(R.id.rl_defalut) RelativeLayout rlDefalut;
  @BindView(R.id.iv_avertise_stop) ImageView ivAvertiseStop;
  @BindView(R.id.iv_avertise_forward) ImageView ivAvertiseForward;
  @BindView(R.id.iv_avertise_back) ImageView ivAvertiseBack;
  @BindView(R.id.iv_avertise_left) ImageView ivAvertiseLeft;
  @BindView(R.id.iv_avertise_right) ImageView ivAvertiseRight;
  @BindView(R.id.rl_avertise) RelativeLayout rlAvertise;
  @BindView(R.id.recycler_bg) RecyclerView recyclerBg;
  /**
   * Play button; its background switches between mix_play, mix_pause and the inactive
   * mix_play_enable as playback starts, stops or the list is emptied.
   */
  @BindView(R.id.iv_go) SelectorButton ivGo;
  @BindView(R.id.iv_left_back) ImageView ivLeftBack;
  @BindView(R.id.iv_right_forward) ImageView ivRightForward;
  @BindView(R.id.iv_right_back) ImageView ivRightBack;

  /**
   * Created with the activity, so it runs on the main looper; it carries the step loop and the
   * delayed second upload, and stopCommand and stopAvertise empty it with
   * removeCallbacksAndMessages(null).
   */
  private Handler mHandler = new Handler();
  /**
   * Picker entries "0.5" then "1" to "10", so every entry but the first sits at the index equal to
   * its value; showTimeDialog relies on this to scroll back to mTimeValue.
   */
  private List<String> mTimes = new ArrayList<>();
  /**
   * Steps the user added, in play order; shown by mMixAdapter, and the only list the playback loop
   * and uploads read.
   */
  private List<MixVO> mMixList = new ArrayList<>();
  /**
   * Ten placeholder slots shown in recyclerBg behind the step list.
   */
  private List<MixVO> mMixBgList = new ArrayList<>();
  private MixAdapter mMixAdapter;
  /**
   * Indexed by direction code 0 to 8, so the order must match the codes set in onViewClicked and
   * onAvertiseViewClicked; imgSelects below holds the highlighted image for each code in the same
   * order.
   */
  private int[] imgs = new int[] {
      R.mipmap.p_stop, R.mipmap.p_left_forward, R.mipmap.p_forward, R.mipmap.p_right_forward,
      R.mipmap.p_left, R.mipmap.p_right, R.mipmap.p_left_back, R.mipmap.p_back,
      R.mipmap.p_right_back
  };
  private int[] imgSelects = new int[] {
      R.mipmap.p_stop_selected, R.mipmap.p_left_forward_selected,
      R.mipmap.p_forward_selected, R.mipmap.p_right_forward_selected, R.mipmap.p_left_selected,
      R.mipmap.p_right_selected, R.mipmap.p_left_back_selected, R.mipmap.p_back_selected,
      R.mipmap.p_right_back_selected
  };
  /**
   * Time last chosen in the picker, kept across dialogs so the next one opens at it; it must be
   * "0.5" or a whole number, as getTime and the delay code parse it.
   */
  private String mTimeValue = "0.5";
  private AlertDialog mDialog;
  /**
   * Direction of the last tapped button, read when OK is pressed.
   */
  private int mDirection;
  /**
   * -1 when idle; while running, the index of the highlighted step, which also makes the direction
   * buttons ignore taps.
   */
  private int mCurrentCommand = -1;
  private boolean isEnable = true;
  /**
   * Both stay 0 when no device is paired, which selects the connection path in go and the default
   * panel.
   */
  private int mDeviceSubType = 0;
  private int mDeviceParentType = 0;

  /**
   * Receives connection state strings posted on EventBus; on an abnormal disconnect during
   * playback it cancels the step loop and resets the highlight and play button.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void onConnectionStatus(String message) {
    if (message.equals("abnormally_disconnect")) {
      if (isRunning()) {
        mHandler.removeCallbacks(mSendRunnable);
        mMixList.get(mCurrentCommand).setSelected(false);
        mMixAdapter.notifyDataSetChanged();
        mCurrentCommand = -1;
        ivGo.setBackgroundResource(R.mipmap.mix_play);
      }
    } else if (message.equals("connected")) {
      // After a reconnect, bleGo refuses to start for 2000 ms; this flag is set back to true by
      // the task below, posted outside mHandler so that stopping or clearing keeps it.
      isEnable = false;
      TaskExecutor.runOnUIThreadDelay(new Runnable() {
        @Override public void run() {
          isEnable = true;
        }
      }, 2000);
    }
  }

  /**
   * Each run ends the previous step and starts the next one; the first run after a start sees
   * mCurrentCommand at -1 and selects index 0. Example with times "0.5", "2", "1": steps start at
   * 0, 500 and 2500 ms and the loop ends at 3500 ms, when the last highlight is cleared and the
   * index returns to -1.
   */
  private Runnable mSendRunnable = new Runnable() {
    @Override public void run() {
      if (mCurrentCommand + 1 >= mMixList.size()) {
        mMixList.get(mCurrentCommand).setSelected(false);
        mMixAdapter.notifyDataSetChanged();
        ivGo.setBackgroundResource(R.mipmap.mix_play);
        mCurrentCommand = -1;
        // Advertising devices have their broadcast stopped at the end; other devices get no
        // further command from this branch.
        if (mDeviceParentType == 1) {
          stopAvertise();
        }
      } else {
        // Clears every highlight so that only the new current step is selected.
        for (MixVO vo : mMixList) {
          vo.setSelected(false);
        }
        MixVO vo = mMixList.get(mCurrentCommand + 1);
        mCurrentCommand++;
        vo.setSelected(true);
        mMixAdapter.notifyDataSetChanged();

        //avertise commands
        sendAvertiseCommand(vo.getDirection());

        // Converts the step time to milliseconds: "0.5" is special-cased because Long.parseLong
        // cannot parse it, and any other entry is whole seconds, so "3" waits 3000 ms.
        long delay = 0;
        if (vo.getTime().equals("0.5")) {
          delay = 500;
        } else {
          delay = 1000 * Long.parseLong(vo.getTime());
        }
        // Reposts itself; the chain ends only in the branch above or when a stop removes it from
        // mHandler.
        mHandler.postDelayed(this, delay);
      }
    }
  };

  /**
   * Sends a step's direction over advertising in a form chosen by sub type: sub type 2 uses
   * sendCommand with four flags and maps only directions 2, 7, 4 and 5, while sub type 3 uses
   * sendFunction5Command for every direction from 1 to 8. Direction 0 calls stopCommand whatever
   * the sub type, and codes with no mapping send nothing.
   */
  private void sendAvertiseCommand(int direction) {
    switch (direction) {
      case 2:
        if (mDeviceSubType == 2) {
          BleAvertiseManager.getDefault()
              .sendCommand(true, false, false, false);
        } else if (mDeviceSubType == 3) {
          // For sub type 3 the first argument is 1 for the three forward directions, 2 for the
          // three back directions and 0 for plain left or right; the second is 0 for straight, 1
          // for the left variants and 2 for the right ones.
          BleAvertiseManager.getDefault().sendFunction5Command(1, 0);
        }
        break;
      case 1:
        if (mDeviceSubType == 3) {
          BleAvertiseManager.getDefault().sendFunction5Command(1, 1);
        }
        break;
      case 3:
        if (mDeviceSubType == 3) {
          BleAvertiseManager.getDefault().sendFunction5Command(1, 2);
        }
        break;
      case 4:
        if (mDeviceSubType == 2) {
          BleAvertiseManager.getDefault().sendCommand(false, false, true, false);
        } else if (mDeviceSubType == 3) {
          BleAvertiseManager.getDefault().sendFunction5Command(0, 1);
        }
        break;
      case 5:
        if (mDeviceSubType == 2) {
          BleAvertiseManager.getDefault().sendCommand(false, false, false, true);
        } else if (mDeviceSubType == 3) {
          BleAvertiseManager.getDefault().sendFunction5Command(0, 2);
        }
        break;
      case 6:
        if (mDeviceSubType == 3) {
          BleAvertiseManager.getDefault().sendFunction5Command(2, 1);
        }
        break;
      case 7:
        if (mDeviceSubType == 2) {
          BleAvertiseManager.getDefault().sendCommand(false, true, false, false);
        } else if (mDeviceSubType == 3) {
          BleAvertiseManager.getDefault().sendFunction5Command(2, 0);
        }
        break;
      case 8:
        if (mDeviceSubType == 3) {
          BleAvertiseManager.getDefault().sendFunction5Command(2, 2);
        }
        break;
      case 0:
        BleAvertiseManager.getDefault().stopCommand();

        break;
    }
  }

  @Override protected int getLayoutResource() {
    return R.layout.activity_mix;
  }

  /**
   * Registers for connection events, reads the paired device type, and leaves ivGo disabled with
   * its inactive image until the first step is added.
   */
  @Override protected void onInitView() {
    EventBus.getDefault().register(this);

    initDeviceType();

    initBleStatus();

    ivGo.setEnabled(false);
    ivGo.setBackgroundResource(R.mipmap.mix_play_enable);

    initRecyclerView();
  }

  /**
   * Both lists scroll horizontally with the same item layout; only mMixAdapter is kept, since
   * mMixList is the list that changes.
   */
  private void initRecyclerView() {
    LinearLayoutManager manager = new LinearLayoutManager(getApplication());
    manager.setOrientation(LinearLayoutManager.HORIZONTAL);
    recyclerView.setLayoutManager(manager);
    mMixAdapter = new MixAdapter(getApplication(), R.layout.adapter_mix_item, mMixList);
    recyclerView.setAdapter(mMixAdapter);

    LinearLayoutManager bgManager = new LinearLayoutManager(getApplication());
    bgManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    recyclerBg.setLayoutManager(bgManager);
    MixAdapter mixAdapter = new MixAdapter(getApplication(), R.layout.adapter_mix_item, mMixBgList);
    recyclerBg.setAdapter(mixAdapter);
  }

  /**
   * Sub type 2 gets the advertising panel with left and right buttons; any other sub type, or no
   * paired device, gets the default panel. Parent and sub type are read once here and decide the
   * playback path and advertising commands for the life of the activity.
   */
  private void initDeviceType() {
    BleDevice pairedDevice = BleAvertiseManager.getDefault().getPairedDevice();
    if (pairedDevice != null) {
      mDeviceParentType = pairedDevice.getParentType();
      mDeviceSubType = pairedDevice.getSubType();
      if (mDeviceSubType == 2) {
        rlAvertise.setVisibility(View.VISIBLE);
      } else {
        rlDefalut.setVisibility(View.VISIBLE);
      }
    } else {
      rlDefalut.setVisibility(View.VISIBLE);
    }
  }

  @Override public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    if (hasFocus) {
      // animBackView has no @BindView, but MixActivity_ViewBinding sets it with the other views.
      animBackView.startAnim();
    }
  }

  @Override protected void onInitData() {
    initTimeData();

    initMixData();
  }

  /**
   * Fills 11 entries: index 0 is "0.5" and index n holds n, so index 3 holds "3".
   */
  private void initTimeData() {
    //init times
    for (int index = 0; index <= 10; index++) {
      if (index == 0) {
        mTimes.add("0.5");
      } else {
        mTimes.add(index + "");
      }
    }
  }

  /**
   * Adds ten placeholders, matching the ten-step cap enforced by the OK button.
   */
  private void initMixData() {
    //init bg data
    for (int index = 0; index < 10; index++) {
      MixVO vo = new MixVO();
      vo.setImg(R.mipmap.progress_bg);
      mMixBgList.add(vo);
    }
  }

  /**
   * Builds the picker dialog only when mDialog is null; dismissing sets it back to null, so each
   * opening after a dismiss builds a fresh dialog, and layoutManager is non-null only in that
   * case.
   */
  private void showTimeDialog() {
    PickerLayoutManager layoutManager = null;
    if (mDialog == null) {
      mDialog = new AlertDialog.Builder(this).create();
      mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      // The dialog is shown before setContentView because AlertDialog installs its own content
      // when first shown, which would replace a layout set earlier.
      mDialog.show();
      mDialog.setCanceledOnTouchOutside(true);
      mDialog.setContentView(R.layout.dialog_time);
      SystemUtils.hideDialogNavigationBar(mDialog);

      RecyclerView recyclerTime = mDialog.findViewById(R.id.recyclerTime);
      TextView tvCancel = mDialog.findViewById(R.id.tv_cancel);
      TextView tvOk = mDialog.findViewById(R.id.tv_ok);

      //layoutmanager
      layoutManager =
          new PickerLayoutManager(getApplication(), recyclerTime, LinearLayoutManager.VERTICAL,
              false, 5, 0.4f, true);
      recyclerTime.setLayoutManager(layoutManager);
      TimeAdapter adapter = new TimeAdapter(mTimes);
      recyclerTime.setAdapter(adapter);
      // Updates mTimeValue from the text of the selected row, so the stored value is one of the
      // mTimes strings.
      layoutManager.setOnSelectedViewListener(new PickerLayoutManager.OnSelectedViewListener() {
        @Override public void onSelectedView(View view, int position) {
          mTimeValue = ((TextView) view).getText().toString();
          BleLog.e(TAG, "layoutmanager1--" + mTimeValue);
        }
      });

      //listener
      mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
        @Override public void onDismiss(DialogInterface dialog) {
          mDialog = null;
        }
      });

      tvCancel.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          mDialog.dismiss();
        }
      });

      tvOk.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // Ten-step cap: the toast is shown and the dialog stays open, so the user can still
          // cancel.
          if (mMixList.size() >= 10) {
            ToastUtil.show(getString(R.string.most_10_action_tip));
            return;
          }
          // The first added step enables the play button that onInitView and clear disabled.
          if (!ivGo.isEnabled()) {
            ivGo.setEnabled(true);
            ivGo.setBackgroundResource(R.mipmap.mix_play);
          }
          addMixVO(mDirection, mTimeValue);
          mDialog.dismiss();
        }
      });
    }

    // Reopens the picker at the last chosen time: "0.5" maps to position 0 and "4" to position 4,
    // following the mTimes layout.
    if (layoutManager != null) {
      if (mTimeValue.equals("0.5")) {
        layoutManager.scrollToPosition(0);
      } else {
        layoutManager.scrollToPosition(Integer.parseInt(mTimeValue));
      }
    }
    mDialog.show();
  }

  @OnClick({ R.id.iv_go, R.id.iv_finish, R.id.iv_clear })
  public void onFunctionViewClicked(View view) {
    switch (view.getId()) {
      case R.id.iv_finish:
        finish();
        break;
      case R.id.iv_go:
        go();
        break;
      case R.id.iv_clear:
        clear();
        break;
    }
  }

  /**
   * Parent type 1 plays over advertising with no connection check; any other, including 0 when
   * nothing is paired, needs a BLE connection.
   */
  private void go() {
    if (mDeviceParentType == 1) {
      avertiseGo();
    } else {
      bleGo();
    }
  }

  private boolean isRunning() {
    return (mCurrentCommand != -1);
  }

  private void bleGo() {
    // Starting needs a connected device, and at least 2000 ms since a "connected" event; stopping
    // does not.
    if (!isRunning() && (Ble.getInstance().getConnetedDevices().size() == 0 || !isEnable)) {
      ToastUtil.show(getString(R.string.connect_device_tip));
      return;
    }
    if (isRunning()) {
      // stopCommand also removes every pending handler task, including the delayed second upload.
      stopCommand();
      mCurrentCommand = -1;
      ivGo.setBackgroundResource(R.mipmap.mix_play);
      mHandler.removeCallbacks(mSendRunnable);
    } else {
      // An empty list does nothing, so the pause image appears only when there is something to
      // play.
      if (mMixList.size() > 0) {
        ivGo.setBackgroundResource(R.mipmap.mix_pause);
        mHandler.post(mSendRunnable);

        //add commands into robot
        if (mMixList.size() > 5) {
          // More than five steps go in two uploads: getListByte(0) carries steps 0 to 4 and
          // getListByte(1) the rest, sent 200 ms later with second argument 2; five or fewer go in
          // one packet whose first argument is 1. Example: 7 steps give 10 bytes, then 4 bytes.
          AppProtocol.sendCarCmdCommand(2, 1, 1, 0, getListByte(0));
          mHandler.postDelayed(new Runnable() {
            @Override public void run() {
              AppProtocol.sendCarCmdCommand(2, 2, 1, 0, getListByte(1));
            }
          }, 200);
        } else {
          AppProtocol.sendCarCmdCommand(1, 1, 1, 0, getListByte(0));
        }
      }
    }
  }

  /**
   * Toggles advertising playback: while running it stops broadcasting and the loop; otherwise it
   * starts the loop, which sends one advertising command per step.
   */
  public void avertiseGo() {
    //avertise play
    if (isRunning()) {
      stopAvertise();
      mCurrentCommand = -1;
      ivGo.setBackgroundResource(R.mipmap.mix_play);
      mHandler.removeCallbacks(mSendRunnable);
    } else {
      if (mMixList.size() > 0) {
        ivGo.setBackgroundResource(R.mipmap.mix_pause);
        mHandler.post(mSendRunnable);
      }
    }
  }

  /**
   * Clears every pending mHandler task first, so no queued step can send again after the stop
   * command and the end of advertising.
   */
  private void stopAvertise() {
    mHandler.removeCallbacksAndMessages(null);
    BleAvertiseManager.getDefault().stopCommand();
    BleAvertiseManager.getDefault().stopAdvertising(1000);
  }

  /**
   * Packs each step as a direction byte followed by a time byte. Part 0 takes the first min(size,
   * 5) steps, any other part takes steps from index 5 on; with five or fewer steps part 1 would be
   * empty.
   */
  private ArrayList<Byte> getListByte(int part) {
    ArrayList<Byte> list = new ArrayList<>();
    int size = mMixList.size();
    int count = size > 5 ? 5 : mMixList.size();
    if (part == 0) {
      for (int index = 0; index < count; index++) {
        byte direction = getByte(mMixList.get(index).getDirection());
        byte time = getTime(mMixList.get(index).getTime());
        list.add(direction);
        list.add(time);
      }
    } else {
      for (int index = 5; index < mMixList.size(); index++) {
        byte direction = getByte(mMixList.get(index).getDirection());
        byte time = getTime(mMixList.get(index).getTime());
        list.add(direction);
        list.add(time);
      }
    }
    return list;
  }

  /**
   * Encodes the time in tenths of a second: "0.5" gives 5 and "10" gives 100, which still fits a
   * signed byte.
   */
  private byte getTime(String time) {
    if (time.equals("0.5")) {
      return 5;
    } else {
      return (byte) (Integer.parseInt(time) * 10);
    }
  }

  /**
   * Stops whichever path the device uses, even when idle, then empties the sequence and disables
   * play until a step is added again; the placeholder list is left as is.
   */
  private void clear() {
    if (mDeviceParentType == 1) {
      stopAvertise();
    } else {
      stopCommand();
    }
    mCurrentCommand = -1;
    mMixList.clear();
    ivGo.setEnabled(false);
    ivGo.setBackgroundResource(R.mipmap.mix_play_enable);
    mMixAdapter.notifyDataSetChanged();
  }

  /**
   * Ignored while playing, so the sequence cannot change mid-run. Each button sets a direction
   * code that indexes imgs and imgSelects and is later mapped by getByte and sendAvertiseCommand.
   */
  @OnClick({ R.id.iv_stop, R.id.iv_left_forward, R.id.iv_forward, R.id.iv_back, R.id.iv_left_back,
      R.id.iv_right_forward, R.id.iv_right_back })
  public void onViewClicked(View view) {
    if (isRunning()) {
      return;
    }
    switch (view.getId()) {
      case R.id.iv_stop:
        mDirection = 0;
        break;
      case R.id.iv_left_forward:
        mDirection = 1;
        break;
      case R.id.iv_forward:
        mDirection = 2;
        break;
      case R.id.iv_back:
        mDirection = 7;
        break;
      case R.id.iv_left_back:
        mDirection = 6;
        break;
      case R.id.iv_right_forward:
        mDirection = 3;
        break;
      case R.id.iv_right_back:
        mDirection = 8;
        break;
    }
    showTimeDialog();
  }

  /**
   * Advertising panel version; it adds codes 4 and 5 for left and right, which getByte has no case
   * for and maps to its initial 7.
   */
  @OnClick({ R.id.iv_avertise_stop, R.id.iv_avertise_forward, R.id.iv_avertise_back, R.id.iv_avertise_left,
      R.id.iv_avertise_right })
  public void onAvertiseViewClicked(View view) {
    if (isRunning()) {
      return;
    }
    switch (view.getId()) {
      case R.id.iv_avertise_stop:
        mDirection = 0;
        break;
      case R.id.iv_avertise_forward:
        mDirection = 2;
        break;
      case R.id.iv_avertise_back:
        mDirection = 7;
        break;
      case R.id.iv_avertise_left:
        mDirection = 4;
        break;
      case R.id.iv_avertise_right:
        mDirection = 5;
        break;

    }
    showTimeDialog();
  }

  /**
   * direction must be 0 to 8 to index the image arrays; time is stored as the picker string.
   */
  private void addMixVO(int direction, String time) {
    MixVO vo = new MixVO();
    vo.setImg(imgs[direction]);
    vo.setImg_selected(imgSelects[direction]);
    vo.setTime(time);
    vo.setDirection(direction);
    mMixList.add(vo);
    mMixAdapter.notifyDataSetChanged();
  }

  /**
   * List adapter for the time picker: each row's tv_text shows the string at its position in the
   * given list, which is mTimes.
   */
  class TimeAdapter extends RecyclerView.Adapter<TimeAdapter.ViewHolder> {
    private List<String> mList;

    public TimeAdapter(List<String> mList) {
      this.mList = mList;
    }

    @Override public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
      View view =
          LayoutInflater.from(getApplication()).inflate(R.layout.item_picker, viewGroup, false);
      return new ViewHolder(view);
    }

    @Override public void onBindViewHolder(ViewHolder holder, int position) {
      holder.tvText.setText(mList.get(position));
    }

    @Override public int getItemCount() {
      return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
      TextView tvText;

      public ViewHolder(View itemView) {
        super(itemView);
        tvText = (TextView) itemView.findViewById(R.id.tv_text);
      }
    }
  }

  /**
   * Leaving the screen stops a running sequence by calling the toggle while running, which takes
   * its stop branch; bleGo's connection check applies only when starting, so it cannot block this.
   */
  @Override protected void onPause() {
    super.onPause();
    if (isRunning()) {
      if (mDeviceParentType == 1) {
        avertiseGo();
      } else {
        bleGo();
      }
    }
  }

  /**
   * Matches the register call in onInitView.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  /**
   * Sends a move command with arguments 100 and 0 and drops every pending mHandler task, which
   * stops the step loop and any queued second upload.
   */
  private void stopCommand() {
    AppProtocol.sendCarMoveCommand(100, 0);
    mHandler.removeCallbacksAndMessages(null);
  }

  /**
   * Maps a direction code to the byte sent in uploads; codes without a case, 4 and 5, return the
   * initial 7, the same byte as stop.
   */
  private byte getByte(int direction) {
    byte data = 7;
    switch (direction) {
      case 0:
        data = 7;
        break;
      case 2:
        data = 71;
        break;
      case 7:
        data = -121;
        break;
      case 1:
        data = 87;
        break;
      case 3:
        data = 103;
        break;
      case 6:
        data = -105;
        break;
      case 8:
        data = -89;
        break;
    }

    return data;
  }
}
