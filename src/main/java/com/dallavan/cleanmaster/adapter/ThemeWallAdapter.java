/*
 * Shows a fixed grid of twelve wallpaper drawables loaded with Glide, checks the one whose index
 * equals the saved style theme in PassCodePrefs, and reports taps on an image to a
 * ThemeWallListener by position. The adapter does not save the choice itself; once the listener
 * has changed the saved theme, refresh redraws the rows so the check follows.
 */
package com.dallavan.cleanmaster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.cleanmaster.base.PassCodePrefs;
import com.dallavan.cleanmaster.util.SystemUtils;
import com.bumptech.glide.Glide;
import com.too.spee.dean.R;

public class ThemeWallAdapter extends RecyclerView.Adapter<ThemeWallAdapter.ThemeWallViewHolder> {
    private Context context;

    /**
     * The array index is the wallpaper number compared with the saved theme and passed to the
     * listener, so reordering entries changes which image a saved index selects.
     */
    private int[] wallpaperResIds = {
            R.drawable.s1, R.drawable.s2, R.drawable.s3,
            R.drawable.s4, R.drawable.s5, R.drawable.s6,
            R.drawable.s7, R.drawable.s8, R.drawable.s9,
            R.drawable.s10, R.drawable.s11, R.drawable.s12};

    private ThemeWallListener listener = null;

    public ThemeWallAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return wallpaperResIds.length;
    }

    @Override
    public void onBindViewHolder(@NonNull ThemeWallViewHolder holder, int position) {
        Glide.with(context)
                .load(wallpaperResIds[position])
                .into(holder.image);
        holder.itemView.setTag(position);
        if (PassCodePrefs.getStyleTheme(context) == position) {
            holder.checkIcon.setImageResource(R.drawable.ic_check_triggger);
        } else {
            // Holders are recycled, so the check is cleared explicitly; otherwise a row could keep
            // the check drawn for an earlier position.
            holder.checkIcon.setImageBitmap(null);
        }
        // The position is captured at bind time; with no listener set, taps do nothing.
        holder.image.setOnClickListener(view -> {
            if (listener != null) {
                listener.onWallpaperSelected(position);
            }
        });

    }

    @Override
    @NonNull
    public ThemeWallAdapter.ThemeWallViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme_wall, parent, false);
        // For example, a first screen-size value of 1080 gives a row height of 1080 × 0.5 × 1.6 =
        // 864 pixels.
        double rowHeight = SystemUtils.getScreenSize(context)[0] * 0.5 * 1.6;
        v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) rowHeight));
        return new ThemeWallAdapter.ThemeWallViewHolder(v);
    }

    /** Redraws the rows after the chosen wallpaper changed, so the check mark moves. */
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter so setup calls can be chained; passing null stops further reports.
     */
    public ThemeWallAdapter setOnWallpaperSelectedListener(ThemeWallListener listener) {
        this.listener = listener;
        return this;
    }

    public interface ThemeWallListener {
        void onWallpaperSelected(int position);
    }

    static class ThemeWallViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView checkIcon;

        ThemeWallViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image_content);
            checkIcon = itemView.findViewById(R.id.ic_close);
        }
    }
}
