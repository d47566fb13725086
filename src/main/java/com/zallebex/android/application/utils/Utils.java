package com.zallebex.android.application.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Screen size and file helpers.
 */
public class Utils {

    /**
     * 屏幕宽度（像素）
     */
    public static int getWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Copies the uri's content to the named file in the cache, for a picture that has no file path
     * of its own (a document or cloud provider's).
     */
    public static File copyToCache(Context context, Uri uri, String name) throws IOException {
        File copy = new File(context.getCacheDir(), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] b = new byte[8192];
            for (int len; (len = in.read(b)) != -1; ) {
                out.write(b, 0, len);
            }
        }
        return copy;
    }
}
