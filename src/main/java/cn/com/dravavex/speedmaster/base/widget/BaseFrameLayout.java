/*
 * Abstract FrameLayout whose three constructors all forward to bindLayout, passing null and 0
 * where the constructor had no attributes or style.
 */
package cn.com.dravavex.speedmaster.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A panel that inflates and binds its own layout in bindLayout, whichever constructor built it.
 */
public abstract class BaseFrameLayout extends FrameLayout {

    public BaseFrameLayout(Context context) {
        super(context);
        bindLayout(context, null, 0);
    }

    public BaseFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindLayout(context, attrs, 0);
    }

    public BaseFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindLayout(context, attrs, defStyleAttr);
    }

    /**
     * bindLayout runs inside the superclass constructor, before a subclass's field initialisers
     * have run, so it must not rely on fields initialised at their declaration.
     */
    protected abstract void bindLayout(Context context, AttributeSet attrs, int defStyleAttr);
}
