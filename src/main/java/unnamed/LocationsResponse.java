/*
 * Gson-mapped answer whose getters return the parsed status, message and Locations list directly;
 * the list is null when the JSON carries no locations key.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telrorix.mylocation.models.Locations;

import java.util.List;

/**
 * Answer of fetch_location: the saved locations of the user.
 */
public class LocationsResponse {

    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("locations")
    @Expose
    private List<Locations> locations;

    public Integer getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<Locations> getLocations() {
        return locations;
    }
}
