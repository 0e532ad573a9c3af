package com.telrorix.mylocation.apiCallBack;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of track_friend and stop_track: success and result are 1 when the request went through.
 */
public class GcmResponse {

    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("result")
    @Expose
    private Integer result;
    @SerializedName("message")
    @Expose
    private String message;

    public Integer getSuccess() {
        return success;
    }

    public Integer getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
