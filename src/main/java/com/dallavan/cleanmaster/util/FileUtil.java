package com.dallavan.cleanmaster.util;

import android.content.Context;
import android.net.Uri;

public class FileUtil {
    /** The file path of a file:// uri (UCrop's output), or null. */
    public static String getFilePathFromUri(Context context, Uri uri) {
        return uri == null ? null : uri.getPath();
    }
}
