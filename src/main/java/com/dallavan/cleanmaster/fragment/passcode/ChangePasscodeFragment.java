/*
 * Runs a three-step passcode change on a PassLayoutView keypad: check the stored passcode, take a
 * new one, then take it again to confirm. onViewCreated finds the views, builds the keypad through
 * createController and routes its onPasscodeChanged callback into onPasscodeEntered, which moves
 * passcodeMode forward through applyMode. applyMode resets the keypad and retitles the screen for
 * the new step, so presenter and titleView must be set before any mode change. On a confirmed
 * match the passcode is saved, the fragment pops itself and the listener is told once.
 */
package com.dallavan.cleanmaster.fragment.passcode;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.dallavan.cleanmaster.base.BaseLockFragment;
import com.dallavan.cleanmaster.base.LockViewBase;
import com.dallavan.cleanmaster.base.PassCodePrefs;
import com.dallavan.cleanmaster.passcode.keypad.PassLayoutView;
import com.dallavan.cleanmaster.util.ToastUtils;
import com.too.spee.dean.R;

public class ChangePasscodeFragment extends BaseLockFragment {

    private static final long ANIMATION_DURATION = 200;

    // MARK - STATE

    private PassLayoutView presenter;

    // MARK - VIEWS
    private TextView titleView;

    private StringBuilder passcodeBuffer = new StringBuilder();
    private Toolbar toolbar;
    private boolean showToolbar;

    /**
     * Handles one finished entry for the current step. The entered value is trimmed before each
     * comparison. A wrong old passcode keeps the old-passcode step and clears the keypad. A failed
     * confirmation goes back to the new-passcode step, not to the start.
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
                // Kept as typed, untrimmed, for the confirm step to compare against.
                lastInput = passcode;
                applyMode(MODE_CONFIRM_PASSCODE);
                break;

            // re-enter the new passcode
            case MODE_CONFIRM_PASSCODE:
                if (passcode.trim().equals(lastInput)) {
                    // The current style is read and written back both before and after saving the
                    // passcode, so the stored style keeps the value it had.
                    int style = PassCodePrefs.getPasscodeStyle(getContext());
                    PassCodePrefs.setPasscodeStyle(style, getContext());
                    PassCodePrefs.setPasscode(passcode, getActivity());
                    // popBackStack is asynchronous, so the style write, listener call and toast
                    // below still run with the activity attached.
                    getFragmentManager().popBackStack();
                    PassCodePrefs.setPasscodeStyle(style, getActivity());
                    if (listener != null) {
                        listener.onInput(passcode);
                        // Cleared after one call so a later callback cannot report the same change
                        // again.
                        listener = null;
                    }
                    ToastUtils.showSuccessToast(getActivity(), R.string.msg_change_passcode_successfully);
                } else {
                    ToastUtils.vibrateDevice(getActivity());
                    ToastUtils.showWarningToast(getActivity(),
                            R.string.error_new_passcode_not_match);
                    // A mismatch asks for the new passcode again; the old passcode is not
                    // re-checked.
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
     * Runs only when the arguments ask for a toolbar. The null check covers a layout without
     * R.id.toolbar, and the back arrow pops this fragment.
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
        // The mode is set first because updateTitle reads passcodeMode; reset clears what the
        // keypad held for the previous step.
        this.passcodeMode = mode;
        presenter.reset();
        updateTitle();
    }

    @Override
    protected LockViewBase createController() {
        Log.e("base", "corepicture");
        // getView() returns the view from onCreateView, so this is valid only from onViewCreated
        // onward, where it is called.
        return new PassLayoutView(getView());
    }

    /**
     * Twelve backgrounds chosen by the style theme index; index 0 gives s1.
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
        return inflater.inflate(R.layout.change_pass_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.title);
        // The cast matches the PassLayoutView that createController returns here. titleView is
        // found first because later updateTitle calls need it.
        presenter = (PassLayoutView) createController();
        toolbar = view.findViewById(R.id.toolbar);
        // Themes 0 to 11 index into backgrounds, and a value
        // of 12 or more would run past the array.
        if (PassCodePrefs.getStyleTheme(getContext()) >= 0)
            view.setBackground(getResources().getDrawable(backgrounds[PassCodePrefs.getStyleTheme(getContext())]));
        // showToolbar comes from the arguments set by newInstance, which a recreated fragment
        // keeps.
        showToolbar = requireArguments().getBoolean("showToolbar");
        if (showToolbar) {
            setupToolbar();
        }
        // Only onPasscodeChanged is acted on; digit, rejected and matched events are ignored.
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
        // Shows the title for whatever mode is current when the view is built.
        updateTitle();
    }

    /**
     * Stores the flag under "showToolbar". onViewCreated reads it through requireArguments, which
     * throws if a fragment was created without arguments.
     */
    public static ChangePasscodeFragment newInstance(boolean showToolbar){
        ChangePasscodeFragment fragment = new ChangePasscodeFragment();
        Bundle args = new Bundle();
        args.putBoolean("showToolbar", showToolbar);
        fragment.setArguments(args);
        return fragment;
    }

}
