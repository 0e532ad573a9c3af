package com.telrorix.mylocation.utilities;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

public class ImageUtils {

    /**
     * A picked picture copied to a cache file (see FileUtils.getFile).
     */
    public static File getFileFromUri(Context context, Uri uri) throws IOException {
        return FileUtils.getFile(context, uri);
    }
}
