/*
 * Plays a looping frame-by-frame animation in an ImageView by swapping drawable resources on a
 * Handler timer. A shared instance holds the frame-list array ids and the frame rate;
 * createFrameAnim reads the ordered array into resource ids and builds a FramesSequenceAnimation
 * from them. Each tick, that object checks its run flag, schedules the next tick, then decodes the
 * next frame into one reused Bitmap. It falls back to plain setImageResource once that reuse
 * fails. The ImageView is held only softly, so the loop ends by itself when the view is collected
 * or stop() has cleared the flag.
 */
package cn.com.dravavex.speedmaster.ui.animation;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.widget.ImageView;

import cn.com.dravavex.speedmaster.App;
import cn.com.dravavex.speedmaster.R;

import java.lang.ref.SoftReference;

public class AnimationsContainer {

    /**
     * Read only when an animation is built; changing it later does not alter the frame delay of
     * animations already created.
     */
    public int FPS = 58;
    private static AnimationsContainer mInstance;
    private Context mContext;
    private int orderResId = R.array.order;
    private int reverseResId = R.array.reverse;

    /**
     * The single instance is created on first call, and every call overwrites its array ids and
     * fps, so later createFrameAnim calls by any holder use the newest values.
     */
    public static AnimationsContainer getInstance(int orderResId, int reverseResId, int fps) {
        if (mInstance == null) {
            mInstance = new AnimationsContainer();
        }
        mInstance.setResId(orderResId, reverseResId, fps);
        return mInstance;
    }

    public AnimationsContainer() {
        mContext = App.getContext();
    }

    public void setResId(int orderResId, int reverseResId, int fps) {
        this.orderResId = orderResId;
        this.reverseResId = reverseResId;
        FPS = fps;
    }

    /**
     * 每次调用都用顺序资源创建一个新的动画实例
     */
    public FramesSequenceAnimation createFrameAnim(ImageView imageView) {
        // The frame array is read from resources again on each call.
        return new FramesSequenceAnimation(imageView, getData(orderResId), FPS);
    }


    /**
     * 通过FPS 和ImageView 控件构造动画对象
     */
    public class FramesSequenceAnimation {
        private int[] mFrames; // 帧资源
        private int mIndex;    // 当前帧
        private boolean mShouldRun;    // 开始or关闭
        private boolean mIsRunning;    // 是否在运行
        private SoftReference<ImageView> mSoftReferenceImageView;    // 软引用ImageView
        private Handler mHandler;    // 新建Handler
        private int mDelayMillis;    // 帧动画的间隔时间（一个帧动画资源）
        private OnAnimationStoppedListener mOnAnimationStoppedListener;
        private Bitmap mBitmap = null;
        private BitmapFactory.Options mBitmapOptions;

        /**
         * Constructor接受三个参数
         */
        public FramesSequenceAnimation(ImageView imageView, int[] frames, int fps) {
            // Bound to the looper of the thread that runs this constructor; every tick and the
            // stop callback run on that thread.
            mHandler = new Handler();
            mFrames = frames;
            // Starting at -1 makes the first getNext return frame 0.
            mIndex = -1;
            mSoftReferenceImageView = new SoftReference<ImageView>(imageView);
            mShouldRun = false;
            mIsRunning = false;
            // Integer division: the default 58 fps gives 1000 / 58 = 17 ms per frame; an fps of 0
            // throws ArithmeticException.
            mDelayMillis = 1000 / fps;
            // 先显示第一帧
            imageView.setImageResource(mFrames[0]);
            // The first frame's drawable must be a BitmapDrawable, or this cast fails.
            Bitmap bm = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
            // create a new Bitmap in same size and config
            mBitmap = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), bm.getConfig());
            mBitmapOptions = new BitmapFactory.Options();
            // re-use bitmap
            mBitmapOptions.inBitmap = mBitmap;
            mBitmapOptions.inMutable = true;
            mBitmapOptions.inSampleSize = 1;

        }

        /**
         * Index控制
         */
        private int getNext() {
            mIndex++;
            if (mIndex >= mFrames.length)
                mIndex = 0;
            return mFrames[mIndex];
        }

        /**
         * 开始播放帧动画
         */
        public synchronized void start() {
            // Set before the running check, so calling start after stop but before the next tick
            // keeps the loop going.
            mShouldRun = true;
            if (mIsRunning)
                return;

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    //软引用，ImageView可以被回收
                    ImageView imageView = mSoftReferenceImageView.get();
                    // This is the only place the loop ends; the listener is told here, one tick
                    // after stop or once the view is gone.
                    if (!mShouldRun || imageView == null) {
                        mIsRunning = false;
                        if (mOnAnimationStoppedListener != null) {
                            mOnAnimationStoppedListener.AnimationStopped();
                        }
                        return;
                    }
                    mIsRunning = true;
                    //先安排下一帧
                    mHandler.postDelayed(this, mDelayMillis);

                    // While the view is hidden the frame does not advance, but ticks keep coming.
                    if (imageView.isShown()) {
                        int frameRes = getNext();
                        if (mBitmap != null) {
                            Bitmap bitmap = null;
                            try {
                                bitmap = BitmapFactory.decodeResource(imageView.getResources(), frameRes, mBitmapOptions);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (bitmap != null) {
                                imageView.setImageBitmap(bitmap);
                            } else { // 复用失败，不再复用bitmap
                                // Any decode failure switches this animation to plain resource
                                // loading for good.
                                imageView.setImageResource(frameRes);
                                mBitmap.recycle();
                                mBitmap = null;
                            }
                        } else {
                            imageView.setImageResource(frameRes);
                        }
                    }
                }
            };
            // Counts as running from here, so a second start before the first tick posts nothing.
            mIsRunning = true;
            mHandler.post(runnable);
        }

        /**
         * 停止当前运行的动画
         */
        public synchronized void stop() {
            // Only clears the flag; the running tick sees it next time and then fires the stop
            // listener.
            mShouldRun = false;
        }

        public void setOnAnimStopListener(OnAnimationStoppedListener listener) {
            this.mOnAnimationStoppedListener = listener;
        }
    }

    public interface OnAnimationStoppedListener {
        void AnimationStopped();
    }

    /**
     * 获取图片序列
     */
    private int[] getData(int resId) {
        TypedArray array = mContext.getResources().obtainTypedArray(resId);
        int len = array.length();
        int[] intArray = new int[array.length()];
        for (int i = 0; i < len; i++) {
            // Entries that are not resource references become 0.
            intArray[i] = array.getResourceId(i, 0);
        }
        array.recycle();
        return intArray;
    }
}
