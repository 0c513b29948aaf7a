/*
 * Fills one dot per digit from left to right, empties the last filled dot on delete, and resets
 * every dot on clear, enlarging each dot as it fills. The dot count comes from the
 * max_passcode_length integer resource, and every mutator does nothing while the container is
 * GONE.
 */
package com.dallavan.cleanmaster.passcode;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.too.spee.dean.R;

/**
 * Row of dot images showing how many passcode digits are entered; lastFilledIndex is the index of the
 * last filled dot, -1 when none.
 */
public class PasscodeIndicator {
	private ViewGroup container;
	private final static String logTag = "a";
	int lastFilledIndex;
	final int length;

	/**
	 * Dots are inflated only when the container is not GONE, so a hidden indicator gets no
	 * children; this is why each mutator checks visibility first.
	 */
	public PasscodeIndicator(View indicatorView) {
		container = (ViewGroup) indicatorView;

		length = (indicatorView.getContext()).getResources().getInteger(R.integer.max_passcode_length);
		if (!isContainerVisible())
			return;
		lastFilledIndex = -1;

		for (int i = 1; i <= length; i++) {
			container.addView(LayoutInflater.from(indicatorView.getContext()).inflate(R.layout.item_indicator, container, false));
		}

	}

	private boolean isContainerVisible() {
		return container.getVisibility() != View.GONE;
	}

	public void animatePress(View view) {

		// Grows the view to 115% about its centre over 150 ms; with fill-after it stays enlarged
		// afterwards.
		final ScaleAnimation animation = new ScaleAnimation(1, 1.15f, 1, 1.15f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setFillAfter(true);
		animation.setDuration(150);
		view.startAnimation(animation);

	}

	public void addDigit() {
		if (!isContainerVisible())
			return;
		// Stops at the last dot; with a length of 4, lastFilledIndex never passes 3.
		if (lastFilledIndex >= length - 1)
			return;
		lastFilledIndex++;

		ImageView imageView = (ImageView) container.getChildAt(lastFilledIndex);
		imageView.setImageResource(R.drawable.bb);
		animatePress(imageView);
		Log.d(logTag, "increase state = " + lastFilledIndex);
	}

	public void clearDigits() {
		if (!isContainerVisible())
			return;
		// Walks all children, not just the filled ones, so every dot returns to the empty image.
		for (int i = 0; i < container.getChildCount(); i++) {
			ImageView imageView = (ImageView) container.getChildAt(i);
			imageView.setImageResource(R.drawable.circle_shape);
		}
		lastFilledIndex = -1;

	}

	public void removeDigit() {
		if (!isContainerVisible())
			return;
		if (lastFilledIndex < 0)
			return;
		ImageView imageView = (ImageView) container.getChildAt(lastFilledIndex);
		imageView.setImageResource(R.drawable.circle_shape);
		// Post-decrement: logs the index just cleared, then moves lastFilledIndex back one, so
		// from 0 it returns to -1.
		Log.d(logTag, "decrease state = " + lastFilledIndex--);

	}

}
