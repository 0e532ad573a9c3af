package unnamed;

import java.io.File;

/**
 * Receives an image compression's outcome (Luban's OnCompressListener): the ready file, or the error that stopped it.
 */
public interface  DownloadCallback extends me.shaohui.advancedluban.OnCompressListener {
    public void onSuccess(File f);
    public void onError(Throwable e);
    public void onStart();
}
