/*
 * Numeric keypad of ten buttons plus delete, built on LockViewBase. Each button carries its digit
 * as a tag and delete carries -1. A click first notifies the listener's onDigit; unless input is
 * locked, it then updates the typed string, the dot indicator, the delete button's visibility and
 * the sound or vibration feedback. When the string reaches max_passcode_length, input locks, and
 * 300 ms later run reports the string through onPasscodeChanged and onPasscodeInput and then
 * unlocks. reset clears the dots and the string.
 */
package com.dallavan.cleanmaster.passcode.keypad;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;

import com.dallavan.cleanmaster.base.LockViewBase;
import com.dallavan.cleanmaster.passcode.PasscodeIndicator;
import com.dallavan.cleanmaster.util.AppUtils;
import com.too.spee.dean.R;

public class ButtonPadController extends LockViewBase implements Runnable, View.OnClickListener {

	private View deleteButton;
	/**
	 * Pause between the final digit and submitting the passcode.
	 */
	private static final long autoSubmitDelayMs = 300;
	private Handler handler;
	private boolean inputLocked = false;
	protected StringBuilder input = new StringBuilder();
	private PasscodeIndicator indicator;

	/**
	 * The password argument is not read; run reads input itself when it fires.
	 */
	private void scheduleAutoSubmit(String password) {
		if (handler == null)
			handler = new Handler();
		// Locking here makes onClick ignore further digits until run has delivered the passcode.
		inputLocked = true;
		handler.postDelayed(this, autoSubmitDelayMs);
	}

	/**
	 * INVISIBLE rather than GONE keeps the button's space in the layout; a button the layout
	 * already made GONE is left alone.
	 */
	private void hideDelete() {
		if (deleteButton.getVisibility() != View.GONE)
			deleteButton.setVisibility(View.INVISIBLE);
	}

	private void showDelete() {
		if (deleteButton.getVisibility() != View.GONE)
			deleteButton.setVisibility(View.VISIBLE);
	}

	public void animatePress(final View view) {

		final ScaleAnimation animation = new ScaleAnimation(1, 1.1f, 1, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setFillAfter(false);
		animation.setFillBefore(false);
		animation.setDuration(150);
		view.startAnimation(animation);

	}

	@Override
	protected void setupPatternView() {
		// The indicator builds its dots from the same max_passcode_length resource that
		// handleDigit checks.
		indicator = new PasscodeIndicator(rootView.findViewById(R.id.idicator));
	}

	@Override
	protected void setupListeners() {

		Button num0 = rootView.findViewById(R.id.btn0);
		num0.setTag(0);
		num0.setOnClickListener(this);

		Button num1 = rootView.findViewById(R.id.btn1);
		num1.setTag(1);
		num1.setOnClickListener(this);

		Button num2 = rootView.findViewById(R.id.btn2);
		num2.setTag(2);
		num2.setOnClickListener(this);

		Button num3 = rootView.findViewById(R.id.btn3);
		num3.setTag(3);
		num3.setOnClickListener(this);

		Button num4 = rootView.findViewById(R.id.btn4);
		num4.setTag(4);
		num4.setOnClickListener(this);

		Button num5 = rootView.findViewById(R.id.btn5);
		num5.setTag(5);
		num5.setOnClickListener(this);

		Button num6 = rootView.findViewById(R.id.btn6);
		num6.setTag(6);
		num6.setOnClickListener(this);

		Button num7 = rootView.findViewById(R.id.btn7);
		num7.setTag(7);
		num7.setOnClickListener(this);

		Button num8 = rootView.findViewById(R.id.btn8);
		num8.setTag(8);
		num8.setOnClickListener(this);

		Button num9 = rootView.findViewById(R.id.btn9);
		num9.setTag(9);
		num9.setOnClickListener(this);

		deleteButton = rootView.findViewById(R.id.del_btn);
		if (deleteButton.getVisibility() != View.GONE)
			deleteButton.setVisibility(View.INVISIBLE);
		// Tag -1 marks delete; handleDigit treats any negative tag as a backspace.
		deleteButton.setTag(-1);
		deleteButton.setOnClickListener(this);

	}

	public void onClick(View view) {
		int seq = (Integer) view.getTag();
		// The listener hears every press, even while input is locked for submission.
		if (listener != null) {
			listener.onDigit(seq);
		}
		if (inputLocked)
			return;
		handleDigit(seq);
		animatePress(view);
	}

	@Override
	protected void setupPasscodeView() {

	}

	@Override
	public void reset() {
		if (indicator != null)
			indicator.clearDigits();
		// Replaces the builder; the delete button keeps its current visibility.
		input = new StringBuilder();

	}

	public void refreshState() {

	}
	/**
	 * inputLocked is released only after onPasscodeInput returns.
	 */
	@Override
	public void run() {
		if (listener != null)
			listener.onPasscodeChanged(input.toString());
		onPasscodeInput(input.toString());	
		inputLocked = false;

	}

	private void onBeforeDigit() {

	}

	private void handleDigit(int seq) {
		// Delete on an empty string makes deleteCharAt throw, and the catch only hides the delete
		// button.
		if (seq < 0) {
			try {
				if (isSoundTouchEnabled()) {
					tonePlayer.play();
				}
				if (isVibrateTouchEnabled())
					AppUtils.hapticFeedback(rootView);
				indicator.removeDigit();
				input.deleteCharAt(input.length() - 1);
				if (input.length() == 0)
					hideDelete();
			} catch (Exception e) {
				e.printStackTrace();
				hideDelete();
			}
		} else {
			if (input.length() > rootView.getContext().getResources().getInteger(R.integer.max_passcode_length))
				return;
			onBeforeDigit();
			showDelete();
			if (isSoundTouchEnabled()) {
				tonePlayer.play();
			}
			if (isVibrateTouchEnabled())
				AppUtils.hapticFeedback(rootView);
			indicator.addDigit();
			input.append(seq);
		}
		// Exact equality: with a maximum of 4, the fourth digit triggers auto-submit, and deleting
		// back to 3 and typing again triggers it once more.
		if (input.length() == rootView.getContext().getResources().getInteger(R.integer.max_passcode_length)) {
			scheduleAutoSubmit(input.toString());
		}
	}

	public ButtonPadController(View rootView, boolean init, boolean disableLoadWallpaper) {
		super(rootView, init);
		wallpaperView.setImageBitmap(null);
	}

	public ButtonPadController(View rootView, boolean init) {
		super(rootView, init);
	}

	public ButtonPadController(View rootView) {
		super(rootView);
	}

}
