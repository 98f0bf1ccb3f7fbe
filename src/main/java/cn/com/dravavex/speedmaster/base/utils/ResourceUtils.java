/*
 * Reads the drive screen's frame lists from array resources into plain arrays of drawable ids,
 * forward or reversed.
 */
package cn.com.dravavex.speedmaster.base.utils;

import android.content.Context;
import android.content.res.TypedArray;

import cn.com.dravavex.speedmaster.R;

/**
 * The road frames of the drive screen.
 */
public class ResourceUtils {

    public static int[] getRes(Context context) {
        return getFrames(context, R.array.order);
    }

    /**
     * The same frames in reverse order, for driving back.
     */
    public static int[] getReverseRes(Context context) {
        return getFrames(context, R.array.reverse);
    }

    private static int[] getFrames(Context context, int arrayRes) {
        TypedArray array = context.getResources().obtainTypedArray(arrayRes);
        int[] frames = new int[array.length()];
        for (int i = 0; i < frames.length; i++) {
            // An entry that is not a resource reads as 0.
            frames[i] = array.getResourceId(i, 0);
        }
        // The TypedArray is recycled once every id is copied out, so the returned array stays
        // valid.
        array.recycle();
        return frames;
    }
}
