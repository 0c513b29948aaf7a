/*
 * Turns a key-shape XML resource into a Path plus the box size its coordinates refer to. loadTheme
 * scans parser events up to the first key-shape start tag, reads its width, height and path
 * attributes and returns at once, so any later key-shape elements are ignored. The parser is
 * closed on every way out of loadTheme.
 */
package com.dallavan.cleanmaster.view;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Path;

import androidx.core.graphics.PathParser;

import com.too.spee.dean.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Key and node outlines: each theme is an XML resource holding a path in a width x height box
 * (res/xml/key_shape_*.xml); shapeIconIds are their icons, in the same order.
 */
public class KeyPadThemeLoader {
    public static final int DEFAULT_MASK = 0;

    public static final int[] themeResources = {
            R.xml.key_shape_circle, R.xml.key_shape_square, R.xml.key_shape_diamond, R.xml.key_shape_heart
    };

    public static final int[] shapeIconIds = {
            R.drawable.key_shape_circle, R.drawable.key_shape_square, R.drawable.key_shape_diamond, R.drawable.key_shape_heart
    };

    /**
     * Mutable result of loadTheme; each call returns a new instance, so changing one leaves later
     * loads untouched.
     */
    public static class KeyPadTheme {
        public Path path;
        public float width;
        public float height;
    }

    public static KeyPadTheme loadTheme(Resources resources, int xmlResource) throws XmlPullParserException, IOException {
        XmlResourceParser parser = resources.getXml(xmlResource);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "key-shape".equals(parser.getName())) {
                    KeyPadTheme theme = new KeyPadTheme();
                    // A missing width or height attribute gives null here, and
                    // Float.parseFloat(null) throws NullPointerException, which reaches the caller
                    // after the finally block has closed the parser.
                    theme.width = Float.parseFloat(parser.getAttributeValue(null, "width"));
                    theme.height = Float.parseFloat(parser.getAttributeValue(null, "height"));
                    theme.path = PathParser.createPathFromPathData(parser.getAttributeValue(null, "path"));
                    return theme;
                }
            }
        } finally {
            // Runs on the early return, on a parse exception and on reaching the end of the
            // document alike.
            parser.close();
        }
        // Reached only when the document ends without a key-shape tag.
        throw new XmlPullParserException("no key-shape in resource " + xmlResource);
    }
}
