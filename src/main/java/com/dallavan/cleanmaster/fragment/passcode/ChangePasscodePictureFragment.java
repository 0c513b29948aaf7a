/*
 * Runs the three-step passcode change (old, new, confirm) on a KeyPadController keypad. It is also
 * the base of ChangePasscodeImageFragment, which supplies a different controller through
 * createController. onViewCreated applies the toolbar and background, builds the keypad and
 * forwards its onPasscodeChanged events to onPasscodeEntered, which steps passcodeMode through
 * applyMode. applyMode clears the keypad and retitles, so titleView and presenter must be set
 * before any mode change. A confirmed passcode is saved, the fragment pops itself and the listener
 * is told once.
 */
package com.dallavan.cleanmaster.fragment.passcode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.dallavan.cleanmaster.base.BaseLockFragment;
import com.dallavan.cleanmaster.base.LockViewBase;
import com.dallavan.cleanmaster.base.PassCodePrefs;
import com.dallavan.cleanmaster.passcode.keypad.KeyPadController;
import com.dallavan.cleanmaster.util.ToastUtils;
import com.too.spee.dean.R;

public class ChangePasscodePictureFragment extends BaseLockFragment {

    private static final long ANIMATION_DURATION = 200;

    // MARK - VIEWS
    private TextView titleView;

    private KeyPadController presenter;

    private Toolbar toolbar;
    private boolean showToolbar;
    private StringBuilder passcodeBuffer = new StringBuilder();

    /**
     * The entry is trimmed before comparing. A wrong old passcode keeps the current step and
     * clears the keypad. A failed confirmation returns to the new-passcode step.
     */
    private void onPasscodeEntered(String passcode) {
        passcodeBuffer = new StringBuilder();

        switch (passcodeMode) {
            // confirm the old passcode
            case MODE_OLD_PASSCODE:
                String oldPasscode = PassCodePrefs.getPasscode(getActivity());
                if (passcode.trim().equals(oldPasscode)) {
                    applyMode(MODE_NEW_PASSCODE);
                } else {
                    ToastUtils.vibrateDevice(getActivity());
                    ToastUtils.showWarningToast(getActivity(), R.string.error_old_passcode);
                    presenter.reset();
                }
                break;

            // enter the new passcode
            case MODE_NEW_PASSCODE:
                // Saved untrimmed as the value to confirm.
                lastInput = passcode;
                applyMode(MODE_CONFIRM_PASSCODE);
                break;

            // re-enter the new passcode
            case MODE_CONFIRM_PASSCODE:
                if (passcode.trim().equals(lastInput)) {
                    PassCodePrefs.setPasscode(passcode, getActivity());
                    // popBackStack is asynchronous, so the listener call and toast below still
                    // run.
                    getFragmentManager().popBackStack();
                    if (listener != null) {
                        listener.onInput(passcode);
                        // Cleared so the change is reported only once.
                        listener = null;
                    }
                    ToastUtils.showSuccessToast(getActivity(), R.string.msg_change_passcode_successfully);
                } else {
                    ToastUtils.vibrateDevice(getActivity());
                    ToastUtils.showWarningToast(getActivity(),
                            R.string.error_new_passcode_not_match);
                    applyMode(MODE_NEW_PASSCODE);
                }
                break;
        }
    }

    private void updateTitle() {
        switch (passcodeMode) {
            case MODE_OLD_PASSCODE:
                titleView.setText(R.string.old_pass);
                break;

            case MODE_NEW_PASSCODE:
                titleView.setText(R.string.new_pass);
                break;

            case MODE_CONFIRM_PASSCODE:
                titleView.setText(R.string.re_en_pass);
                break;
        }
    }

    /**
     * The null check covers a layout without R.id.toolbar, and the back arrow pops this fragment.
     * The subclasses' private setupToolbar methods are separate and do not replace this one.
     */
    private void setupToolbar() {
        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.change_pass));
            toolbar.setNavigationIcon(R.drawable.ic_back);
            toolbar.setNavigationOnClickListener(view ->
                    getFragmentManager().popBackStack());
        }
    }

    @Override
    protected void applyMode(int mode) {
        // The mode is set before updateTitle reads it, and reset drops the prior step's input.
        this.passcodeMode = mode;
        presenter.reset();
        updateTitle();
    }

    @Override
    protected LockViewBase createController() {
        // Subclasses override this, and onViewCreated casts whatever comes back to
        // KeyPadController.
        return new KeyPadController(getView());
    }

    /**
     * Twelve backgrounds chosen by the theme index, 0 to 11.
     */
    private int[] backgrounds = new int[]{
            R.drawable.s1, R.drawable.s2,
            R.drawable.s3, R.drawable.s4,
            R.drawable.s5, R.drawable.s6, R.drawable.s7, R.drawable.s8, R.drawable.s9, R.drawable.s10, R.drawable.s11,
            R.drawable.s12,};

    // MARK - LIFECYCLE METHODS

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
        // Values of 12 or more overrun backgrounds.
        if (PassCodePrefs.getStyleTheme(getContext()) >= 0)
            view.setBackground(getResources().getDrawable(backgrounds[PassCodePrefs.getStyleTheme(getContext())]));
        // The subclasses store their flag under other keys, so for them this reads false and this
        // class's toolbar setup is skipped.
        showToolbar = requireArguments().getBoolean("showToolbar");
        if (showToolbar) {
            setupToolbar();
        }
        titleView = view.findViewById(R.id.title);
        // The cast requires createController, including any override, to return a
        // KeyPadController.
        presenter = (KeyPadController) createController();
        // Only onPasscodeChanged drives the flow; digit, rejected and matched events are ignored.
        presenter.setListener(new LockViewBase.Callback() {
            @Override
            public void onDigit(int digit) {

            }

            @Override
            public void onPasscodeRejected(String passcode) {

            }

            @Override
            public void onPasscodeMatched(String passcode) {

            }

            @Override
            public void onPasscodeChanged(String passcode) {
                onPasscodeEntered(passcode);
            }
        });
        updateTitle();
    }

    /**
     * Puts the flag under "showToolbar"; requireArguments in onViewCreated throws if the arguments
     * are missing.
     */
    public static ChangePasscodePictureFragment newInstance(boolean showToolbar){
        ChangePasscodePictureFragment fragment = new ChangePasscodePictureFragment();
        Bundle args = new Bundle();
        args.putBoolean("showToolbar", showToolbar);
        fragment.setArguments(args);
        return fragment;
    }

}
