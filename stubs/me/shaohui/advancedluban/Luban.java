// Stand-in for Advanced Luban (not served here): re-encodes a JPEG into the cache folder, lowering quality towards the size asked.
package me.shaohui.advancedluban;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes the output folder as an argument to compress, whereas Advanced Luban's compress takes a
 * Context instead.
 */
public class Luban {
    private static final int THIRD_GEAR = 3;
    private static final int THIRD_GEAR_LONG_SIDE = 1280;
    private static final String PREFIX = "luban_";

    private final File file;
    private final File cacheDir;
    private int gear;
    private int maxSize;

    private Luban(File file, File cacheDir) {
        this.file = file;
        this.cacheDir = cacheDir;
    }

    public static Luban compress(File file, File cacheDir) {
        return new Luban(file, cacheDir);
    }

    public Luban putGear(int gear) {
        this.gear = gear;
        return this;
    }

    // Largest output wanted, in KB.
    public Luban setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    // Deletes the files earlier compressions left in the cache folder.
    public Luban clearCache() {
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File cached : files) {
                if (cached.getName().startsWith(PREFIX)) {
                    cached.delete();
                }
            }
        }
        return this;
    }

    public void launch(OnCompressListener listener) {
        listener.onStart();
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                File out = compress();
                main.post(() -> listener.onSuccess(out));
            } catch (Throwable e) {
                main.post(() -> listener.onError(e));
            }
        }).start();
    }

    private File compress() throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // The third gear halves the picture while its long side stays at least 1280 px.
        while (gear == THIRD_GEAR && longSide / (options.inSampleSize * 2) >= THIRD_GEAR_LONG_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) {
            throw new IOException("Cannot decode " + file);
        }
        File out = File.createTempFile(PREFIX, ".jpg", cacheDir);
        int quality = 90;
        do {
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            }
            quality -= 10;
        } while (maxSize > 0 && out.length() / 1024 > maxSize && quality > 0);
        bitmap.recycle();
        return out;
    }
}
