package com.telrorix.mylocation.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model for the signed-in user. It has every Friend field plus code, key, token, uid,
 * last_location and userid_base64.
 */
public class User implements Serializable{


    /**
     * The code and code_created_at fields are probably the invite code that addFriends and
     * generate_code use, but that is not shown here.
     */
    @SerializedName("code")
    @Expose
    private String code;

    @SerializedName("code_created_at")
    @Expose
    private String code_created_at;
    /**
     * Country has a getter but no setter in this class, so only Gson, through field access, fills
     * it.
     */
    @SerializedName("country")
    @Expose
    private String country;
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
    @SerializedName("facebookid")
    @Expose
    private Object facebookid;
    @SerializedName("firstname")
    @Expose
    private String firstname;
    @SerializedName("googleid")
    @Expose
    private Object googleid;
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("invited_code")
    @Expose
    private String invitedCode;
    @SerializedName("invited_id")
    @Expose
    private String invitedId;
    @SerializedName("is_facebook")
    @Expose
    private String isFacebook;
    @SerializedName("is_google")
    @Expose
    private String isGoogle;
    @SerializedName("is_twitter")
    @Expose
    private String isTwitter;
    @SerializedName("key")
    @Expose
    private String key;
    @SerializedName("last_location")
    @Expose
    private String last_location;
    @SerializedName("last_location_updated_at")
    @Expose
    private String last_location_updated_at;
    @SerializedName("lastname")
    @Expose
    private String lastname;
    @SerializedName("password")
    @Expose
    private String password;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("profileimage")
    @Expose
    private String profileimage;
    @SerializedName("session_token")
    @Expose
    private String sessionToken;
    /**
     * Token and uid are the values the user sends through token_update and uid_update.
     */
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("twitterid")
    @Expose
    private Object twitterid;
    @SerializedName("type")
    @Expose
    private String type;
    /**
     * Uid is stored as a String and passed unchanged.
     */
    @SerializedName("uid")
    @Expose
    private String uid;
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;
    /**
     * Stored as received. This class never encodes or decodes it.
     */
    @SerializedName("userid_base64")
    @Expose
    private String useridBase64;

    /**
     * @return The code
     */
    public String getCode() {
        return code;
    }

    /**
     * @return The code_created_at
     */
    public String getCode_Created_At() {
        return code_created_at;
    }

    /**
     * @return The country
     */
    public String getCountry() {
        return country;
    }

    /**
     * @return The countryCode
     */
    public String getCountryCode() {
        return countryCode;
    }

    /**
     * @return The createdAt
     */
    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * @return The dob
     */
    public String getDob() {
        return dob;
    }

    /**
     * @return The email
     */
    public String getEmail() {
        return email;
    }

    /**
     * @return The facebookid
     */
    public Object getFacebookid() {
        return facebookid;
    }

    /**
     * @return The firstname
     */
    public String getFirstname() {
        return firstname;
    }

    /**
     * @return The googleid
     */
    public Object getGoogleid() {
        return googleid;
    }

    /**
     * @return The id
     */
    public Integer getId() {
        return id;
    }

    /**
     * @return The invitedCode
     */
    public String getInvitedCode() {
        return invitedCode;
    }

    /**
     * @return The invitedId
     */
    public String getInvitedId() {
        return invitedId;
    }

    /**
     * @return The isFacebook
     */
    public String getIsFacebook() {
        return isFacebook;
    }

    /**
     * @return The isGoogle
     */
    public String getIsGoogle() {
        return isGoogle;
    }

    /**
     * @return The isTwitter
     */
    public String getIsTwitter() {
        return isTwitter;
    }

    /**
     * @return The key
     */
    public String getKey() {
        return key;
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
     * @return The lastname
     */
    public String getLastname() {
        return lastname;
    }

    /**
     * @return The password
     */
    public String getPassword() {
        return password;
    }

    /**
     * @return The phone
     */
    public String getPhone() {
        return phone;
    }

    /**
     * @return The profileimage
     */
    public String getProfileimage() {
        return profileimage;
    }

    /**
     * @return The sessionToken
     */
    public String getSessionToken() {
        return sessionToken;
    }

    /**
     * @return The token
     */
    public String getToken() {
        return token;
    }

    /**
     * @return The twitterid
     */
    public Object getTwitterid() {
        return twitterid;
    }

    /**
     * @return The type
     */
    public String getType() {
        return type;
    }

    /**
     * @return The uid
     */
    public String getUid() {
        return uid;
    }

    /**
     * @return The updatedAt
     */
    public String getUpdatedAt() {
        return updatedAt;
    }

    /**
     * @return The useridBase64
     */
    public String getUseridBase64() {
        return useridBase64;
    }

    /**
     * @param code The code
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * @param code The code_created_at
     */
    public void setCode_Created_At(String code) {
        this.code_created_at = code;
    }

    /**
     * @param countryCode The country_code
     */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * @param createdAt The created_at
     */
    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * @param dob The dob
     */
    public void setDob(String dob) {
        this.dob = dob;
    }

    /**
     * @param email The email
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * @param facebookid The facebookid
     */
    public void setFacebookid(Object facebookid) {
        this.facebookid = facebookid;
    }

    /**
     * @param firstname The firstname
     */
    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    /**
     * @param googleid The googleid
     */
    public void setGoogleid(Object googleid) {
        this.googleid = googleid;
    }

    /**
     * @param id The id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * @param invitedCode The invited_code
     */
    public void setInvitedCode(String invitedCode) {
        this.invitedCode = invitedCode;
    }

    /**
     * @param invitedId The invited_id
     */
    public void setInvitedId(String invitedId) {
        this.invitedId = invitedId;
    }

    /**
     * @param isFacebook The is_facebook
     */
    public void setIsFacebook(String isFacebook) {
        this.isFacebook = isFacebook;
    }

    /**
     * @param isGoogle The is_google
     */
    public void setIsGoogle(String isGoogle) {
        this.isGoogle = isGoogle;
    }

    /**
     * @param isTwitter The is_twitter
     */
    public void setIsTwitter(String isTwitter) {
        this.isTwitter = isTwitter;
    }

    /**
     * @param key The key
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * @param last_location The last_location
     */
    public void setLast_location(String last_location) {
        this.last_location = last_location;
    }

    /**
     * @param last_location_updated_at The last_location_updated_at
     */
    public void setLast_location_updated_at(String last_location_updated_at) {
        this.last_location_updated_at = last_location_updated_at;
    }

    /**
     * @param lastname The lastname
     */
    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    /**
     * @param password The password
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * @param phone The phone
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * @param profileimage The profileimage
     */
    public void setProfileimage(String profileimage) {
        this.profileimage = profileimage;
    }

    /**
     * @param sessionToken The session_token
     */
    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    /**
     * @param token The token
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * @param twitterid The twitterid
     */
    public void setTwitterid(Object twitterid) {
        this.twitterid = twitterid;
    }

    /**
     * @param type The type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * @param uid The uid
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * @param updatedAt The updated_at
     */
    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * @param useridBase64 The userid_base64
     */
    public void setUseridBase64(String useridBase64) {
        this.useridBase64 = useridBase64;
    }

}
