/*
 * Binds program steps to RecyclerView rows, using a layout the caller supplies that must contain
 * iv_img and tv_time. Each step shows its selected image while isSelected is true, otherwise its
 * normal image, together with its time text. The list is read live, so the caller notifies the
 * adapter after changing steps or their selection.
 */
package cn.com.dravavex.speedmaster.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dravavex.speedmaster.R;
import cn.com.dravavex.speedmaster.vo.MixVO;

import java.util.List;

/**
 * The steps of a program: each step's direction image (its selected image while it plays) and its
 * time.
 */
public class MixAdapter extends RecyclerView.Adapter<MixAdapter.ViewHolder> {
    private final Context mContext;
    private final int mLayout;
    private final List<MixVO> mList;

    public MixAdapter(Context context, int layout, List<MixVO> list) {
        mContext = context;
        mLayout = layout;
        mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(mLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MixVO vo = mList.get(position);
        Integer img = vo.isSelected() ? vo.getImg_selected() : vo.getImg();
        // Either image may be null; resource 0 then clears the ImageView instead of unboxing a
        // null Integer, which would throw.
        holder.ivImg.setImageResource(img == null ? 0 : img);
        holder.tvTime.setText(vo.getTime());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivImg;
        final TextView tvTime;

        /**
         * Both child views are looked up once when the row is created, so binding only sets
         * content.
         */
        ViewHolder(View itemView) {
            super(itemView);
            ivImg = itemView.findViewById(R.id.iv_img);
            tvTime = itemView.findViewById(R.id.tv_time);
        }
    }
}
