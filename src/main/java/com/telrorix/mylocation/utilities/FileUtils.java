package com.telrorix.mylocation.utilities;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Copies the content behind a picked Uri (e.g. a gallery picture) into a new file in the cache
     * directory and returns that file.
     */
    public static File getFile(Context context, Uri uri) throws IOException {
        File file = File.createTempFile("picked", ".jpg", context.getCacheDir());
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null)
            throw new IOException("Cannot open " + uri);
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1)
                out.write(buffer, 0, read);
        } finally {
            in.close();
            out.close();
        }
        return file;
    }
}
