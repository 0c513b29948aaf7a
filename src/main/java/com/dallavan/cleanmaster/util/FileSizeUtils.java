/*
 * Converts a byte count to the largest unit it reaches, B, KB, MB or GB in steps of 1024, either
 * as formatted text or as a SizeInfo value and unit pair.
 */
package com.dallavan.cleanmaster.util;

import com.dallavan.cleanmaster.model.SizeInfo;

public class FileSizeUtils {

    /**
     * MB and KB values above 100 drop their decimals: 157,286,400 bytes is 150.0 MB and prints
     * "150 MB", while 1536 bytes prints "1.50 KB". Negative counts fall to the B branch.
     * String.format uses the default locale, so the decimal separator can vary.
     */
    public static String formatSize(long byteCount) {
        String formatted;
        float theRest;
        if (byteCount >= 1073741824L) {
            formatted = String.format("%.2f GB", (float) byteCount / 1073741824L);
        } else if (byteCount >= 1048576L) {
            theRest = (float) byteCount / 1048576L;
            formatted = String.format(theRest > 100 ? "%.0f MB" : "%.2f MB", theRest);
        } else if (byteCount >= 1024L) {
            theRest = (float) byteCount / 1024L;
            formatted = String.format(theRest > 100 ? "%.0f KB" : "%.2f KB", theRest);
        } else {
            formatted = String.format("%d B", byteCount);
        }
        return formatted;
    }

    public static SizeInfo toSizeInfo(long byteCount) {
        SizeInfo info = new SizeInfo();
        if (byteCount >= 1073741824L) {
            info.unit = "GB";
            info.value = (float) byteCount / 1073741824L;
        } else if (byteCount >= 1048576L) {
            info.unit = "MB";
            info.value = (float) byteCount / 1048576L;
        } else if (byteCount >= 1024L) {
            info.unit = "KB";
            info.value = (float) byteCount / 1024L;
        } else {
            info.unit = "B";
            info.value = byteCount;
        }
        return info;
    }
}
