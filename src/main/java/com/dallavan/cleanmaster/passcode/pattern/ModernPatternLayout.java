/*
 * Fills the pattern view's nine nodes with pictures and can turn a single-node touch into a slot
 * click. bindViews and refreshNodes both call resetNodes, which sets each node's bitmap from a
 * saved picture or else the bundled asset, leaving null when neither opens. onPatternDetected
 * clears a one-node pattern and passes its slot to the node click listener when one is set; longer
 * patterns, or any pattern without a listener, go on to the base controller.
 */
package com.dallavan.cleanmaster.passcode.pattern;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.dallavan.cleanmaster.base.PatternLockController;
import com.dallavan.cleanmaster.view.PatternPhotoView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import locker.android.lockpattern.widget.LockPatternView;

/**
 * Pattern lock on a PatternPhotoView: node i shows the picture filesDir/p<i>.jpg (else the pad
 * asset pad/a<i>.png) in the chosen key shape. With a node click listener set, a single tapped
 * node reports its slot instead of counting as a pattern.
 */
public class ModernPatternLayout extends PatternLockController {
    public interface OnNodeClickListener {
        void onNodeClick(int slot);
    }

    private OnNodeClickListener nodeClickListener;

    public ModernPatternLayout(View rootView) {
        super(rootView);
    }

    public ModernPatternLayout(View rootView, boolean init) {
        super(rootView, init);
    }

    public ModernPatternLayout(View rootView, boolean init, boolean disableLoadWallpaper) {
        super(rootView, init);
        wallpaper.setImageBitmap(null);
    }

    public void setOnNodeClickListener(OnNodeClickListener listener) {
        nodeClickListener = listener;
    }

    @Override
    protected void loadLayout() {
    }

    @Override
    protected void bindViews() {
        resetNodes();
    }

    /** Takes a newly chosen shape and every node's picture. */
    public void refreshNodes() {
        ((PatternPhotoView) patternView).reloadTheme(true);
        resetNodes();
    }

    public void resetNodes() {
        // Slots 0 to 8, matching the nine node pictures p0 to p8 and a0 to a8.
        for (int slot = 0; slot < 9; slot++) {
            resetNode(slot);
        }
    }

    public void resetNode(int slot) {
        ((PatternPhotoView) patternView).setCellBitmap(loadNodePicture(slot), slot);
        // Redraws the view so the new bitmap shows at once.
        patternView.invalidate();
    }

    private Bitmap loadNodePicture(int slot) {
        File picture = new File(rootView.getContext().getFilesDir(), "p" + slot + ".jpg");
        // A saved picture takes precedence over the bundled asset; decodeFile gives null if the
        // file cannot be decoded.
        if (picture.exists()) return BitmapFactory.decodeFile(picture.getPath());
        try (InputStream asset = rootView.getContext().getAssets().open("pad/a" + slot + ".png")) {
            return BitmapFactory.decodeStream(asset);
        } catch (IOException e) {
            // A missing asset leaves this node without a picture rather than failing the whole
            // reset.
            return null;
        }
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        if (nodeClickListener != null && pattern.size() == 1) {
            // Clearing first stops the tapped node from staying drawn as a one-dot pattern, and
            // the return skips the base controller's pattern handling.
            patternView.clearPattern();
            nodeClickListener.onNodeClick(pattern.get(0).index());
            return;
        }
        super.onPatternDetected(pattern);
    }
}
