package com.dallavan.cleanmaster.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Base lock fragment that picks the passcode mode from saved preferences and notifies its listener
 * on destroy.
 */
public abstract class BaseLockFragment extends ControllerFragment {
    protected abstract void applyMode(int mode);

    public void setListener(InputListener listener) {
        this.listener = listener;
    }

    public interface InputListener {
        void onInput(String input);
    }
    protected static final int MODE_ONE=1;
    protected static final int MODE_TWO=2;
    protected static final int MODE_THREE=3;
    protected int passcodeMode;
    protected int currentMode;
    protected String lastInput;
    protected InputListener listener;

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("onDestroy");
        if (listener != null) {
            // The listener receives null on destroy, so implementations must treat null as "closed
            // without input".
            listener.onInput(null);
        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // No saved passcode selects MODE_TWO, and an existing one selects MODE_ONE.
        if (PassCodePrefs.getPasscode(getActivity()) == null) {
            passcodeMode = MODE_TWO;
        } else {
            passcodeMode = MODE_ONE;
        }
        // 4 is outside MODE_ONE to MODE_THREE, so currentMode starts out matching none of them.
        currentMode = 4;

    }
}
