package cn.com.dravavex.speedmaster.ui.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * 动画_背景.
 */
public class AnimationBackground {

    /**
     * 动画开始.
     *
     * @param backAndClearView 背景.
     * @param clearView        第二个背景，按第一个背景的高度移动.
     * @return the two endless animations, for the caller to cancel.
     */
    public static AnimatorSet[] startAnim(ImageView backAndClearView, ImageView clearView) {

        // Only the height drives both animations. Read after layout: before the view is measured
        // this is 0 and both animations move by 0 pixels.
        int viewTop = backAndClearView.getHeight();

        ObjectAnimator anim = ObjectAnimator.ofFloat(backAndClearView, "translationY",
                0.f, viewTop);//动画
        anim.setInterpolator(new LinearInterpolator());//插值器
        anim.setRepeatCount(ValueAnimator.INFINITE);//循环
        AnimatorSet animSet = new AnimatorSet();
        animSet.play(anim);//慢速
        // Duration set on the AnimatorSet overrides each child's own duration, so one pass over
        // the full height takes 50 seconds.
        animSet.setDuration(50000);
        animSet.start();


        // The second view moves by the first view's height, so both stay in step even if their
        // heights differ.
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(clearView, "translationY", 0.f, viewTop);//动画
        anim2.setInterpolator(new LinearInterpolator());//插值器
        anim2.setRepeatCount(ValueAnimator.INFINITE);//循环
        AnimatorSet animSet2 = new AnimatorSet();
        animSet2.play(anim2);//慢速
        animSet2.setDuration(50000);
        animSet2.start();
        return new AnimatorSet[]{animSet, animSet2};
    }


}
