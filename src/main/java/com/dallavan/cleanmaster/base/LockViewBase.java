/*
 * Holds the shared state and flow of a lock screen built around a given root view. The constructor
 * reads the maximum passcode length resource, creates the tone player, finds the wallpaper view
 * and reads the sound and vibration preferences. Unless told not to, it then calls initViews,
 * which runs the subclass hooks for the pattern, listeners and passcode views and then
 * refreshState. Entered passcodes go through onPasscodeInput, which reports a match or a rejection
 * to the Callback. releaseResources frees the tone player and the wallpaper bitmap.
 */
package com.dallavan.cleanmaster.base;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.too.spee.dean.R;

import locker.android.lockpattern.util.TonePlayer;

public abstract class LockViewBase {
    protected View rootView;
    protected Callback listener;
    public void setEnabledFlag(boolean enabledFlag) {
        this.enabledFlag = enabledFlag;
    }

    protected boolean enabledFlag = false;
    /**
     * The sound and vibration settings are read once in the constructor, so a preference change
     * only reaches lock views created afterwards.
     */
    private boolean soundTouchEnabled;
    private boolean vibrateTouchEnabled;
    protected TonePlayer tonePlayer = null;
    protected String expectedPasscode = null;
    protected final int maxPasscodeLength;
    protected ImageView wallpaperView;
    private ImageView appLockView;

    public LockViewBase(View rootView) {
        this(rootView, true);
    }

    /**
     * With autoInit true, the subclass hooks run inside this constructor, before the subclass's
     * own field initializers; a subclass that needs its fields in those hooks passes false and
     * calls initViews itself.
     */
    public LockViewBase(View rootView, boolean autoInit) {
        this.rootView = rootView;
        maxPasscodeLength = rootView.getResources().getInteger(R.integer.max_passcode_length);
        tonePlayer = TonePlayer.create(rootView.getContext(), R.raw.tone);
        wallpaperView = rootView.findViewById(R.id.wallpaper);
        soundTouchEnabled = PassCodePrefs.isSoundTouch(rootView.getContext());
        vibrateTouchEnabled = PassCodePrefs.isVibrateTouch(rootView.getContext());
        if (autoInit)
            initViews();
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    public void setAppLockView(ImageView appLockView) {
        this.appLockView = appLockView;
    }


    protected void onPasscodeInput(String passcode) {
        // With no expected passcode, any input is accepted; if there is no listener either,
        // control falls through and the comparison against null rejects the input.
        if (expectedPasscode == null && listener != null) {
            listener.onPasscodeMatched(passcode);
            return;
        }


        // Surrounding whitespace in the input is ignored, so " 1234 " matches an expected "1234";
        // passcode must be non-null here.
        if (passcode.trim().equals(expectedPasscode)) {
            if (listener != null)
                listener.onPasscodeMatched(passcode);
        } else { // Wrong password entered, reset form
            // reset() runs before the listener hears of the rejection, so the listener sees a form
            // that is already cleared.
            reset();
            if (listener != null)
                listener.onPasscodeRejected(passcode);
        }
    }

    public void setExpectedPasscode(String expectedPasscode) {
        this.expectedPasscode = expectedPasscode;
    }

    public void releaseResources() {
        if (tonePlayer != null) {
            tonePlayer.release();
        }

        if (wallpaperView != null) {
            if (wallpaperView.getDrawable() instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) wallpaperView.getDrawable()).getBitmap();
                if(bitmap!=null){
                    // The bitmap is recycled before the view is cleared, and setImageBitmap(null)
                    // then keeps the view from drawing the recycled bitmap.
                    bitmap.recycle();
                }

            }
            wallpaperView.setImageBitmap(null);
        }
    }

    public ImageView getAppLockView() {
        return appLockView;
    }

    protected abstract void setupPasscodeView();

    protected abstract void setupPatternView();

    public abstract void reset();

    protected abstract void setupListeners();

    public void initViews() {

        // The lock icon is looked up before the setup hooks run so they can use it; this replaces
        // any view passed earlier to setAppLockView.
        appLockView = rootView.findViewById(R.id.ivAppLock);
        setupPatternView();
        setupListeners();
        setupPasscodeView();
        refreshState();
    }

    public boolean isSoundTouchEnabled() {
        return soundTouchEnabled;
    }

    public boolean isVibrateTouchEnabled() {
        return vibrateTouchEnabled;
    }

    /**
     * Of these four events, this class raises only onPasscodeMatched and onPasscodeRejected, both
     * from onPasscodeInput.
     */
    public interface Callback {
        void onDigit(int digit);
       void onPasscodeRejected(String passcode);
        void onPasscodeMatched(String passcode);
        void onPasscodeChanged(String passcode);
    }

    public abstract void refreshState();
}
