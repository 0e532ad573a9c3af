package com.telrorix.mylocation.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Friend implements Serializable{
    @SerializedName("country_code")
    @Expose
    private String countryCode;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("dob")
    @Expose
    private String dob;
    @SerializedName("email")
    @Expose
    private String email;
    /**
     * Typed as Object because the JSON value may be null or of varying type. Gson then yields
     * whatever JSON structure it finds, so callers must check the type before casting.
     */
    @SerializedName("facebookid")
    @Expose
    private Object facebookid;
    @SerializedName("firstname")
    @Expose
    private String firstname;
    @SerializedName("googleid")
    @Expose
    private Object googleid;
    /**
     * Boxed Integer, so it stays null when the key is absent rather than defaulting to 0.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("invited_code")
    @Expose
    private String invitedCode;
    @SerializedName("invited_id")
    @Expose
    private String invitedId;
    /**
     * The is_* flags are kept as Strings exactly as received. Compare them as text, not as
     * booleans.
     */
    @SerializedName("is_facebook")
    @Expose
    private String isFacebook;
    @SerializedName("is_google")
    @Expose
    private String isGoogle;
    @SerializedName("is_twitter")
    @Expose
    private String isTwitter;
    @SerializedName("lastname")
    @Expose
    private String lastname;
    /**
     * The password is part of the model, so it is also written whenever the object is serialized
     * or passed between components.
     */
    @SerializedName("password")
    @Expose
    private String password;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("profileimage")
    @Expose
    private String profileimage;
    /**
     * The session token is stored per friend record as returned by the server.
     */
    @SerializedName("session_token")
    @Expose
    private String sessionToken;
    @SerializedName("twitterid")
    @Expose
    private Object twitterid;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;

    /**
     * 
     * @return
     *     The countryCode
     */
    public String getCountryCode() {
        return countryCode;
    }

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
     *     The dob
     */
    public String getDob() {
        return dob;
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
     *     The facebookid
     */
    public Object getFacebookid() {
        return facebookid;
    }

    /**
     * 
     * @return
     *     The firstname
     */
    public String getFirstname() {
        return firstname;
    }

    /**
     * 
     * @return
     *     The googleid
     */
    public Object getGoogleid() {
        return googleid;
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
     *     The invitedCode
     */
    public String getInvitedCode() {
        return invitedCode;
    }

    /**
     * 
     * @return
     *     The invitedId
     */
    public String getInvitedId() {
        return invitedId;
    }

    /**
     * 
     * @return
     *     The isFacebook
     */
    public String getIsFacebook() {
        return isFacebook;
    }

    /**
     * 
     * @return
     *     The isGoogle
     */
    public String getIsGoogle() {
        return isGoogle;
    }

    /**
     * 
     * @return
     *     The isTwitter
     */
    public String getIsTwitter() {
        return isTwitter;
    }

    /**
     * 
     * @return
     *     The lastname
     */
    public String getLastname() {
        return lastname;
    }

    /**
     * 
     * @return
     *     The password
     */
    public String getPassword() {
        return password;
    }

    /**
     * 
     * @return
     *     The phone
     */
    public String getPhone() {
        return phone;
    }

    /**
     * 
     * @return
     *     The profileimage
     */
    public String getProfileimage() {
        return profileimage;
    }

    /**
     * 
     * @return
     *     The sessionToken
     */
    public String getSessionToken() {
        return sessionToken;
    }

    /**
     * 
     * @return
     *     The twitterid
     */
    public Object getTwitterid() {
        return twitterid;
    }

    /**
     * 
     * @return
     *     The type
     */
    public String getType() {
        return type;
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
     * @param countryCode
     *     The country_code
     */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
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
     * @param dob
     *     The dob
     */
    public void setDob(String dob) {
        this.dob = dob;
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
     * @param facebookid
     *     The facebookid
     */
    public void setFacebookid(Object facebookid) {
        this.facebookid = facebookid;
    }

    /**
     * 
     * @param firstname
     *     The firstname
     */
    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    /**
     * 
     * @param googleid
     *     The googleid
     */
    public void setGoogleid(Object googleid) {
        this.googleid = googleid;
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
     * @param invitedCode
     *     The invited_code
     */
    public void setInvitedCode(String invitedCode) {
        this.invitedCode = invitedCode;
    }

    /**
     * 
     * @param invitedId
     *     The invited_id
     */
    public void setInvitedId(String invitedId) {
        this.invitedId = invitedId;
    }

    /**
     * 
     * @param isFacebook
     *     The is_facebook
     */
    public void setIsFacebook(String isFacebook) {
        this.isFacebook = isFacebook;
    }

    /**
     * 
     * @param isGoogle
     *     The is_google
     */
    public void setIsGoogle(String isGoogle) {
        this.isGoogle = isGoogle;
    }

    /**
     * 
     * @param isTwitter
     *     The is_twitter
     */
    public void setIsTwitter(String isTwitter) {
        this.isTwitter = isTwitter;
    }

    /**
     * 
     * @param lastname
     *     The lastname
     */
    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    /**
     * 
     * @param password
     *     The password
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * 
     * @param phone
     *     The phone
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * 
     * @param profileimage
     *     The profileimage
     */
    public void setProfileimage(String profileimage) {
        this.profileimage = profileimage;
    }

    /**
     * 
     * @param sessionToken
     *     The session_token
     */
    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    /**
     * 
     * @param twitterid
     *     The twitterid
     */
    public void setTwitterid(Object twitterid) {
        this.twitterid = twitterid;
    }

    /**
     * 
     * @param type
     *     The type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * 
     * @param updatedAt
     *     The updated_at
     */
    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

}
