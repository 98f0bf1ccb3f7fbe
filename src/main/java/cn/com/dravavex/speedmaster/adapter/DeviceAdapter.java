/*
 * Feeds a ListView of BleDevice rows. Each row shows the device name, with the connected label
 * added when the device is connected, and a background that marks the checked row first and then
 * connected rows. The checked position is set from outside and only shows on the next getView, so
 * the caller must refresh the list after setting it. getAdapterView caches child lookups in the
 * row view's tag, so recycled rows skip findViewById.
 */
package cn.com.dravavex.speedmaster.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.heaton.blelibrary.ble.BleDevice;
import cn.com.dravavex.speedmaster.R;

import java.util.List;

/**
 * The cars of the connect dialog: name and connected state of each, the chosen row marked.
 */
public class DeviceAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<BleDevice> mList;
    /**
     * -1 matches no row, so nothing is checked until setCheckedItemPosition is called.
     */
    private int mCheckedItemPosition = -1;

    public DeviceAdapter(Context context, List<BleDevice> list) {
        mContext = context;
        mList = list;
    }

    public void setCheckedItemPosition(int position) {
        mCheckedItemPosition = position;
    }

    /**
     * The child view with that id, looked up once per row view.
     */
    @SuppressWarnings("unchecked")
    public static View getAdapterView(View convertView, int id) {
        // The tag holds a SparseArray keyed by view id, so nothing else may store a tag on the row
        // view or this cast fails.
        SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
        if (holder == null) {
            holder = new SparseArray<>();
            convertView.setTag(holder);
        }
        View child = holder.get(id);
        if (child == null) {
            child = convertView.findViewById(id);
            holder.put(id, child);
        }
        return child;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public BleDevice getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_device, parent, false);
        }
        BleDevice device = mList.get(position);
        TextView tvName = (TextView) getAdapterView(convertView, R.id.tv_name);
        tvName.setText(device.isConnected()
                ? device.getBleName() + "  " + mContext.getString(R.string.connected) : device.getBleName());
        // The checked mark wins over the connected mark, so a checked connected row gets the
        // checked background. Resource 0 clears the background so a recycled row does not keep an
        // earlier mark.
        if (position == mCheckedItemPosition) {
            tvName.setBackgroundResource(R.mipmap.item_connected_checked);
        } else if (device.isConnected()) {
            tvName.setBackgroundResource(R.mipmap.item_connected);
        } else {
            tvName.setBackgroundResource(0);
        }
        return convertView;
    }
}
