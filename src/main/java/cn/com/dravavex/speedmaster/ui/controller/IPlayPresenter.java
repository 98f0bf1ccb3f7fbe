/*
 * Actions the play screen asks its controller to take, plus stop-state queries.
 */
package cn.com.dravavex.speedmaster.ui.controller;

interface IPlayPresenter {

    void disconnect();

    void connected();

    void init();

    void setMode(int mode);

    void setAllVolume(float volume);

    void pause();

    void resume();

    void onDestory();

    boolean isWheelStop();

    boolean isGravityStop();
}
