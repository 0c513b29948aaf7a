/*
 * Runs the shared flow for setting or changing an unlock pattern; subclasses supply only the
 * layout and a PatternLockController presenter. onViewCreated builds the presenter, toolbar and
 * title. It then starts at the old-pattern step if a pattern is stored, and at the new-pattern
 * step if not. Each drawn pattern reaches handlePasscode through the presenter's listener, which
 * moves step from old to new to confirm. A confirmed match saves the pattern, pops the fragment
 * and reports the pattern to the PasscodeSetListener. A listener that got nothing before onDestroy
 * hears null instead.
 */
package com.dallavan.cleanmaster.fragment.passcode2;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.dallavan.cleanmaster.base.PassCodePrefs;
import com.dallavan.cleanmaster.base.PatternLockController;
import com.dallavan.cleanmaster.util.ToastUtils;
import com.too.spee.dean.R;

import locker.android.lockpattern.widget.LockPatternView;
import locker.android.lockpattern.widget.LockPatternUtils;

public abstract class PasscodeFragment extends Fragment {
    /**
     * These step values drive both updateTitle and the branch taken in handlePasscode.
     */
    protected static final int STEP_OLD_PASSCODE = 1;
    protected static final int STEP_NEW_PASSCODE = 2;
    protected static final int STEP_CONFIRM_PASSCODE = 3;
    private TextView titleView;
    protected int step;
    private boolean changingPasscode;
    protected PatternLockController presenter;
    protected PasscodeSetListener listener;

    /**
     * Must be called before onViewCreated, because the flag is read only in setupToolbar; a later
     * change does not retitle the toolbar.
     */
    public void setChangingPasscode(boolean changingPasscode) {

        this.changingPasscode = changingPasscode;

    }

    private void setupToolbar() {
        Toolbar toolbar = getView().findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.set_password);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStack();
            }
        });
        // Replaces the set_password title set above when an existing pattern is being changed.
        if (changingPasscode) {
            toolbar.setTitle(getString(R.string.change_pass));
        }
    }

    /**
     * Keeps the title matched to the step. Direct writes to step, as in onViewCreated, need their
     * own updateTitle call.
     */
    protected void setStep(int step) {
        this.step = step;
        updateTitle();
    }

    /**
     * Needs titleView, which is found in onViewCreated, so it must not run earlier. A step outside
     * 1 to 3 leaves the text unchanged.
     */
    protected void updateTitle() {
        switch (step) {
            case STEP_OLD_PASSCODE:
                titleView.setText(R.string.old_pass);
                break;
            case STEP_NEW_PASSCODE:
                titleView.setText(R.string.new_pass);
                break;
            case STEP_CONFIRM_PASSCODE:
                titleView.setText(R.string.re_en_pass);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("onDestroy");


        // A listener still set here never received a pattern, because a confirmed pattern clears
        // it, so it is told null.
        if (listener != null) {
            listener.onPasscodeSet(null);
        }

        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created first because the listener and setPassword calls below need it.
        presenter = createPresenter();

        setupToolbar();
        titleView = getView().findViewById(R.id.title);
        // Themes 0 to 11 map into the 12 drawables, and 12 or
        // more would throw.
        if (PassCodePrefs.getStyleTheme(getContext()) >= 0) {
            view.setBackground(getResources().getDrawable(backgrounds[PassCodePrefs.getStyleTheme(getContext())]));
        }
        // Both callbacks turn the drawn pattern into a string and pass it on; the presenter's
        // verdict becomes the correct flag.
        presenter.setListener(new PatternLockController.PatternLockListener() {
            @Override
            public void onPatternWrong(LockPatternView lockPatternView) {
                String passcode = LockPatternUtils.patternToString(lockPatternView.getPattern());
                handlePasscode(passcode, false);
            }

            @Override
            public void onPatternCorrect(LockPatternView lockPatternView) {
                String passcode = LockPatternUtils.patternToString(lockPatternView.getPattern());
                handlePasscode(passcode, true);
            }
        });

        // With no stored pattern there is nothing to verify, so the flow goes straight to a new
        // pattern. Otherwise the presenter is given the stored pattern before the first draw.
        if (PassCodePrefs.getPattern(getActivity()) == null) {
            step = STEP_NEW_PASSCODE;
        } else {
            step = STEP_OLD_PASSCODE;
            presenter.setPassword(PassCodePrefs.getPattern(getActivity()));
        }
        updateTitle();
    }

   public boolean isChangingPasscode() {
        return changingPasscode;
    }

    /**
     * Called once per drawn pattern. Example: with a stored pattern, drawing it at step 1
     * (correct) moves to step 2. Drawing P at step 2 moves to step 3 with P given to the
     * presenter, and drawing P again at step 3 (correct) saves P.
     */
    protected void handlePasscode(String passcode, boolean correct) {
        if (!correct) {
            ToastUtils.vibrateDevice(getActivity());
        }

        switch (step) {
            case STEP_OLD_PASSCODE:
                if (correct) {
                    setStep(STEP_NEW_PASSCODE);
                    // Clears the stored pattern from the presenter before the new one is drawn.
                    presenter.setPassword(null);
                } else {
                    ToastUtils.showWarningToast(getActivity(), R.string.error_old_passcode);
                }
                break;
            // Any drawing is accepted at this step; here the correct flag only decides whether the
            // device vibrated above.
            case STEP_NEW_PASSCODE:
                // Gives the first drawing to the presenter before moving on to the confirm step.
                presenter.setPassword(passcode);
                setStep(STEP_CONFIRM_PASSCODE);
                break;
            case STEP_CONFIRM_PASSCODE:
                if (correct) {
                    PassCodePrefs.setPattern(passcode, getActivity());
                    ToastUtils.showSuccessToast(getActivity(), R.string.msg_change_passcode_successfully);
                    getFragmentManager().popBackStack();
                    if (listener != null) {
                        listener.onPasscodeSet(passcode);
                        // Cleared after reporting so that onDestroy, which follows the pop, does
                        // not also report null.
                        listener = null;
                    }
                } else {
                    ToastUtils.showWarningToast(getActivity(), R.string.error_new_passcode_not_match);
                    // On a mismatch the user redraws from the new-pattern step, and the next
                    // drawing replaces the presenter's password.
                    setStep(STEP_NEW_PASSCODE);
                }
                break;
        }
    }

    /**
     * Called from onViewCreated once the layout exists, so implementations may use getView().
     */
    protected abstract PatternLockController createPresenter();

    /**
     * The listener is called at most once: with the pattern on success, or with null from
     * onDestroy.
     */
    public void setPasscodeListener(PasscodeSetListener listener) {
        this.listener = listener;

    }

    public interface PasscodeSetListener {
        void onPasscodeSet(String passcode);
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
}
