/*
 * Contract for opening a named asset and returning its contents as a stream.
 */
package unnamed;

import java.io.InputStream;

public interface AssetOpener {
    InputStream openAsset(String fileName);
}
