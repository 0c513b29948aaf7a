/*
 * Checks that Robolectric starts the Application named in the manifest, that
 * MyApplication.getInstance returns that same object, and that startup has initialised the
 * ImageLoader singleton.
 */
package com.dallavan.cleanmaster;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
    @Test
    public void manifestApplicationStartsAndInitialisesTheImageLoader() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertSame(app, MyApplication.getInstance());
        assertTrue(ImageLoader.getInstance().isInited());
    }
}
