/*
 * Draws a flat button as two stacked rounded rectangles, a face over a shadow, and shifts it by
 * the shadow height while touched. Colors and sizes start from resource defaults in initDefaults,
 * and readAttributes then overrides them from XML. updateDrawables turns that state into a normal
 * and a pressed LayerDrawable and sets the matching padding. Every setter calls it again, and
 * onTouch swaps between the two cached drawables and paddings. Inflated buttons get their first
 * build in onFinishInflate, after the attribute-reading constructors have run.
 */
package com.dallavan.cleanmaster.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.dallavan.cleanmaster.AppStyleables;
import com.too.spee.dean.R;

/**
 * FButton, a flat Button drawn as a rounded rectangle with an optional shadow below it.<br>
 * Colors, corner radius and shadow are read from the FButton styleable, paddings from the
 * standard padding attributes.
 */
public class FButton extends AppCompatButton implements View.OnTouchListener {
    private
    boolean shadowEnabled = true;
    /**
     * While false, updateDrawables derives shadowColor from buttonColor on every rebuild. The XML
     * attribute or setShadowColor sets it true so an explicit color is kept.
     */
    boolean shadowColorSet = false;
    /**
     * These paddings exclude the shadow; updateDrawables and onTouch add shadowHeight on top of
     * them each time padding is applied.
     */
    private int cornerRadius, paddingLeft, paddingRight, paddingTop, paddingBottom;
    private int shadowHeight, buttonColor, shadowColor;
    private Drawable pressedDrawable, normalDrawable;

    public FButton(final Context context) {
        super(context);
        initDefaults();
        setOnTouchListener(this);
        // Made in code, the button gets no onFinishInflate call, so its drawables are built here.
        updateDrawables();
    }

    private void readAttributes(final Context context, final AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.styleable.FButton);
        if (a == null) {
            return;
        }

        // Only attributes actually present in the XML are visited, so absent ones keep the
        // initDefaults values. The fallbacks passed to the getters here are not reached for them.
        for (int i = 0; i < a.getIndexCount(); i++) {
            int attr = a.getIndex(i);
            if (attr == 3) {
                shadowEnabled = a.getBoolean(attr, true);
            } else if (attr == 1) {
                buttonColor = a.getColor(attr, getResources().getColor(R.color.fbutton_default_color));
            } else if (attr == 2) {
                shadowColor = a.getColor(attr, getResources().getColor(R.color.fbutton_default_shadow_color));
                // Marks the color as explicit so updateDrawables stops replacing it with the
                // darkened button color.
                shadowColorSet = true;
            } else if (attr == 4) {
                shadowHeight = a.getDimensionPixelSize(attr,
                                                       (int) getResources().getDimension(R.dimen.fbutton_default_shadow_height));
            } else if (attr == 0) {
                cornerRadius = a.getDimensionPixelSize(attr,
                                                       (int) getResources().getDimension(R.dimen.fbutton_default_conner_radius));
            }
        }
        a.recycle();

        // An absent padding attribute reads as 0. Both padding queries come after recycle of the
        // first array, and a null result skips the remaining paddings, leaving them 0.
        final TypedArray a_left = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.paddingLeft,
                android.R.attr.paddingRight});
        if (a_left == null) {
            return;
        }
        paddingLeft = a_left.getDimensionPixelSize(0, 0);
        paddingRight = a_left.getDimensionPixelSize(1, 0);
        a_left.recycle();

        final TypedArray a_top = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.paddingTop,
                android.R.attr.paddingBottom});
        if (a_top == null) {
            return;
        }
        paddingTop = a_top.getDimensionPixelSize(0, 0);
        paddingBottom = a_top.getDimensionPixelSize(1, 0);
        a_top.recycle();

    }

    private void initDefaults() {
        shadowEnabled = true;
        final Resources resources = getResources();
        // With no Resources, every color and size stays 0 until an attribute or setter supplies
        // one.
        if (resources == null) {
            return;
        }
        buttonColor = resources.getColor(R.color.fbutton_default_color);
        shadowColor = resources.getColor(R.color.fbutton_default_shadow_color);
        shadowHeight = resources.getDimensionPixelSize(R.dimen.fbutton_default_shadow_height);
        cornerRadius = resources.getDimensionPixelSize(R.dimen.fbutton_default_conner_radius);
    }

    public int getButtonColor() {
        return buttonColor;
    }


    public int getCornerRadius() {
        return cornerRadius;
    }


    /**
     * Overrides TextView's getter, so callers asking for the shadow color get the button's shadow
     * color rather than the text shadow color.
     */
    @Override
    public int getShadowColor() {
        return shadowColor;
    }


    public int getShadowHeight() {
        return shadowHeight;
    }

    public boolean isShadowEnabled() {
        return shadowEnabled;
    }


    public void updateDrawables() {
        final int alpha = Color.alpha(buttonColor);
        final float[] hsv = new float[3];
        Color.colorToHSV(buttonColor, hsv);
        // Darkens while keeping hue and alpha, e.g. a value of 1.0 becomes 0.8; this is the
        // derived shadow color used when none was set explicitly.
        hsv[2] *= 0.8f; // value component
        if (!shadowColorSet) {
            shadowColor = Color.HSVToColor(alpha, hsv);
        }

        if (isEnabled()) {
            if (shadowEnabled) {
                // Pressed has a transparent face and the button color in the bottom layer. Per
                // createLayerDrawable's insets, that bottom layer is pushed down by shadowHeight,
                // so the face appears to sink onto the shadow.
                pressedDrawable = createLayerDrawable(cornerRadius, 0, buttonColor);
                normalDrawable = createLayerDrawable(cornerRadius, buttonColor, shadowColor);
            } else {
                // The field itself is zeroed, so the height stays 0 afterwards; a later shadow
                // needs setShadowHeight again. With no height and no insets, pressing shows the
                // darker shadowColor as the face.
                shadowHeight = 0;
                pressedDrawable = createLayerDrawable(cornerRadius, shadowColor, 0);
                normalDrawable = createLayerDrawable(cornerRadius, buttonColor, 0);
            }
        } else {
            // hsv is reloaded because its value component was already scaled above. Cutting
            // saturation to a quarter, e.g. 1.0 to 0.25, gives a washed-out color, used for both
            // states so touches change nothing visible.
            Color.colorToHSV(buttonColor, hsv);
            hsv[1] *= 0.25f; // saturation component
            final int disabledColor = Color.HSVToColor(alpha, hsv);
            pressedDrawable = createLayerDrawable(cornerRadius, disabledColor, 0);
            normalDrawable = createLayerDrawable(cornerRadius, disabledColor, 0);
        }
        applyBackground(normalDrawable);
        // Adds shadowHeight to the top and bottom padding. With padding 10 and shadow 4, the
        // normal state gets 14 and 14.
        setPadding(paddingLeft,
                   paddingTop + shadowHeight,
                   paddingRight,
                   paddingBottom + shadowHeight);

    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The attribute constructors never build drawables; this runs once the XML attributes have
        // been read, so the first build uses them.
        updateDrawables();
    }


    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // Returning false below lets the button's own touch handling, including clicks, still run
        // after the swap.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                applyBackground(pressedDrawable);
                // Dropping shadowHeight from the bottom padding only enlarges the content area at
                // the bottom. With padding 10 and shadow 4, it goes from 14 to 10 while pressed.
                setPadding(paddingLeft,
                           paddingTop + shadowHeight,
                           paddingRight,
                           paddingBottom);
                break;
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                applyBackground(normalDrawable);
                setPadding(paddingLeft,
                           paddingTop + shadowHeight,
                           paddingRight,
                           paddingBottom + shadowHeight);
                break;
            case MotionEvent.ACTION_MOVE:
                final Rect r = new Rect();
                v.getLocalVisibleRect(r);
                // The touch is shifted up and down by 3 × shadowHeight, and it reverts only when
                // both shifted points are outside. With shadow 4 that is a 12 px vertical
                // allowance: a finger 5 px below the bottom still keeps the pressed look. There is
                // no horizontal allowance.
                if (!r.contains((int) event.getX(), (int) event.getY() + shadowHeight * 3)
                        && !r.contains((int) event.getX(), (int) event.getY() - shadowHeight * 3)) {
                    applyBackground(normalDrawable);
                    setPadding(paddingLeft,
                               paddingTop + shadowHeight,
                               paddingRight,
                               paddingBottom + shadowHeight);
                }
                break;
            default:
                break;
        }
        return false;
    }


    public void setButtonColor(final int buttonColor) {
        this.buttonColor = buttonColor;
        updateDrawables();
    }


    public void setCornerRadius(final int cornerRadius) {
        this.cornerRadius = cornerRadius;
        updateDrawables();
    }


    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        updateDrawables();
    }


    public void setShadowColor(final int shadowColor) {
        this.shadowColor = shadowColor;
        shadowColorSet = true;
        updateDrawables();
    }


    public void setShadowEnabled(final boolean shadowEnabled) {
        this.shadowEnabled = shadowEnabled;
        // Both enabling and disabling reset the height to 0. A visible shadow therefore needs a
        // later setShadowHeight call.
        setShadowHeight(0);
        updateDrawables();
    }


    public void setShadowHeight(final int shadowHeight) {
        this.shadowHeight = shadowHeight;
        updateDrawables();
    }

    public FButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
        readAttributes(context, attrs);
        setOnTouchListener(this);
    }

    public FButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initDefaults();
        readAttributes(context, attrs);
        setOnTouchListener(this);
    }

    private void applyBackground(Drawable drawable) {
        // A touch can arrive before any drawable was built; in that case the current background
        // stays.
        if (drawable == null) {
            return;
        }

        // setBackground exists from API 16; older systems only have setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(drawable);
        } else {
            setBackgroundDrawable(drawable);
        }
    }

    private LayerDrawable createLayerDrawable(final int radius, final int topColor, final int bottomColor) {
        // All eight radii are the same, so each of the four corners gets the same circular
        // rounding.
        final float r0 = radius,
                    r1 = radius,
                    r2 = radius,
                    r3 = radius,
                    r4 = radius,
                    r5 = radius,
                    r6 = radius,
                    r7 = radius;
        final RoundRectShape topShape = new RoundRectShape(new float[]{r0, r1, r2, r3, r4, r5, r6, r7}, null, null);
        final ShapeDrawable top = new ShapeDrawable(topShape);
        top.getPaint().setColor(topColor);

        final RoundRectShape bottomShape = new RoundRectShape(new float[]{r0, r1, r2, r3, r4, r5, r6, r7}, null, null);
        final ShapeDrawable bottom = new ShapeDrawable(bottomShape);
        bottom.getPaint().setColor(bottomColor);

        // Layers draw in array order, so the bottom shape is painted first and the top shape over
        // it.
        final Drawable[] layers = {bottom, top};
        final LayerDrawable layerDrawable = new LayerDrawable(layers);
        // A visible face with a shadow keeps the bottom layer at full size, so its lower
        // shadowHeight strip shows below the face. Otherwise the bottom layer starts shadowHeight
        // down, the shifted look used by the pressed state.
        if (shadowEnabled && topColor != 0) {
            layerDrawable.setLayerInset(0, 0, 0, 0, 0);
        } else {
            layerDrawable.setLayerInset(0, 0, shadowHeight, 0, 0);
        }
        // The face always leaves the lowest shadowHeight pixels uncovered; with a height of 0 it
        // fills the whole bounds.
        layerDrawable.setLayerInset(1, 0, 0, 0, shadowHeight);
        return layerDrawable;
    }

    /**
     * These are base paddings; the rebuild adds the shadow height to top and bottom again.
     */
    public void setPaddings(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        this.paddingTop = paddingTop;
        this.paddingBottom = paddingBottom;
        updateDrawables();
    }
}
