/*
 * Home screen. A paging carousel of three car pictures and three shortcut buttons select a car
 * type, and other buttons open the connect dialog or start the play, settings, voice and mix
 * screens. Presenter calls for setup, permissions, version checks, advertising and music go to an
 * IMainPresenter created in onInitView. The lifecycle callbacks forward to it, so music runs only
 * while the screen is resumed. Page positions map to cars by position modulo the image count. A
 * flag set while a page is partly scrolled blocks clicks until the pager settles.
 */
package cn.com.dravavex.speedmaster.ui.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import cn.com.heaton.blelibrary.ble.Ble;
import cn.com.heaton.blelibrary.ble.BleDevice;
import cn.com.dravavex.speedmaster.R;
import cn.com.dravavex.speedmaster.adapter.ScenesAdapter;
import cn.com.dravavex.speedmaster.base.BaseActivity;
import cn.com.dravavex.speedmaster.base.app.SoundManager;
import cn.com.dravavex.speedmaster.base.utils.AppUtils;
import cn.com.dravavex.speedmaster.base.utils.ClickFilter;
import cn.com.dravavex.speedmaster.base.utils.ToastUtil;
import cn.com.dravavex.speedmaster.base.widget.AnimBackView;
import cn.com.dravavex.speedmaster.base.widget.NoScrollViewPager;
import cn.com.dravavex.speedmaster.ui.ConnectDialog;
import cn.com.dravavex.speedmaster.ui.bdvoice.VoiceActivity;
import cn.com.dravavex.speedmaster.ui.controller.PlayActivity;
import cn.com.dravavex.speedmaster.ui.mix.MixActivity;
import cn.com.dravavex.speedmaster.ui.set.SetActivity;

import com.ToxicBakery.viewpager.transforms.ScaleInOutTransformer;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener, IMainView {

    AnimBackView animBackView;
    NoScrollViewPager mViewPager;

    private List<Integer> images = new ArrayList<>();

    /**
     * The mode sent to PlayActivity: 0 from the gravity button, 1 from the wheel button. The voice
     * screen receives whichever was chosen last, or 0 if neither was.
     */
    private int mMode = 0;
    /**
     * 0, 1 or 2, set in onPageSelected from the selected page position.
     */
    private int mCarType = 0;
    /**
     * Raw, unreduced pager position; the car buttons reduce it modulo images.size() to find the
     * car currently shown.
     */
    private int mCurrentPosition = 0;

    Button btnCarOne;
    Button btnCarTwo;
    Button btnCarThree;

    private ConnectDialog mConnectDialog;
    private IMainPresenter mMainPresenter;
    /**
     * 用于切换不同型号车时阻止触摸事件
     */
    private boolean isEnable = true;


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Restarts the background animation each time the window regains focus, for example
            // after a dialog closes.
            animBackView.startAnim();
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_main;
    }

    @Override
    protected void onInitView() {
        // The presenter is created before anything calls it; every later lifecycle method assumes
        // mMainPresenter is set.
        mMainPresenter = new MainController(this);
        mMainPresenter.init();
        mMainPresenter.requestPermission();

        String channel = AppUtils.getAppMetaData(getApplicationContext(), "HEATON_CHANNEL");
        // Putting the constant first means a missing meta-data value (null) simply skips the
        // update check.
        if ("server".equals(channel)) {
            mMainPresenter.checkVersionUpdate();
        }
    }

    @Override
    protected void onInitData() {
        images.add(R.mipmap.car01);
        images.add(R.mipmap.car02);
        images.add(R.mipmap.car03);
        mViewPager.setAdapter(new ScenesAdapter(this, images));
        mViewPager.addOnPageChangeListener(this);
        // Starts at 3 * 1000 = 3000, and 3000 % 3 == 0, so the initial page shows the first car.
        mViewPager.setCurrentItem(images.size() * 1000);
        mViewPager.setPageTransformer(true, new ScaleInOutTransformer());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Any nonzero offset means a swipe is in progress; clicks are ignored until a page is
        // selected or the scroll state changes.
        if (positionOffset > 0) {
            isEnable = false;
        }
    }

    @Override
    public void onPageSelected(int position) {
        isEnable = true;
        SoundManager.getInstance().selectCar();
        mCurrentPosition = position;
        // Example: position 3004 gives 3004 % 3 = 1, so car type 1 is set and the second button is
        // highlighted.
        int current = position % images.size();
        if (current == 0) {
            mCarType = 0;
            btnCarOne.setBackgroundResource(R.mipmap.nav_car01_selected);
            btnCarTwo.setBackgroundResource(R.mipmap.nav_car02);
            btnCarThree.setBackgroundResource(R.mipmap.nav_car03);
        } else if (current == 1) {
            mCarType = 1;
            btnCarTwo.setBackgroundResource(R.mipmap.nav_car02_selected);
            btnCarOne.setBackgroundResource(R.mipmap.nav_car01);
            btnCarThree.setBackgroundResource(R.mipmap.nav_car03);
        } else {
            mCarType = 2;
            btnCarThree.setBackgroundResource(R.mipmap.nav_car03_selected);
            btnCarTwo.setBackgroundResource(R.mipmap.nav_car02);
            btnCarOne.setBackgroundResource(R.mipmap.nav_car01);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        isEnable = true;
    }

    public void onViewClicked(View view) {
        if (!isEnable) return;
        if (ClickFilter.filter()) return;

        switch (view.getId()) {
            // The dialog is built once and reused. Its listeners scan when it is shown and, on
            // dismiss, restart music and stop the Bluetooth scan.
            case R.id.btn_add:
                if (mConnectDialog == null) {
                    mConnectDialog = new ConnectDialog(this, R.style.dialog);
                    mConnectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            mMainPresenter.palyMusic();
                            Ble.getInstance().stopScan();
                        }
                    });
                    mConnectDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            mConnectDialog.scan();
                        }
                    });
                }
                mConnectDialog.show();
                // Music is paused each time the dialog opens and is resumed by the dismiss
                // listener.
                mMainPresenter.pauseMusic();
                break;
            case R.id.btn_car_one:
                btnCarOne.setBackgroundResource(R.mipmap.nav_car01_selected);
                btnCarTwo.setBackgroundResource(R.mipmap.nav_car02);
                btnCarThree.setBackgroundResource(R.mipmap.nav_car03);

                // Moves one page to the nearest copy of car 0: from 3001 (car 1) back to 3000, or
                // from 3002 (car 2) forward to 3003, since 3003 % 3 == 0. If car 0 is already
                // shown, nothing moves.
                if (mCurrentPosition % images.size() == 1) {
                    mViewPager.setCurrentItem(mCurrentPosition - 1, true);
                } else if (mCurrentPosition % images.size() == 2) {
                    mViewPager.setCurrentItem(mCurrentPosition + 1, true);
                }
                break;
            case R.id.btn_car_two:
                btnCarTwo.setBackgroundResource(R.mipmap.nav_car02_selected);
                btnCarOne.setBackgroundResource(R.mipmap.nav_car01);
                btnCarThree.setBackgroundResource(R.mipmap.nav_car03);

                // From car 0 the pager steps forward, and from car 2 it steps back, for example
                // from 3002 to 3001.
                if (mCurrentPosition % images.size() == 0) {
                    mViewPager.setCurrentItem(mCurrentPosition + 1, true);
                } else if (mCurrentPosition % images.size() == 2) {
                    mViewPager.setCurrentItem(mCurrentPosition - 1, true);
                }
                break;
            case R.id.btn_car_three:
                btnCarThree.setBackgroundResource(R.mipmap.nav_car03_selected);
                btnCarTwo.setBackgroundResource(R.mipmap.nav_car02);
                btnCarOne.setBackgroundResource(R.mipmap.nav_car01);

                // From car 0 the pager steps back to the previous copy of car 2, for example from
                // 3000 to 2999 (2999 % 3 == 2); from car 1 it steps forward.
                if (mCurrentPosition % images.size() == 0) {
                    mViewPager.setCurrentItem(mCurrentPosition - 1, true);
                } else if (mCurrentPosition % images.size() == 1) {
                    mViewPager.setCurrentItem(mCurrentPosition + 1, true);
                }
                break;
            case R.id.btn_gravity:
                mMode = 0;
                Intent intent = new Intent(this, PlayActivity.class);
                // Both extras carry the chosen control mode and the carousel's car type to
                // PlayActivity; the wheel case below sends the same keys with mode 1.
                intent.putExtra("mode", mMode);
                intent.putExtra("car_type", mCarType);
                startActivity(intent);
                break;
            case R.id.btn_wheel:
                mMode = 1;
                intent = new Intent(this, PlayActivity.class);
                intent.putExtra("mode", mMode);
                intent.putExtra("car_type", mCarType);
                startActivity(intent);
                break;
            case R.id.btn_set:
                toActivity(SetActivity.class);
                break;
            case R.id.btn_voice:
                Intent i = new Intent(this, VoiceActivity.class);
                // Only the mode goes to the voice screen, holding the last gravity or wheel
                // choice.
                i.putExtra("mode", mMode);
                startActivity(i);
                break;
            case R.id.btn_mix:
                toActivity(MixActivity.class);
                break;
        }
    }

    public void setNotify(BleDevice item) {
        // Forwards the device to the presenter unchanged.
        mMainPresenter.notifyChanged(item);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first key-down of a back press is handled. It opens the home screen instead of
        // finishing this activity, and returning true keeps the default back handling from
        // running.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1: a cancel closes the app with a tip, and OK starts advertising.
        if (requestCode == 1 && resultCode == RESULT_CANCELED) {
            ToastUtil.show(getString(R.string.close_bluetooth_tip));
            finish();
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            mMainPresenter.initAvertise();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, so music plays only while this screen is in the foreground.
        mMainPresenter.palyMusic();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMainPresenter.pauseMusic();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMainPresenter.destroy();
    }

    @Override
    public Activity getActivity() {
        // Satisfies IMainView, so the presenter can use this screen as its Activity.
        return this;
    }
}
