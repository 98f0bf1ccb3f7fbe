/*
 * ViewPager subclass that only supplies the two standard constructors and adds no behaviour of its
 * own.
 */
package cn.com.dravavex.speedmaster.base.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The home screen's car carousel.
 */
public class NoScrollViewPager extends ViewPager {

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
