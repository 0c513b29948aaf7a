/*
 * Lock view built on PassCodeView, which reports key presses and text changes itself. Once the
 * typed text reaches maxPasscodeLength, it goes to the listener's onPasscodeChanged and then to
 * onPasscodeInput. Each key press plays the tone or vibrates according to the touch settings, and
 * refreshState loads the wallpaper named in preferences synchronously through Universal Image
 * Loader.
 */
package com.dallavan.cleanmaster.passcode.keypad;

import android.graphics.Bitmap;
import android.view.View;

import com.dallavan.cleanmaster.base.LockViewBase;
import com.dallavan.cleanmaster.base.PassCodePrefs;
import com.dallavan.cleanmaster.util.AppUtils;
import com.dallavan.cleanmaster.util.SystemUtils;
import com.too.spee.dean.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import in.arjsna.passcodeview.PassCodeView;

public class PassCodeViewController  extends LockViewBase{
	public PassCodeViewController(View rootView) {
		super(rootView);
	}
	public PassCodeViewController(View rootView, boolean init,boolean disableLoadWallpaper) {
		super(rootView, init);
		wallpaperView.setImageBitmap(null);
	}
	public PassCodeViewController(View rootView, boolean init) {
		super(rootView, init);
	}
	@Override
	protected void setupListeners() {
		passCodeView = rootView.findViewById(R.id.passcode_view);
		passCodeView.setOnTextChangeListener(text -> {
			// Fires for each change that lands exactly on the maximum length; shorter text is
			// ignored.
			if (text.length() == maxPasscodeLength) {
				if (listener != null) {
					listener.onPasscodeChanged(text);
			    }
				onPasscodeInput(text);	
			}
		});
		passCodeView.setOnKeypadPressListener(new PassCodeView.KeypadPressListener() {
			
			@Override
			public void onKeyReleased(char c) {
				
			}
			
			@Override
			public void onKeyPressed(char c) {
				if (isSoundTouchEnabled()) {
					tonePlayer.play();
				 }
				if (isVibrateTouchEnabled())
					AppUtils.hapticFeedback(rootView);
				
			}
		});
	}

	private PassCodeView passCodeView;
	@Override
	protected void setupPasscodeView() {

	}

	@Override
	public void reset() {
		if (passCodeView != null) 
			passCodeView.reset();
	}

	@Override
	public void refreshState() {
		String wallpaperName = PassCodePrefs.getWallpaper(rootView.getContext());
		// loadImageSync blocks the calling thread until the image is loaded and decoded.
		Bitmap bitmap = ImageLoader.getInstance().loadImageSync(wallpaperName, SystemUtils.buildDisplayOptions());
		wallpaperView.setImageBitmap(bitmap);
	}

	@Override
	protected void setupPatternView() {

	}
	
}
