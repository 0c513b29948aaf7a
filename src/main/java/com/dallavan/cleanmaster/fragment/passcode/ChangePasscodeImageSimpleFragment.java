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

/**
 * Image variant whose controller is PassLayoutAltView; the inherited flow still casts it to
 * KeyPadController.
 */
public class ChangePasscodeImageSimpleFragment extends ChangePasscodeImageFragment {

    private PassLayoutAltView presenter2;

    private boolean showToolbar3;
    private Toolbar toolbar3;

    public static ChangePasscodeImageSimpleFragment newInstance(boolean showToolbar3) {
        ChangePasscodeImageSimpleFragment fragment = new ChangePasscodeImageSimpleFragment();
        Bundle args = new Bundle();
        args.putBoolean("showToolbar3", showToolbar3);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Back here goes through the activity's back handling instead of popping the fragment manager
     * directly.
     */
    private void updateTitle() {
        if (toolbar3 != null) {
            toolbar3.setTitle(getString(R.string.change_pass));
            toolbar3.setNavigationIcon(R.drawable.ic_back);
            toolbar3.setNavigationOnClickListener(view -> getActivity().onBackPressed());
        }
    }

    @Override
    protected LockViewBase createController() {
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
        // The parents have already configured the same toolbar view; this call then overrides its
        // title.
        super.onViewCreated(view, savedInstanceState);
        toolbar3 = view.findViewById(R.id.toolbar);
        toolbar3.setTitle(getString(R.string.set_password));
        // Only with showToolbar3 does this class replace the title and navigation set by its
        // parents.
        showToolbar3 = requireArguments().getBoolean("showToolbar3");
        if (showToolbar3) {
            updateTitle();
        }
    }


}
