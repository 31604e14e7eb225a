// Stand-in for the parallax RecyclerView library, package com.poliveira.parallaxrecyclerview
// (not served by any registry):
// a RecyclerView adapter over a list, with an optional header row at adapter position 0 that
// scrolls at half speed. Subclasses bind rows through the *Impl methods, which get data
// indexes (the header is not counted); a click on a row reports its data index.
package com.poliveira.parallaxrecyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class ParallaxRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_HEADER = 2;
    private List<T> data;
    private View header;
    private OnClickEvent onClickEvent;

    public interface OnClickEvent {
        void onClick(View v, int position);
    }

    public ParallaxRecyclerAdapter(List<T> data) {
        this.data = data;
    }

    public abstract void onBindViewHolderImpl(RecyclerView.ViewHolder holder, ParallaxRecyclerAdapter<T> adapter, int position);

    public abstract RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup parent, ParallaxRecyclerAdapter<T> adapter, int viewType);

    public abstract int getItemCountImpl(ParallaxRecyclerAdapter<T> adapter);

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /** Inserts item at the data index position. */
    public void addItem(T item, int position) {
        data.add(position, item);
        notifyItemInserted(position + headerCount());
    }

    public void setOnClickEvent(OnClickEvent onClickEvent) {
        this.onClickEvent = onClickEvent;
    }

    public void setParallaxHeader(final View header, RecyclerView view) {
        this.header = header;
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // While shown, the header moves half as far as the rows.
                if (header.getParent() == recyclerView) {
                    header.setTranslationY(-header.getTop() / 2f);
                }
            }
        });
        notifyDataSetChanged();
    }

    private int headerCount() {
        return header == null ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < headerCount() ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(header) {
            };
            holder.setIsRecyclable(false);
            return holder;
        }
        return onCreateViewHolderImpl(parent, this, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_HEADER) {
            return;
        }
        onBindViewHolderImpl(holder, this, position - headerCount());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = holder.getBindingAdapterPosition();
                if (onClickEvent != null && adapterPosition != RecyclerView.NO_POSITION) {
                    onClickEvent.onClick(v, adapterPosition - headerCount());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return getItemCountImpl(this) + headerCount();
    }
}
