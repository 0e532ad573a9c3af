package com.telrorix.mylocation.models;

/**
 * A friend's Firebase uid and server id, as read from the friends table.
 */
public class FriendsUid {
    private String uid;
    private String id;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
