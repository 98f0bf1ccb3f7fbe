/*
 * Shows song titles in a list, colouring the row at the play position amber and every other row
 * white. The play position is kept here and read back by callers, with -1 meaning no song is
 * playing. A new position only shows after the list is refreshed.
 */
package cn.com.dravavex.speedmaster.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.dravavex.speedmaster.R;
import cn.com.dravavex.speedmaster.vo.MusicVO;

import java.util.List;

/**
 * A list of songs with the one playing marked.
 */
public class LocalMusicAdapter extends BaseAdapter {
    private static final int COLOR_PLAYING = Color.parseColor("#FFC107");
    private final Context mContext;
    private final List<MusicVO> mList;
    private int mPlayPosition = -1;

    public LocalMusicAdapter(Context context, List<MusicVO> list) {
        mContext = context;
        mList = list;
    }

    public void setPlayPosition(int position) {
        mPlayPosition = position;
    }

    public int getPlayPosition() {
        return mPlayPosition;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public MusicVO getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item layout's root must itself be a TextView, because both a fresh inflate and a
        // recycled view are cast to one.
        TextView title = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.item_music, parent, false));
        title.setText(mList.get(position).getTitle());
        // The colour is set on every bind, so a recycled row that was marked goes back to white.
        title.setTextColor(position == mPlayPosition ? COLOR_PLAYING : Color.WHITE);
        return title;
    }
}
