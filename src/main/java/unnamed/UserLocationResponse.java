package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of user_location: the local location id sent and the id the server gave it.
 */
public class UserLocationResponse {

    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("location_id")
    @Expose
    private String locationId;
    @SerializedName("server_id")
    @Expose
    private String serverId;

    public Integer getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getLocationId() {
        return locationId;
    }

    public String getServerId() {
        return serverId;
    }
}
