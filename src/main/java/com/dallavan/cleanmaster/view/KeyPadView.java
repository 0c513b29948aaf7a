/*
 * An image key for a passcode pad whose integer tag is its number. In normal type it only draws
 * that number, while showNumber and functionEnabled are on. In pattern type, onDraw loads a photo
 * for the tag and fills it inside a theme shape chosen in PassCodePrefs, scaled to the view, then
 * strokes the outline slightly inset. Touches dim the key while pressed. A number shown again is
 * hidden by run, which is posted with a delay from setShowNumber.
 */
package com.dallavan.cleanmaster.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader.TileMode;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import com.dallavan.cleanmaster.base.PassCodePrefs;
import com.dallavan.cleanmaster.util.SystemUtils;
import com.too.spee.dean.R;

import java.io.File;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

@SuppressLint("AppCompatCustomView")
public class KeyPadView extends ImageView implements Runnable {
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_PATTERN = 1;
    /**
     * Time after which run hides the number, counted from a repeated show request.
     */
    private static final long DELAY_MS = 5000;
    private static final int STROKE_WIDTH = 4;
    private static final String TAG = KeyPadView.class.getSimpleName();
    /**
     * With functionEnabled false, onDraw skips the number, and touches get no dimming or forced
     * consumption.
     */
    private boolean showNumber, functionEnabled = true;
    private int keyPadType;
    // image
    private Bitmap bitmap;
    private Paint strokePaint, textPaint, fillPaint;
    /**
     * bitmapRect is only created and handed to consume; drawing uses paths and the shader instead.
     */
    private RectF bitmapRect;
    private KeyPadThemeLoader.KeyPadTheme keyPadShape;
    /**
     * Built from the possibly scaled image in loadImage, not from bitmap. onDraw requires both
     * this and a live bitmap.
     */
    private BitmapShader bitmapShader;
    /**
     * The tag value the image was loaded for; -1 means onDraw has not loaded one yet, or release
     * dropped it.
     */
    private int boundTag = -1;

    public KeyPadView(Context context) {
        super(context);
        keyPadShape = null;
        keyPadType = TYPE_NORMAL;
        initPaints();
    }

    private void initPaints() {
        setClickable(true);
        showNumber = false;
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_size_huge));
        textPaint.setColor(Color.WHITE);
        // 210 = 82% * 255
        textPaint.setAlpha(210);
        textPaint.setTextAlign(Align.CENTER);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);

        // strokePaint is reused when present, but its color and width are reset on every call.
        if (strokePaint == null) {
            strokePaint = new Paint();
            strokePaint.setAntiAlias(true);
            strokePaint.setStyle(Style.STROKE);
        }
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeWidth(STROKE_WIDTH);
        setPadding(2, 2, 2, 2);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * The mask type from prefs indexes themeResources directly. Load errors are only printed and leave
     * keyPadShape unchanged.
     */
    private void loadShape() {
        // An id outside themeResources throws inside the try and is caught like any load error.
        int id = PassCodePrefs.getMaskType(getContext());
        try {
            keyPadShape = KeyPadThemeLoader.loadTheme(getResources(), KeyPadThemeLoader.themeResources[id]);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    private void release() {
        consume(textPaint, strokePaint, bitmapRect);
        if (keyPadShape != null) {
            // The path is cleared and dropped; the next onDraw loads the theme again anyway.
            keyPadShape.path.reset();
            keyPadShape.path = null;
        }
        bitmap = recycleBitmap(bitmap);
        // Resetting to -1 makes the next pattern draw reload the image.
        boundTag = -1;
    }

    public void loadImage() {
        // Normal keys and untagged views have no image to load and only redraw. Any other tag must
        // be an Integer, or the cast below throws.
        if (getTag() == null || keyPadType == TYPE_NORMAL) {
            invalidate();
            return;
        }
        boundTag = (Integer) getTag();
        File customUri = new File(getContext().getFilesDir(), "p" + boundTag + ".jpg");
        String url = customUri.exists() ? Uri.fromFile(customUri).toString() : Uri.parse("assets://pad/a" + boundTag + ".png").toString();

        // The image is decoded on the calling thread and sized to the view's current width and
        // height.
        Bitmap tmp = ImageLoader.getInstance().loadImageSync(url, new ImageSize(getWidth(), getHeight()), SystemUtils.buildDisplayOptions());

        if (tmp == null) {
            // Bitmap.createBitmap throws for a zero width or height, so this fallback needs the
            // view to be laid out.
            tmp = Bitmap.createBitmap(getWidth(), getHeight(), Config.ARGB_8888);
            tmp.eraseColor(0xFF888888);
        }

        bitmap = recycleBitmap(bitmap);
        // The mutable copy is taken before scaling. It serves the validity check in onDraw and is
        // recycled later; the shader uses tmp.
        bitmap = tmp.copy(Config.ARGB_8888, true);
        // The image is only scaled up, when it is smaller than the view in either dimension.
        // CENTER keeps its aspect ratio: a 100×50 image for a 200×200 view is scaled by min(2, 4)
        // = 2, giving 200×100.
        if (tmp.getWidth() < getWidth() || tmp.getHeight() < getHeight()) {
            Matrix scaleMatrix = new Matrix();

            scaleMatrix.setRectToRect(new RectF(0, 0, tmp.getWidth(), tmp.getHeight()),
                                      new RectF(0, 0, getWidth(), getHeight()),
                                      Matrix.ScaleToFit.CENTER);
            tmp = Bitmap.createBitmap(tmp, 0, 0, tmp.getWidth(), tmp.getHeight(), scaleMatrix, true);
        }
        // CLAMP repeats the edge pixels where the path reaches beyond the image.
        bitmapShader = new BitmapShader(tmp, TileMode.CLAMP, TileMode.CLAMP);
        bitmapRect = new RectF();
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (keyPadType == TYPE_PATTERN) {
            // The first pattern draw loads the image for the current tag; loadImage sets boundTag
            // itself as well.
            if (boundTag == -1) {
                boundTag = (Integer) getTag();
                loadImage();
            }

            // The theme is reloaded from prefs on every draw, so a changed mask type shows on the
            // next redraw. loadShape is a second attempt when this returns null.
            int id = PassCodePrefs.getMaskType(getContext());
            try {
                keyPadShape = KeyPadThemeLoader.loadTheme(getResources(), KeyPadThemeLoader.themeResources[id]);
                if (keyPadShape == null) loadShape();

                if (isBitmapValid(bitmap) && bitmapShader != null) {
                    // The scale factors map the theme path from its declared width and height to
                    // the canvas. The copy leaves the theme's own path untouched.
                    Path path = scalePath(keyPadShape.path,
                                          canvas.getWidth() / keyPadShape.width,
                                          canvas.getHeight() / keyPadShape.height);
                    fillPaint.setShader(bitmapShader);
                    fillPaint.setFilterBitmap(true);
                    fillPaint.setDither(true);
                    canvas.drawPath(path, fillPaint);
                    // The outline is shrunk about the center so the stroke stays inside the filled
                    // shape. With stroke 4 and width 200, the factor is 1 − 2 / (4 + 100) ≈ 0.981.
                    canvas.drawPath(transformPath(path,
                                                  1.0f - strokePaint.getStrokeWidth() / 2.0f /
                                                          (strokePaint.getStrokeWidth() + (canvas.getWidth() >> 1)),
                                                  1.0f - strokePaint.getStrokeWidth() / 2.0f /
                                                          (strokePaint.getStrokeWidth() + (canvas.getHeight() >> 1)),
                                                  canvas.getWidth() >> 1,
                                                  canvas.getHeight() >> 1), strokePaint);
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Only the number is skipped here; a pattern key is still drawn above.
        if (!functionEnabled) return;
        if (getTag() != null && showNumber) {
            final int number = (Integer) getTag();
            // ascent is negative, so subtracting half of descent + ascent centers the glyphs
            // vertically. With ascent −30 and descent 8, the baseline sits 11 px below the middle.
            canvas.drawText(String.valueOf(number),
                            canvas.getWidth() / 2,
                            (int) (canvas.getHeight() / 2 - (textPaint.descent() + textPaint.ascent()) / 2),
                            textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (functionEnabled) {
            // Masked actions make a second finger dim and lift the key too. Moves and outside
            // events leave alpha unchanged.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    setAlpha(.6f);
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    setAlpha(.6f);
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    setAlpha(1f);
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    setAlpha(1f);
                    break;
                case MotionEvent.ACTION_OUTSIDE:
                    break;
                default:
                    break;
            }
            super.onTouchEvent(event);
            // The event is reported as handled whatever the ImageView's own handling returns, so
            // the key keeps receiving the gesture.
            return true;
        } else {
            return super.onTouchEvent(event);
        }

    }

    @Override
    public void run() {
        Log.d(TAG, "runnable " + getTag());
        setShowNumber(false);
    }

    public void setEnableFunction(boolean enabled) {
        functionEnabled = enabled;
    }

    public void setKeyPadType(int type) {
        keyPadType = type;
    }

    public void setShowNumber(boolean show) {
        boolean oldShow = showNumber;
        showNumber = show;
        if (oldShow != showNumber) {
            Log.d(TAG, "invalidate keypadView");
            invalidate();
        }
        // A delayed hide is only scheduled when the number was already shown and is requested
        // again. Removing any pending run first restarts the five-second wait instead of stacking
        // runs.
        if (oldShow && showNumber) {
            Log.d(TAG, "post delay this");
            removeCallbacks(this);
            postDelayed(this, DELAY_MS);
        }
    }

    public KeyPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        keyPadShape = null;
        keyPadType = TYPE_NORMAL;
        initPaints();
    }

    public KeyPadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        keyPadShape = null;
        keyPadType = TYPE_NORMAL;
        initPaints();
    }

    /**
     * Always returns null, so callers recycle and clear a field in one assignment; recycle errors
     * are only printed.
     */
    private Bitmap recycleBitmap(Bitmap bmp) {
        if (bmp != null) {
            try {
                bmp.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private Path transformPath(Path path, float scaleX, float scaleY, float pivotX, float pivotY) {
        Matrix matrix = new Matrix();

        // setTranslate(0, 0) leaves an identity matrix, so only the scale about the pivot takes
        // effect.
        matrix.setTranslate(0, 0);
        matrix.postScale(scaleX, scaleY, pivotX, pivotY);

        Path result = new Path(path);
        result.transform(matrix);
        return result;
    }

    /**
     * Scales about the origin on a copy, leaving the passed path unchanged.
     */
    private Path scalePath(Path path, float scaleX, float scaleY) {
        Matrix matrix = new Matrix();

        matrix.setScale(scaleX, scaleY);
        Path tmp = new Path(path);
        tmp.transform(matrix);
        return tmp;
    }

    private boolean isBitmapValid(Bitmap bitmap) {
        return !(bitmap == null || bitmap.isRecycled());
    }

    private void consume(Object... pads) {
        for (Object pad : pads) {}
    }
}
