/*
 * Keeps process-wide static maps of bitmaps and text strings, both keyed by URL. Lookups return
 * null when no entry exists.
 */
package tk2013.gaming_browser;

import android.graphics.Bitmap;

import java.util.HashMap;

public class ImageCache {
    private static HashMap<String, Bitmap> cache;
    private static HashMap<String, String> textCache;

    static {
        cache = new HashMap<>();
        textCache = new HashMap<>();
    }

    public static Bitmap getImage(String url) {
        if (cache.containsKey(url)) {
            return cache.get(url);
        }
        return null;
    }

    public static void setImage(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }

    public static String getText(String url) {
        if (textCache.containsKey(url)) {
            return textCache.get(url);
        }
        return null;
    }

    public static void setText(String url, String data) {
        textCache.put(url, data);
    }

    /**
     * Replaces only the bitmap map; text entries stay cached.
     */
    public static void clearCache() {
        cache = null;
        cache = new HashMap<>();
    }
}
