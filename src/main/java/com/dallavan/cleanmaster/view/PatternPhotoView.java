/*
 * A lock-pattern view that draws each of its nine cells as a photo clipped to the theme shape
 * chosen in PassCodePrefs. drawCircle builds each cell's PathDrawable lazily from its bitmap and
 * the loaded shape and caches it with its bounds. A theme change in reloadTheme, or a new bitmap
 * from setCellBitmap, clears cached drawables so the next draw rebuilds them. The base class
 * circle is drawn over a cell only while that cell is part of the pattern.
 */
package com.dallavan.cleanmaster.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.dallavan.cleanmaster.base.PassCodePrefs;

import java.io.IOException;

import locker.android.lockpattern.widget.LockPatternView;

import org.xmlpull.v1.XmlPullParserException;

public class PatternPhotoView extends LockPatternView {
    /**
     * Half the side of a cell's drawable is cellSize × 3.4; a cellSize of 20 gives r = 68 and a
     * 136×136 square.
     */
    private static final float SCALE_FACTOR = 3.4f;
    private Drawable[] cellDrawables;
    private Bitmap[] cellBitmaps;
    private Rect[] cellBounds;

    private int themeId = -1;
    private KeyPadThemeLoader.KeyPadTheme shape = null;


    public PatternPhotoView(Context context) {
        super(context);
        initCells();
    }

    private void initCells() {
        cellDrawables = new Drawable[9];
        cellBitmaps = new Bitmap[9];
        cellBounds = new Rect[9];
        refresh();
    }


    /**
     * Redraws the area recorded the last time drawCircle built this cell's drawable.
     */
    public void invalidateCell(int index) {
        invalidate(cellBounds[index]);
    }

    public void refresh() {
        reloadTheme(false);
    }

    /**
     * themeId is stored before the load, so a failed load still counts as current, and shape keeps
     * its previous value. Cell bitmaps survive a reload; only their drawables are rebuilt.
     */
    public void reloadTheme(boolean force) {
        int oldThemeId = themeId;
        themeId = PassCodePrefs.getMaskType(getContext());
        // Unforced calls with an unchanged mask type keep the cached drawables.
        if (oldThemeId == themeId && !force) return;
        for (int i = 0; i < cellDrawables.length; i++) {
            cellDrawables[i] = null;
        }
        try {
            shape = KeyPadThemeLoader.loadTheme(getResources(), KeyPadThemeLoader.themeResources[themeId]);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public PatternPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCells();
    }

    /**
     * Dropping the cached drawable makes the next drawCircle rebuild the cell with this bitmap and
     * fresh bounds.
     */
    public void setCellBitmap(Bitmap imgCell, int index, boolean recycle) {
        cellBitmaps[index] = imgCell;
        cellDrawables[index] = null;

    }

    public void setCellBitmap(Bitmap img, int index) {
        setCellBitmap(img, index, false);
    }

    @Override
    protected void drawCircle(Canvas canvas, float cx, float cy,
                     float cellSize, boolean partOfPattern, float alpha, int index) {
        if (cellDrawables[index] == null) {
            // load the drawable for the cell at the given cell index
            float r = cellSize * SCALE_FACTOR;
            cellBounds[index] = new Rect(
                    (int) (cx - r),
                    (int) (cy - r),
                    (int) (cx + r),
                    (int) (cy + r)
            );
            // Cells without a bitmap get a bounds-sized one erased to a solid color, so the shape
            // still draws.
            if (cellBitmaps[index] == null) {
                cellBitmaps[index] = Bitmap.createBitmap(
                        cellBounds[index].width(),
                        cellBounds[index].height(),
                        Bitmap.Config.ARGB_8888);
                cellBitmaps[index].eraseColor(0xFF888888);
            }

            // The border width is an eighth of cellSize. The path is copied because PathDrawable
            // transforms its path in place on bounds changes.
            cellDrawables[index] = new PathDrawable(cellBitmaps[index], Color.WHITE, cellSize / 8,
                                                    new Path(shape.path),
                                                    shape.width,
                                                    shape.height);
            // setBounds triggers onBoundsChange, which fits the shader and path to this square
            // before the first draw.
            cellDrawables[index].setBounds(cellBounds[index]);
        }
        cellDrawables[index].draw(canvas);
        if (partOfPattern) {
            // The base class circle is drawn at alpha 0.6 over selected cells only.
            super.drawCircle(canvas, cx, cy, cellSize, partOfPattern, .6f, index);
        }
    }

    public static class PathDrawable extends CircleBitmapDrawable {
        private Path path;
        private RectF pathBounds;
        private Matrix pathMatrix;

        public PathDrawable(Bitmap bitmap, Integer borderColor, float borderWidth, Path path, float pWidth, float pHeight) {
            super(bitmap, borderColor, borderWidth);
            this.path = new Path(path);
            this.pathBounds = new RectF(0, 0, pWidth, pHeight);
            this.pathMatrix = new Matrix();
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            // The shape is filled with the bitmap shader that the parent's onBoundsChange fitted
            // to the bounds, then stroked with the border.
            canvas.drawPath(path, fillPaint);
            if (borderPaint != null) {
                canvas.drawPath(path, borderPaint);
            }
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            // The parent's call runs first because it sets drawBounds, which the path mapping
            // below reads.
            super.onBoundsChange(bounds);
            Matrix matrix = new Matrix();
            // START fits the theme's width×height box into the bounds with its aspect ratio kept,
            // aligned to the top-left corner.
            matrix.setRectToRect(pathBounds, drawBounds, Matrix.ScaleToFit.START);
            path.transform(matrix);
            path.close();
        }
    }

    public static class CircleBitmapDrawable extends Drawable {
        protected final BitmapShader shader;
        protected final RectF bitmapRect;
        protected final RectF drawBounds = new RectF();
        protected final Paint fillPaint, borderPaint;
        protected float radius, innerRadius;
        protected final float borderWidth;

        public CircleBitmapDrawable(Bitmap bitmap, Integer borderColor, float borderWidth) {
            // The integer division makes the radius round down for odd sizes, e.g. 135/2 = 67.
            // onBoundsChange replaces it from the bounds.
            radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2;

            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            bitmapRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // bitmap fill paint
            fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            fillPaint.setShader(shader);
            fillPaint.setFilterBitmap(true);
            fillPaint.setDither(true);
            if (borderColor == null) {
                borderPaint = null;
            } else {
                borderPaint = new Paint();
                borderPaint.setStyle(Paint.Style.STROKE);
                borderPaint.setColor(borderColor);
                borderPaint.setStrokeWidth(borderWidth);
                borderPaint.setAntiAlias(true);

            }
            this.borderWidth = borderWidth;
            // Pulling the stroke in by half its width keeps the border inside the filled circle:
            // radius 68 with border 2.5 gives 66.75.
            innerRadius = radius - borderWidth / 2;
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            canvas.drawCircle(getBounds().centerX(), getBounds().centerY(), radius, fillPaint);
            if (borderPaint != null) {
                canvas.drawCircle(getBounds().centerX(), getBounds().centerY(), innerRadius, borderPaint);
            }
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);

            drawBounds.set(bounds);
            radius = Math.min(bounds.width(), bounds.height()) / 2;
            innerRadius = radius - borderWidth / 2;
            Matrix matrix = new Matrix();
            // CENTER scales the bitmap to fit the bounds with its aspect ratio kept, and the
            // shader then samples through that mapping.
            matrix.setRectToRect(bitmapRect, drawBounds, Matrix.ScaleToFit.CENTER);
            shader.setLocalMatrix(matrix);
        }

        @Override
        public void setAlpha(int i) {
            // Alpha and color filter reach only the fill, never the border.
            fillPaint.setAlpha(i);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            fillPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }


}
