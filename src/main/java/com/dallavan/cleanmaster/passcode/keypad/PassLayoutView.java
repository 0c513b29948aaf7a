package com.dallavan.cleanmaster.passcode.keypad;

import android.preference.PreferenceManager;
import android.view.View;

import com.dallavan.cleanmaster.base.PassCodePrefs;
import com.dallavan.cleanmaster.passcode.ThemeIconIds;
import com.dallavan.cleanmaster.view.KeyPadView;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Key pad whose key i shows its digit on the shape ThemeIconIds.themeIds[PassCodePrefs.KEY_SHAPES[i]];
 * the shapes chosen per key are kept as the JSON array "index_test" in the default preferences.
 */
public class PassLayoutView extends KeyPadController {
    public PassLayoutView(View rootView) {
        super(rootView);
    }

    public PassLayoutView(View rootView, boolean init) {
        super(rootView, init);
    }

    public PassLayoutView(View rootView, boolean init, boolean disableLoadWallpaper) {
        super(rootView, init, disableLoadWallpaper);
    }

    @Override
    protected void setupListeners() {
        // Loaded first so the saved shapes are in KEY_SHAPES before the base setup runs.
        loadKeyShapes();
        super.setupListeners();
    }

    private void loadKeyShapes() {
        String saved = PreferenceManager.getDefaultSharedPreferences(rootView.getContext()).getString("index_test", null);
        // Without a saved array, KEY_SHAPES keep their current values.
        if (saved == null) return;
        try {
            JSONArray shapes = new JSONArray(saved);
            // A saved array shorter than KEY_SHAPES throws at the first missing slot, keeping the
            // slots read so far.
            for (int slot = 0; slot < PassCodePrefs.KEY_SHAPES.length; slot++) {
                PassCodePrefs.KEY_SHAPES[slot] = shapes.getInt(slot);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setupKeyButton(KeyPadView keyPadView, int num) {
        keyPadView.setKeyPadType(KeyPadView.TYPE_NORMAL);
        // KEY_SHAPES is static, so the shapes are shared by every key pad.
        keyPadView.setImageResource(ThemeIconIds.themeIds[PassCodePrefs.KEY_SHAPES[num]]);
        keyPadView.setShowNumber(true);
    }

    /** Gives the key in slot its shape, an index in ThemeIconIds.themeIds. */
    public void setKeyShape(int slot, int shape) {
        // Changes the shared array and redraws that key; this method does not save to index_test.
        PassCodePrefs.KEY_SHAPES[slot] = shape;
        resetKey(slot);
    }
}
