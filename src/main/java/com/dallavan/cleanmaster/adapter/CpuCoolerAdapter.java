/*
 * Shows a read-only list of apps by icon and name. Neither the memory text nor the selection
 * button is visible: appMemory is hidden once when each holder is made, and selected is hidden on
 * every bind. The adapter sets no click handler on rows, and it has no listener interface.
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

public class CpuCoolerAdapter
        extends RecyclerView.Adapter<CpuCoolerAdapter.ViewHolder> {
    private List<NameSortedItem> items;

    public CpuCoolerAdapter(List<NameSortedItem> items) {
        this.items = items;
    }

    @Override public void onBindViewHolder(CpuCoolerAdapter.ViewHolder holder, int position) {
        NameSortedItem item = items.get(position);
        holder.appIcon.setImageDrawable(item.getIcon());
        holder.appName.setText(item.getName());
        // No code in this adapter shows selected again, and the item's checked state is never
        // read, so the button only takes up space in the row.
        holder.selected.setVisibility(View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    @NonNull public CpuCoolerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_info, parent, false);
        return new CpuCoolerAdapter.ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.app_memory) TextView appMemory;
        @BindView(R.id.app_selected) RadioButton selected;
        @BindView(R.id.app_name) TextView appName;
        @BindView(R.id.app_icon) ImageView appIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // appMemory stays INVISIBLE for the holder's whole life, because onBindViewHolder
            // never touches it. The row keeps the space it would take.
            appMemory.setVisibility(View.INVISIBLE);
        }
    }
}
