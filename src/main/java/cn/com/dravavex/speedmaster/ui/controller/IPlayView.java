/*
 * What the play screen exposes to its controller: control mode, volume, the enable flag, stop
 * state, and its music, background, gravity and wheel views.
 */
package cn.com.dravavex.speedmaster.ui.controller;

import android.app.Activity;
import android.widget.ImageView;

import cn.com.dravavex.speedmaster.ui.music.view.MusicView;

public interface IPlayView {

    float getCurEngineVolume();

    int getMode();

    void setEnable(boolean enable);

    boolean isEnable();

    boolean isWheelStop();

    boolean isGravityStop();

    MusicView getMusicView();

    ImageView getIvBg();

    GravityView getGravityView();

    ControlWheelView getWheelView();

    Activity getActivity();
}
