/*
 * Drives a LockPatternView. init reads the sound, vibration and pattern-display preferences, lets
 * subclasses load the layout, then wires the pattern view to this listener. When the user finishes
 * a pattern of two or more cells, input is disabled and the pattern is encoded with
 * LockPatternUtils and compared with the stored password string; with no password set it is
 * accepted outright. After a 500 ms pause the listener hears the outcome, the grid clears and
 * input resumes. Subclasses must implement loadLayout and bindViews, and release unregisters any
 * lock receiver and drops the wallpaper bitmap.
 */
package com.dallavan.cleanmaster.base;

import android.content.BroadcastReceiver;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.too.spee.dean.R;

import java.util.List;

import locker.android.lockpattern.util.TonePlayer;
import locker.android.lockpattern.widget.LockPatternView;
import locker.android.lockpattern.widget.LockPatternUtils;

public abstract class PatternLockController implements LockPatternView.OnPatternListener {
	/**
	 * Delay before the result callback fires and the grid clears, so the Correct or Wrong
	 * colouring stays visible for half a second.
	 */
	private static final long resetDelayMs = 500;
	protected View rootView;

	protected ImageView wallpaper;

	protected LockPatternView patternView;

	protected String password = null;

	protected PatternLockListener listener;

	private ImageView lockIcon;
	private boolean soundEnabled;
	private boolean tactileEnabled;
	private boolean displayHidden;
	protected TonePlayer tonePlayer = null;
	protected boolean patternEnabled = false;

	protected Bitmap wallpaperBitmap = null;
	BroadcastReceiver lockReceiver;

	public PatternLockController(View rootView) {
		this(rootView, true);
	}

	/**
	 * With init false, patternView, lockIcon and the feedback flags stay unset until init is
	 * called.
	 */
	public PatternLockController(View rootView, boolean init) {
		this.rootView = rootView;
		tonePlayer = TonePlayer.create(rootView.getContext(), R.raw.tone);
		wallpaper = rootView.findViewById(R.id.wallpaper);
		if (init)
			init();
	}

	/**
	 * Must run after init has read the preference flags, since it copies them into the view.
	 */
	private void setupPatternView() {
		patternView = rootView.findViewById(R.id.pattern_view);
		patternView.setOnPatternListener(this);
		patternView.setTactileFeedbackEnabled(tactileEnabled);
		patternView.setSoundFeedbackEnabled(soundEnabled);
		patternView.setEnabledDisplayPattern(!displayHidden);
	}

	/**
	 * The Wrong state shows at once; the listener callback, the clearing and the re-enabling of
	 * input run on the view's message queue after resetDelayMs.
	 */
	private void showWrongPattern() {
		patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
		patternView.postDelayed(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onPatternWrong(patternView);
				patternView.clearPattern();
				patternView.enableInput();
			}
		}, resetDelayMs);
	}

	private void showCorrectPattern() {
		patternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
		patternView.postDelayed(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onPatternCorrect(patternView);
				patternView.clearPattern();
				patternView.enableInput();
			}
		}, resetDelayMs);
	}

	private void unregisterLockReceiver() {
		// Skips unregistering when no receiver was assigned.
		if (lockReceiver != null)
			rootView.getContext().unregisterReceiver(lockReceiver);
	}

	public static interface PatternLockListener {
		void onPatternWrong(LockPatternView patternView);

		void onPatternCorrect(LockPatternView patternView);
	}

	public void setWallpaper(ImageView imageView) {

		this.wallpaper = imageView;
	}

	public void setLockIcon(ImageView imageView) {

		this.lockIcon = imageView;
	}

	public void release() {
		unregisterLockReceiver();
		if (this.wallpaper != null)
			wallpaper.setImageBitmap(null);

	}

	public ImageView getLockIcon() {
		return lockIcon;
	}

	public LockPatternView getPatternView() {
		return patternView;
	}

	/**
	 * loadLayout runs before the view lookups so subclasses can prepare the views they need, and
	 * bindViews runs last, once the flags, icon and pattern view are set.
	 */
	public void init() {
		loadLayout();

		soundEnabled = (PassCodePrefs.isSoundTouch(rootView.getContext()));
		tactileEnabled = (PassCodePrefs.isVibrateTouch(rootView.getContext()));
		// The "display pattern" setting shows the drawn pattern; without it the pattern is hidden.
		displayHidden = !(PassCodePrefs.isDisplayPattern(rootView.getContext()));

		lockIcon = rootView.findViewById(R.id.ivAppLock);

		setupPatternView();
		bindViews();
	}

	protected abstract void loadLayout();

	protected abstract void bindViews();

	public boolean isSoundEnabled() {
		return soundEnabled;
	}

	public boolean isTactileEnabled() {
		return tactileEnabled;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void onPatternStart() {

	}

	/**
	 * A single-cell pattern is ignored and input stays enabled. For example, a three-cell stroke
	 * with password null is shown as correct; with a password set, it is correct only if its
	 * encoded string matches exactly.
	 */
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		if (pattern.size() > 1) {
			patternView.disableInput();
			String s = LockPatternUtils.patternToString(pattern);
			if (password == null) {
				showCorrectPattern();
				return;
			}
			if (s.equals(password)) {
				showCorrectPattern();
			} else {
				showWrongPattern();
			}
		}
	}

	public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

	}

	public void onPatternCleared() {

	}

	public void setPatternEnabled(boolean isChecked) {
		this.patternEnabled = isChecked;
	}

	public void setListener(PatternLockListener listener) {
		this.listener = listener;
	}

}
