/*
 * Binds running-app entries to rows and passes row taps to an OnItemClickListener as the row's
 * current position. Each bind sets icon, title and checked state from the item, and sets the
 * memory text or hides views depending on the SDK level. The list is the caller's own, so changes
 * to it appear only after the adapter is notified.
 */
package com.dallavan.cleanmaster.adapter;

import android.os.Build;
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

import com.dallavan.cleanmaster.model.AppMemoryItem;
import com.dallavan.cleanmaster.util.FileSizeUtils;
import com.too.spee.dean.R;

import java.util.List;

/**
 * Lists running apps with their memory. On Android O and later the memory text and the selection button are hidden.
 */
public class CleanMemoryAdapter
        extends RecyclerView.Adapter<CleanMemoryAdapter.ViewHolder> {
    private List<AppMemoryItem> items;
    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public CleanMemoryAdapter(List<AppMemoryItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    @NonNull public CleanMemoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_info, parent, false);
        return new CleanMemoryAdapter.ViewHolder(view);
    }

    @Override public void onBindViewHolder(CleanMemoryAdapter.ViewHolder holder, final int position) {
        AppMemoryItem item = items.get(position);
        holder.appIcon.setImageDrawable(item.getIcon());
        holder.appName.setText(item.getTitle());
        // from Android O on, memory and selection are hidden
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            holder.appMemory.setVisibility(View.INVISIBLE);
            holder.selected.setVisibility(View.INVISIBLE);
        } else {
            // getMemory() goes through formatSize, so the value is shown as a byte size.
            holder.appMemory.setText(FileSizeUtils.formatSize(item.getMemory()));
        }
        // setChecked runs on every version, so the hidden button on O and later still carries the
        // item's state.
        holder.selected.setChecked(item.isChecked());
        // Taps reach the listener on every version, even where the selection button is hidden.
        // getAdapterPosition is read at tap time and can be NO_POSITION (-1) if the row has just
        // been removed.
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
            // Unlike BatterySaverAdapter, the constructor hides nothing; visibility is decided on
            // each bind from the SDK level.
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
