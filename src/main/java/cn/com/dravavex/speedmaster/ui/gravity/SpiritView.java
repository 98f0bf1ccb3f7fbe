/*
 * Draws an indicator in three bitmap layers: a background, a ring centred on it, and a dot at an
 * offset set through setBubbleXY. That method stores the offset and requests a redraw.
 */
package cn.com.dravavex.speedmaster.ui.gravity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import cn.com.dravavex.speedmaster.R;

public class SpiritView extends View {

	private static final String TAG = "SpiritView";

	public Bitmap back;
	public Bitmap bubble;
	public int bubbleX;
	public int bubbleY;
	public Bitmap bitmap;

	public SpiritView(Context context, AttributeSet attrs) {
		super(context, attrs);

		bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.gravity_circle_bg);
		back = BitmapFactory.decodeResource(getResources(), R.mipmap.gravity_circle);
		bubble = BitmapFactory.decodeResource(getResources(), R.mipmap.gravity_point);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawBitmap(bitmap, 0, 0, null);
		// Centring offset, for example: a 200-pixel-wide background and a 160-pixel ring give (200
		// - 160) / 2 = 20.
		canvas.drawBitmap(back, (bitmap.getWidth() - back.getWidth()) / 2, (bitmap.getHeight() - back.getHeight()) / 2,
				null);
		// bubbleX and bubbleY are measured from the ring's top-left corner, not from the view's,
		// because the ring's centring offset is added to them.
		canvas.drawBitmap(bubble, bubbleX + (bitmap.getWidth() - back.getWidth()) / 2,
				bubbleY + (bitmap.getHeight() - back.getHeight()) / 2, null);
	}

	public void setBubbleXY(int x, int y) {
		bubbleX = x;
		bubbleY = y;

		invalidate();
	}

}
