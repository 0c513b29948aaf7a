/*
 * Supplies the picture-grid variant of the pattern-setting screen on top of PasscodeFragment. It
 * inflates the picture layout and binds a ModernPatternLayout presenter to it, leaving the step
 * handling to the base class. Once the base setup is done, it sets the view background from the
 * stored style theme.
 */
package com.dallavan.cleanmaster.fragment.passcode2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.dallavan.cleanmaster.base.PassCodePrefs;
import com.dallavan.cleanmaster.base.PatternLockController;
import com.dallavan.cleanmaster.passcode.pattern.ModernPatternLayout;
import com.too.spee.dean.R;

public class PicturePatternFragment extends PasscodeFragment {

    @Override
    protected PatternLockController createPresenter() {
        // Invoked by the base onViewCreated, after onCreateView, so getView() is the picture
        // layout inflated below.
        return new ModernPatternLayout(getView());
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_pattern_picture, container, false);
    }
    private int[] backgrounds = {
            R.drawable.s1,
            R.drawable.s2,
            R.drawable.s3,
            R.drawable.s4,
            R.drawable.s5,
            R.drawable.s6,
            R.drawable.s7,
            R.drawable.s8,
            R.drawable.s9,
            R.drawable.s10,
            R.drawable.s11,
            R.drawable.s12
    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Base setup must come first; the background set here then overrides the base class's
        // choice.
        super.onViewCreated(view, savedInstanceState);
        // Themes 0 to 11 are the grid's wallpapers; 12 or more would overflow the 12-entry array.
        if (PassCodePrefs.getStyleTheme(getContext()) >= 0) {
            view.setBackground(getResources().getDrawable(backgrounds[PassCodePrefs.getStyleTheme(getContext())]));
        }
    }
}
