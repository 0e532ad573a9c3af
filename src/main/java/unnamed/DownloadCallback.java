package unnamed;

import java.io.File;

/**
 * Receives a download's outcome: the ready file, or the error that stopped it.
 */
public interface  DownloadCallback {
    public void onFileReady(File f);
    public void onError(Throwable e);
    public void onStart();
}
