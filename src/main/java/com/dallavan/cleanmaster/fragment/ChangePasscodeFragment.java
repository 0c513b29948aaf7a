/*
 * Walks the user through changing the numeric passcode in three keypad steps: check the old
 * passcode against the stored one, enter a new one, then enter it again. The keypad controller
 * built in onViewCreated reports each finished entry through onPasscodeChanged, which passes it to
 * onPasscodeEntered. That method switches on the inherited passcodeMode and moves between steps
 * through applyMode, which resets the keypad and title. When the confirmation matches, the
 * passcode is saved, listeners are told, and the fragment pops itself, optionally opening the app
 * lock screen first.
 */
package com.dallavan.cleanmaster.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dallavan.cleanmaster.activity.AppLockActivity;
import com.dallavan.cleanmaster.base.BaseLockFragment;
import com.dallavan.cleanmaster.base.LockViewBase;
import com.dallavan.cleanmaster.base.PassCodePrefs;
import com.dallavan.cleanmaster.listener.ListenerHolder;
import com.dallavan.cleanmaster.passcode.keypad.NumberKeypadController;
import com.dallavan.cleanmaster.util.ToastUtils;
import com.too.spee.dean.R;

public class ChangePasscodeFragment extends BaseLockFragment {

    /**
     * Created in onViewCreated. applyMode and onPasscodeEntered both call reset on it, so neither
     * may run before the view exists.
     */
    private NumberKeypadController presenter;
    private TextView titleView;
    /**
     * Set only by newInstance and not saved in the arguments, so a fragment the system recreates
     * gets the default false.
     */
    private boolean openAppLockOnSuccess;

    // Mode 1: confirm old passcode, 2: enter new passcode, 3: re-enter new passcode
    private void onPasscodeEntered(String passcode) {
        switch (passcodeMode) {
            case MODE_OLD_PASSCODE:
                // Only the typed value is trimmed before the comparison. On a mismatch the keypad
                // is cleared but the mode stays, so the user retries the old passcode.
                if (passcode.trim().equals(PassCodePrefs.getPasscode(getActivity()))) {
                    applyMode(MODE_NEW_PASSCODE);
                } else {
                    ToastUtils.vibrateDevice(getActivity());
                    ToastUtils.showWarningToast(getActivity(), R.string.error_old_passcode);
                    presenter.reset();
                }
                break;
            case MODE_NEW_PASSCODE:
                // Kept as typed. Step 3 compares its trimmed entry against this value, so "1234"
                // followed by "1234" matches.
                lastInput = passcode;
                applyMode(MODE_CONFIRM_PASSCODE);
                break;
            case MODE_CONFIRM_PASSCODE:
                if (passcode.trim().equals(lastInput)) {
                    // The three preference writes come before the global listener call, so
                    // anything it triggers already sees the new passcode.
                    PassCodePrefs.setPasscode(passcode, getActivity());
                    PassCodePrefs.setFirstPasscode(passcode, getActivity());
                    PassCodePrefs.setFirstAppAdvance(true, getActivity());
                    ListenerHolder.getInstance().getListener().onStateChanged();
                    if (openAppLockOnSuccess) {
                        Intent intent = new Intent(getContext(), AppLockActivity.class);
                        // AppLockActivity is started with the boolean extra "cmd" set to true.
                        intent.putExtra("cmd", true);
                        startActivity(intent);
                    }
                    if (listener != null) {
                        listener.onInput(passcode);
                        // Cleared after the call so the caller's listener fires at most once.
                        listener = null;
                    }
                    getFragmentManager().popBackStack();
                    ToastUtils.showSuccessToast(getActivity(), R.string.set_password_success);
                } else {
                    ToastUtils.vibrateDevice(getActivity());
                    ToastUtils.showWarningToast(getActivity(), R.string.error_new_passcode_not_match);
                    // applyMode(MODE_NEW_PASSCODE) resets the keypad and title; lastInput is overwritten by the
                    // next step-2 entry.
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
                titleView.setText(R.string.set_password);
                break;
            case MODE_CONFIRM_PASSCODE:
                titleView.setText(R.string.re_en_pass);
                break;
        }
    }

    @Override
    protected void applyMode(int mode) {
        // The mode is stored before updateTitle, which reads passcodeMode to pick the text.
        passcodeMode = mode;
        presenter.reset();
        updateTitle();
    }

    @Override
    protected LockViewBase createController() {
        // Uses getView(), so this returns a usable controller only after onCreateView has
        // returned, as in onViewCreated.
        return new NumberKeypadController(getView());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_fist_pass, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleView = view.findViewById(R.id.title);
        // The cast holds because createController here always builds a NumberKeypadController.
        presenter = (NumberKeypadController) createController();
        presenter.setListener(new LockViewBase.Callback() {
            @Override
            public void onDigit(int count) {
            }

            @Override
            public void onPasscodeMatched(String passcode) {

            }

            @Override
            public void onPasscodeRejected(String passcode) {

            }

            @Override
            public void onPasscodeChanged(String passcode) {
                // Only this callback drives the three-step flow; digit, matched and rejected
                // events are ignored.
                onPasscodeEntered(passcode);
            }
        });

        // Shows the title for whatever passcodeMode the base class holds; the keypad is not reset
        // here, unlike in applyMode.
        updateTitle();

    }

    public static ChangePasscodeFragment newInstance(boolean openAppLockOnSuccess) {
        ChangePasscodeFragment fragment = new ChangePasscodeFragment();
        fragment.openAppLockOnSuccess = openAppLockOnSuccess;
        return fragment;
    }

}
