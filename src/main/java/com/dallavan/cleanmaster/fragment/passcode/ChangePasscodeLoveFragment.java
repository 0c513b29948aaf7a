/*
 * Runs the three-step passcode change (old, new, confirm) on a ButtonPadController keypad.
 * onViewCreated sets up the toolbar and themed background, then builds the keypad and forwards its
 * onPasscodeChanged events into onPasscodeEntered. That method moves passcodeMode through
 * applyMode, which resets the keypad and updates the title, so titleView and presenter must exist
 * before the first mode change. A confirmed new passcode is saved, the fragment pops itself and
 * the listener is notified once.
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
import com.dallavan.cleanmaster.passcode.keypad.ButtonPadController;
import com.dallavan.cleanmaster.util.ToastUtils;
import com.too.spee.dean.R;

public class ChangePasscodeLoveFragment extends BaseLockFragment {
    private ButtonPadController presenter;

    private boolean showToolbar;
    private Toolbar toolbar;

    // MARK - VIEWS
    private TextView titleView;

    /**
     * The entered value is trimmed before each comparison. A wrong old passcode vibrates, warns,
     * clears the keypad and stays on the old-passcode step. For example, with "1234" stored,
     * entering "1234" moves to the new step, while "1235" stays put.
     */
    private void onPasscodeEntered(String passcode) {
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
                // Stored untrimmed as the value the confirm step must match.
                lastInput = passcode;
                applyMode(MODE_CONFIRM_PASSCODE);
                break;

            // re-enter the new passcode
            case MODE_CONFIRM_PASSCODE:
                if (passcode.trim().equals(lastInput)) {
                    PassCodePrefs.setPasscode(passcode, getActivity());
                    // popBackStack is asynchronous, so the listener call and toast below still run
                    // with the activity attached.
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
                    // A mismatch restarts from the new-passcode step; the old passcode need not be
                    // entered again.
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

    @Override
    protected void applyMode(int mode) {
        // The mode is set before updateTitle reads it, and reset drops the previous step's input.
        this.passcodeMode = mode;
        presenter.reset();
        updateTitle();
    }

    @Override
    protected LockViewBase createController() {
        // Needs the view from onCreateView, so this is valid only from onViewCreated on.
        return new ButtonPadController(getView());
    }

    /**
     * Twelve backgrounds selected by the style theme index, 0 to 11.
     */
    private int[] backgrounds = new int[]{
            R.drawable.s1, R.drawable.s2,
            R.drawable.s3, R.drawable.s4,
            R.drawable.s5, R.drawable.s6, R.drawable.s7, R.drawable.s8, R.drawable.s9, R.drawable.s10, R.drawable.s11,
            R.drawable.s12,};

    /**
     * Public here. The null check covers a layout without R.id.toolbar, and the back arrow pops
     * this fragment.
     */
    public void setupToolbar() {
        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.change_pass));
            toolbar.setNavigationIcon(R.drawable.ic_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getFragmentManager().popBackStack();
                }
            });
        }
    }

    // MARK - LIFECYCLE METHODS

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.change_passcode_love_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = view.findViewById(R.id.toolbar);
        // requireArguments throws if the fragment was given no arguments; newInstance always sets
        // them.
        showToolbar = requireArguments().getBoolean("showToolbar");
        if (showToolbar) {
            setupToolbar();
        }
        // Theme value picks the background; values past 11 overrun the
        // array.
        if (PassCodePrefs.getStyleTheme(getContext()) >= 0)
            view.setBackground(getResources().getDrawable(backgrounds[PassCodePrefs.getStyleTheme(getContext())]));
        titleView = view.findViewById(R.id.title);
        // The cast matches the ButtonPadController returned by createController.
        presenter = (ButtonPadController) createController();
        // Only onPasscodeChanged drives the flow; the other three callbacks are empty.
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
        // Shows the title for the mode current at view creation.
        updateTitle();
    }

    public static ChangePasscodeLoveFragment newInstance(boolean showToolbar){
        ChangePasscodeLoveFragment fragment = new ChangePasscodeLoveFragment();
        Bundle args = new Bundle();
        args.putBoolean("showToolbar", showToolbar);
        fragment.setArguments(args);
        return fragment;
    }

}
