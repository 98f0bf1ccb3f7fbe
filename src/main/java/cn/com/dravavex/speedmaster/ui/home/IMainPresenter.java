package cn.com.dravavex.speedmaster.ui.home;

import cn.com.heaton.blelibrary.ble.BleDevice;

/**
 * Actions the main screen hands to its presenter.
 */
public interface IMainPresenter {

    void init();

    void requestPermission();

    void initBLE();

    /**
     * MainActivity calls this only after the request with code 1 returns with RESULT_OK.
     */
    void initAvertise();

    void notifyChanged(BleDevice bleDevice);

    void destroy();

    void checkVersionUpdate();

    void checkBluetoothStatus();

    void palyMusic();

    void pauseMusic();
}
