/*
 * Holds one friend entry for an image list: an id, first and last names, an int friend flag and
 * raw image bytes, all filled through setters after the no-argument constructor.
 */
package com.telrorix.mylocation.models;

import java.io.Serializable;

public class FriendsImageList implements Serializable {
    private int id;
    private int isMyFriend;
    private String firstname;
    private String lastname;
    /**
     * The array is stored by reference, so getImage returns that same array, and it is written out
     * with the object when serialized.
     */
    private byte[] image;
    

    public FriendsImageList() {
    }
    
    public String getFirstname() {
        return firstname;
    }

    public int getId() {
        return id;
    }
    
    public byte[] getImage() {
        return image;
    }
    
    public String getLastname() {
        return lastname;
    }
    
    /**
     * Returns the int set by setisMyFriend, which stays 0 until it is set.
     */
    public int isMyFriend() {
        return isMyFriend;
    }


    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setId(int id) {
        this.id = id;
    }
    
    public void setImage(byte[] image) {
        this.image = image;
    }
    
    public void setLastname(String lastname) {
        this.lastname = lastname;
    }
    
    public void setisMyFriend(int isMyFriend) {
        this.isMyFriend = isMyFriend;
    }

}
