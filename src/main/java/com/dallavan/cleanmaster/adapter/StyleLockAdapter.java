/*
 * Lists lock-screen styles for either the passcode or the pattern lock, marks the style saved in
 * PassCodePrefs with a check, and saves a tapped style as the new choice. lockType selects both
 * the item count from LockThemes and the style list that onBindViewHolder reads. A tap is accepted
 * only when the style's type equals the saved type key; it then stores the type and style and
 * redraws every row so the check moves.
 */
package com.dallavan.cleanmaster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.cleanmaster.base.PassCodePrefs;
import com.dallavan.cleanmaster.model.LockStyle;
import com.dallavan.cleanmaster.util.LockThemes;
import com.dallavan.cleanmaster.util.ToastUtils;
import com.too.spee.dean.R;

public class StyleLockAdapter extends RecyclerView.Adapter<StyleLockAdapter.StyleLockViewHolder> {
    /**
     * Static, so every adapter instance shares it; each new holder overwrites it with the display
     * width in pixels.
     */
    public static float screenWidth = 1.0f;
    public static float GOLDEN_RATIO = 1.618034f;

    private final Context context;
    /**
     * Starts as the saved style for the constructor's lock type and follows accepted taps; binding
     * reads the selection from PassCodePrefs, not from this field.
     */
    private int selectedStyle;
    private int lockType;

    public StyleLockAdapter(Context context, int lockType) {
        this.context = context;
        this.lockType = lockType;
        if (this.lockType == LockThemes.PASSCODE_TYPE) {
            selectedStyle = PassCodePrefs.getPasscodeStyle(this.context);
        } else {
            selectedStyle = PassCodePrefs.getPatternStyle(this.context);
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from LockThemes, not from the list's size, so it must not exceed the
        // matching style list or get(position) fails during binding.
        if (lockType == LockThemes.PASSCODE_TYPE) {
            return LockThemes.currentPasscodeIndex;
        } else {
            return LockThemes.currentPatternIndex;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull StyleLockViewHolder holder, int position) {
        // Any lockType other than 10 or 20 leaves this null and bindStyle fails.
        LockStyle styleItem = null;
        switch (lockType) {
            case LockThemes.PATTERN_TYPE:
                styleItem = LockThemes.patternStyles.get(position);
                // A style is marked current only when both its style number (styleId) and lock type
                // (type) match the saved settings.
                if (styleItem.getStyleId() == PassCodePrefs.getPatternStyle(context) && styleItem.getType() == PassCodePrefs.getTypeKey(context)) {
                    styleItem.setSelected(true);
                } else {
                    styleItem.setSelected(false);
                }
                break;
            case LockThemes.PASSCODE_TYPE:
                styleItem = LockThemes.passcodeStyles.get(position);
                if (styleItem.getStyleId() == PassCodePrefs.getPasscodeStyle(context) && styleItem.getType() == PassCodePrefs.getTypeKey(context)) {
                    styleItem.setSelected(true);
                } else {
                    styleItem.setSelected(false);
                }
                break;
        }
        bindStyle(holder, styleItem);

    }

    @Override
    @NonNull
    public StyleLockAdapter.StyleLockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_style_lock, parent, false);
        return new StyleLockViewHolder(v);
    }

    private void bindStyle(StyleLockViewHolder holder, LockStyle styleItem) {
        holder.styleImage.setImageResource(styleItem.getPreview());
        // INVISIBLE keeps the check's space in the layout, so rows keep the same size whether
        // selected or not.
        if (styleItem.isSelected()) {
            holder.checkImage.setVisibility(View.VISIBLE);
        } else {
            holder.checkImage.setVisibility(View.INVISIBLE);
        }
        holder.itemView.setOnClickListener(view -> {
            // Styles whose type differs from the saved type key are ignored, so a tap can only
            // switch styles within the lock type already in use.
            if (styleItem.getType() == PassCodePrefs.getTypeKey(context)) {
                selectedStyle = styleItem.getStyleId();
                // lockType is replaced by the clicked style's type, which also changes which list
                // later counts and binds use.
                lockType = styleItem.getType();
                PassCodePrefs.setType(lockType, context);
                if (lockType == LockThemes.PASSCODE_TYPE) {
                    PassCodePrefs.setPasscodeStyle(selectedStyle, context);
                } else {
                    PassCodePrefs.setPatternStyle(selectedStyle, context);
                }
                ToastUtils.showSuccessToast(context, context.getString(R.string.change_style_success));
                // Every row is rebound, so the old check is hidden and the new one shown, both
                // recomputed from the preferences just saved.
                notifyDataSetChanged();
            }
        });
    }

    class StyleLockViewHolder extends RecyclerView.ViewHolder {
        private AppCompatImageView styleImage;
        private AppCompatImageView checkImage;

        StyleLockViewHolder(View itemView) {
            super(itemView);
            styleImage = itemView.findViewById(R.id.ivStyleLock);
            checkImage = itemView.findViewById(R.id.ivCheckLock);

            // For example, a display 1080 pixels wide gives a preview 540 pixels wide and
            // (int)(540 × 1.618034) = 873 pixels high.
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            int imageWidth = (int) (screenWidth / 2);
            int imageHeight = (int) (imageWidth * GOLDEN_RATIO);

            styleImage.getLayoutParams().width = imageWidth;
            styleImage.getLayoutParams().height = imageHeight;
        }
    }
}
