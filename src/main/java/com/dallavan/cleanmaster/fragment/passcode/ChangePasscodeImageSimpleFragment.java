/*
 * Swaps a PassLayoutAltView keypad into the inherited passcode change flow and handles the toolbar
 * through its own "showToolbar3" flag. The ancestors' onViewCreated build and wire the controller
 * first. This class then retitles the toolbar and, when asked, replaces the title and back
 * navigation.
 */
package com.dallavan.cleanmaster.fragment.passcode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.dallavan.cleanmaster.base.LockViewBase;
import com.dallavan.cleanmaster.passcode.keypad.PassLayoutAltView;
import com.too.spee.dean.R;

public class ChangePasscodeImageSimpleFragment extends ChangePasscodeImageFragment {

    private PassLayoutAltView presenter;

    private boolean showToolbar;
    private Toolbar toolbar;

    public static ChangePasscodeImageSimpleFragment newInstance(boolean showToolbar) {
        ChangePasscodeImageSimpleFragment fragment = new ChangePasscodeImageSimpleFragment();
        Bundle args = new Bundle();
        // Under this key, the parent's "showToolbar2" lookup and the grandparent's "showToolbar"
        // lookup both return false, so only this class can set up the toolbar.
        args.putBoolean("showToolbar3", showToolbar);
        fragment.setArguments(args);
        return fragment;
    }

    private void setupToolbar() {
        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.change_pass));
            toolbar.setNavigationIcon(R.drawable.ic_back);
            // Back goes through the activity's own back handling rather than popping the fragment
            // back stack directly.
            toolbar.setNavigationOnClickListener(view -> getActivity().onBackPressed());
        }
    }

    @Override
    protected LockViewBase createController() {
        // ChangePasscodePictureFragment.onViewCreated casts this result to KeyPadController, so it
        // must be usable as one.
        return new PassLayoutAltView(getView());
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
        toolbar.setTitle(getString(R.string.set_password));
        // Only with showToolbar does this class replace the title and navigation set by its
        // parents.
        showToolbar = requireArguments().getBoolean("showToolbar3");
        if (showToolbar) {
            setupToolbar();
        }
    }


}
