/*
 * Plays the app's sound effects through one shared SoundPool. The pool is built on the first
 * getInstance call, and the constructor loads nine raw clips up front. The methods that take a
 * float pass it as both the left and right volume. Most of them store the returned stream ID, so a
 * repeat call stops the previous stream instead of layering a second copy. The looping movement
 * sounds play until their stop method or stopAllDirection runs, and setVolume rescales the stored
 * streams while they play.
 */
package cn.com.dravavex.speedmaster.base.app;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import cn.com.dravavex.speedmaster.App;
import cn.com.dravavex.speedmaster.R;

public class SoundManager {

    private static SoundManager instance;


    /**
     * Volume for both channels in selectCar; nothing in this class changes it from 1, which is
     * full volume.
     */
    private float cur_engine_volume = 1;

    /**
     * Maximum number of streams playing at once; beyond this the pool drops streams by priority,
     * and every play call here uses priority 1.
     */
    private final static int mSoundCount = 10;

    private SoundPool mSoundPool;
    // 选择车辆
    private int mSoundSelectCar;
    /**
     * Sign fields hold stream IDs returned by play, which differ from the sound IDs returned by
     * load; 0 means no stream was started or play failed.
     */
    private int mSoundSignselectCar;
    // 电掣
    private int mSoundShift;
    // 点火
    private int mSoundFire;
    private int mSoundSignFire;
    // 变形
    private int mSoundTransform;
    private int mSoundSignTansform;

    private int mSoundStop;
    private int mSignStop;
    private int mSoundForward;
    private int mSignForward;
    private int mSoundBack;
    private int mSignBack;
    private int mSoundShache;
    private int mSignShache;
    private int mSoundTurning;
    private int mSignTurning;


    public static SoundManager getInstance() {
        if (instance == null) {
            synchronized (SoundManager.class) {
                if (instance == null) {
                    instance = new SoundManager();
                }
            }
        }
        return instance;
    }

    @SuppressWarnings("deprecation")
    private SoundManager() {
        // Allows ten simultaneous streams on the music stream type; the last argument is the
        // sample-rate quality, where 0 is the default.
        mSoundPool = new SoundPool(mSoundCount, AudioManager.STREAM_MUSIC, 0);

        Context context = App.getContext();
        // load returns a sound ID at once but decodes asynchronously, so a play made before
        // decoding finishes can return stream ID 0.
        mSoundSelectCar = mSoundPool.load(context, R.raw.select_car, 1);
        mSoundShift = mSoundPool.load(context, R.raw.shift, 1);
        mSoundFire = mSoundPool.load(context, R.raw.fire, 1);
        mSoundTransform = mSoundPool.load(context, R.raw.transform, 1);
        mSoundStop = mSoundPool.load(context, R.raw.daisu, 1);
        mSoundForward = mSoundPool.load(context, R.raw.forward, 1);
        mSoundBack = mSoundPool.load(context, R.raw.back, 1);
        mSoundShache = mSoundPool.load(context, R.raw.shache, 1);
        mSoundTurning = mSoundPool.load(context, R.raw.turn, 1);
    }


    public void selectCar() {
        // Stopping the earlier stream first means rapid repeated calls leave only one select sound
        // audible.
        if (this.mSoundSignselectCar != 0) {
            this.mSoundPool.stop(this.mSoundSignselectCar);
        }
        // Arguments are left and right volume, priority 1, loop 0 (play once) and rate 1 (normal
        // speed).
        this.mSoundSignselectCar = this.mSoundPool.play(mSoundSelectCar, cur_engine_volume, cur_engine_volume, 1, 0, 1);

    }


    public void shift(float speed) {
        // The stream ID is not kept, so repeated shifts overlap and none can be stopped
        // individually.
        mSoundPool.play(mSoundShift, speed, speed, 1, 0, 1);
    }

    public void fire(float speed) {
        if (this.mSoundSignFire != 0) {
            this.mSoundPool.stop(this.mSoundSignFire);
        }
        this.mSoundSignFire = mSoundPool.play(mSoundFire, speed, speed, 1, 0, 1);
    }

    public void transform(float speed, boolean isLoop) {
        if (this.mSoundSignTansform != 0) {
            this.mSoundPool.stop(this.mSoundSignTansform);
        }
        // A loop value of -1 repeats the clip until stopTransform is called; 0 plays it once.
        this.mSoundSignTansform = mSoundPool.play(mSoundTransform, speed, speed, 1, isLoop ? -1 : 0, 1);
    }

    public void stopTransform() {
        this.mSoundPool.stop(this.mSoundSignTansform);
    }


    public void daisu(float speed) {

        if (this.mSignStop != 0) {
            this.mSoundPool.stop(this.mSignStop);
        }
        // Loops forever (-1) until stopDaisu or stopAllDirection stops it.
        this.mSignStop = mSoundPool.play(mSoundStop, speed, speed, 1, -1, 1);
    }

    public void stopDaisu() {
        this.mSoundPool.stop(this.mSignStop);
    }

    public void forward(float speed) {
        if (this.mSignForward != 0) {
            this.mSoundPool.stop(this.mSignForward);
        }
        this.mSignForward = mSoundPool.play(mSoundForward, speed, speed, 1, -1, 1);
    }

    public void stopForward() {
        this.mSoundPool.stop(this.mSignForward);
    }

    public void back(float speed) {
        if (this.mSignBack != 0) {
            this.mSoundPool.stop(this.mSignBack);
        }
        this.mSignBack = mSoundPool.play(mSoundBack, speed, speed, 1, -1, 1);
    }

    public void stopBack() {
        this.mSoundPool.stop(this.mSignBack);
    }

    public void turn(float speed) {
        if (this.mSignTurning != 0) {
            this.mSoundPool.stop(this.mSignTurning);
        }
        this.mSignTurning = mSoundPool.play(mSoundTurning, speed, speed, 1, -1, 1);
    }

    public void stopTurn() {
        this.mSoundPool.stop(this.mSignTurning);
    }


    public void shache(float speed) {
        if (this.mSignShache != 0) {
            this.mSoundPool.stop(this.mSignShache);
        }
        // Plays once and has no stop method of its own; stopAllDirection leaves it running, but
        // setVolume still reaches it.
        this.mSignShache = mSoundPool.play(mSoundShache, speed, speed, 1, 0, 1);
    }

    /**
     * Stops only the four looping movement streams; the brake, transform, fire, select and shift
     * sounds are untouched.
     */
    public void stopAllDirection() {
        this.mSoundPool.stop(this.mSignStop);
        this.mSoundPool.stop(this.mSignForward);
        this.mSoundPool.stop(this.mSignBack);
        this.mSoundPool.stop(this.mSignTurning);
    }

    /**
     * Changes only streams that are already playing; the ratio is not stored, so later play calls
     * use their own volume argument.
     */
    public void setVolume(float ratio) {
        this.mSoundPool.setVolume(this.mSignBack, ratio, ratio);
        this.mSoundPool.setVolume(this.mSignForward, ratio, ratio);
        this.mSoundPool.setVolume(this.mSignStop, ratio, ratio);
        this.mSoundPool.setVolume(this.mSignTurning, ratio, ratio);
        this.mSoundPool.setVolume(this.mSignShache, ratio, ratio);
    }
}
