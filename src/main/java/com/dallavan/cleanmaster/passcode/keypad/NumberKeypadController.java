/*
 * KeyPadController variant whose keys show number images from drawables. Each key gets a state
 * list that shows number_<digit> normally and a shared number_press image while pressed.
 */
package com.dallavan.cleanmaster.passcode.keypad;

import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.dallavan.cleanmaster.view.KeyPadView;

public class NumberKeypadController extends KeyPadController {
	public NumberKeypadController(View rootView) {
		super(rootView);
	}
	
	@Override
	protected void setupKeyButton(KeyPadView keyPadView, int num) {
		keyPadView.setClickable(true);
		keyPadView.setEnableFunction(false);
		// Resolved by name at runtime, so drawables number_0 to number_9 must exist for every key
		// built.
		int normalId = rootView.getContext().getResources().getIdentifier("number_" + num, "drawable", rootView.getContext().getPackageName());
		int pressedId = rootView.getContext().getResources().getIdentifier("number_press", "drawable", rootView.getContext().getPackageName());
		StateListDrawable drawable = new StateListDrawable();
		// The pressed state goes first, because a StateListDrawable uses the first matching state
		// and the empty set matches everything.
		drawable.addState(new int[] { android.R.attr.state_pressed }, rootView.getResources().getDrawable(pressedId));
		drawable.addState(new int[] {  }, rootView.getResources().getDrawable(normalId));
		keyPadView.setImageDrawable(drawable);
		keyPadView.setOnClickListener(this);
	}
	
	@Override
	public void refreshState() {
		
	}
	public NumberKeypadController(View rootView, boolean init, boolean disableLoadWallpaper) {
		super(rootView, init);
		wallpaperView.setImageBitmap(null);
	}
	public NumberKeypadController(View rootView, boolean init) {
		super(rootView, init);
	}
}
