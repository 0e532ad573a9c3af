package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.os.StrictMode;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;
import androidx.core.provider.FontsContractCompat;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class TypefaceCompatUtil {

    private TypefaceCompatUtil() {
    }

    private static final String TAG = "TypefaceCompatUtil";
    private static final String CACHE_FILE_PREFIX = ".font";

    /**
     * Instead of closing a closeable, just catch any IOException. This saves lots of try-catches.
     */
    public static void closeQuietly(Closeable closeable) {
        // A null argument is a no-op.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    /**
     * Copies a raw resource into a temporary file and maps that file into a buffer.
     */
    @RequiresApi(19)
    @Nullable
    public static ByteBuffer createFromRawResource(Context context, Resources resources, int id) {
        // Returns null when no temp file can be made in the cache directory; nothing else is
        // cleaned up in that case.
        File tmpFile = createTempFile(context);
        if (tmpFile == null) {
            return null;
        }
        try {
            if (!copyRawResourceToFile(tmpFile, resources, id)) {
                return null;
            }
            return mapFileToBuffer(tmpFile);
        } finally {
            // Runs on every path, so the temp file never outlives this call. On Linux an existing
            // memory mapping stays readable after its file is unlinked.
            tmpFile.delete();
        }
    }

    /**
     * Copy the raw resource into a temp file.
     */
    public static boolean copyRawResourceToFile(File filePath, Resources resources, int id) {
        InputStream is = null;
        try {
            is = resources.openRawResource(id);
            return copyStreamToFile(filePath, is);
        } finally {
            closeQuietly(is);
        }
    }

    /**
     * Copies from a stream to a local file.
     */
    public static boolean copyStreamToFile(File filePath, InputStream in) {
        // This returns the caller's policy, and the finally block restores it even when the copy
        // fails.
        StrictMode.ThreadPolicy oldPolicy = StrictMode.allowThreadDiskWrites();
        FileOutputStream os = null;
        try {
            // The false flag truncates the file, so old content from an earlier use of this name
            // is overwritten.
            os = new FileOutputStream(filePath, false);
            byte[] buffer = new byte[1024];
            int readLen = 0;
            // read returns -1 at end of stream. Each pass writes only the bytes actually read, at
            // most 1024.
            while ((readLen = in.read(buffer)) != -1) {
                os.write(buffer, 0, readLen);
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "Error copying resource contents to temp file: " + e.getMessage());
            return false;
        } finally {
            closeQuietly(os);
            StrictMode.setThreadPolicy(oldPolicy);
        }
    }

    /**
     * Create temporary file in cacheDir.
     */
    @Nullable
    public static File createTempFile(Context context) {
        File cacheDir = context.getCacheDir();

        if (cacheDir == null) {
            return null;
        }

        // Pid and tid keep names from different processes and threads apart, for example
        // ".font1234-5678-0".
        String prefix = CACHE_FILE_PREFIX + Process.myPid() + "-" + Process.myTid() + "-";

        // Try up to 100 candidate file names.
        final int MAX_TRIAL = 100;
        for (int i = 0; i < MAX_TRIAL; ++i) {
            File file = new File(cacheDir, prefix + i);
            try {
                // createNewFile returns false if the name already exists. After 100 taken or
                // failing names the method returns null.
                if (file.createNewFile()) {
                    return file;
                }
            } catch (IOException e) {
                // failed to create the file. continue.
            }
        }
        return null;
    }

    /**
     * Maps the content behind the given uri into a read-only buffer.
     */
    @RequiresApi(19)
    @Nullable
    public static ByteBuffer mapUriToBuffer(
            Context context,
            CancellationSignal cancellationSignal,
            Uri uri
    ) {
        ContentResolver resolver = context.getContentResolver();
        // try-with-resources closes the descriptor and the stream. A buffer from FileChannel.map
        // stays valid after its channel is closed.
        try (ParcelFileDescriptor pfd = resolver.openFileDescriptor(uri, "r", cancellationSignal)) {
            if (pfd == null) {
                return null;
            }
            try (FileInputStream fis = new FileInputStream(pfd.getFileDescriptor())) {
                FileChannel channel = fis.getChannel();
                long size = channel.size();
                return channel.map(FileChannel.MapMode.READ_ONLY, 0 /* offset */, size);
            }
        } catch (IOException e) {
            // Any I/O failure, including cancellation surfacing as an exception, becomes a null
            // buffer.
            return null;
        }
    }

    /**
     * Map fontFile to ByteBuffer.
     */
    @RequiresApi(19)
    @Nullable
    private static ByteBuffer mapFileToBuffer(File file) {
        try (FileInputStream fis = new FileInputStream(file)) {
            FileChannel channel = fis.getChannel();
            long size = channel.size();
            return channel.map(FileChannel.MapMode.READ_ONLY, 0 /* offset */, size);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Loads the font blobs for the given sources.
     *
     * @param context            context used to open the fonts.
     * @param sources            the locations where the fonts should be loaded from
     * @param cancellationSignal signal to cancel the operation, can be null
     * @return the map containing a ByteBuffer per Uri location
     */
    @RequiresApi(19)
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @NonNull
    public static Map<Uri, ByteBuffer> loadFontBuffers(
            @NonNull Context context,
            @NonNull FontsContractCompat.FontInfo[] sources,
            @Nullable CancellationSignal cancellationSignal
    ) {
        Map<Uri, ByteBuffer> ret = new HashMap<>();
        for (FontsContractCompat.FontInfo source : sources) {
            // Only sources with result code 0 are loaded. A Uri listed twice is mapped once. A
            // failed mapping is stored as a null value, and containsKey still skips it later.
            if (source.getResultCode() == 0) {
                Uri uri = source.getUri();
                if (!ret.containsKey(uri)) {
                    ret.put(uri, TypefaceCompatUtil.mapUriToBuffer(context, cancellationSignal, uri));
                }
            }
        }
        // Callers get a read-only view and cannot add or remove entries.
        return Collections.unmodifiableMap(ret);
    }
}
