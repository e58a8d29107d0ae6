/*
 * Row holder that caches child views by id in a SparseArray, so findViewById runs once per id for
 * each holder and later lookups are a map read. The setters fetch their view through that cache
 * and return the holder so calls can be chained.
 */
package word.hello.com.module.adapter.recycler;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import word.hello.com.module.utils.StringUtils;

public class RecyclerHolder extends RecyclerView.ViewHolder {
    private Context context;
    private SparseArray<View> views;

    private RecyclerHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        views = new SparseArray<>();
    }

    /**
     * 获取ViewHolder
     *
     * @return ViewHolder
     */
    public static RecyclerHolder getRecyclerHolder(Context context, View itemView) {
        return new RecyclerHolder(context, itemView);
    }

    /**
     * 获取ViewHolder中的View
     *
     * @param viewId
     * @param <T>
     * @return View
     */
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: the caller's target type must match the view, or a ClassCastException
        // occurs where the result is assigned. An id that is not found stores null, so it is
        // searched again on the next call.
        return (T) view;
    }

    /**
     * Text goes through StringUtils.nullToEmpty before display. Returns this so calls can be
     * chained.
     */
    public RecyclerHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(StringUtils.nullToEmpty(text));
        return this;
    }


    public RecyclerHolder setImageResource(int viewId, int resId) {
        ImageView iv = getView(viewId);
        iv.setImageResource(resId);
        return this;
    }

    /**
     * Returns the live cache itself, not a copy.
     */
    public SparseArray<View> getViews() {
        return views;
    }


    public RecyclerHolder setGlideImage(int viewId, String url) {
        return this;
    }
}
