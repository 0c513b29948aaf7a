/*
 * Keypad of ten KeyPadView keys plus delete, themed by the mask type preference. setupListeners
 * loads the theme and wires key 0 and then rows row0 to row2, so each key carries its digit as a
 * tag. Clicks flow through onClick to onKeyInput, which updates the string, the dots, the delete
 * button and the feedback. At max_passcode_length input locks, and 300 ms later run hands the
 * passcode to the listener and to onPasscodeInput before unlocking. Two nested drawables paint a
 * bitmap clipped to a circle or to a path scaled to the bounds, and subclasses change how keys
 * look by overriding setupKeyButton.
 */
package com.dallavan.cleanmaster.passcode.keypad;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dallavan.cleanmaster.base.LockViewBase;
import com.dallavan.cleanmaster.base.PassCodePrefs;
import com.dallavan.cleanmaster.passcode.PasscodeIndicator;
import com.dallavan.cleanmaster.util.AppUtils;
import com.dallavan.cleanmaster.view.KeyPadThemeLoader;
import com.dallavan.cleanmaster.view.KeyPadView;
import com.too.spee.dean.R;

public class KeyPadController extends LockViewBase implements Runnable, View.OnClickListener {
	protected StringBuilder input = new StringBuilder();
	private boolean inputLocked = false;
	private KeyPadView[] keyPads;
	private View deleteButton;
	private PasscodeIndicator indicator;
	private Handler handler;
	private static final long scheduleDelayMs = 300;
	private void scheduleAutoSubmit(String password) {
		if (handler == null)
			handler = new Handler();
		inputLocked = true;
		handler.postDelayed(this, scheduleDelayMs);
	}

	public KeyPadController(View rootView, boolean init, boolean disableLoadWallpaper) {
		super(rootView, init);
		wallpaperView.setImageBitmap(null);
	}

	public KeyPadController(View rootView) {
		super(rootView);
	}
	private void hideDelete() {
		if (deleteButton.getVisibility() != View.GONE){
			deleteButton.setVisibility(View.INVISIBLE);	
		}
		
	}

	KeyPadThemeLoader.KeyPadTheme theme = null;

	private void loadTheme() {
		// The stored mask type indexes themeResources; an out-of-range index or a load error is
		// printed and leaves theme as it was.
		int index = PassCodePrefs.getMaskType(rootView.getContext());
		try {
			theme = KeyPadThemeLoader.loadTheme(rootView.getResources(), KeyPadThemeLoader.themeResources[index]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showDelete() {
		if (deleteButton.getVisibility() != View.GONE){
			deleteButton.setVisibility(View.VISIBLE);	
		}
			
	}

	/**
	 * Called on every digit press, switching each key to display its number.
	 */
	private void showKeyNumbers() {

		for (KeyPadView keyPadView : keyPads) {
			keyPadView.setShowNumber(true);
		}

	}

	protected void populateRow(int rowNumber) {
		// Finds the row container by resource name, so the layout must define row0, row1 and row2.
		int id = rootView.getContext().getResources().getIdentifier("row" + rowNumber, "id", rootView.getContext().getPackageName());
		ViewGroup container = rootView.findViewById(id);
		for (int child = 0; child < container.getChildCount(); child++) {
			View childAt = container.getChildAt(child);
			if (childAt instanceof KeyPadView) {
				KeyPadView keyPadView = (KeyPadView) childAt;
				// Digit from position: row 0 child 0 is 1, row 1 child 2 is 1*3+2+1 = 6, and row 2
				// child 2 is 9. Child indexes count every child, so a non-key child in a row
				// shifts the digits of the keys after it.
				int num = rowNumber * 3 + child + 1;
				setupKeyButton(keyPadView, num);
				childAt.setTag(num);
				childAt.setOnClickListener(this);
				// keyPads is indexed by digit; resetKey and refreshKeys rely on slots 0 to 9 all
				// being filled.
				keyPads[num] = keyPadView;
			}
		}
	}

	protected void setupKeyButton(KeyPadView keyPadView, int num) {
		// Default look is a pattern-type key that loads its own image; NumberKeypadController
		// replaces this.
		keyPadView.setKeyPadType(KeyPadView.TYPE_PATTERN);
		keyPadView.loadImage();
	}

	protected void onKeyInput(int seq) {

		// A negative seq deletes the last digit, and on an empty string deleteCharAt throws and
		// the catch only hides delete. A digit shows numbers on every key, reveals delete, plays
		// feedback and appends.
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
			showKeyNumbers();
			showDelete();
			if (isSoundTouchEnabled()) {
				tonePlayer.play();
			}
			if (isVibrateTouchEnabled())
				AppUtils.hapticFeedback(rootView);
			indicator.addDigit();
			input.append(seq);
		}
		// With a maximum of 6, for example, the sixth append locks input and posts run 300 ms
		// later.
		if (input.length() == rootView.getContext().getResources().getInteger(R.integer.max_passcode_length)) {
			scheduleAutoSubmit(input.toString());
		}
	}

	public void resetKey(int num) {
		// Clears the key's bitmap before rebuilding it, so the new look replaces the old image.
		keyPads[num].setImageBitmap(null);
		setupKeyButton(keyPads[num], num);

	}

	@Override
	protected void setupPatternView() {
		indicator = new PasscodeIndicator(rootView.findViewById(R.id.idicator));

	}

	@Override
	protected void setupListeners() {
		loadTheme();
		// One slot per digit 0 to 9, filled by key 0 below and then by the three populateRow
		// calls.
		keyPads = new KeyPadView[10];
		KeyPadView first = rootView.findViewById(R.id.keypad0);
		setupKeyButton(first, 0);
		first.setTag(0);
		first.setOnClickListener(this);
		keyPads[0] = first;
		for (int i = 0; i < 3; i++) { // three rows of keys for digits 1-9
			populateRow(i);
		}
		deleteButton = rootView.findViewById(R.id.del_btn);
		if (deleteButton.getVisibility() != View.GONE)
			deleteButton.setVisibility(View.INVISIBLE);
		deleteButton.setTag(-1);
		deleteButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// The tag is the digit, or -1 for delete; the listener is told before the lock check, so
		// it also sees presses made during the submit pause.
		int seq = (Integer) v.getTag();
		if (listener != null)
			listener.onDigit(seq);

		if (inputLocked)
			return;
		onKeyInput(seq);
	}

	@Override
	protected void setupPasscodeView() {

	}

	@Override
	public void reset() {
		if (indicator != null)
			indicator.clearDigits();
		input = new StringBuilder();

	}

	/**
	 * Runs on the looper of the thread that created the handler, which is the thread that first
	 * called scheduleAutoSubmit.
	 */
	@Override
	public void run() {
		if (listener != null)
			listener.onPasscodeChanged(input.toString());
		onPasscodeInput(input.toString());	
		inputLocked = false;

	}

	public void refreshState() {

	}

	/**
	 * Reloads the theme from preferences, then rebuilds all ten keys through setupKeyButton.
	 */
	public void refreshKeys() {
		this.loadTheme();
		for (int i = 0; i < 10; i++) {
			resetKey(i);
		}
	}

	/**
	 * Fills a path-shaped region with the bitmap instead of a circle; the path is given in a width
	 * by height coordinate space and scaled to fit the bounds.
	 */
	public static class PathBitmapDrawable extends CircleBitmapDrawable {
		private Path clipPath;
		private final Path shapePath;
		private RectF sourceRect;

		public PathBitmapDrawable(Bitmap bitmap, Integer strokeColor, float strokeWidth, Path path, float width, float height) {
			super(bitmap, strokeColor, strokeWidth);
			// Two copies: shapePath stays the untouched source shape, and clipPath receives the
			// scaled copy on each bounds change.
			clipPath = new Path(path);
			shapePath = new Path(path);
			sourceRect = new RectF(0, 0, width, height);
		}

		@Override
		public void draw(@NonNull Canvas canvas) {
			// fillPaint's shader matrix is set by the parent's onBoundsChange, so the bitmap is
			// centred and scaled into the bounds just as the path is.
			canvas.drawPath(clipPath, fillPaint);

			if (strokePaint != null)
				canvas.drawPath(clipPath, strokePaint);
		}

		@Override
		protected void onBoundsChange(Rect bounds) {
			super.onBoundsChange(bounds);
			Matrix transform = new Matrix();

			// CENTER keeps the aspect ratio: a 100 by 50 source in 200 by 200 bounds scales by 2
			// to 200 by 100 and is centred vertically.
			transform.setRectToRect(sourceRect, this.bounds, Matrix.ScaleToFit.CENTER);
			// Transforms the given shape into clipPath, so each bounds change starts from the shape.
			shapePath.transform(transform, clipPath);
			clipPath.close();

		}

	}

	/**
	 * Draws a bitmap as a disc with an optional outline, the bitmap supplied through a shader
	 * scaled into the bounds.
	 */
	public static class CircleBitmapDrawable extends Drawable {
		protected float radius;
		protected float innerRadius;

		protected final RectF bounds = new RectF();
		protected final RectF bitmapRect;
		protected final Paint fillPaint;
		protected final Paint strokePaint;
		protected final BitmapShader shader;
		protected final float strokeWidth;

		public CircleBitmapDrawable(Bitmap bitmap, Integer strokeColor, float strokeWidth) {
			int bitmapWidth = bitmap.getWidth();
			int bitmapHeight = bitmap.getHeight();

			// integer halving of the smaller side
			radius = Math.min(bitmapWidth, bitmapHeight) / 2;

			shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

			bitmapRect = new RectF(0, 0, bitmapWidth, bitmapHeight);

			fillPaint = new Paint();
			fillPaint.setAntiAlias(true);
			fillPaint.setShader(shader);
			fillPaint.setFilterBitmap(true);
			fillPaint.setDither(true);
			if (strokeColor == null) {
				strokePaint = null;
			} else {
				strokePaint = new Paint();
				strokePaint.setStyle(Paint.Style.STROKE);
				strokePaint.setColor(strokeColor);
				strokePaint.setStrokeWidth(strokeWidth);
				strokePaint.setAntiAlias(true);
			}

			this.strokeWidth = strokeWidth;
			// Half the stroke width is taken off because a stroke straddles its circle: a radius
			// of 50 with a stroke of 4 gives innerRadius 48, so the outline spans 46 to 50.
			innerRadius = radius - strokeWidth / 2;

		}

		@Override
		public void draw(@NonNull Canvas canvas) {

			// The circle is centred in the bounds; the shader's local matrix, set in
			// onBoundsChange, decides which part of the bitmap shows.
			canvas.drawCircle(getBounds().centerX(), getBounds().centerY(), radius, fillPaint);

			if (strokePaint != null)

				canvas.drawCircle(getBounds().centerX(), getBounds().centerY(), innerRadius, strokePaint);

		}

		@Override
		protected void onBoundsChange(Rect bounds) {
			super.onBoundsChange(bounds);
			this.bounds.set(bounds);

			// Recomputed from the bounds, replacing the bitmap-based radius: bounds of 120 by 80
			// give radius 40 and, with a stroke of 4, innerRadius 38.
			radius = Math.min(bounds.width(), bounds.height()) / 2;
			innerRadius = radius - strokeWidth / 2;

			Matrix transform = new Matrix();

			// Maps the whole bitmap into the bounds, keeping its aspect ratio and centring it;
			// CLAMP repeats edge pixels wherever the bounds extend past the image.
			transform.setRectToRect(bitmapRect, this.bounds, Matrix.ScaleToFit.CENTER);
			shader.setLocalMatrix(transform);

		}

		@Override
		public void setAlpha(int alpha) {
			fillPaint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
			fillPaint.setColorFilter(colorFilter);
		}

		@Override
		public int getOpacity() {
			// Reported as translucent since the area outside the circle is left unpainted.
			return PixelFormat.TRANSLUCENT;
		}

	}

	public KeyPadController(View rootView, boolean init) {
		super(rootView, init);
	}

}
