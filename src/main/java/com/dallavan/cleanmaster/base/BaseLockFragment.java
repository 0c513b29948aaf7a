/*
 * Base for passcode-entry fragments. On view creation it picks passcodeMode from whether
 * PassCodePrefs holds a saved passcode and resets currentMode, and subclasses turn a mode into UI
 * through applyMode. Input goes out through the InputListener set with setListener.
 */
package com.dallavan.cleanmaster.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

public abstract class BaseLockFragment extends ControllerFragment {
    protected abstract void applyMode(int mode);

    public void setListener(InputListener listener) {
        this.listener = listener;
    }

    public interface InputListener {
        void onInput(String input);
    }
    /**
     * The mode values run from 1 to 3; this class only ever sets passcodeMode to the first two.
     */
    protected static final int MODE_OLD_PASSCODE=1;
    protected static final int MODE_NEW_PASSCODE=2;
    protected static final int MODE_CONFIRM_PASSCODE=3;
    protected int passcodeMode;
    protected int currentMode;
    protected String lastInput;
    protected InputListener listener;

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("onDestroy");
        // Listeners must accept a null input, because this class sends null when the fragment is
        // destroyed.
        if (listener != null) {
            listener.onInput(null);
        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // No saved passcode selects MODE_NEW_PASSCODE, and an existing one selects MODE_OLD_PASSCODE.
        if (PassCodePrefs.getPasscode(getActivity()) == null) {
            passcodeMode = MODE_NEW_PASSCODE;
        } else {
            passcodeMode = MODE_OLD_PASSCODE;
        }
        // 4 is outside MODE_OLD_PASSCODE to MODE_CONFIRM_PASSCODE, so currentMode starts out matching none of them.
        currentMode = 4;

    }
}
