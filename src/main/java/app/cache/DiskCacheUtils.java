package app.cache;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Helper class for the keys of cached bitmaps.
 */
public final class DiskCacheUtils {

    private static final String KEY_SEPARATOR = "_";
    private static final String SIZE_SEPARATOR = "x";

    private DiskCacheUtils() {
    }

    /**
     * Key layout is imageId + "_" + width + "x" + height, e.g. "abc" at 100 by 200 gives
     * "abc_100x200".
     */
    public static String buildKey(String imageId, ImageSize size) {
        StringBuilder keyBuilder = new StringBuilder(imageId)
                .append(KEY_SEPARATOR)
                .append(size.getWidth())
                .append(SIZE_SEPARATOR)
                .append(size.getHeight());
        return keyBuilder.toString();
    }

    /**
     * Loads bitmaps from the cache, whose key starts with given identifier and return a collection of them.
     *
     * @param prefix The identifier
     * @param memoryCache The cache
     * @return List of bitmaps from the cache
     */
    public static List<Bitmap> loadBitmaps(String prefix, MemoryCache memoryCache) {
        // The list keeps the order of memoryCache.keys(); an entry may be null if a key goes missing
        // between listing and get.
        List<Bitmap> bitmaps = new ArrayList<>();
        List<String> keys = listKeys(prefix, memoryCache);
        for (String str : keys) {
            bitmaps.add(memoryCache.get(str));
        }
        return bitmaps;
    }

    /**
     * Removes bitmaps from the cache, whose key starts with given identifier.
     *
     * @param prefix The identifier
     * @param memoryCache The cache
     */
    public static void removeByPrefix(String prefix, MemoryCache memoryCache) {
        // Keys are collected first and removed afterwards so the store's key collection is not
        // modified while being iterated.
        List<String> keys = listKeys(prefix, memoryCache);
        for (String str : keys) {
            memoryCache.remove(str);
        }
    }

    /**
     * Comparator for the keys of the cached bitmaps
     * <p>
     * <strong>Note</strong> that the keys must contain the {@link #KEY_SEPARATOR}
     *
     * @return The comparator
     */
    public static Comparator<String> keyComparator() {
        return new Comparator<String>() {

            @Override
            public int compare(String s1, String s2) {
                // Everything before the last "_" is compared, so "abc_100x200" and "abc_50x50"
                // compare equal; a key without "_" makes lastIndexOf return -1 and substring
                // throw.
                String subKey1 = s1.substring(0, s1.lastIndexOf(KEY_SEPARATOR));
                String subKey2 = s2.substring(0, s2.lastIndexOf(KEY_SEPARATOR));
                return subKey1.compareTo(subKey2);
            }
        };
    }

    /**
     * A prefix match, not a substring match; an empty prefix matches every key.
     */
    public static List<String> listKeys(String prefix, MemoryCache memoryCache) {
        List<String> result = new ArrayList<>();
        for (String str : memoryCache.keys()) {
            if (str.startsWith(prefix)) {
                result.add(str);
            }
        }
        return result;
    }
}
