/*
 * This bean moves between the app and the realtime database: a no-argument constructor and getter
 * and setter pairs for each top-level value, with location held as a nested LocationBlock.
 * setLocation builds the whole block from its arguments instead of editing fields one by one.
 */
package com.telrorix.mylocation.models;

/**
 * A user's node under "User/<uid>" in the realtime database, with its "location" block. Getter
 * names follow the database keys.
 */
public class UserRealtime {
    private String email;
    /**
     * Integer, so a missing id stays null.
     */
    private Integer id;
    private String last_seen;
    private String status;
    /**
     * Defaults to false; it is separate from LocationBlock.updating, and the two can differ.
     */
    private boolean updating;
    private String deviceType;
    private LocationBlock location;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getlast_seen() {
        return last_seen;
    }

    public void setlast_seen(String last_seen) {
        this.last_seen = last_seen;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean getUpdating() {
        return updating;
    }

    public void setUpdating(boolean updating) {
        this.updating = updating;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public LocationBlock getLocation() {
        return location;
    }

    /**
     * Each call makes a new LocationBlock, so nothing carries over from the previous block;
     * getLocation returns null on a fresh object until this runs.
     */
    public void setLocation(String lastLocation, String lastLocationUpdatedAt, boolean tracking, int id,
                            String trackingTill, int battery, boolean permissions, boolean updating) {
        location = new LocationBlock();
        location.last_location = lastLocation;
        location.last_location_updated_at = lastLocationUpdatedAt;
        location.tracking = tracking;
        location.id = id;
        location.tracking_till = trackingTill;
        location.battery = battery;
        location.permissions = permissions;
        location.updating = updating;
    }

    /**
     * The "location" child: the encrypted last location, its UTC time, battery percentage,
     * permissions flag and the tracking state (tracking, tracking_till, id of who tracks).
     */
    public static class LocationBlock {
        public String last_location;
        public String last_location_updated_at;
        public boolean tracking;
        /**
         * Primitive fields default to 0 or false when not set.
         */
        public int id;
        public String tracking_till;
        public int battery;
        public boolean permissions;
        public boolean updating;
    }
}
