/*
 * Reuses the passcode change flow of ChangePasscodePictureFragment but supplies a
 * NumberKeypadController as the keypad and does its own toolbar handling. The parent's
 * onViewCreated builds and wires the controller first. This class then retitles the toolbar,
 * reapplies the themed background and reads its own "showToolbar2" flag.
 */
package com.dallavan.cleanmaster.fragment.passcode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.dallavan.cleanmaster.base.LockViewBase;
import com.dallavan.cleanmaster.base.PassCodePrefs;
import com.dallavan.cleanmaster.passcode.keypad.NumberKeypadController;
import com.too.spee.dean.R;

public class ChangePasscodeImageFragment extends ChangePasscodePictureFragment {

    private Toolbar toolbar;
    private boolean showToolbar;

    /**
     * Under the key "showToolbar2", the parent's lookup of "showToolbar" finds nothing and returns
     * false, which leaves toolbar setup to this class.
     */
    public static ChangePasscodeImageFragment newInstance(boolean showToolbar){
        ChangePasscodeImageFragment fragment = new ChangePasscodeImageFragment();
        Bundle args = new Bundle();
        args.putBoolean("showToolbar2", showToolbar);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Configures the toolbar only; it does not touch the passcode title text.
     */
    private void setupToolbar() {
        // This private method does not override the parent's private setupToolbar; each class
        // works on its own toolbar field.
        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.change_pass));
            toolbar.setNavigationIcon(R.drawable.ic_back);
            toolbar.setNavigationOnClickListener(view ->
                    getFragmentManager().popBackStack());
        }
    }

    private int[] backgrounds = new int[]{
            R.drawable.s1, R.drawable.s2,
            R.drawable.s3, R.drawable.s4,
            R.drawable.s5, R.drawable.s6, R.drawable.s7, R.drawable.s8, R.drawable.s9, R.drawable.s10, R.drawable.s11,
            R.drawable.s12,};

    @Override
    protected LockViewBase createController() {
        // The parent's onViewCreated casts this result to KeyPadController, so the controller
        // returned here has to be usable as one.
        return new NumberKeypadController(getView());
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_passcode_picture, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = view.findViewById(R.id.toolbar);
        // There is no null check here, so the layout must contain R.id.toolbar. The "set_password"
        // title stays unless setupToolbar replaces it.
        toolbar.setTitle(getString(R.string.set_password));
        // Same theme index rule as the parent: 12 or more overruns
        // backgrounds.
        if (PassCodePrefs.getStyleTheme(getContext()) >= 0)
            view.setBackground(getResources().getDrawable(backgrounds[PassCodePrefs.getStyleTheme(getContext())]));
        showToolbar = requireArguments().getBoolean("showToolbar2");
        if (showToolbar) {
            setupToolbar();
        }
    }
}
