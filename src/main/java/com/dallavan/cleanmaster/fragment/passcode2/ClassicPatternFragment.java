/*
 * Supplies the classic-grid variant of the pattern-setting screen. It inflates its own layout and
 * gives the inflated view to a ClassicPatternLayout presenter. The old, new and confirm steps are
 * left to PasscodeFragment, and afterwards the fragment paints the view background from the stored
 * style theme.
 */
package com.dallavan.cleanmaster.fragment.passcode2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.dallavan.cleanmaster.base.PassCodePrefs;
import com.dallavan.cleanmaster.base.PatternLockController;
import com.dallavan.cleanmaster.passcode.pattern.ClassicPatternLayout;
import com.too.spee.dean.R;

public class ClassicPatternFragment extends PasscodeFragment {

    @Override
    protected PatternLockController createPresenter() {
        // Called from the base onViewCreated, which runs after onCreateView, so getView() here
        // returns this fragment's inflated layout.
        return new ClassicPatternLayout(getView());
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_pattern_classic, container, false);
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
        // Runs first so the base class builds the presenter, toolbar and title. The background set
        // below then replaces the one the base class set from the same theme.
        super.onViewCreated(view, savedInstanceState);
        // Themes 0 to 11 pick the background; a theme of 12 or more would index past the
        // 12-entry array and throw.
        if (PassCodePrefs.getStyleTheme(getContext()) >= 0) {
            view.setBackground(getResources().getDrawable(backgrounds[PassCodePrefs.getStyleTheme(getContext())]));
        }
    }
}
