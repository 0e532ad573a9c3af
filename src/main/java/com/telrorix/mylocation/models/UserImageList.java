package com.telrorix.mylocation.models;

/**
 * Local user entry that joins server fields with a cached image and a local profile image path. It
 * has no Gson annotations and no Serializable.
 */
public class UserImageList {
    private Integer id;
    private String firstname;
    private String lastname;
    private String email;
    private String phone;
    private String dob;
    private String countryCode;
    private String createdAt;
    private String last_location;
    private String last_location_updated_at;
    private String deviceType;
    /**
     * profile_image holds the server value; local_profile_image holds a path on the device.
     */
    private String profile_image;
    private String local_profile_image;
    private String updatedAt;
    private String key;
    private String uid;
    /**
     * Raw image bytes are held by reference, so changes to the array show through.
     */
    private byte[] image;

    public UserImageList() {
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
     * @return The deviceType
     */
    public String getDeviceType() {
        return deviceType;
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
     * @return The firstname
     */
    public String getFirstname() {
        return firstname;
    }

    /**
     * @return The id
     */
    public Integer getId() {
        return id;
    }

    /**
     * @return The image
     */
    public byte[] getImage() {
        return image;
    }

    /**
     * @return The key
     */
    public String getKey() {
        return key;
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
     * @return The local profile_image
     */
    public String getLocalProfileimage() {
        return local_profile_image;
    }

    /**
     * @return The phone
     */
    public String getPhone() {
        return phone;
    }

    /**
     * @return The profile_image
     */
    public String getProfileimage() {
        return profile_image;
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
     * @return The last_location
     */
    public String getlast_location() {
        return last_location;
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
     * @param deviceType The device_type
     */
    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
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
     * @param firstname The firstname
     */
    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    /**
     * @param id The id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * @param image The image
     */
    public void setImage(byte[] image) {
        this.image = image;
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
     * @param local_profile_image The local profile_image
     */
    public void setLocalProfileimage(String local_profile_image) {
        this.local_profile_image = local_profile_image;
    }

    /**
     * @param phone The phone
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * @param Profile_image The profile_image
     */
    public void setProfileimage(String Profile_image) {
        this.profile_image = Profile_image;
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
     * All-arguments constructor. The order of its 17 arguments must match the caller's column
     * order, because most of them are Strings and a swap will not fail at compile time.
     */
    public UserImageList(String id, String firstname, String lastname, String email, String phone, String dob, String country_code, String createdAt, String last_location, String last_location_updated_at, String device_type, String profile_image,String local_profile_image , String updatedAt, String key, String uid, byte[] image) {
        // Integer.valueOf throws NumberFormatException when id is null, empty or not a decimal
        // integer, for example when id is "" instead of "7".
        this.id = Integer.valueOf(id);
        this.firstname = firstname;
        this.lastname = lastname;
        this.email = email;
        this.phone = phone;
        this.dob = dob;
        this.countryCode = country_code;
        this.createdAt = createdAt;
        this.last_location = last_location;
        this.last_location_updated_at = last_location_updated_at;
        this.deviceType = device_type;
        this.profile_image = profile_image;
        this.local_profile_image = local_profile_image;
        this.updatedAt = updatedAt;
        this.key = key;
        this.uid = uid;
        this.image = image;
    }
}
