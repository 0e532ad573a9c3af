/*
 * Gson fills only status and message, leaving either null when the server omits it, so callers
 * comparing status must allow a null Integer.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of token_update, uid_update and logout.
 */
public class TokenUpdateResponse {

    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("message")
    @Expose
    private String message;

    public Integer getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
