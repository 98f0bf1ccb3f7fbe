package cn.com.dravavex.speedmaster.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The drive and program screens' buttons; the screens swap their background for each state.
 */
public class SelectorButton extends Button {

    /**
     * Adds no behaviour to Button; all three constructors pass straight through.
     */
    public SelectorButton(Context context) {
        super(context);
    }

    public SelectorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectorButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
