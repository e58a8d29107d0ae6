/*
 * Base adapter that shows every row of a list with one item layout and leaves filling each row to
 * the subclass's convert. The RecyclerView is stored while attached, so the click and long-click
 * handlers set in onBindViewHolder can look up a row's current position when the tap happens. The
 * list methods change the backing list and then tell the adapter to refresh. The list is kept by
 * reference, so the caller and the adapter share it.
 */
package word.hello.com.module.adapter.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerHolder> {
    public Context context;
    private LayoutInflater inflater;
    private int itemLayoutId;
    /**
     * May be null: getItemCount then reports 0, and only addItem and clear replace it with a new
     * ArrayList; insert, delete and binding need it non-null.
     */
    private List<T> list;

    private OnItemClickListener listener;
    private OnItemLongClickListener longClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    public CommonRecyclerAdapter(Context context, int itemLayoutId, List<T> list) {
        this.context = context;
        this.list = list;
        this.itemLayoutId = itemLayoutId;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(itemLayoutId, parent, false);
        return RecyclerHolder.getRecyclerHolder(context, view);
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        // Handlers are set again on every bind and read the position from the RecyclerView at
        // click time instead of capturing position, so a row shifted by later inserts still
        // reports the right index; taps are ignored while detached, when recyclerView is null.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null && v != null && recyclerView != null) {
                listener.onItemClick(recyclerView, v, recyclerView.getChildAdapterPosition(v));
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            // Returns true, consuming the long press, whenever a listener ran; the listener's own
            // boolean is not used.
            boolean result = false;
            if (longClickListener != null && v != null && recyclerView != null) {
                longClickListener.onItemLongClick(recyclerView, v, recyclerView.getChildAdapterPosition(v));
                result = true;
            }
            return result;
        });
        convert(holder, list.get(position), position);

    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * position must lie in 0..size, e.g. 0 puts the item first and size appends it; anything else
     * makes List.add throw IndexOutOfBoundsException.
     */
    public void insert(T data, int position) {
        list.add(position, data);
        notifyItemInserted(position);
    }

    public void setList(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return list;
    }

    public void delete(int position) {
        list.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(item);
        notifyDataSetChanged();
    }

    public void clear() {
        if (list == null) {
            list = new ArrayList<>();
        }
        list.clear();
        notifyDataSetChanged();
    }

    public abstract void convert(RecyclerHolder holder, T item, int position);


    public interface OnItemClickListener {

        void onItemClick(RecyclerView parent, View view, int position);
    }

    public interface OnItemLongClickListener {

        boolean onItemLongClick(RecyclerView parent, View view, int position);
    }

    private RecyclerView recyclerView;
}
