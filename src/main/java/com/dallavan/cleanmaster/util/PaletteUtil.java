package com.dallavan.cleanmaster.util;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.core.content.ContextCompat;
import androidx.palette.graphics.Palette;

import com.too.spee.dean.R;

public class PaletteUtil {
    /** The bitmap's dominant colour, or colorPrimary when it has none. */
    public static int getDominantColor(Bitmap bitmap, Context context) {
        // generate() runs synchronously, so a large bitmap blocks the caller for a full palette
        // pass.
        return Palette.from(bitmap).generate()
                .getDominantColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }
}
