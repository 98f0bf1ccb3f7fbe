package cn.com.dravavex.speedmaster.base.widget;

import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.dravavex.speedmaster.R;
import cn.com.dravavex.speedmaster.ui.animation.AnimationBackground;

/**
 * The slowly moving background of the home, connect, voice and program screens: two copies of
 * the background, the second laid out one height above the first, both moved down by one height
 * and repeated, so the picture scrolls without a seam.
 */
public class AnimBackView extends FrameLayout {
    private final ImageView mBack;
    private final ImageView mNext;
    private AnimatorSet[] mAnims;

    public AnimBackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBack = addBackground(context);
        mNext = addBackground(context);
    }

    private ImageView addBackground(Context context) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setImageResource(R.mipmap.anim_bg);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        mBack.layout(0, 0, width, height);
        // The second copy sits one full height above the first, off screen, so after both move
        // down one height it lands exactly where the first began. Children are placed here rather
        // than by FrameLayout's own layout.
        mNext.layout(0, -height, width, 0);
    }

    /**
     * Starts the scrolling again; the screens call it each time their window gains focus.
     */
    public void startAnim() {
        // Cancelling first keeps repeated focus gains from stacking animations on the same two
        // views.
        stopAnim();
        mAnims = AnimationBackground.startAnim(mBack, mNext);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The repeating animations stop once the view leaves its window.
        stopAnim();
    }

    private void stopAnim() {
        if (mAnims != null) {
            for (AnimatorSet anim : mAnims) {
                anim.cancel();
            }
        }
    }
}
