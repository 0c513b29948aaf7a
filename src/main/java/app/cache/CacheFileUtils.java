package app.cache;

import com.nostra13.universalimageloader.cache.disc.DiskCache;

import java.io.File;

/**
 * Helper class for cached-file operations.
 */
public final class CacheFileUtils {

    private CacheFileUtils() {
    }

    /**
     * Find a cached file for the given image key.
     */
    public static File findCachedFile(String key, DiskCache fileCache) {
        // Null is returned both when the cache has no entry for the key and when the entry points
        // at a file that no longer exists on disk.
        File file = fileCache.get(key);
        if (file != null && file.exists()) {
            return file;
        }
        return null;
    }

    /**
     * Delete a cached file for the given image key.
     */
    public static boolean deleteCachedFile(String key, DiskCache fileCache) {
        // Returns false when there is nothing to delete, so callers cannot tell a missing file
        // from a failed delete.
        File file = fileCache.get(key);
        if (file != null && file.exists()) {
            return file.delete();
        }
        return false;
    }
}
