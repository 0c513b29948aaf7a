/*
 * Runs the three-step passcode change (old, new, confirm) on a PassCodeViewController keypad and
 * loads a TonePlayer from the tone raw resource when the view is created. onViewCreated builds the
 * keypad and forwards its onPasscodeChanged events to onPasscodeEntered, which moves passcodeMode
 * through applyMode. applyMode clears the keypad and retitles, so titleView and presenter must be
 * set first. The toolbar is looked up last and given a set-password title unless the arguments ask
 * for the change-passcode toolbar.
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
import com.dallavan.cleanmaster.passcode.keypad.PassCodeViewController;
import com.dallavan.cleanmaster.util.ToastUtils;
import com.too.spee.dean.R;

public class ChangePasscodeToneFragment extends BaseLockFragment {

    // MARK - VIEWS
    private TextView titleView;

    private Toolbar toolbar;
    private boolean showToolbar;

    private PassCodeViewController presenter;

    /**
     * Protected so subclasses can reach it; each onViewCreated replaces it with a new player.
     */
    protected locker.android.lockpattern.util.TonePlayer tonePlayer = null;

    /**
     * The entry is trimmed before comparing. A wrong old passcode stays on its step and clears the
     * keypad; a failed confirmation goes back to the new step. For example, a new passcode "2580"
     * followed by the confirm entry " 2580 " trims to "2580" and matches.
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
                    // Toasts here pass resolved strings rather than resource ids.
                    ToastUtils.showWarningToast(getActivity(), getString(R.string.error_old_passcode));
                    presenter.reset();
                }
                break;

            // enter the new passcode
            case MODE_NEW_PASSCODE:
                // Kept untrimmed as the value to confirm.
                lastInput = passcode;
                applyMode(MODE_CONFIRM_PASSCODE);
                break;

            // re-enter the new passcode
            case MODE_CONFIRM_PASSCODE:
                if (passcode.trim().equals(lastInput)) {
                    PassCodePrefs.setPasscode(passcode, getActivity());
                    // The toast comes before popBackStack, which is asynchronous, so the activity
                    // is still attached for both the toast and the listener call.
                    ToastUtils.showSuccessToast(getActivity(),
                            getString(R.string.msg_change_passcode_successfully));
                    getFragmentManager().popBackStack();
                    if (listener != null) {
                        listener.onInput(passcode);
                        // Cleared so the change is reported only once.
                        listener = null;
                    }
                } else {
                    ToastUtils.vibrateDevice(getActivity());
                    ToastUtils.showWarningToast(getActivity(),
                            getString(R.string.error_new_passcode_not_match));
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
        // Needs the view returned by onCreateView, so this is valid only from onViewCreated on.
        return new PassCodeViewController(getView());
    }

    /**
     * Twelve backgrounds, indexed 0 to 11 by the style theme; a negative theme keeps the layout's
     * own background.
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
        return inflater.inflate(R.layout.fragment_change_passcode, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tonePlayer = locker.android.lockpattern.util.TonePlayer.create(getContext(), R.raw.tone);
        // The theme index picks one entry of backgrounds; index 0 gives s1.
        if (PassCodePrefs.getStyleTheme(getContext()) >= 0)
            view.setBackground(getResources().getDrawable(backgrounds[PassCodePrefs.getStyleTheme(getContext())]));
        titleView = view.findViewById(R.id.title);
        // The cast matches the PassCodeViewController returned by createController.
        presenter = (PassCodeViewController) createController();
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
        updateTitle();
        // The toolbar is fetched after the keypad wiring. setTitle has no null check, so the
        // layout must include R.id.toolbar.
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.set_password));
        // requireArguments throws if the fragment was created without arguments.
        showToolbar = requireArguments().getBoolean("showToolbar");
        if (showToolbar) {
            setupToolbar();
        }
    }

    /**
     * Stores the flag under "showToolbar", the key onViewCreated reads.
     */
    public static ChangePasscodeToneFragment newInstance(boolean showToolbar){
        ChangePasscodeToneFragment fragment = new ChangePasscodeToneFragment();
        Bundle args = new Bundle();
        args.putBoolean("showToolbar", showToolbar);
        fragment.setArguments(args);
        return fragment;
    }

}
