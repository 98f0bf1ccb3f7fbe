/*
 * Draws a bitmap rotated by mDegree and changes that angle as a finger drags around the view's
 * centre. On each move the angle is the degree held at touch-down plus the finger's angular travel
 * since then, wrapped to ±180 and clamped to ±MAX_DEGREE. report() turns the angle into LEFT,
 * RIGHT or STOP and calls the listener only when that state changes. Release or cancel puts the
 * angle back to 0, reports STOP and then calls onWheelUp.
 */
package cn.com.dravavex.speedmaster.ui.wheel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A steering wheel turned by dragging around its centre, up to MAX_DEGREE either way. Past
 * TURN_DEGREE it reports a turn to the left (anticlockwise) or right; released, it springs back to
 * the centre.
 */
public class RotatView extends View {
    private static final float MAX_DEGREE = 90;
    /**
     * The bands are strict: an angle of exactly ±20 still counts as STOP.
     */
    private static final float TURN_DEGREE = 20;
    private static final int STOP = 0;
    private static final int LEFT = 1;
    private static final int RIGHT = 2;

    private Bitmap mBitmap;
    private final Rect mBounds = new Rect();
    private float mDegree;
    private float mDownDegree;
    /**
     * Finger angle and wheel angle at touch-down; each move is measured from these, so the wheel
     * keeps its position across a new grip.
     */
    private float mDownAngle;
    /**
     * The last state passed to the listener; report compares against it so repeated moves in the
     * same band do not call again.
     */
    private int mDirection = STOP;
    private OnDirectionChangedLisenter mLisenter;

    public RotatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRotatDrawableResource(int resId) {
        mBitmap = BitmapFactory.decodeResource(getResources(), resId);
        invalidate();
    }

    public void setDirectionLisenter(OnDirectionChangedLisenter lisenter) {
        mLisenter = lisenter;
    }

    /**
     * Puts the wheel back to the centre without reporting.
     */
    public void resetDegree() {
        mDegree = 0;
        // Setting STOP means the next move out of the centre band is reported again.
        mDirection = STOP;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Until a drawable resource is set, nothing is drawn.
        if (mBitmap == null) {
            return;
        }
        int size = Math.min(getWidth(), getHeight());
        // The bitmap is scaled into the largest centred square; for a 200×100 view, size is 100
        // and the bounds are (50, 0, 150, 100).
        mBounds.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        canvas.save();
        // The canvas is turned about the view's centre; a positive angle turns clockwise on
        // screen, so negative mDegree shows as a left turn.
        canvas.rotate(mDegree, getWidth() / 2f, getHeight() / 2f);
        canvas.drawBitmap(mBitmap, null, mBounds, null);
        canvas.restore();
    }

    private float angleOf(MotionEvent event) {
        // Screen y grows downwards, so this angle grows clockwise and has the same sense as
        // mDegree; its range is −180 to 180.
        return (float) Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false lets a disabled wheel's touches pass to other views.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownAngle = angleOf(event);
                mDownDegree = mDegree;
                if (mLisenter != null) {
                    mLisenter.onWheelDown();
                }
                // The down event is claimed so that this view receives the moves and the release
                // that follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                float turned = angleOf(event) - mDownAngle;
                // This undoes the jump at ±180: starting at 170° and moving to −170° gives −340,
                // which becomes +20.
                if (turned > 180) {
                    turned -= 360;
                } else if (turned < -180) {
                    turned += 360;
                }
                // The result is clamped: a wheel gripped at 80° and turned a further 30° stops at
                // 90.
                mDegree = Math.max(-MAX_DEGREE, Math.min(MAX_DEGREE, mDownDegree + turned));
                invalidate();
                report(mDegree < -TURN_DEGREE ? LEFT : mDegree > TURN_DEGREE ? RIGHT : STOP);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDegree = 0;
                invalidate();
                // A listener that was told left or right hears stop before onWheelUp.
                report(STOP);
                if (mLisenter != null) {
                    mLisenter.onWheelUp();
                }
                return true;
        }
        // Other actions, such as a second pointer, are not handled here.
        return false;
    }

    private void report(int direction) {
        // With no listener set, the state is not recorded either, so a listener set later hears
        // the current band on the next move.
        if (direction == mDirection || mLisenter == null) {
            return;
        }
        mDirection = direction;
        if (direction == LEFT) {
            mLisenter.onDirectionLeft();
        } else if (direction == RIGHT) {
            mLisenter.onDirectionRight();
        } else {
            mLisenter.onDirectionStop();
        }
    }

    public interface OnDirectionChangedLisenter {
        void onDirectionLeft();

        void onDirectionRight();

        void onDirectionStop();

        void onWheelDown();

        void onWheelUp();
    }
}
