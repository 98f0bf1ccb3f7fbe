/*
 * Pages a ViewPager through a list of image resources as if the list were endless. The count is
 * Integer.MAX_VALUE, and each page builds a fresh ImageView that the pager removes again when it
 * destroys the page.
 */
package cn.com.dravavex.speedmaster.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * The endless car carousel: page n shows image n modulo the number of images.
 */
public class ScenesAdapter extends PagerAdapter {
    private final Context mContext;
    private final List<Integer> mImages;

    public ScenesAdapter(Context context, List<Integer> images) {
        mContext = context;
        mImages = images;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key returned by instantiateItem is the ImageView itself, so identity matches a
        // page to its view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(mContext);
        // With three images, page 7 shows image 7 % 3 = 1; the modulo needs at least one image in
        // the list.
        image.setImageResource(mImages.get(position % mImages.size()));
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
