/*
 * Shows apps as rows with an icon, name, formatted size, date and a padlock for the locked flag,
 * and hands taps and long presses to an AppLockListener. Binding reads the CleanItemInfo at the
 * holder's adapter position and adds a gray summary header for hidden items. getItemViewType gives
 * positions 1 and spanCount + 1 a second layout, rereading spanCount from PrefUtils on each call.
 * The adapter never flips an item's locked flag itself; the listener does, and the tapped row is
 * redrawn afterwards.
 */
package com.dallavan.cleanmaster.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.cleanmaster.model.CleanItemInfo;
import com.dallavan.cleanmaster.util.AppUtils;
import com.dallavan.cleanmaster.util.DateFormatUtils;
import com.dallavan.cleanmaster.util.FileSizeUtils;
import com.dallavan.cleanmaster.util.PrefUtils;
import com.too.spee.dean.R;

import java.util.List;

public class AppLockAdapter extends RecyclerView.Adapter<AppLockAdapter.AppViewHolder> {
    public static final int LIST_LIMIT = 10;
    private static final int TYPE_APP = 0;
    private static final int TYPE_SECTION = 1;

    public static int DEFAULT_SPAN_COUNT = 2;
    public static int MIN_SPAN_COUNT = 1;
    public static int sortMode = 0;

    private AppLockListener listener;

    private List<CleanItemInfo> apps;
    private Context context;
    /**
     * Refreshed from PrefUtils.getIndex on every getItemViewType call, so the section positions
     * follow the saved value without rebuilding the adapter.
     */
    private int spanCount;

    public AppLockAdapter(Context context, List<CleanItemInfo> apps, AppLockListener listener) {
        this.context = context;
        this.apps = apps;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull AppViewHolder holder, int position) {
        final CleanItemInfo item = apps.get(holder.getAdapterPosition());
        holder.icon.setImageDrawable(item.icon);
        holder.nameText.setText(item.label);
        String formatSize = FileSizeUtils.formatSize(item.size);
        if (formatSize != null) {
            holder.sizeText.setText(formatSize);
        }
        holder.dateText.setText(DateFormatUtils.formatDate(item.timestamp, "MMM dd, yyyy"));
        // locked holds the locked state: true shows the locked padlock.
        if (item.locked) {
            holder.lockIcon.setImageResource(R.drawable.ic_locked_padlock);
        } else {
            holder.lockIcon.setImageResource(R.drawable.ic_unlocked_padlock);
        }

        // Holders are recycled, so section views left by an earlier item are removed first;
        // otherwise headers would pile up or appear on rows whose item is not hidden.
        holder.sectionContainer.removeAllViews();
        if (item.hidden) {
            bindSection(holder, item);
        }

        holder.itemView.setOnClickListener(view -> {
            // Locked rows for the settings package or com.android.vending are not toggled here:
            // the listener gets onAppUnlock and the row is not redrawn. Every other tap asks for
            // the opposite state, and item.locked is left unchanged, so the redraw shows a new
            // padlock only if the listener updated the item.
            if ((item.packageName.equals(AppUtils.getSettingsPackage(context)) || item.packageName.equals("com.android.vending")) && item.locked) {
                listener.onAppUnlock(item);
                return;
            }
            listener.onAppLockChanged(item, !item.locked);
            notifyItemChanged(holder.getAdapterPosition());
        });

        holder.itemView.setOnLongClickListener(view -> {
            listener.onItemLongClick(holder.getAdapterPosition());
            // Returning false leaves the long press unconsumed, so the framework can still deliver
            // the click when the press ends.
            return false;
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    @NonNull
    public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The default layout is inflated first and replaced only for the section type; both types
        // share AppViewHolder.
        View view = LayoutInflater.from(context).inflate(R.layout.item_app_info_three, parent, false);
        switch (viewType) {
            case TYPE_APP:
                return new AppViewHolder(view);
            case TYPE_SECTION:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_info_tow, parent, false);
                return new AppViewHolder(view);
            default:
                return new AppViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        spanCount = PrefUtils.getIndex(context);
        // With a saved index of 2, positions 1 and 3 use the section layout; with 0, both tests
        // match position 1 alone.
        if (position == 1 || position == spanCount + 1) {
            return TYPE_SECTION;
        }
        return TYPE_APP;
    }

    private void bindSection(AppViewHolder holder, CleanItemInfo info) {
        // Inflated with no parent, the view carries no layout params from its XML, so match-parent
        // width and wrap-content height are set by hand before it is added.
        View viewSection = LayoutInflater.from(context).inflate(R.layout.item_section_app, null);
        viewSection.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        TextView tvSection = viewSection.findViewById(R.id.tvSection);
        tvSection.setTextColor(Color.parseColor("#808080"));
        tvSection.setText(info.summary);
        holder.sectionContainer.addView(viewSection);
        holder.sectionContainer.setOnClickListener(view -> {

        });
    }

    class AppViewHolder extends RecyclerView.ViewHolder {
        View root;
        RelativeLayout sectionContainer;
        FrameLayout adContainer;
        ImageView icon;
        TextView nameText;
        TextView sizeText;
        TextView dateText;
        ImageView lockIcon;

        AppViewHolder(View itemView) {
            super(itemView);
            sectionContainer = itemView.findViewById(R.id.viewSection);
            icon = itemView.findViewById(R.id.app_icon);
            nameText = itemView.findViewById(R.id.app_name);
            sizeText = itemView.findViewById(R.id.app_size);
            dateText = itemView.findViewById(R.id.app_date);
            lockIcon = itemView.findViewById(R.id.ivLockApp);
            adContainer = itemView.findViewById(R.id.viewAds);
        }
    }


    public interface AppLockListener {
        void onAppUnlock(CleanItemInfo info);

        void onAppLockChanged(CleanItemInfo info, boolean locked);

        void onItemLongClick(int position);
    }
}
