/*
 * Plays two frame arrays, one forward and one in reverse, in an ImageView, driven by runnables
 * posted on a caller-supplied Handler. forwardPlay and backPlay each cancel the other direction's
 * runnable and start their own. Each runnable converts its index into the other array's index, so
 * a switch in direction resumes from the mirrored position. Frames are decoded into one reused
 * Bitmap, as in AnimationsContainer, with the same fallback to setImageResource. pauseAnimation
 * and release remove both runnables; the listener hears of each wrap-around or the end of a
 * non-repeating run.
 */
package cn.com.dravavex.speedmaster.ui.animation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

public class FrameAnimation {
    private static final String TAG = "FrameAnimation";
    private int[] mFrameReverseRess;//反序动画资源文件
    private ImageView mImageView;
    private int[] mFrameRess;//顺序动画资源文件
    private boolean mIsRepeat;//是否需要多次重复播放动画
    private AnimationListener mAnimationListener;//回调函数
    private int mDuration;//每帧间隔时间
    private int mCurrentFrame;//顺序动画当前帧
    private int mReverseCurrentFrame;//逆序动画当前帧
    /**
     * Taken from the forward array but also bounds the reverse index, so both arrays need the same
     * length.
     */
    private int mLastFrame;//最后一帧所在的位置
    private Handler mHandler;
    private int mDirection = 0;//播放方向：0 初始，1 顺序，2 反序
    private boolean mNext;
    private Bitmap mBitmap = null;
    private int mCurrentSelect;//当前选中
    private boolean isPlaying;

    /**
     * Shows forward frame 0 at once; that frame's drawable must be a BitmapDrawable for the cast
     * below.
     */
    public FrameAnimation(ImageView imageView, int[] frameRess, int[] frameReverseRess, int duration, boolean isRepeat, Handler handler) {
        mImageView = imageView;
        mFrameRess = frameRess;
        mFrameReverseRess = frameReverseRess;
        mDuration = duration;
        mLastFrame = frameRess.length - 1;
        mIsRepeat = isRepeat;
        mHandler = handler;
        mImageView.setImageResource(mFrameRess[0]);
        Bitmap bm = ((BitmapDrawable) mImageView.getDrawable()).getBitmap();
        mBitmap = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), bm.getConfig());
        mBitmapOptions = new BitmapFactory.Options();
        // re-use bitmap
        mBitmapOptions.inBitmap = mBitmap;
        mBitmapOptions.inMutable = true;
        mBitmapOptions.inSampleSize = 1;
    }

    /**
     * 设置每帧间隔时间
     */
    public void setDurations(int durations) {
        mDuration = durations;
    }

    public int getDirection() {
        return mDirection;
    }

    public void setDirection(int direction) {
        mDirection = direction;
    }

    /**
     * 顺序播放动画
     */
    public void forwardPlay() {
        // A second forwardPlay while already going forward is ignored, so the runnable is never
        // posted twice.
        if (mDirection != 1) {
            mDirection = 1;
            mPause = false;
            isPlaying = true;
            mHandler.removeCallbacks(backRunnable);
            // The first frame change comes one mDuration after the call, not at once.
            mHandler.postDelayed(forwardRunnable, mDuration);
        }

    }

    private void setImgResource(boolean isForward) {

        // When the view is hidden no image is set, yet the runnables still advance their indices.
        if (mImageView.isShown()) {
            int frameRes;
            if (isForward) {
                frameRes = mFrameRess[mCurrentFrame];
            } else {
                frameRes = mFrameReverseRess[mReverseCurrentFrame];
            }
            if (mBitmap != null) {
                Bitmap bitmap = null;
                try {
                    bitmap = BitmapFactory.decodeResource(mImageView.getResources(), frameRes, mBitmapOptions);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bitmap != null) {
                    mImageView.setImageBitmap(bitmap);
                } else { // 复用失败，不再复用bitmap
                    mImageView.setImageResource(frameRes);
                    mBitmap.recycle();
                    mBitmap = null;
                }
            } else {
                mImageView.setImageResource(frameRes);
            }
        }
    }

    private Runnable forwardRunnable = new Runnable() {
        @Override
        public void run() {
            // Mirrors the position, e.g. with 5 frames forward index 1 maps to reverse index 5 - 1
            // - 1 = 3.
            mReverseCurrentFrame = mFrameReverseRess.length - 1 - mCurrentFrame;//逆序
            setImgResource(true);
            //动画放完了
            if (mCurrentFrame == mLastFrame) {
                //继续跑动画
                if (mIsRepeat) {
                    if (mAnimationListener != null)
                        mAnimationListener.onAnimationRepeat();
                    // Reset before reposting, so the next run shows frame 0.
                    mCurrentFrame = 0;
                    mHandler.postDelayed(this, mDuration);

                } else {
                    // mDirection stays 1 here, so another forwardPlay does nothing until
                    // pauseAnimation or setDirection changes it.
                    isPlaying = false;
                    if (mAnimationListener != null)
                        mAnimationListener.onAnimationEnd();
                }
            } else {
                mCurrentFrame++;
                mHandler.postDelayed(this, mDuration);
            }
        }
    };

    public void backPlay() {
        if (mDirection != 2) {
            mDirection = 2;
            mPause = false;
            isPlaying = true;
            mHandler.removeCallbacks(forwardRunnable);
            Log.e(TAG, "backPlay: ");
            mHandler.postDelayed(backRunnable, mDuration);
        }
    }

    private Runnable backRunnable = new Runnable() {
        @Override
        public void run() {
            // Same mirror the other way, e.g. reverse index 3 of 5 gives forward index 1.
            mCurrentFrame = mFrameRess.length - 1 - mReverseCurrentFrame;//顺序
            setImgResource(false);
            if (mReverseCurrentFrame == mLastFrame) {
                if (mIsRepeat) {
                    if (mAnimationListener != null)
                        mAnimationListener.onAnimationRepeat();
                    mReverseCurrentFrame = 0;
                    mHandler.postDelayed(this, mDuration);
                } else {
                    isPlaying = false;
                    if (mAnimationListener != null)
                        mAnimationListener.onAnimationEnd();
                }
            } else {
                mReverseCurrentFrame++;
                mHandler.postDelayed(this, mDuration);
            }
        }
    };


    public void setAnimationListener(AnimationListener al) {
        mAnimationListener = al;
    }

    public void release() {
        // Pausing removes both runnables, which stops playback.
        pauseAnimation();
        mHandler.removeCallbacks(forwardRunnable);
        mHandler.removeCallbacks(backRunnable);
        // Safe to clear only because both runnables were removed first; a later play call would
        // fail on the null view.
        mImageView = null;
    }

    private boolean mPause;//是否暂停

    /**
     * Stops on the current frame; forwardPlay or backPlay goes on from there.
     */
    public void pauseAnimation() {
        mPause = true;
        Log.e(TAG, "pauseAnimation: ");
        isPlaying = false;
        mHandler.removeCallbacks(forwardRunnable);
        mHandler.removeCallbacks(backRunnable);
        // Resetting the direction lets either play method pass its guard and restart from the
        // stored indices.
        mDirection = 0;
    }

    public void setPause(boolean pause) {
        mPause = pause;
    }

    public boolean isPause() {
        return mPause;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    private BitmapFactory.Options mBitmapOptions;

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationRepeat();
    }
}
