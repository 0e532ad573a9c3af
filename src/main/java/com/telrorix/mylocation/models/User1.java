/*
 * Gson fills this model from a friend record. @SerializedName binds each field to its snake_case
 * JSON key, and @Expose marks it for a Gson that excludes fields without that annotation. There
 * are no setters or constructors, so values come only from deserialization and are read through
 * getters. Serializable lets an instance be put in an Intent extra or Bundle.
 */
package com.telrorix.mylocation.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model for one friend in the fetch_friend / fetch_friends answer.
 */
public class User1 implements Serializable {

    /**
     * Integer rather than int, so a missing or null id stays null; callers that unbox it must
     * check first.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("firstname")
    @Expose
    private String firstname;
    @SerializedName("lastname")
    @Expose
    private String lastname;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("phone")
    @Expose
    private String phone;
    /**
     * dob, created_at and last_location_updated_at are kept as the raw strings from the JSON; no
     * date parsing happens here.
     */
    @SerializedName("dob")
    @Expose
    private String dob;
    @SerializedName("country_code")
    @Expose
    private String countryCode;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    /**
     * Stored exactly as received; this class does no parsing or decoding of it.
     */
    @SerializedName("last_location")
    @Expose
    private String last_location;
    @SerializedName("last_location_updated_at")
    @Expose
    private String last_location_updated_at;
    @SerializedName("device_type")
    @Expose
    private String deviceType;
    /**
     * profileimage and local_profile_image come from separate keys, and each is returned as given.
     */
    @SerializedName("profileimage")
    @Expose
    private String profileimage;
    @SerializedName("local_profile_image")
    @Expose
    private String localProfileimage;
    @SerializedName("key")
    @Expose
    private String key;
    @SerializedName("uid")
    @Expose
    private String uid;

    /**
     * @return The id
     */
    public Integer getId() {
        return id;
    }

    /**
     * @return The firstname
     */
    public String getFirstname() {
        return firstname;
    }

    /**
     * @return The lastname
     */
    public String getLastname() {
        return lastname;
    }

    /**
     * @return The email
     */
    public String getEmail() {
        return email;
    }

    /**
     * @return The phone
     */
    public String getPhone() {
        return phone;
    }

    /**
     * @return The dob
     */
    public String getDob() {
        return dob;
    }

    /**
     * @return The country_code
     */
    public String getCountryCode() {
        return countryCode;
    }

    /**
     * @return The created_at
     */
    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * @return The last_location
     */
    public String getlast_location() {
        return last_location;
    }

    /**
     * @return The last_location_updated_at
     */
    public String getLast_location_updated_at() {
        return last_location_updated_at;
    }

    /**
     * @return The device_type
     */
    public String getDeviceType() {
        return deviceType;
    }

    /**
     * @return The profileimage
     */
    public String getProfileimage() {
        return profileimage;
    }

    /**
     * @return The local_profile_image
     */
    public String getLocalProfileimage() {
        return localProfileimage;
    }

    /**
     * @return The key
     */
    public String getKey() {
        return key;
    }

    /**
     * @return The uid
     */
    public String getUid() {
        return uid;
    }
}
