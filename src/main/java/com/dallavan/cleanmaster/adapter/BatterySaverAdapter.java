/*
 * Lists apps by icon and name with a checked radio button, and reports row taps by position. The
 * memory text is hidden once in each holder's constructor, so it never appears. The radio button
 * mirrors each item's isChecked at bind time. The adapter holds the caller's list itself, so
 * changes made through that list show only after the adapter is notified.
 */
package com.dallavan.cleanmaster.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dallavan.cleanmaster.model.NameSortedItem;
import com.too.spee.dean.R;

import java.util.List;

public class BatterySaverAdapter
        extends RecyclerView.Adapter<BatterySaverAdapter.ViewHolder> {
    private List<NameSortedItem> items;
    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public BatterySaverAdapter(List<NameSortedItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    @NonNull public BatterySaverAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_info, parent, false);
        return new BatterySaverAdapter.ViewHolder(view);
    }

    @Override public void onBindViewHolder(BatterySaverAdapter.ViewHolder holder, final int position) {
        NameSortedItem item = items.get(position);
        holder.appIcon.setImageDrawable(item.getIcon());
        holder.appName.setText(item.getName());
        holder.selected.setChecked(item.isChecked());
        // The position is read on tap rather than captured at bind, so it stays right after rows
        // move. The adapter changes no checked state itself: a tap only reaches itemClickListener,
        // and nothing happens if no listener is set.
        holder.itemView.setOnClickListener(view -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.app_memory) TextView appMemory;
        @BindView(R.id.app_selected) RadioButton selected;
        @BindView(R.id.app_name) TextView appName;
        @BindView(R.id.app_icon) ImageView appIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Hiding it in the constructor is enough, because no bind makes appMemory visible
            // again. INVISIBLE keeps its space in the row.
            appMemory.setVisibility(View.INVISIBLE);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
