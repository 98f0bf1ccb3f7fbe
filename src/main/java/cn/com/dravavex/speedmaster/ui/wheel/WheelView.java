/*
 * Draws a square joystick whose knob bitmap follows the finger, and turns the knob's offset from
 * the view centre into an angle in degrees, a power from 0 to 100 and a four-way direction.
 * onSizeChanged sets the travel radius and the starting knob position, and onDraw recomputes the
 * centre on every draw. onTouchEvent moves the knob, clamps it to the circle and reports angle,
 * power and direction to the registered OnMyWheelMoveListener on every move and on release. The
 * orientation setting can restrict the knob to one axis, with a dead zone around the centre and an
 * out-of-range latch that lasts until the finger lifts.
 */
package cn.com.dravavex.speedmaster.ui.wheel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import cn.com.heaton.blelibrary.ble.BleLog;
import cn.com.dravavex.speedmaster.R;

public class WheelView extends View {
    private static final String TAG = "MyWheel";
    public static final int DIRECTION_STOP = 0;  //停止
    public static final int DIRECTION_FORWARD = 1;  //前
    public static final int DIRECTION_BACK = 2; //后
    public static final int DIRECTION_LEFT = 3;  //左
    public static final int DIRECTION_RIGHT = 4;  //右
    public static final int ORIENTATION_HORIZONTAL = 0;
    public static final int ORIENTATION_VERTICAL = 1;
    //八个方向
    public static final int RIGHT = 5;
    public static final int LEFT = 1;
    public static final int BOTTOM = 7;
    public static final int FRONT = 3;
    public static final int LEFT_FRONT = 2;
    public static final int FRONT_RIGHT = 4;
    public static final int BOTTOM_LEFT = 8;
    public static final int RIGHT_BOTTOM = 6;
    /**
     * Degrees per radian, used to turn the radians from Math.atan into degrees.
     */
    private final double RAD = 57.2957795;//恒定值
    /**
     * Minimum power, in percent of joystickRadius, below which getDirection reports
     * DIRECTION_STOP.
     */
    public static final int TOUCH_RANGE = 30;
    private Paint mainCircle;
    private Paint secondaryCircle;
    private Paint button;
    private Paint horizontalLine;
    private Paint verticalLine;
    /**
     * The default of 2 matches neither ORIENTATION_HORIZONTAL nor ORIENTATION_VERTICAL, so until
     * setOrientation is called the knob follows both touch coordinates freely.
     */
    private int ORIENTATION_DEFAULT = 2;
    /**
     * Set only in onDraw, so before the first draw both are 0 and resetView or a release would
     * move the knob to the top-left corner.
     */
    public double centerX = 0;
    public double centerY = 0;
    /**
     * getAngle keeps its sign so that a knob straight below the centre is reported as -180 or 180,
     * matching the side it came from.
     */
    private int lastAngle = 0;
    private int lastPower = 0;
    /**
     * Knob centre in view pixels; when it equals the centre the unchecked bitmap is drawn.
     */
    private int xPosition = 0;
    private int yPosition = 0;
    private int buttonRadius;
    private int joystickRadius;
    private OnMyWheelMoveListener onmywheelMoveListener;
    public static final long DEFAULT_LOOP_INTERVAL = 100;
    private boolean isEnable = true;
    /**
     * Screen size from display metrics rather than the view size; vertical mode compares the
     * view-local touch X with a third of this width.
     */
    private int heigth, width;
    private Bitmap wheel_circle, wheel_circle_checked;
    /**
     * Once set, every later event in the gesture is refused until ACTION_UP or ACTION_CANCEL
     * clears it.
     */
    private boolean isOutRange = false;
    /**
     * True once a move has started on the knob, so later moves may leave the knob's bitmap and
     * still drag it.
     */
    private boolean isEnableTouch = false;

    public WheelView(Context context) {
        super(context);
        initMyWheel();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMyWheel();
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initMyWheel();
    }

    public void setOrientation(int orientation) {
        this.ORIENTATION_DEFAULT = orientation;

    }

    /**
     * Hit test against the rectangle of the unchecked knob bitmap centred on the current knob
     * position, not against the whole view.
     */
    private boolean isCenterCircleTouch(MotionEvent event) {
        return event.getX() >= (xPosition - wheel_circle.getWidth() / 2)
                && event.getX() <= (xPosition + wheel_circle.getWidth() / 2)
                && event.getY() >= (yPosition - wheel_circle.getHeight() / 2)
                && event.getY() <= (yPosition + wheel_circle.getHeight() / 2);

    }

    /*
     * 角度
     */
    private int getAngle() {
        // 0 is straight up and angles grow clockwise to 180 at the bottom, with the left half
        // negative; for example, an offset of (10, -10) gives atan(-1) = -45 plus 90 = 45, and
        // (-10, -10) gives 45 minus 90 = -45.
        if (xPosition > centerX) {
            if (yPosition < centerY) {
                return (lastAngle = (int) (RAD * Math.atan((yPosition - centerY) / (xPosition - centerX)) + 90));
            } else if (yPosition > centerY) {
                return (lastAngle = (int) (RAD * Math.atan((yPosition - centerY) / (xPosition - centerX))) + 90);
            } else {
                return (lastAngle = 90);
            }
        } else if (xPosition < centerX) {
            if (yPosition < centerY) {
                return (lastAngle = (int) (RAD * Math.atan((yPosition - centerY) / (xPosition - centerX)) - 90));
            } else if (yPosition > centerY) {
                return (lastAngle = (int) (RAD * Math.atan((yPosition - centerY) / (xPosition - centerX))) - 90);
            } else {
                return (lastAngle = -90);
            }
        } else {
            // On the vertical centre line atan would divide by zero, so above or at the centre
            // gives 0 and below it gives ±180 by the sign of the previous angle.
            if (yPosition <= centerY) {
                return (lastAngle = 0);
            } else {
                if (lastAngle < 0) {
                    return (lastAngle = -180);
                } else {
                    return (lastAngle = 180);
                }
            }
        }
    }

    /*
     * 方向 8个方向
     */
    private int getDirection1() {
        int direction = 0;
        // Works from the stored lastPower and lastAngle, so it reflects the most recent getAngle
        // and getPower calls rather than recomputing them.
        if (lastPower == 0 && lastAngle == 0) {
            direction = 0;
        } else {
            int abs = 0;
            if (lastAngle <= 0) {
                abs = 90 + (lastAngle * -1);
            }
            // For example, lastAngle -45 gives abs 135, then (22 + 135) / 45 + 1 = 4; a positive
            // lastAngle leaves abs at 0 and gives 1.
            direction = (22 + abs) / 45 + 1;

            while (direction > 8) {
                if (lastAngle <= 90) {
                    abs = 90 - lastAngle;
                } else {
                    abs = 360 - (lastAngle - 90);
                }
                direction = (22 + abs) / 45 + 1;
            }
        }
        return direction;
    }

    /*
     * 方向 4个方向
     */
    private int getDirection() {
        int direction = DIRECTION_STOP;
        // getAngle is called first so lastAngle is updated even when the power check below returns
        // STOP.
        int angle = getAngle();
        BleLog.e(TAG, "angle: " + angle);
        if (getPower() < TOUCH_RANGE) {
            return direction;
        }
        // The sign picks right or left; the 40 to 50 and 120 to 140 bands match no case and stay
        // DIRECTION_STOP.
        int abs_angle = Math.abs(angle);
        if (angle >= 0) {
            if (abs_angle > 50 && abs_angle < 120) {
                direction = DIRECTION_RIGHT;
            } else if (abs_angle < 40) {
                direction = DIRECTION_FORWARD;
            } else if (abs_angle > 140) {
                direction = DIRECTION_BACK;
            }

        } else {
            if (abs_angle > 50 && abs_angle < 120) {
                direction = DIRECTION_LEFT;
            } else if (abs_angle < 40) {
                direction = DIRECTION_FORWARD;
            } else if (abs_angle > 140) {
                direction = DIRECTION_BACK;
            }
        }
        return direction;
    }

    /*
     * 获取半径
     */
    private int getPower() {
        // Distance from centre as a percentage of joystickRadius, for example 65 px with a radius
        // of 130 gives 50; clamping in onTouchEvent keeps it at most 100.
        return lastPower = (int) (100 * Math.sqrt((xPosition - centerX)
                * (xPosition - centerX) + (yPosition - centerY)
                * (yPosition - centerY)) / joystickRadius);
    }

    /*
     * 定义控件大小
     */
    private int measure(int measureSpec) {
        int result = 0;
        // Decode the measurement specifications.
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // UNSPECIFIED falls back to 200 px, while EXACTLY and AT_MOST both take the given size.
        if (specMode == View.MeasureSpec.UNSPECIFIED) {
            result = 200;
        } else {
            result = specSize;
        }
        return result;
    }

    /*
     * 初始化
     */
    protected void initMyWheel() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        heigth = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;
        wheel_circle = BitmapFactory.decodeResource(getResources(), R.mipmap.wheel_circle);
        wheel_circle_checked = BitmapFactory.decodeResource(getResources(), R.mipmap.wheel_circle_checked);
    }

    /*
     * 画图
     */
    protected void onDraw(Canvas canvas) {
        // Integer halves of the view size, so an odd width of 401 gives a centre of 200.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;

        if (xPosition == centerX && yPosition == centerY) {
            canvas.drawBitmap(wheel_circle, xPosition - wheel_circle.getWidth() / 2, yPosition - wheel_circle.getHeight() / 2, null);
        } else {
            canvas.drawBitmap(wheel_circle_checked, xPosition - wheel_circle_checked.getWidth() / 2, yPosition - wheel_circle_checked.getHeight() / 2, null);
        }
    }

    /*
     * 复位置控件
     */
    public void resetView() {
        xPosition = (int) centerX;
        yPosition = (int) centerY;
        invalidate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /*
     * 定义控件大小
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The smaller of the two measured sides is used for both, keeping the view square.
        int d = Math.min(measure(widthMeasureSpec),
                measure(heightMeasureSpec));
        setMeasuredDimension(d, d);
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both coordinates use the width, which equals the height only because onMeasure makes the
        // view square.
        xPosition = getWidth() / 2;
        yPosition = getWidth() / 2;
        double d = Math.min(w, h) / 2;
        buttonRadius = (int) (d * 0.2);
        // For example, a 400 px view gives d = 200, so the knob can travel 130 px from the centre.
        joystickRadius = (int) (d * 0.65);
    }

    /*
     * 拖动事件
     */
    public boolean onTouchEvent(MotionEvent event) {
        BleLog.e(TAG, "onTouchEvent: ++++");
        // On release, or when a parent cancels the drag, the knob recentres and reports angle 0,
        // power 0 and STOP. Both latches clear before the range check below.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            isEnableTouch = false;
            isOutRange = false;
            BleLog.e(TAG, "onTouchEvent: 松开");
            xPosition = (int) centerX;
            yPosition = (int) centerY;
            if (onmywheelMoveListener != null) {
                onmywheelMoveListener.onValueChanged(WheelView.this, getAngle(),
                        getPower(), getDirection());
            }
            invalidate();
        }
        BleLog.e(TAG, "onTouchEvent: isOutRange" + isOutRange);
        if (isEnable && !isOutRange) {
            if ((onmywheelMoveListener != null)
                    && (event.getAction() == MotionEvent.ACTION_MOVE)) {
                // The first move of a gesture must land on the knob bitmap; otherwise the event is
                // refused and nothing is reported.
                if (!isEnableTouch) {
                    if (!isCenterCircleTouch(event)) {
                        BleLog.e(TAG, "onTouchEvent: ----没有经过区域了");
                        isEnableTouch = false;
                        return false;
                    } else {
                        BleLog.e(TAG, "onTouchEvent: ----经过区域了");
                        isEnableTouch = true;
                    }
                }
                if (ORIENTATION_DEFAULT == ORIENTATION_HORIZONTAL) {
                    BleLog.e(TAG, "onTouchEvent:水平 " + event.getX());
                    if ((int) event.getX() >= 0) {
                        xPosition = (int) event.getX();
                        // Within 100 px of the centre the knob snaps to one pixel left of it,
                        // giving a power of about 1 and so DIRECTION_STOP, while the checked
                        // bitmap is still drawn.
                        if (Math.abs(xPosition - centerX) < 100) {
                            BleLog.e(TAG, "onTouchEvent: 触发缓冲区");
                            xPosition = (int) centerX - 1;
                        }
                    } else if ((int) event.getX() < -100) {
                        xPosition = (int) centerX;
                        isOutRange = true;
                    }

                } else if (ORIENTATION_DEFAULT == ORIENTATION_VERTICAL) {
                    BleLog.e(TAG, "onTouchEvent:竖直 " + event.getX());
                    // The finger must stay in the left third of the screen width, measured against
                    // the view-local X, to drag vertically; within 90 px of the centre the knob
                    // snaps one pixel above it.
                    if ((int) event.getX() <= width / 3) {
                        yPosition = (int) event.getY();
                        if (Math.abs(yPosition - centerY) < 90) {
                            BleLog.e(TAG, "onTouchEvent: 触发缓冲区");
                            yPosition = (int) centerY - 1;
                        }
                    } else if ((int) event.getX() > width / 3) {
                        yPosition = (int) centerY;
                        isOutRange = true;
                    }
                } else {
                    xPosition = (int) event.getX();
                    yPosition = (int) event.getY();
                }

                // Keeps the knob inside the travel circle by scaling its offset; for example, with
                // the centre at (200, 200) and a radius of 130, a touch at (400, 200) has abs 200
                // and becomes x = 200 * 130 / 200 + 200 = 330.
                double abs = Math.sqrt((xPosition - centerX)
                        * (xPosition - centerX) + (yPosition - centerY)
                        * (yPosition - centerY));
                if (abs > joystickRadius) {
                    xPosition = (int) ((xPosition - centerX)
                            * joystickRadius / abs + centerX);
                    yPosition = (int) ((yPosition - centerY)
                            * joystickRadius / abs + centerY);
                }
                invalidate();
                if (onmywheelMoveListener != null) {
                    // Arguments are evaluated left to right, so getDirection's own getAngle call
                    // sees the lastAngle just set and returns the same angle.
                    onmywheelMoveListener.onValueChanged(WheelView.this, getAngle(),
                            getPower(), getDirection());
                }
            }
            return true;
        } else {
            return false;
        }

    }

    /**
     * Turning this off makes onTouchEvent refuse moves, but a release still recentres the knob and
     * reports STOP.
     */
    public void setEnable(boolean value) {
        isEnable = value;
    }

    public void setOnMyWheelMoveListener(
            OnMyWheelMoveListener onmywheelMoveListener) {
        this.onmywheelMoveListener = onmywheelMoveListener;
    }

    public interface OnMyWheelMoveListener {
        void onValueChanged(WheelView wheelView, int angle, int power, int direction);
    }
}
