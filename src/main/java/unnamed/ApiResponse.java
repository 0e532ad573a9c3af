package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telrorix.mylocation.models.User;

/**
 * Answer of the account calls: login and profile_update carry the user under "user", register and register_social under "data".
 */
public class ApiResponse {

    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("user")
    @Expose
    private User user;
    @SerializedName("data")
    @Expose
    private User data;

    public Integer getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public User getUser() {
        return user;
    }

    public User getData() {
        return data;
    }
}
