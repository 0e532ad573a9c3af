/*
 * Wraps an ArrayList of FriendsUid and keeps the given list by reference, so changes made through
 * getUid show in this object.
 */
package com.telrorix.mylocation.models;

import java.util.ArrayList;

public class FriendsUidList {
    private ArrayList<FriendsUid> friendsUidList;

    public FriendsUidList(ArrayList<FriendsUid> friendsUid) {
        this.friendsUidList = friendsUid;
    }

    public ArrayList<FriendsUid> getUid() {
        return friendsUidList;
    }

    public void setUid(ArrayList<FriendsUid> friendsUid) {
        this.friendsUidList = friendsUid;
    }

    public FriendsUidList() {
    }
}
