/*
 * Shows installed apps with icon, name, formatted size and install date, and lets the rows be
 * searched, removed or replaced. Two lists are kept: allApps is the full set and filteredApps is
 * what the RecyclerView shows, so every position the adapter reports or accepts indexes
 * filteredApps. filter rebuilds filteredApps from allApps, while removeItem and replaceApps change
 * both lists so they keep matching. Button taps reach AppActionListener with the row's current
 * position.
 */
package com.dallavan.cleanmaster.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dallavan.cleanmaster.model.CleanItemInfo;
import com.dallavan.cleanmaster.util.FileSizeUtils;
import com.too.spee.dean.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AppManagerAdapter
        extends RecyclerView.Adapter<AppManagerAdapter.ViewHolder> {
    /**
     * This is the very list passed to the constructor, not a copy, so clear, add and remove here
     * also change the caller's list.
     */
    private List<CleanItemInfo> filteredApps;
    /**
     * A separate copy that filter reads from, so narrowing a search never loses apps.
     */
    private List<CleanItemInfo> allApps;
    private AppActionListener actionListener;
    /**
     * The pattern gives an abbreviated month name, a two-digit day and a four-digit year, in the
     * default locale.
     */
    private SimpleDateFormat dateFormat;

    public void setActionListener(AppActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public AppManagerAdapter(List<CleanItemInfo> items) {
        this.filteredApps = items;
        this.allApps = new ArrayList<>();
        this.allApps.addAll(items);
        dateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
    }

    @Override
    @NonNull public AppManagerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_manager, parent, false);
        return new AppManagerAdapter.ViewHolder(view);
    }

    @Override public void onBindViewHolder(AppManagerAdapter.ViewHolder holder, final int position) {
        final CleanItemInfo item = filteredApps.get(position);
        holder.appIcon.setImageDrawable(item.icon);
        holder.appName.setText(item.label);
        holder.appMemory.setText(FileSizeUtils.formatSize(item.size));
        String installDate = dateFormat.format(item.timestamp);
        holder.appDate.setText(installDate);
        // Both handlers read actionListener and the holder's position when tapped, not when bound.
        // A listener set later still works, and a row shifted by an earlier removal reports its
        // new index. RecyclerView gives NO_POSITION (-1) if the holder is no longer tied to an
        // item.
        holder.btnOpenApp.setOnClickListener(view -> {
            if (actionListener != null) {
                actionListener.onOpenApp(holder.getAdapterPosition());
            }
        });
        holder.btnUninstall.setOnClickListener(view -> {
            if (actionListener != null) {
                actionListener.onUninstallApp(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return filteredApps.size();
    }

    public void removeItem(int position) {
        // allApps.remove(item) drops the first element equal to the one removed. notifyItemRemoved
        // updates only that row instead of redrawing the whole list.
        CleanItemInfo item = filteredApps.remove(position);
        allApps.remove(item);
        notifyItemRemoved(position);
    }

    /**
     * This clears any search in effect, since filteredApps gets every new item.
     */
    public void replaceApps(List<CleanItemInfo> data) {
        filteredApps.clear();
        filteredApps.addAll(data);
        allApps.clear();
        allApps.addAll(data);
        notifyDataSetChanged();
    }

    public void filter(String searchText) {
        // a single space leaves the current list as it is
        if (searchText.equals(" ")) {
            return;
        }
        // The empty string is contained in every label, so "" brings back all apps. For example,
        // "MAP" is lowered to "map" and keeps an app labelled "Street Maps" but not "Camera".
        // Lower-casing uses the default locale, and a null searchText throws at the equals call
        // above.
        filteredApps.clear();
        searchText = searchText.toLowerCase();
        for (CleanItemInfo app : allApps) {
            if (app.label.toLowerCase().contains(searchText)) {
                filteredApps.add(app);
            }
        }
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.app_icon) ImageView appIcon;
        @BindView(R.id.app_name) TextView appName;
        @BindView(R.id.app_size) TextView appMemory;
        @BindView(R.id.btn_uninstall) ImageView btnUninstall;
        @BindView(R.id.btn_open_app) ImageView btnOpenApp;
        @BindView(R.id.app_date) TextView appDate;

        public ViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind fills the six @BindView fields from itemView, and onBindViewHolder
            // relies on all of them being set.
            ButterKnife.bind(this, itemView);
        }
    }

    public interface AppActionListener {
        void onUninstallApp(int position);
        void onOpenApp(int position);
    }
}
