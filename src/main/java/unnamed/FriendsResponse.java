/*
 * Gson-mapped answer carrying status, message and the friend list; each getter returns the parsed
 * field as it is, so any of them may be null when its key is absent.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telrorix.mylocation.models.User1;

import java.util.List;

/**
 * Answer of fetch_friend and fetch_friends.
 */
public class FriendsResponse {

    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("friends")
    @Expose
    private List<User1> friends;

    public Integer getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns the list Gson built, not a copy, so a caller that changes it changes this response.
     */
    public List<User1> getFriends() {
        return friends;
    }
}
