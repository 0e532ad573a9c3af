/*
 * Immutable Gson model of a media item: a numeric and a string identifier, a size and an Image,
 * with each field bound to its JSON key by SerializedName.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import com.twitter.sdk.android.core.models.Image;

public class MediaEntity {

    @SerializedName("media_id")
    public final long mediaId;

    @SerializedName("media_id_string")
    public final String mediaIdString;

    @SerializedName("size")
    public final long size;

    @SerializedName("image")
    public final Image image;

    public MediaEntity(long mediaId, String mediaIdString, long size, Image image) {
        this.mediaId = mediaId;
        this.mediaIdString = mediaIdString;
        this.size = size;
        this.image = image;
    }

}
