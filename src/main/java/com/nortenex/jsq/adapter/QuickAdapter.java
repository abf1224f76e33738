/*
 * Generic RecyclerView adapter: subclasses supply a layout per view type through getLayoutId and
 * fill each row in convert, which receives the holder, the item and its position. VH inflates the
 * layout and caches child views by id. The data list is kept by reference, so callers must notify
 * the adapter after changing it.
 */
package com.nortenex.jsq.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class QuickAdapter<T> extends RecyclerView.Adapter<QuickAdapter.VH> {
    private List<T> mDatas;

    public QuickAdapter(List<T> datas) {
        this.mDatas = datas;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return VH.get(parent, getLayoutId(viewType));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Binding happens entirely in the subclass's convert.
        convert(holder, mDatas.get(position), position);
    }

    public abstract void convert(VH holder, T t, int position);

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public abstract int getLayoutId(int viewType);

    public static class VH extends RecyclerView.ViewHolder {
        private SparseArray<View> mViews;
        private View mConvertView;

        private VH(View itemView) {
            super(itemView);
            mConvertView = itemView;
            mViews = new SparseArray<>();
        }

        public static VH get(ViewGroup parent, int layoutId) {
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            return new VH(view);
        }

        /**
         * @param viewId view的id
         * @param <T>    views
         * @return 兼容所有View
         */
        public <T extends View> T getView(int viewId) {
            // Each id is looked up with findViewById once per holder; later calls come from the
            // SparseArray.
            View view = mViews.get(viewId);
            if (view == null) {
                view = mConvertView.findViewById(viewId);
                mViews.put(viewId, view);
            }
            // Unchecked cast: asking for the wrong view type fails with ClassCastException where
            // the result is assigned.
            return (T) view;
        }

        public void setText(int id, String text) {
            // The id must belong to a TextView.
            TextView tv = getView(id);
            tv.setText(text);
        }
    }
}
