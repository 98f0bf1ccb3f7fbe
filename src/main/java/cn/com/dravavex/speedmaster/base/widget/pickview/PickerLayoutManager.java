/*
 * Turns a LinearLayoutManager into a wheel. onMeasure sizes the list to mItemCount rows and pads
 * it so the end rows can reach the centre, and a LinearSnapHelper parks a row at the centre. Each
 * layout and each scroll rescale the visible rows by their distance from the centre.
 * reportSelected runs after layout and when scrolling goes idle.
 */
package cn.com.dravavex.speedmaster.base.widget.pickview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A vertical wheel picker: shows itemCount rows, snaps a row to the centre, scales (down to
 * scale) and, with alpha, fades the rows away from the centre, and reports the centred row
 * whenever the list comes to rest.
 */
public class PickerLayoutManager extends LinearLayoutManager {
    private final RecyclerView mRecyclerView;
    private final int mItemCount;
    private final float mScale;
    private final boolean isAlpha;
    private OnSelectedViewListener mOnSelectedViewListener;
    /**
     * Starts as NO_POSITION, so the first report after layout always differs from it and reaches
     * the listener.
     */
    private int mSelectedPosition = RecyclerView.NO_POSITION;

    public PickerLayoutManager(Context context, RecyclerView recyclerView, int orientation, boolean reverseLayout,
                               int itemCount, float scale, boolean isAlpha) {
        super(context, orientation, reverseLayout);
        mRecyclerView = recyclerView;
        mItemCount = itemCount;
        mScale = scale;
        this.isAlpha = isAlpha;
        new LinearSnapHelper().attachToRecyclerView(recyclerView);
        // With clipping to padding off, rows scrolled into the top and bottom padding are still
        // drawn.
        recyclerView.setClipToPadding(false);
    }

    public void setOnSelectedViewListener(OnSelectedViewListener listener) {
        mOnSelectedViewListener = listener;
    }

    /**
     * Sizes the list to itemCount rows and pads it so the first and last rows can reach the centre.
     */
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        if (getItemCount() == 0 || mItemCount <= 0) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        // Only the first row is measured; its height stands for every row, so rows are expected to
        // share one height.
        View row = recycler.getViewForPosition(0);
        measureChildWithMargins(row, 0, 0);
        int rowHeight = getDecoratedMeasuredHeight(row);
        recycler.recycleView(row);
        // Example: 5 rows of 40 px give pad 2 × 40 = 80 and height 200; the first row then spans
        // 80 to 120, centred on 100, the list's centre.
        int pad = mItemCount / 2 * rowHeight;
        mRecyclerView.setPadding(0, pad, 0, pad);
        setMeasuredDimension(View.MeasureSpec.getSize(widthSpec), rowHeight * mItemCount);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // Turning auto-measure off makes RecyclerView call the onMeasure above instead of
        // measuring by a layout pass.
        return false;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        scaleChildren();
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        reportSelected();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        scaleChildren();
        return scrolled;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            reportSelected();
        }
    }

    private float center() {
        return getHeight() / 2f;
    }

    private float childCenter(View child) {
        return (getDecoratedTop(child) + getDecoratedBottom(child)) / 2f;
    }

    private void scaleChildren() {
        float center = center();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Distance is divided by the half height and capped at 1. Example: half height 100 and
            // scale 0.5, with a row 50 px off centre, give distance 0.5 and factor 1 - 0.5 × 0.5 =
            // 0.75. Rows 100 px or more off centre stay at 0.5.
            float distance = Math.min(1f, Math.abs(childCenter(child) - center) / center);
            float factor = 1f - (1f - mScale) * distance;
            child.setScaleX(factor);
            child.setScaleY(factor);
            if (isAlpha) {
                child.setAlpha(factor);
            }
        }
    }

    private void reportSelected() {
        View selected = null;
        float best = Float.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float distance = Math.abs(childCenter(child) - center());
            if (distance < best) {
                best = distance;
                selected = child;
            }
        }
        if (selected == null) {
            return;
        }
        int position = getPosition(selected);
        // The position is recorded only when a listener is set, and the listener hears a row only
        // once until another row is chosen.
        if (position != mSelectedPosition && mOnSelectedViewListener != null) {
            mSelectedPosition = position;
            mOnSelectedViewListener.onSelectedView(selected, position);
        }
    }

    public interface OnSelectedViewListener {
        void onSelectedView(View view, int position);
    }
}
