/*
 * Maps one saved location record to and from JSON through its SerializedName keys. It can also be
 * built from string values, where the eight-argument constructor parses id and user id into
 * Integer and stores the other values as given.
 */
package com.telrorix.mylocation.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Parsing follows the SerializedName keys rather than the Java field names, so location_name and
 * user_id could be renamed in Java without changing the JSON they match.
 */
public class Locations implements Serializable {

    /**
     * Expose takes effect only when Gson is built to exclude fields that lack it. With a default
     * Gson, every field is read and written either way.
     */
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    /**
     * datetime is kept as the raw text received; this class does no parsing or time zone handling.
     */
    @SerializedName("datetime")
    @Expose
    private String datetime;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("location")
    @Expose
    private String location;
    @SerializedName("location_name")
    @Expose
    private String location_name;
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;
    @SerializedName("user_id")
    @Expose
    private Integer user_id;

    /**
     * 
     * @return
     *     The createdAt
     */
    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * 
     * @return
     *     The datetime
     */
    public String getDatetime() {
        return datetime;
    }

    /**
     * 
     * @return
     *     The email
     */
    public String getEmail() {
        return email;
    }

    /**
     * 
     * @return
     *     The id
     */
    public Integer getId() {
        return id;
    }

    /**
     * 
     * @return
     *     The location
     */
    public String getLocation() {
        return location;
    }

    /**
     * 
     * @return
     *     The locationName
     */
    public String getLocation_name() {
        return location_name;
    }

    /**
     * 
     * @return
     *     The updatedAt
     */
    public String getUpdatedAt() {
        return updatedAt;
    }

    /**
     * 
     * @return
     *     The userId
     */
    public Integer getUser_id() {
        return user_id;
    }

    /**
     * 
     * @param createdAt
     *     The created_at
     */
    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * 
     * @param datetime
     *     The datetime
     */
    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    /**
     * 
     * @param email
     *     The email
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * 
     * @param id
     *     The id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * 
     * @param location
     *     The location
     */
    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * 
     * @param locationName
     *     The location_name
     */
    public void setLocation_name(String locationName) {
        this.location_name = locationName;
    }

    /**
     * 
     * @param updatedAt
     *     The updated_at
     */
    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * 
     * @param userId
     *     The user_id
     */
    public void setUser_id(Integer userId) {
        this.user_id = userId;
    }

    /**
     * Gson uses this no-argument constructor when parsing, so any key missing from the JSON leaves
     * its field null.
     */
    public Locations() {
    }

    /**
     * Takes every value as a String so text can be passed straight in, and only id and userId are
     * parsed.
     */
    public Locations(String id, String userId, String email, String locationName, String location, String datetime, String createdAt, String updatedAt) {
        // Integer.valueOf turns "15" into 15, but it throws NumberFormatException for "", "15a" or
        // null, so no object is returned.
        this.id = Integer.valueOf(id);
        // userId follows the same rule and is parsed after id, so a bad id fails first.
        this.user_id = Integer.valueOf(userId);
        this.email = email;
        this.location_name = locationName;
        this.location = location;
        this.datetime = datetime;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }
}
