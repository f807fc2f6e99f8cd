/*
 * Stand-in for the native library com.fennotro.buildlibrary.JniUtils (a .so that cannot be had).
 * The bundled backgrounds (wall_N, color_N) are plain placeholder images in res/raw here, so
 * decryptResourceJNI hands back the bytes of the raw resource of that name; the downloaded
 * backgrounds are plain images from the replacement server, so encodeBytesArrayJNI hands back its
 * input. Nothing is decoded.
 */
package com.fennotro.buildlibrary;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class JniUtils {

    /** The bytes of the bundled image of that name, or null when there is none. */
    public static byte[] decryptResourceJNI(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
        if (id == 0) {
            return null;
        }
        try (InputStream in = context.getResources().openRawResource(id)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    public static byte[] encodeBytesArrayJNI(byte[] bytes) {
        return bytes;
    }
}
