/*
 * Keeps the app's local data in one SQLite database and offers insert, update, delete and query
 * calls on four tables: Locations for saved places, Logs, Sync_Location_Regular for location
 * reports waiting to be sent, and friends for friend profiles and images. A caller builds the
 * adapter with a Context and calls open() before any other method, because every method reads the
 * database field that open() sets; close() releases it afterwards. Locations rows carry three
 * 'Y'/'N' flags, SYNC_STATUS, UPDATE_STATUS and DELETE_STATUS, which the mark and update methods
 * set and the cursor queries filter on. Friends rows are keyed by an integer id and written as
 * upserts that call isFriendExist first. Most cursor methods return an open cursor already moved
 * to its first row, and the caller must close it.
 */
package com.telrorix.mylocation.dbadapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telrorix.mylocation.models.FriendsImageList;
import com.telrorix.mylocation.models.FriendsUid;
import com.telrorix.mylocation.models.UserImageList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationsDbAdapter {
    /**
     * Locations, Logs and Sync_Location_Regular each key their rows by this autoincrement column;
     * the friends table uses id instead, so the friends queries never select _id.
     */
    public static final String rowIdColumn = "_id";
    private static final String lastNameColumn = "lastname";
    private static final String emailColumn = "email";
    private static final String phoneColumn = "phone";
    private static final String dobColumn = "dob";
    private static final String countryColumn = "country";
    private static final String createdAtColumn = "created_at";
    private static final String lastLocationColumn = "last_location";
    private static final String lastLocationUpdatedAtColumn = "last_location_updated_at";
    private static final String deviceTypeColumn = "device_type";
    private static final String profileImageColumn = "profile_image";
    private static final String localProfileImageColumn = "local_profile_image";
    private static final String isMyFriendColumn = "ismyfriend";
    private static final String updatedAtColumn = "updated_at";
    private static final String keyColumn = "key";
    private static final String uidColumn = "uid";
    private static final String imageColumn = "image";
    public static final String locationNameColumn = "Locationname";
    public static final String latLongColumn = "LatLong";
    public static final String timeColumn = "time";
    private static final String locationsTable = "Locations";
    private static final String logsTable = "Logs";
    private static final String syncLocationTable = "Sync_Location_Regular";
    private static final String logTag = "LocationsDbAdapter";
    public static final String msisdnColumn = "msisdn";
    public static final String logTypeColumn = "logtype";
    public static final String responseColumn = "response";
    public static final String userIdColumn = "user_id";
    public static final String userEmailColumn = "user_email";
    public static final String serverIdColumn = "SERVER_ID";
    /**
     * Column of Sync_Location_Regular that holds the reported lat/long. The friends table has its
     * own last_location column, which lastLocationColumn names.
     */
    public static final String lastLocationSyncColumn = "Last_Location";
    public static final String lastUpdateColumn = "Last_update";
    public static final String addressColumn = "address";
    public static final String ipColumn = "IP";
    public static final String syncStatusColumn = "SYNC_STATUS";
    public static final String updateStatusColumn = "UPDATE_STATUS";
    public static final String deleteStatusColumn = "DELETE_STATUS";
    /**
     * Columns with no declared type take whatever value is stored. The three defaults mean a row
     * added by insertLocation starts with SYNC_STATUS 'N', so getUnsyncedLocations lists it, and
     * with UPDATE_STATUS 'Y' and DELETE_STATUS 'Y'.
     */
    private static final String createLocationsTableSql = "CREATE TABLE if not exists Locations"
            + " (_id integer PRIMARY KEY autoincrement,Locationname,LatLong,time,user_id,user_email,SERVER_ID INTEGER ," +
            "SYNC_STATUS VARCHAR DEFAULT 'N' ,UPDATE_STATUS VARCHAR DEFAULT 'Y' ,DELETE_STATUS VARCHAR DEFAULT 'Y');";
    private static final String createLogsTableSql = "CREATE TABLE if not exists Logs (" +
            "_id integer PRIMARY KEY autoincrement,msisdn,logtype,time,keyword,response);";
    /**
     * SYNC_STATUS is the only column declared here after time. Last_Location, Last_update,
     * address, IP and msisdn, which insertSyncLocation and getUnsyncedLocationsJson use, come
     * from addMissingColumnsSql, as does the friends table's ismyfriend.
     */
    private static final String createSyncLocationTableSql = "CREATE TABLE if not exists Sync_Location_Regular" +
            " (_id integer PRIMARY KEY autoincrement,Locationname,LatLong,time,user_id,user_email,SYNC_STATUS);";
    /**
     * onCreate runs these right after the CREATE statements, and onUpgrade runs them as well, so
     * new and upgraded databases end with the same Sync_Location_Regular and friends columns. Each
     * ALTER needs its table to exist already, so they must run after the CREATE statements.
     */
    private static final String[] addMissingColumnsSql = {"Alter TABLE Sync_Location_Regular ADD Last_Location;",
            "Alter TABLE Sync_Location_Regular ADD Last_update;", "Alter TABLE Sync_Location_Regular ADD address;",
            "Alter TABLE Sync_Location_Regular ADD IP;", "Alter TABLE Sync_Location_Regular ADD msisdn;",
            "Alter TABLE friends ADD ismyfriend;"};
    /**
     * This and the next five statements run only from onUpgrade. They bring an older Locations
     * table up to the columns that createLocationsTableSql already declares, defaults included.
     */
    private static final String alterLocationsAddUserIdSql = "Alter TABLE Locations ADD user_id TEXT;";
    private static final String alterLocationsAddUserEmailSql = "Alter TABLE Locations ADD user_email TEXT;";
    private static final String alterLocationsAddServerIdSql = "Alter TABLE Locations ADD SERVER_ID INTEGER;";
    private static final String alterLocationsAddSyncStatusSql = "Alter TABLE Locations ADD SYNC_STATUS VARCHAR DEFAULT 'N';";
    private static final String alterLocationsAddUpdateStatusSql = "Alter TABLE Locations ADD UPDATE_STATUS VARCHAR DEFAULT 'Y';";
    private static final String alterLocationsAddDeleteStatusSql = "Alter TABLE Locations ADD DELETE_STATUS VARCHAR DEFAULT 'Y';";
    /**
     * File name handed to SQLiteOpenHelper; each DatabaseHelper built with it opens the same
     * database.
     */
    private static final String databaseName = "World";
    public static final String timeColumnName = "time";
    /**
     * When this number is raised, SQLiteOpenHelper calls onUpgrade on an existing database the
     * next time getWritableDatabase runs.
     */
    private static final int databaseVersion = 4;
    private static final String friendsTable = "friends";
    private static final String friendsTableName = "friends";
    private static final String idColumn = "id";
    private static final String firstNameColumn = "firstname";
    /**
     * The image column is BLOB NOT NULL, so an insert into friends needs a non-null image; the
     * other columns are untyped. ismyfriend is not declared here and comes from
     * addMissingColumnsSql.
     */
    private static final String createFriendsTableSql = "CREATE TABLE if not exists " + friendsTable +
            " (" + idColumn + " integer NOT NULL PRIMARY KEY "
            + "," + firstNameColumn + "," + lastNameColumn + "," + emailColumn + "," + phoneColumn + "," + dobColumn + "," +
            countryColumn + "," + createdAtColumn + "," + lastLocationColumn
            + "," + lastLocationUpdatedAtColumn + "," + deviceTypeColumn + "," + profileImageColumn + "," + localProfileImageColumn +
            "," + updatedAtColumn + "," + keyColumn + "," + uidColumn + "," + imageColumn + " BLOB NOT NULL);";
    public static final String keywordColumn = "keyword";
    /**
     * Uses the same table name as createFriendsTableSql. With "if not exists" it only has an
     * effect when friends does not exist yet, which in onUpgrade means only when the statement
     * before it failed.
     */
    private static final String createFriendsListTableSql = "CREATE TABLE if not exists " + friendsTable
            + " (" + idColumn + " integer NOT NULL PRIMARY KEY "
            + "," + firstNameColumn + "," + lastNameColumn + "," + isMyFriendColumn + "," + profileImageColumn + " BLOB NOT NULL);";
    private final Context context;
    private DatabaseHelper dbHelper;
    /**
     * Null until open() runs; every query and write method dereferences it directly.
     */
    private SQLiteDatabase database;

    /**
     * Only stores the context; nothing is opened until open().
     */
    public LocationsDbAdapter(Context context) {
        this.context = context;

    }

    /**
     * Stamps user_id and email onto every Locations row whose user_id is still NULL and returns
     * how many rows changed. For example, rows saved with insertLocation get the user, while rows
     * from insertLocationWithUser keep the user they were given. project_id is not written.
     */
    public long updateLocationsUser(String user_id, String email, String project_id) {
        SQLiteDatabase db = database;
        ContentValues args = new ContentValues();
        args.put(userIdColumn, user_id);
        args.put(userEmailColumn, email);
        return db.update(locationsTable, args, userIdColumn + " IS NULL", null);
    }

    /**
     * Returns the uid and id of every friends row, both read as strings. A failure while reading
     * rows is logged and the rows read so far are returned.
     */
    public ArrayList<FriendsUid> getFriendUids() {
        SQLiteDatabase db = database;
        Log.d("DBAssetsHelper", "in getImageList");
        ArrayList<FriendsUid> friendslist = new ArrayList<FriendsUid>();
        String selectQuery = "SELECT * from friends";

        Cursor c = db.rawQuery(selectQuery, null);

        Log.i("LocationDBAdapter", "Cursor Count is " + c.getCount());

        try {
            if (c.moveToFirst()) {
                do {
                    String uid = c.getString(c.getColumnIndex("uid"));
                    String id = c.getString(c.getColumnIndex("id"));
                    FriendsUid friend = new FriendsUid();
                    friend.setUid(uid);
                    friend.setId(id);
                    Log.i("LocationDBAdapter", "Sending data for uid " + friend.getUid());
                    friendslist.add(friend);

                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Log.e("LocationDBAdapter", "Error while sending data");
        } finally {
            // Returning here also discards any failure raised while reading rows.
            try {
                c.close();
                return friendslist;
            } catch (Exception ignore) {
            }
        }
        // Reached only when c.close() throws, because the return inside finally otherwise ends the
        // method first.
        Log.i("LocationDBAdapter", "Friendlist " + friendslist.toString());
        return friendslist;
    }

    /**
     * Reads ismyfriend by column index; onCreate and onUpgrade add that column to the friends
     * table of createFriendsTableSql.
     */
    public ArrayList<FriendsImageList> getFriendImages() {

        SQLiteDatabase db = database;
        Log.d("DBAssetsHelper", "in getImageList");
        ArrayList<FriendsImageList> friendImages = new ArrayList<FriendsImageList>();
        String selectQuery = "SELECT * from friends";

        Cursor c = db.rawQuery(selectQuery, null);

        try {


            if (c.moveToFirst()) {
                do {
                    int imageid = c.getInt(c.getColumnIndex("id"));
                    byte[] image = c.getBlob(c.getColumnIndex("image"));
                    String firstname = c.getString(c.getColumnIndex("firstname"));
                    String lastname = c.getString(c.getColumnIndex("lastname"));
                    // Rows written by insertFriend or insertFriendRow never set ismyfriend, so for
                    // them this column is NULL.
                    Integer ismyfriend = c.getInt(c.getColumnIndex("ismyfriend"));
                    FriendsImageList friendsImageslist = new FriendsImageList();
                    friendsImageslist.setId(imageid);
                    friendsImageslist.setImage(image);
                    friendsImageslist.setFirstname(firstname);
                    friendsImageslist.setLastname(lastname);
                    friendsImageslist.setisMyFriend(ismyfriend);
                    friendImages.add(friendsImageslist);

                } while (c.moveToNext());
            }
        } finally {
            try {
                c.close();
                return friendImages;
            } catch (Exception ignore) {
            }
        }

        return friendImages;
    }

    /**
     * Returns friends whose first or last name contains newText as a substring. For "an", the
     * pattern is "%an%", which matches "Anna" and "Ryan". newText is bound as an argument, so
     * quotes in it cannot change the SQL. An empty newText gives "%%" and matches every row with a
     * non-null name. A null newText becomes the text "%null%".
     */
    public ArrayList<FriendsImageList> searchFriendImages(String newText) {

        Log.d("DBAssetsHelper", "in getSearchImageList");
        SQLiteDatabase db = database;
        ArrayList<FriendsImageList> friendImages = new ArrayList<FriendsImageList>();
        String selectQuery =
                "SELECT * " +
                        "FROM  "+friendsTableName+" " +
                        "WHERE " +
                        firstNameColumn+" " +
                        "LIKE ? " +
                        "OR " +
                        lastNameColumn+" "+
                        "LIKE ? " +
                        "COLLATE NOCASE";
        // SQLite's LIKE already ignores ASCII case, so "AN" finds the same rows as "an". The
        // COLLATE clause attaches only to the second pattern.
        String likeArg = "%" + newText + "%";

        Cursor c = db.rawQuery(selectQuery, new String[]{likeArg, likeArg});

        try {


            if (c.moveToFirst()) {
                do {
                    int imageid = c.getInt(c.getColumnIndex("id"));
                    byte[] image = c.getBlob(c.getColumnIndex("image"));
                    String firstname = c.getString(c.getColumnIndex("firstname"));
                    String lastname = c.getString(c.getColumnIndex("lastname"));
                    int ismyfriend = c.getInt(c.getColumnIndex("ismyfriend"));
                    FriendsImageList friendsImageslist = new FriendsImageList();
                    friendsImageslist.setId(imageid);
                    friendsImageslist.setImage(image);
                    friendsImageslist.setFirstname(firstname);
                    friendsImageslist.setLastname(lastname);
                    friendsImageslist.setisMyFriend(ismyfriend);
                    friendImages.add(friendsImageslist);

                } while (c.moveToNext());
            }
        } finally {
            // As in getFriendImages, the return inside finally discards any failure raised while
            // reading rows.
            try {
                c.close();
                return friendImages;
            } catch (Exception ignore) {
            }
        }
        return friendImages;
    }

    /**
     * Builds one UserImageList per friends row with every profile column and the image blob, but
     * not ismyfriend. Errors are logged, and the rows read before the error are still returned.
     */
    public ArrayList<UserImageList> getFriendsList() {
        SQLiteDatabase db = database;
        Log.d("DBAssetsHelper", "in getImageList");
        ArrayList<UserImageList> friendslist = new ArrayList<UserImageList>();
        String selectQuery = "SELECT * from friends";

        Cursor c = db.rawQuery(selectQuery, null);

        Log.i("LocationDBAdapter", "Cursor Count is " + c.getCount());

        try {
            if (c.moveToFirst()) {
                do {
                    int id = c.getInt(c.getColumnIndex(idColumn));
                    String firstname = c.getString(c.getColumnIndex(firstNameColumn));
                    String lastname = c.getString(c.getColumnIndex(lastNameColumn));
                    String email = c.getString(c.getColumnIndex(emailColumn));
                    String phone = c.getString(c.getColumnIndex(phoneColumn));
                    String dob = c.getString(c.getColumnIndex(dobColumn));
                    String country_code = c.getString(c.getColumnIndex(countryColumn));
                    String created_at = c.getString(c.getColumnIndex(createdAtColumn));
                    String last_location = c.getString(c.getColumnIndex(lastLocationColumn));
                    String last_location_updated_at = c.getString(c.getColumnIndex(lastLocationUpdatedAtColumn));
                    String device_type = c.getString(c.getColumnIndex(deviceTypeColumn));
                    String profile_image = c.getString(c.getColumnIndex(profileImageColumn));
                    String local_profile_image = c.getString(c.getColumnIndex(localProfileImageColumn));
                    String updated_at = c.getString(c.getColumnIndex(updatedAtColumn));
                    String key = c.getString(c.getColumnIndex(keyColumn));
                    String uid = c.getString(c.getColumnIndex(uidColumn));
                    byte[] image = c.getBlob(c.getColumnIndex(imageColumn));
                    Log.w("LocationDBAdapter", "Sending data for id " + id + " and local Image is " + local_profile_image);

                    UserImageList friend = new UserImageList();
                    friend.setId(id);
                    friend.setFirstname(firstname);
                    friend.setLastname(lastname);
                    friend.setEmail(email);
                    friend.setPhone(phone);
                    friend.setDob(dob);
                    friend.setCountryCode(country_code);
                    friend.setCreatedAt(created_at);
                    friend.setLast_location(last_location);
                    friend.setLast_location_updated_at(last_location_updated_at);
                    friend.setDeviceType(device_type);
                    friend.setProfileimage(profile_image);
                    friend.setLocalProfileimage(local_profile_image);
                    friend.setUpdatedAt(updated_at);
                    friend.setKey(key);
                    friend.setUid(uid);
                    friend.setImage(image);
                    friendslist.add(friend);

                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Log.e("LocationDBAdapter", "Error while sending data");
        } finally {
            try {
                c.close();
                return friendslist;
            } catch (Exception ignore) {
            }
        }

        return friendslist;
    }

    /**
     * Upsert keyed by id. When the id exists, every listed column is overwritten and ismyfriend is
     * kept. Otherwise a new row is inserted and ismyfriend is left NULL. It returns false only
     * when an exception reaches the catch, for example when open() has not run.
     */
    public boolean insertFriend(int id, String firstname, String lastname, String email, String phone, String dob, String country_code, String created_at, String last_location, String last_location_updated_at,
                                String device_type, String profileimage, String local_profile_image, String updated_at, String key, String uid, byte[] image
    ) {
        try {
            Log.d("DBAssetsHelper", "in insertImages");
            SQLiteDatabase db = database;
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("firstname", firstname);
            values.put("lastname", lastname);
            values.put("email", email);
            values.put("phone", phone);
            values.put("dob", dob);
            values.put("country", country_code);
            values.put("created_at", created_at);
            values.put("last_location", last_location);
            values.put("last_location_updated_at", last_location_updated_at);
            values.put("device_type", device_type);
            values.put("profile_image", profileimage);
            values.put("local_profile_image", local_profile_image);
            values.put("updated_at", updated_at);
            values.put("key", key);
            values.put("uid", uid);
            values.put("image", image);
            Log.d("friendslist", "insertImages: " + id);
            if (isFriendExist(id)) {
                // The id is put in quotes, e.g. id='5'. Because id has INTEGER affinity, SQLite
                // turns '5' into 5 before comparing, so the row is still found.
                db.update("friends", values, "id" + "='" + id + "'", null);

            } else {
                db.insert("friends", null, values);
            }
            return true;
        } catch (Exception e) {
            Log.d("checkError", "insertImages: " + e.getMessage());
            return false;
        }
    }

    /**
     * Upsert that writes only id, image, names and ismyfriend. An update leaves the other profile
     * columns as they were. An insert leaves them NULL. A null image cannot be inserted because of
     * the NOT NULL constraint on image.
     */
    public boolean insertFriendImage(int id, byte[] image, String firstname, String lastname, Integer ismyfriend) {
        try {
            Log.d("DBAssetsHelper", "in insertImages");
            SQLiteDatabase db = database;
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("image", image);
            values.put("firstname", firstname);
            values.put("lastname", lastname);
            values.put("ismyfriend", ismyfriend);

            Log.d("friendslist", "insertImages: " + id);
            if (isFriendExist(id)) {
                db.update("friends", values, "id" + "='" + id + "'", null);

            } else {
                db.insert("friends", null, values);
            }
            return true;
        } catch (Exception e) {
            Log.d("checkError", "insertImages: " + e.getMessage());
            return false;
        }
    }

    /**
     * True when a friends row with this id exists. Any exception is logged and treated as false,
     * so a failed lookup makes the upsert methods take the insert path.
     */
    public boolean isFriendExist(int id) {
        try {
            Log.d("DBAssetsHelper", "in isExist");
            String query = "SELECT id FROM friends WHERE id= '" + id + "' COLLATE NOCASE";
            Cursor cursor = database.rawQuery(query, null);
            Log.d("db", "Cursor Count : is exist : " + cursor.getCount());
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            } else {
                cursor.close();
                return false;
            }
        } catch (Exception e) {

            Log.d("exist", "exist update: Exception : " + e.getLocalizedMessage());

        }
        return false;
    }

    /**
     * Builds a new helper on every call. The first getWritableDatabase on a device runs onCreate,
     * a raised databaseVersion runs onUpgrade, and a database that cannot be opened throws
     * SQLiteException. Returns this so callers can chain it.
     */
    public LocationsDbAdapter open() throws SQLException {
        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Sets DELETE_STATUS to 'Y' on the row with this _id and returns how many rows changed, 0 for
     * an unknown id. 'Y' rows are the ones getDeletedLocations and searchLocations list.
     */
    public long markLocationDeleted(String row_id) {
        SQLiteDatabase db = database;
        String where = rowIdColumn + " = ?";
        String[] whereArgs = {String.valueOf(row_id)};
        ContentValues args = new ContentValues();
        args.put(deleteStatusColumn, "Y");
        Log.w(logTag, "log status set for id " + row_id);
        return db.update(locationsTable, args, where, whereArgs);
    }

    /**
     * Sets DELETE_STATUS to 'N'. That takes the row out of getDeletedLocations and
     * searchLocations, and if SYNC_STATUS is 'Y' it puts the row into getSyncedLocations.
     */
    public long markLocationNotDeleted(String row_id) {
        SQLiteDatabase db = database;
        String where = rowIdColumn + " = ?";
        String[] whereArgs = {String.valueOf(row_id)};
        ContentValues args = new ContentValues();
        args.put(deleteStatusColumn, "N");
        Log.w(logTag, "log status set for id " + row_id);
        return db.update(locationsTable, args, where, whereArgs);
    }

    /**
     * Writes lastLocation into last_location of the friend whose id is id.
     */
    public long updateFriendLastLocation(String lastLocation, String id) {
        SQLiteDatabase db = database;
        String where = idColumn + " = ?";
        String[] whereArgs = {String.valueOf(id)};
        ContentValues args = new ContentValues();
        args.put(lastLocationColumn, lastLocation);
        return db.update(friendsTableName, args, where, whereArgs);
    }

    /**
     * As above, for the timestamp written into last_location_updated_at.
     */
    public long updateFriendLastLocationTime(String lastLocationUpdatedAt, String id) {
        SQLiteDatabase db = database;
        String where = idColumn + " = ?";
        String[] whereArgs = {String.valueOf(id)};
        ContentValues args = new ContentValues();
        args.put(lastLocationUpdatedAtColumn, lastLocationUpdatedAt);
        return db.update(friendsTableName, args, where, whereArgs);
    }

    /**
     * Writes the new name and lat/long and sets UPDATE_STATUS to 'N', which getNotUpdatedLocations
     * picks up once the row is synced. markLocationUpdateDone resets it.
     */
    public long updateLocation(String locationName, String latLong, String rowId) {
        SQLiteDatabase db = database;
        String where = rowIdColumn + " = ?";
        String[] whereArgs = {String.valueOf(rowId)};
        ContentValues args = new ContentValues();
        args.put(locationNameColumn, locationName);
        args.put(latLongColumn, latLong);
        args.put(updateStatusColumn, "N");
        return db.update(locationsTable, args, where, whereArgs);
    }

    /**
     * Matches on SERVER_ID rather than _id, so it only reaches rows that markLocationSynced or
     * insertSyncedLocation gave a server id. It sets UPDATE_STATUS back to 'Y'.
     */
    public long markLocationUpdateDone(String serverId) {
        SQLiteDatabase db = database;
        String where = serverIdColumn + " = ?";
        String[] whereArgs = {String.valueOf(serverId)};
        ContentValues args = new ContentValues();
        args.put(updateStatusColumn, "Y");
        return db.update(locationsTable, args, where, whereArgs);
    }

    /**
     * Records the server id and sets SYNC_STATUS to 'Y' for one _id. The row then leaves
     * getUnsyncedLocations and can appear in getSyncedLocations and getNotUpdatedLocations.
     */
    public long markLocationSynced(String rowId, String serverId) {
        SQLiteDatabase db = database;
        String where = rowIdColumn + " = ?";
        String[] whereArgs = {String.valueOf(rowId)};
        ContentValues args = new ContentValues();
        args.put(serverIdColumn, serverId);
        args.put(syncStatusColumn, "Y");
        return db.update(locationsTable, args, where, whereArgs);
    }

    /**
     * Moves every Sync_Location_Regular row from oldStatus to newStatus and returns the count.
     * Note the argument order: updateSyncStatus("P", "N") turns every 'N' row into 'P', so those
     * rows leave countUnsyncedRecords and show up in getPendingSyncRecords.
     */
    public long updateSyncStatus(String newStatus, String oldStatus) {
        SQLiteDatabase db = database;
        String where = syncStatusColumn + " = ?";
        String[] whereArgs = {String.valueOf(oldStatus)};
        ContentValues args = new ContentValues();
        args.put(syncStatusColumn, newStatus);
        return db.update(syncLocationTable, args, where, whereArgs);
    }

    /**
     * Sets the status of a single Sync_Location_Regular row. Because execSQL returns nothing,
     * unlike updateSyncStatus this cannot report whether a row matched.
     */
    public void updateSyncLocationStatus(String rowId, String statuscode) {
        String sql = "Update " + syncLocationTable + " set " + syncStatusColumn + " = ? where " + rowIdColumn + "=?";
        database.execSQL(sql, new Object[]{statuscode, rowId});
    }

    /**
     * Closing the helper closes the database it opened. The database field keeps the closed
     * object, so a method called before the next open() fails.
     */
    public void close() {
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

    /**
     * Serializes the unsynced Sync_Location_Regular rows, oldest Last_update first, as a JSON
     * array of maps, each column read by its name in tableColumns. The cursor is not closed here.
     * An empty result gives "[]".
     */
    public String getUnsyncedLocationsJson() {
        List<Map<String, String>> allRecordsList = new ArrayList<Map<String, String>>();
        String[] tableColumns = new String[]{rowIdColumn, userIdColumn, lastLocationSyncColumn,
                lastUpdateColumn, addressColumn, ipColumn, msisdnColumn};
        // Last_update values are compared as stored. For text timestamps, the oldest row comes
        // first only when the format sorts in text order, such as yyyy-MM-dd HH:mm:ss.
        String query = "SELECT  * FROM " + syncLocationTable + " where SYNC_STATUS = 'N' order by " + lastUpdateColumn;
        Cursor updateRecordsCursor = database.rawQuery(query,
                null);
        if (updateRecordsCursor.moveToFirst()) {
            do {

                // One map per row, keyed by the seven names in tableColumns. A NULL column is
                // stored as a null value.
                Map<String, String> tableRow = new HashMap<String, String>();
                tableRow.put(tableColumns[0], updateRecordsCursor.getString(updateRecordsCursor.getColumnIndex(tableColumns[0])));
                tableRow.put(tableColumns[1], updateRecordsCursor.getString(updateRecordsCursor.getColumnIndex(tableColumns[1])));
                tableRow.put(tableColumns[2], updateRecordsCursor.getString(updateRecordsCursor.getColumnIndex(tableColumns[2])));
                tableRow.put(tableColumns[3], updateRecordsCursor.getString(updateRecordsCursor.getColumnIndex(tableColumns[3])));
                Log.i(logTag, "Last_Update Local DB value " + tableRow.get(tableColumns[3]));
                tableRow.put(tableColumns[4], updateRecordsCursor.getString(updateRecordsCursor.getColumnIndex(tableColumns[4])));
                tableRow.put(tableColumns[5], updateRecordsCursor.getString(updateRecordsCursor.getColumnIndex(tableColumns[5])));
                tableRow.put(tableColumns[6], updateRecordsCursor.getString(updateRecordsCursor.getColumnIndex(tableColumns[6])));
                allRecordsList.add(tableRow);
            } while (updateRecordsCursor.moveToNext());
        }
        // The list is serialized twice, once for the log line and once for the return value.
        Gson gson = new GsonBuilder().create();
        //Use GSON to serialize Array List to JSON
        Log.i(logTag, "Sending Json data" + gson.toJson(allRecordsList).toString());
        return gson.toJson(allRecordsList);
    }

    /**
     * A plain insert with no existence check. It returns the new rowid, or -1 from
     * SQLiteDatabase.insert when the insert fails, for example on a duplicate id or a null image.
     */
    public long insertFriendRow(int id, String firstname, String lastname, String email, String phone, String dob, String country_code, String created_at, String last_location, String last_location_updated_at,
                                String device_type, String profileimage, String local_profile_image, String updated_at, String key, String uid, byte[] image) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("firstname", firstname);
        values.put("lastname", lastname);
        values.put("email", email);
        values.put("phone", phone);
        values.put("dob", dob);
        values.put("country", country_code);
        values.put("created_at", created_at);
        values.put("last_location", last_location);
        values.put("last_location_updated_at", last_location_updated_at);
        values.put("device_type", device_type);
        values.put("profile_image", profileimage);
        values.put("local_profile_image", local_profile_image);
        values.put("updated_at", updated_at);
        values.put("key", key);
        values.put("uid", uid);
        values.put("image", image);
        return database.insert("friends", null, values);
    }

    /**
     * Saves a place with no user. The table defaults set the three status flags, and
     * updateLocationsUser fills in the user later.
     */
    public long insertLocation(String locationName, String latLong, String time) {
        ContentValues values = new ContentValues();
        values.put(locationNameColumn, locationName);
        values.put(latLongColumn, latLong);
        values.put(timeColumn, time);

        return database.insert(locationsTable, null, values);
    }

    /**
     * Same as insertLocation, but the row is stored with its user, so updateLocationsUser does not
     * touch it.
     */
    public long insertLocationWithUser(String locationName, String latLong, String time, String email, String userId) {
        ContentValues values = new ContentValues();
        values.put(locationNameColumn, locationName);
        values.put(latLongColumn, latLong);
        values.put(timeColumn, time);
        values.put(userEmailColumn, email);
        values.put(userIdColumn, userId);

        return database.insert(locationsTable, null, values);
    }

    /**
     * Stores a location that already has a server id. All three flags are set to 'Y', so it never
     * shows in getUnsyncedLocations or getNotUpdatedLocations until updateLocation changes it.
     */
    public long insertSyncedLocation(String locationName, String latLong, String time, String userId, String email,
                                     String serverId) {
        ContentValues values = new ContentValues();
        values.put(locationNameColumn, locationName);
        values.put(latLongColumn, latLong);
        values.put(timeColumn, time);
        values.put(userIdColumn, userId);
        values.put(userEmailColumn, email);
        values.put(serverIdColumn, serverId);
        values.put(syncStatusColumn, "Y");
        values.put(updateStatusColumn, "Y");
        values.put(deleteStatusColumn, "Y");

        return database.insert(locationsTable, null, values);
    }

    /**
     * Appends one row to Logs and returns its _id, or -1 from insert on failure.
     * deleteLogByTimeAndType later finds it by time and logType.
     */
    public long insertLog(String msisdn, String logType, String time, String keyword, String response
    ) {
        ContentValues values = new ContentValues();
        values.put(msisdnColumn, msisdn);
        values.put(logTypeColumn, logType);
        values.put(timeColumn, time);
        values.put(keywordColumn, keyword);
        values.put(responseColumn, response);

        return database.insert(logsTable, null, values);
    }

    /**
     * Queues one location report. The caller picks syncstatus: 'N' rows are read by
     * getUnsyncedLocationsJson and countUnsyncedRecords, 'P' rows by getPendingSyncRecords.
     */
    public long insertSyncLocation(String user_id, String LatLong, String updatetime, String address,
                                   String IP, String mobileNumber, String syncstatus
    ) {
        ContentValues values = new ContentValues();
        values.put(userIdColumn, user_id);
        values.put(lastLocationSyncColumn, LatLong);
        values.put(lastUpdateColumn, updatetime);
        values.put(addressColumn, address);
        values.put(ipColumn, IP);
        values.put(msisdnColumn, mobileNumber);
        values.put(syncStatusColumn, syncstatus);

        return database.insert(syncLocationTable, null, values);
    }

    /**
     * Clears the whole friends table. The result is true only when the delete reports more than
     * zero rows, so an already empty table gives false.
     */
    public boolean deleteAllFriends() {

        int doneDelete = database.delete(friendsTable,
                null, null);

        Log.w(logTag,
                Integer.toString(doneDelete));
        return doneDelete > 0;
    }

    /**
     * Deletes every friends row, not just the images, then shows a confirmation toast. Toast needs
     * a thread with a Looper. On any other thread makeText throws after the rows are already gone,
     * and the empty catch hides that.
     */
    public void resetFriendImages(Context context) {
        try {
            database.execSQL("DELETE FROM " + "'" + friendsTable + "'");
            Toast.makeText(context, "Reset image successfully.", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    /**
     * Clears every Locations row whatever its flags, and reports true only for a non-zero count.
     */
    public boolean deleteAllLocations() {

        int doneDelete = database.delete(locationsTable,
                null, null);

        Log.w(logTag,
                Integer.toString(doneDelete));
        return doneDelete > 0;
    }

    public boolean deleteAllLogs() {

        int doneDelete = database.delete(logsTable,
                null, null);

        Log.w(logTag,
                Integer.toString(doneDelete));
        return doneDelete > 0;
    }

    /**
     * Removes every Locations row whose name equals name exactly, regardless of its flags, and
     * returns how many were removed.
     */
    public long deleteLocationByName(String name) {
        String where = locationNameColumn + " = ?";
        String[] whereArgs = {String.valueOf(name)};
        return database.delete(locationsTable, where,
                whereArgs);
    }

    /**
     * A NULL SERVER_ID never equals the bound value, so rows that were never synced are never
     * removed here.
     */
    public long deleteLocationByServerId(String serverId) {
        String where = serverIdColumn + " = ?";
        String[] whereArgs = {String.valueOf(serverId)};
        return database.delete(locationsTable, where,
                whereArgs);
    }

    /**
     * A row is removed only when both its time and its logtype match; a matching time alone
     * removes nothing.
     */
    public long deleteLogByTimeAndType(String time, String logType) {
        String where = timeColumn + " = ? and " + logTypeColumn + " = ?";
        String[] whereArgs = {String.valueOf(time), String.valueOf(logType)};
        return database.delete(logsTable, where,
                whereArgs);
    }

    /**
     * deviceType and profileImage are joined into one projection string,
     * "device_type,profile_image". SQLite still returns them as two columns. ismyfriend is
     * projected here; onCreate and onUpgrade add it to the friends table.
     */
    public Cursor getFriendsCursor() {
        Cursor cursor = database.query(friendsTable,
                new String[]{idColumn, firstNameColumn, lastNameColumn, emailColumn,
                        phoneColumn, dobColumn, countryColumn, createdAtColumn,
                        lastLocationColumn, lastLocationUpdatedAtColumn,
                        deviceTypeColumn + "," + profileImageColumn, isMyFriendColumn,
                        updatedAtColumn,
                        keyColumn},
                null, null,
                null, null, null);
        // On an empty table moveToFirst returns false, so callers must check the count before
        // reading columns.
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;

    }

    /**
     * Lists Locations rows with DELETE_STATUS 'Y'. In SQLite, NULL sorts lowest, so with SERVER_ID
     * descending the rows never synced come after every synced row.
     */
    public Cursor getDeletedLocations() {
        Cursor cursor = database.query(locationsTable,
                new String[]{rowIdColumn, locationNameColumn, latLongColumn, timeColumn
                },
                deleteStatusColumn + " = 'Y'", null,
                null, null, serverIdColumn + " desc");
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;

    }

    /**
     * Returns every Logs row in whatever order SQLite produces; no ORDER BY is given.
     */
    public Cursor getLogsCursor() {
        Cursor cursor = database.query(logsTable,
                new String[]{rowIdColumn, msisdnColumn, logTypeColumn, timeColumn, keywordColumn, responseColumn},
                null, null,
                null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;

    }

    /**
     * Rows with SYNC_STATUS 'N', ordered by _id so the oldest inserted comes first. Each row
     * includes its unique _id, so the DISTINCT flag drops nothing.
     */
    public Cursor getUnsyncedLocations() throws SQLException {
        Cursor cursor1;
        Log.w(logTag, "Fetching Records to be synced");
        cursor1 = database.query(true, locationsTable,
                new String[]{rowIdColumn, locationNameColumn, latLongColumn, timeColumn,
                        userIdColumn, userEmailColumn, serverIdColumn, syncStatusColumn
                }, syncStatusColumn + " = 'N'", null,
                null, null, rowIdColumn, null);
        if (cursor1 != null) {
            cursor1.moveToFirst();
        }
        return cursor1;
    }

    /**
     * Rows that are synced (SYNC_STATUS 'Y') and have DELETE_STATUS 'N', in no set order. Rows
     * left at the table default of 'Y' for DELETE_STATUS are not included.
     */
    public Cursor getSyncedLocations() throws SQLException {
        Cursor cursor1;
        Log.w(logTag, "Fetching Records to be synced");
        cursor1 = database.query(true, locationsTable,
                new String[]{rowIdColumn, locationNameColumn, latLongColumn, timeColumn,
                        userIdColumn, userEmailColumn, serverIdColumn, syncStatusColumn, updateStatusColumn, deleteStatusColumn
                }, deleteStatusColumn + " = 'N' and " + syncStatusColumn + " = 'Y'", null,
                null, null, null, null);
        if (cursor1 != null) {
            cursor1.moveToFirst();
        }
        return cursor1;
    }

    /**
     * A null or empty id returns every friend. Otherwise it returns the row whose id equals the
     * bound text; "5" matches the integer 5 through the column's affinity.
     */
    public Cursor getFriendsCursorById(String id) throws SQLException {
        Cursor cursor;
        // Log.w rejects a null message, so a null id is logged as "null".
        Log.w(logTag, String.valueOf(id));

        if (id == null || id.length() == 0) {

            cursor = database.query(friendsTable,
                    new String[]{idColumn, firstNameColumn, lastNameColumn, emailColumn,
                            phoneColumn, dobColumn, countryColumn, createdAtColumn,
                            lastLocationColumn, lastLocationUpdatedAtColumn,
                            deviceTypeColumn + "," + profileImageColumn, isMyFriendColumn,
                            updatedAtColumn, keyColumn

                    },
                    null, null, null, null, null);
        } else {
            cursor = database.query(friendsTable,
                    new String[]{idColumn, firstNameColumn, lastNameColumn, emailColumn,
                            phoneColumn, dobColumn, countryColumn, createdAtColumn,
                            lastLocationColumn, lastLocationUpdatedAtColumn,
                            deviceTypeColumn + "," + profileImageColumn, isMyFriendColumn,
                            updatedAtColumn, keyColumn
                    },

                    idColumn + " = ?", new String[]{id},
                    null, null, null,
                    null);
        }

        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * A null or empty name returns all locations still shown (DELETE_STATUS 'Y'). Otherwise it
     * returns those whose names contain it. As with searchFriendImages, % and _ in name act as
     * wildcards.
     */
    public Cursor searchLocations(String name) throws SQLException {
        Cursor cursor;
        // Log.w rejects a null message, so a null name is logged as "null".
        Log.w(logTag, String.valueOf(name));

        if (name == null || name.length() == 0) {

            cursor = database.query(locationsTable,
                    new String[]{rowIdColumn, locationNameColumn, latLongColumn, timeColumn},
                    deleteStatusColumn + " = 'Y'", null, null, null, null);
        } else {
            // For name "home" the pattern is "%home%", which matches "Home Office" and "My home".
            cursor = database.query(locationsTable,
                    new String[]{rowIdColumn, locationNameColumn, latLongColumn, timeColumn},
                    locationNameColumn + " like ? and " + deleteStatusColumn + " = 'Y'", new String[]{"%" + name + "%"},
                    null, null, null, null);
        }
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Counts Sync_Location_Regular rows with SYNC_STATUS 'N', the same rows
     * getUnsyncedLocationsJson serializes. It returns 0 when nothing is queued.
     */
    public int countUnsyncedRecords() {
        Cursor cursor1 = database.query(true, syncLocationTable,
                new String[]{rowIdColumn, userIdColumn, lastLocationSyncColumn,
                        lastUpdateColumn, addressColumn, ipColumn, msisdnColumn, syncStatusColumn
                }, syncStatusColumn + " = 'N'", null,
                null, null, null, null
        );
        Log.i(logTag, "Count of recods to be synced is " + String.valueOf(cursor1.getCount()));
        return cursor1.getCount();
    }

    /**
     * A null or empty name returns every log. Otherwise it returns logs whose msisdn contains
     * name, so "98" matches any number with 98 anywhere in it.
     */
    public Cursor searchLogs(String name) throws SQLException {
        Cursor cursor1;
        // Log.w rejects a null message, so a null name is logged as "null".
        Log.w(logTag, String.valueOf(name));
        if (name == null || name.length() == 0) {

            cursor1 = database.query(logsTable,
                    new String[]{rowIdColumn, msisdnColumn, logTypeColumn, timeColumn, keywordColumn, responseColumn},
                    null, null, null, null, null);
        } else {
            cursor1 = database.query(true, logsTable,
                    new String[]{rowIdColumn, msisdnColumn, logTypeColumn, timeColumn, keywordColumn, responseColumn},
                    msisdnColumn + " like ?", new String[]{"%" + name + "%"},
                    null, null, null, null);
        }
        if (cursor1 != null) {
            cursor1.moveToFirst();
        }
        return cursor1;
    }

    /**
     * Sync_Location_Regular rows with SYNC_STATUS 'P'. They get that status from
     * insertSyncLocation, updateSyncStatus or updateSyncLocationStatus.
     */
    public Cursor getPendingSyncRecords() throws SQLException {
        Cursor cursor1;
        Log.w(logTag, "Fetching Records to be synced");
        cursor1 = database.query(true, syncLocationTable,
                new String[]{rowIdColumn, userIdColumn, lastLocationSyncColumn,
                        lastUpdateColumn, addressColumn, ipColumn, msisdnColumn, syncStatusColumn
                }, syncStatusColumn + " = 'P'", null,
                null, null, null, null
        );
        if (cursor1 != null) {
            cursor1.moveToFirst();
        }
        return cursor1;
    }

    /**
     * Rows edited locally by updateLocation that the server has not yet confirmed through
     * markLocationUpdateDone. Only synced rows, which have a SERVER_ID; a row not yet synced is
     * sent with its edited values by the location sync.
     */
    public Cursor getNotUpdatedLocations() throws SQLException {
        Cursor cursor1;
        Log.w(logTag, "Fetching Records to be synced");
        cursor1 = database.query(true, locationsTable,
                new String[]{rowIdColumn, locationNameColumn, latLongColumn, timeColumn,
                        userIdColumn, userEmailColumn, serverIdColumn, syncStatusColumn,
                        updateStatusColumn, deleteStatusColumn
                }, updateStatusColumn + " = 'N' and " + syncStatusColumn + " = 'Y'", null,
                null, null, null, null);
        if (cursor1 != null) {
            cursor1.moveToFirst();
        }
        return cursor1;
    }

    /**
     * Creates the schema at databaseVersion 4. Every table statement uses "if not exists", so
     * running one again on a database that already has the table does nothing.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * Nothing is opened here; SQLiteOpenHelper opens or creates the file on the first
         * getWritableDatabase call.
         */
        public DatabaseHelper(Context context) {
            super(context, databaseName, null, databaseVersion);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.w(logTag, "On Create");
            db.execSQL(createLocationsTableSql);
            Log.w(logTag, createLocationsTableSql);
            db.execSQL(createLogsTableSql);
            Log.w(logTag, createLogsTableSql);
            db.execSQL(createSyncLocationTableSql);
            Log.w(logTag, createSyncLocationTableSql);
            db.execSQL(createFriendsTableSql);
            Log.w("LocationDbAdapter", createFriendsTableSql);
            for (String sql : addMissingColumnsSql) {
                db.execSQL(sql);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(logTag, "Creating 2 Tables");
            try {
                Log.w(logTag,
                        "Upgrading database from version " + oldVersion + " to "
                                + newVersion + ", which will update tables " + locationsTable);
                db.execSQL(alterLocationsAddUserIdSql);
                Log.w(logTag, "1st Update done on Table " + locationsTable);
                db.execSQL(alterLocationsAddUserEmailSql);
                Log.w(logTag, "2nd Update done on Table " + locationsTable);
                db.execSQL(alterLocationsAddServerIdSql);
                Log.w(logTag, "3rd Update done on Table " + locationsTable);
                db.execSQL(alterLocationsAddSyncStatusSql);
                Log.w(logTag, "4th Update done on Table " + locationsTable);
                db.execSQL(alterLocationsAddUpdateStatusSql);
                Log.w(logTag, "5th Update done on Table " + locationsTable);
                db.execSQL(alterLocationsAddDeleteStatusSql);
                Log.w(logTag, "Table " + locationsTable + " Updated..");
            } catch (Exception e) {
                Log.e(logTag, "Error while Updating " + alterLocationsAddUserEmailSql + " Table.. " + e.toString());
            }
            try {
                String createTableSqlToRun = createFriendsTableSql;
                Log.w(logTag,
                        "Upgrading database from version " + oldVersion + " to "
                                + newVersion + ", which will add tables " + createTableSqlToRun);
                // Has an effect only when friends does not exist yet; an existing friends table is
                // left as it is.
                db.execSQL(createTableSqlToRun);
                Log.w(logTag, "Database Upgraded!");
            } catch (Exception e) {
                Log.e(logTag, "Error while creating 2nd Table.. " + e.toString());
            }

            try {
                String createTableSqlToRun3rd = createFriendsListTableSql;
                Log.w(logTag,
                        "Upgrading database from version " + oldVersion + " to "
                                + newVersion + ", which will add tables " + createTableSqlToRun3rd);
                db.execSQL(createTableSqlToRun3rd);
                Log.w(logTag, "Database Upgraded!");
            } catch (Exception e) {
                Log.e(logTag, "Error while creating 3rd Table.. " + e.toString());
            }
            // A table that already has one of these columns refuses only that statement.
            for (String sql : addMissingColumnsSql) {
                try {
                    db.execSQL(sql);
                } catch (Exception e) {
                    Log.e(logTag, "Error while Updating " + sql + " " + e.toString());
                }
            }

        }
    }

}
