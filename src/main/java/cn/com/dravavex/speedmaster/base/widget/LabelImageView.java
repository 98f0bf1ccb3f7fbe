/*
 * ImageView that draws its content description in white 10 sp text, centred over the image after
 * the image itself is drawn.
 */
package cn.com.dravavex.speedmaster.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * An image button that writes its content description over its image, so that the word shows
 * and hides with the button.
 */
public class LabelImageView extends ImageView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LabelImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // The 10 sp size is converted to pixels with the display metrics, so the label follows the
        // font scale.
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CharSequence label = getContentDescription();
        if (label != null) {
            // ascent is negative, so with height 100, ascent -20 and descent 5 the baseline is
            // (100 + 20 - 5) / 2 = 57.5, placing the text from 37.5 to 62.5, centred at 50.
            canvas.drawText(label.toString(), getWidth() / 2f,
                    (getHeight() - mPaint.ascent() - mPaint.descent()) / 2f, mPaint);
        }
    }
}
