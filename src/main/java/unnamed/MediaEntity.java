package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * Gson fills these from the JSON keys in each SerializedName. The fields are final, set by the
 * constructor or Gson reflection.
 */
public class MediaEntity {

    @SerializedName("media_id")
    public final long mediaId;

    @SerializedName("media_id_string")
    public final String mediaIdString;

    @SerializedName("size")
    public final long size;

    @SerializedName("image")
    public final ImageInfo image;

    public MediaEntity(long mediaId, String mediaIdString, long size, ImageInfo image) {
        this.mediaId = mediaId;
        this.mediaIdString = mediaIdString;
        this.size = size;
        this.image = image;
    }

}
