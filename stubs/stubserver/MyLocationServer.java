// Stand-in for the app's REST server (not served here): a loopback HTTP server answering the calls
// of interfaces/API.java under /MyLocation/public/api/ from an in-memory store of accounts,
// sessions, invite codes, friendships, saved locations and profile images, plus the legacy device
// registration scripts that TokenRegistrar and ConfirmRegisteration post to.
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AppConfig;

/**
 * Serves the app's API calls from maps held in memory, so every account, friendship, saved
 * location, image and device registration is lost when the process stops. Each call is parsed
 * outside the lock, answered inside synchronized(this), then sent as JSON. Every API call needs
 * the auth-code header to equal AppConfig.apiKey; all but login, forgot_password, register and
 * register_social also need the id, password and session-token headers to match one account. The
 * server sends no mail or push message: forgot_password and track_friend only change stored state.
 */
public class MyLocationServer {

    public static final String API_PATH = "/MyLocation/public/api/appusers/";
    public static final String IMAGE_PATH = "/MyLocation/public/resource/Appuser/UserImages/";
    public static final String TOKEN_REGISTER_PATH = "/FCM/PHP/register1.php";
    public static final String CONFIRM_REGISTER_PATH = "/gcm_server_php/confirmreg.php";
    /** The text the app compares with before it shows its logout dialog. */
    public static final String LOGGED_OUT = "Your account may be logged in from other device or deactivated, please try to login again.";

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String CODE_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private static final class Account {
        int id;
        String email = "", password = "", firstname = "", lastname = "", phone = "", countryCode = "", dob = "";
        String invitedCode = "", invitedId = "", country = "", state = "", city = "", postalcode = "";
        String lastLocation = "", lastLocationUpdatedAt = "", imageFile = "", imageUrl = "";
        String type = "normal", socialId = "", token = "", uid = "", key = "", code = "", codeCreatedAt = "";
        String sessionToken = "", createdAt = "", updatedAt = "", passwordResetAt = "";
        final Set<Integer> friends = new LinkedHashSet<>();
        final Set<Integer> tracking = new LinkedHashSet<>();

        String idBase64() {
            return Base64.getEncoder().encodeToString(String.valueOf(id).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final class SavedLocation {
        int id, userId;
        String email, clientId, name, location, datetime, createdAt, updatedAt;
    }

    private static final class DeviceRegistration {
        final Map<String, String> fields = new HashMap<>();
        boolean confirmed;
    }

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, Account> accounts = new LinkedHashMap<>();
    private final Map<Integer, SavedLocation> locations = new LinkedHashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Map<String, DeviceRegistration> devices = new LinkedHashMap<>();
    private int lastUserId, lastLocationId, lastImageNo;

    private MyLocationServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext(API_PATH, this::api);
        http.createContext(IMAGE_PATH, this::image);
        http.createContext(TOKEN_REGISTER_PATH, this::registerDevice);
        http.createContext(CONFIRM_REGISTER_PATH, this::confirmDevice);
        http.setExecutor(executor);
        http.start();
    }

    /** Starts a server on 127.0.0.1; port 0 takes any free port. */
    public static MyLocationServer start(int port) throws IOException {
        return new MyLocationServer(port);
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("mylocation.server.port", 8089);
        MyLocationServer server = start(port);
        System.out.println("MyLocation server on http://127.0.0.1:" + server.getPort() + "/");
    }

    // ---------------- HTTP

    private void api(HttpExchange exchange) throws IOException {
        try {
            String call = exchange.getRequestURI().getPath().substring(API_PATH.length());
            FormParser form = FormParser.parse(exchange);
            Map<String, Object> answer;
            synchronized (this) {
                answer = answer(call, exchange, form);
            }
            if (answer == null) {
                send(exchange, 404, "application/json; charset=utf-8", gson.toJson(status(0, "Not found.")).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "application/json; charset=utf-8", gson.toJson(status(0, e.toString())).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void image(HttpExchange exchange) throws IOException {
        byte[] bytes;
        synchronized (this) {
            bytes = images.get(exchange.getRequestURI().getPath().substring(IMAGE_PATH.length()));
        }
        exchange.getRequestBody().readAllBytes();
        if (bytes == null) {
            send(exchange, 404, "text/plain; charset=utf-8", "Not found.".getBytes(StandardCharsets.UTF_8));
        } else {
            // Every stored image is served as image/jpeg, whatever format was uploaded.
            send(exchange, 200, "image/jpeg", bytes);
        }
    }

    private void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(code, head ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) {
                out.write(body);
            }
        }
    }

    // ---------------- API

    private Map<String, Object> answer(String call, HttpExchange exchange, FormParser form) {
        boolean gcm = call.equals("track_friend") || call.equals("stop_track");
        Headers headers = exchange.getRequestHeaders();
        if (!AppConfig.apiKey.equals(headers.getFirst("auth-code"))) {
            return gcm ? gcm(0, "Invalid auth code.") : status(0, "Invalid auth code.");
        }
        switch (call) {
            case "login":
                return login(exchange, form);
            case "forgot_password":
                return forgotPassword(form);
            case "register":
                return register(exchange, form);
            case "register_social":
                return registerSocial(exchange, form);
            default:
                break;
        }
        Account me = sessionOf(headers);
        if (me == null) {
            return gcm ? gcm(0, LOGGED_OUT) : status(0, LOGGED_OUT);
        }
        switch (call) {
            case "logout":
                me.sessionToken = "";
                me.token = "";
                return status(1, "Logout Successfully.");
            case "token_update":
                me.token = value(form, "token", me.token);
                return status(1, "Token Updated Successfully.");
            case "uid_update":
                me.uid = value(form, "uid", me.uid);
                return status(1, "Uid Updated Successfully.");
            case "profile_update":
                return updateProfile(exchange, form, me);
            case "remove_account":
                removeAccount(me);
                return status(1, "Your account has been deactivated successfully.");
            case "generate_code":
                newCode(me);
                Map<String, Object> code = status(1, "Code Generated Successfully.");
                code.put("code", me.code);
                code.put("created_at", me.codeCreatedAt);
                return code;
            case "add_friend":
                return addFriend(form, me);
            case "remove_friend":
                return removeFriend(form, me);
            case "fetch_friend":
            case "fetch_friends":
                List<Map<String, Object>> friends = new ArrayList<>();
                for (Integer id : me.friends) {
                    friends.add(friendJson(exchange, accounts.get(id)));
                }
                Map<String, Object> friendList = status(1, "Friends Fetched Successfully.");
                friendList.put("friends", friends);
                return friendList;
            case "find_friend":
                return findFriend(exchange, form, me);
            case "track_friend":
                return trackFriend(form, me);
            case "stop_track":
                return stopTrack(form, me);
            case "user_location":
                return saveLocation(form, me);
            case "location_update":
                return updateLocation(form, me);
            case "remove_location":
                return removeLocation(form, me);
            case "fetch_location":
                List<Map<String, Object>> saved = new ArrayList<>();
                for (SavedLocation location : locations.values()) {
                    if (location.userId == me.id) {
                        saved.add(locationJson(location));
                    }
                }
                Map<String, Object> locationList = status(1, "Locations Fetched Successfully.");
                locationList.put("locations", saved);
                return locationList;
            case "update_address":
                me.city = value(form, "city", me.city);
                me.state = value(form, "state", me.state);
                me.country = value(form, "country", me.country);
                me.postalcode = value(form, "postalcode", me.postalcode);
                me.updatedAt = now();
                return status(1, "Address Updated Successfully.");
            default:
                return null;
        }
    }

    private Map<String, Object> login(HttpExchange exchange, FormParser form) {
        Account account = byEmail(form.field("email"));
        if (account == null || !account.password.equals(hash(form.field("password")))) {
            return status(0, "Invalid Email or Password.");
        }
        account.sessionToken = newToken();
        return withUser(status(1, "Login Successfully."), "user", account, exchange);
    }

    /**
     * Only stamps passwordResetAt; despite the reply, no email is sent and the stored password is
     * left as it was.
     */
    private Map<String, Object> forgotPassword(FormParser form) {
        Account account = byEmail(form.field("email"));
        if (account == null) {
            return status(0, "Email does not exist.");
        }
        account.passwordResetAt = now();
        return status(1, "Password reset link has been sent to your email.");
    }

    private Map<String, Object> register(HttpExchange exchange, FormParser form) {
        if (byEmail(form.field("email")) != null) {
            return status(0, "Email already exists.");
        }
        Account inviter = null;
        String invitedCode = value(form, "invited_code", "");
        if (!invitedCode.isEmpty()) {
            inviter = byCode(invitedCode);
            if (inviter == null) {
                return status(0, "Invalid Invite Code.");
            }
        }
        Account account = newAccount(form);
        account.password = hash(value(form, "password", ""));
        account.countryCode = value(form, "country_code", "");
        account.phone = value(form, "phone", "");
        account.dob = value(form, "dob", "");
        saveImage(account, form.files.get("profileimage"));
        if (inviter != null) {
            account.invitedCode = invitedCode;
            account.invitedId = String.valueOf(inviter.id);
            account.friends.add(inviter.id);
            inviter.friends.add(account.id);
        }
        return withUser(status(1, "User Registered Successfully."), "data", account, exchange);
    }

    /**
     * An account with the same type and id gets a new session token and is logged in again.
     * Otherwise a new account is made with a random hashed password, so it can sign in only
     * through this call.
     */
    private Map<String, Object> registerSocial(HttpExchange exchange, FormParser form) {
        String type = value(form, "type", "");
        String socialId = value(form, "id", "");
        for (Account account : accounts.values()) {
            if (account.type.equals(type) && account.socialId.equals(socialId)) {
                account.sessionToken = newToken();
                return withUser(status(1, "Login Successfully."), "data", account, exchange);
            }
        }
        Account account = newAccount(form);
        account.type = type;
        account.socialId = socialId;
        account.password = hash(newToken());
        account.imageUrl = value(form, "profileimage", "");
        return withUser(status(1, "User Registered Successfully."), "data", account, exchange);
    }

    private Map<String, Object> updateProfile(HttpExchange exchange, FormParser form, Account me) {
        me.firstname = value(form, "firstname", me.firstname);
        me.lastname = value(form, "lastname", me.lastname);
        if (!value(form, "password", "").isEmpty()) {
            me.password = hash(form.field("password"));
        }
        me.countryCode = value(form, "country_code", me.countryCode);
        me.phone = value(form, "phone", me.phone);
        me.dob = value(form, "dob", me.dob);
        saveImage(me, form.files.get("profileimage"));
        me.updatedAt = now();
        return withUser(status(1, "Profile Updated Successfully."), "user", me, exchange);
    }

    /**
     * Deletes the account, its saved locations and its image outright, even though the reply says
     * deactivated; each friend also loses it from their friends and tracking sets.
     */
    private void removeAccount(Account me) {
        for (Integer id : me.friends) {
            accounts.get(id).friends.remove(me.id);
            accounts.get(id).tracking.remove(me.id);
        }
        locations.values().removeIf(location -> location.userId == me.id);
        images.remove(me.imageFile);
        accounts.remove(me.id);
    }

    private Map<String, Object> addFriend(FormParser form, Account me) {
        Account friend = byCode(value(form, "code", ""));
        if (friend == null) {
            return status(0, "Invalid Code.");
        }
        if (friend == me) {
            return status(0, "You can not add yourself as a friend.");
        }
        if (me.friends.contains(friend.id)) {
            return status(0, "Already in your friend list.");
        }
        me.friends.add(friend.id);
        friend.friends.add(me.id);
        return status(1, "Friend Added Successfully.");
    }

    private Map<String, Object> removeFriend(FormParser form, Account me) {
        Account friend = friendOf(me, form.field("friend_id"));
        if (friend == null) {
            return status(0, "Friend Id is incorrect.");
        }
        me.friends.remove(friend.id);
        me.tracking.remove(friend.id);
        friend.friends.remove(me.id);
        friend.tracking.remove(me.id);
        return status(1, "Friend Removed Successfully.");
    }

    private Map<String, Object> findFriend(HttpExchange exchange, FormParser form, Account me) {
        String name = value(form, "name", "").toLowerCase();
        List<Map<String, Object>> found = new ArrayList<>();
        for (Account account : accounts.values()) {
            String fullName = (account.firstname + " " + account.lastname).toLowerCase();
            if (account != me && (fullName.contains(name) || account.email.toLowerCase().contains(name))) {
                found.add(friendJson(exchange, account));
            }
        }
        Map<String, Object> answer = status(1, found.size() + " User(s) Found.");
        answer.put("data", found);
        return answer;
    }

    /**
     * Only adds the friend to me.tracking; nothing reaches the friend's device, whatever the reply
     * says.
     */
    private Map<String, Object> trackFriend(FormParser form, Account me) {
        Account friend = friendOf(me, form.field("friend_id"));
        if (friend == null) {
            return gcm(0, "Not a valid Friend.");
        }
        if (friend.sessionToken.isEmpty()) {
            return gcm(0, "Your friend seems to be logged out.");
        }
        if (friend.token.isEmpty()) {
            return gcm(0, "Request for Tracking Friend could not be has been Initiated. Please try again later.");
        }
        me.tracking.add(friend.id);
        return gcm(1, "Request for Tracking Friend has been Initiated.");
    }

    private Map<String, Object> stopTrack(FormParser form, Account me) {
        Account friend = friendOf(me, form.field("friend_id"));
        if (friend == null) {
            return gcm(0, "Not a valid Friend.");
        }
        me.tracking.remove(friend.id);
        me.lastLocation = value(form, "last_location", me.lastLocation);
        me.lastLocationUpdatedAt = now();
        return gcm(1, "Tracking Stopped Successfully.");
    }

    private Map<String, Object> saveLocation(FormParser form, Account me) {
        SavedLocation location = new SavedLocation();
        location.id = ++lastLocationId;
        location.userId = me.id;
        location.clientId = value(form, "location_id", "");
        location.email = value(form, "email", me.email);
        location.name = value(form, "location_name", "");
        location.location = value(form, "location", "");
        location.datetime = value(form, "datetime", "");
        location.createdAt = now();
        location.updatedAt = location.createdAt;
        locations.put(location.id, location);
        Map<String, Object> answer = status(1, "Location Saved Successfully.");
        answer.put("location_id", location.clientId);
        answer.put("server_id", String.valueOf(location.id));
        return answer;
    }

    private Map<String, Object> updateLocation(FormParser form, Account me) {
        SavedLocation location = locationOf(me, form.field("server_id"));
        if (location == null) {
            return status(0, "Location not found.");
        }
        location.name = value(form, "location_name", location.name);
        location.location = value(form, "location", location.location);
        location.updatedAt = now();
        Map<String, Object> answer = status(1, "Location Updated Successfully.");
        answer.put("data", String.valueOf(location.id));
        return answer;
    }

    private Map<String, Object> removeLocation(FormParser form, Account me) {
        SavedLocation location = locationOf(me, form.field("server_id"));
        if (location == null) {
            return status(0, "Location not found.");
        }
        locations.remove(location.id);
        Map<String, Object> answer = status(1, "Location Removed Successfully.");
        answer.put("data", String.valueOf(location.id));
        return answer;
    }

    // ---------------- legacy device registration (form posts, answered with JSON)

    private void registerDevice(HttpExchange exchange) throws IOException {
        FormParser form = FormParser.parse(exchange);
        Map<String, Object> answer;
        synchronized (this) {
            String regId = form.field("reg_id");
            if (regId == null || regId.isEmpty()) {
                answer = legacy(0, "reg_id is required.");
            } else {
                devices.computeIfAbsent(regId, id -> new DeviceRegistration()).fields.putAll(form.fields);
                answer = legacy(1, "Registered.");
            }
        }
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private void confirmDevice(HttpExchange exchange) throws IOException {
        FormParser form = FormParser.parse(exchange);
        Map<String, Object> answer;
        synchronized (this) {
            DeviceRegistration device = devices.get(String.valueOf(form.field("reg_id")));
            String regCode = device == null ? null : device.fields.get("reg_code");
            if (regCode == null || !regCode.equalsIgnoreCase(form.field("reg_code"))) {
                answer = legacy(0, "Invalid registration code.");
            } else {
                device.confirmed = true;
                device.fields.put("msisdn", value(form, "msisdn", device.fields.get("msisdn")));
                answer = legacy(1, "Registration confirmed.");
            }
        }
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    // ---------------- store helpers

    private Account sessionOf(Headers headers) {
        for (Account account : accounts.values()) {
            if (account.idBase64().equals(headers.getFirst("id")) && account.password.equals(headers.getFirst("password"))
                    && !account.sessionToken.isEmpty() && account.sessionToken.equals(headers.getFirst("session-token"))) {
                return account;
            }
        }
        return null;
    }

    private Account byEmail(String email) {
        for (Account account : accounts.values()) {
            if (email != null && account.email.equalsIgnoreCase(email)) {
                return account;
            }
        }
        return null;
    }

    private Account byCode(String code) {
        for (Account account : accounts.values()) {
            if (account.code.equals(code)) {
                return account;
            }
        }
        return null;
    }

    private Account friendOf(Account me, String friendId) {
        try {
            int id = Integer.parseInt(String.valueOf(friendId).trim());
            return me.friends.contains(id) ? accounts.get(id) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private SavedLocation locationOf(Account me, String serverId) {
        try {
            SavedLocation location = locations.get(Integer.parseInt(String.valueOf(serverId).trim()));
            return location != null && location.userId == me.id ? location : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private Account newAccount(FormParser form) {
        Account account = new Account();
        account.id = ++lastUserId;
        account.email = value(form, "email", "");
        account.firstname = value(form, "firstname", "");
        account.lastname = value(form, "lastname", "");
        account.country = value(form, "country", "");
        account.state = value(form, "state", "");
        account.city = value(form, "city", "");
        account.postalcode = value(form, "postalcode", "");
        account.lastLocation = value(form, "last_location", "");
        account.createdAt = now();
        account.updatedAt = account.createdAt;
        account.lastLocationUpdatedAt = account.createdAt;
        account.key = randomString(KEY_CHARS, 16);
        account.sessionToken = newToken();
        newCode(account);
        accounts.put(account.id, account);
        return account;
    }

    private void newCode(Account account) {
        String code;
        do {
            code = randomString(CODE_CHARS, 8);
        } while (byCode(code) != null);
        account.code = code;
        account.codeCreatedAt = now();
    }

    private void saveImage(Account account, FormParser.Upload upload) {
        if (upload == null || upload.bytes.length == 0) {
            return;
        }
        String name = upload.fileName.replaceAll("[^A-Za-z0-9._-]", "");
        images.remove(account.imageFile);
        account.imageFile = account.id + "-" + (++lastImageNo) + "-" + (name.isEmpty() ? "image.jpg" : name);
        images.put(account.imageFile, upload.bytes);
    }

    // The app loads the profile image field as a full URL, so an uploaded file is named under
    // this server's address as the caller reached it.
    private String imageUrlOf(Account account, HttpExchange exchange) {
        if (account.imageFile.isEmpty()) {
            return account.imageUrl;
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        return "http://" + (host == null ? "127.0.0.1:" + getPort() : host) + IMAGE_PATH + account.imageFile;
    }

    // ---------------- JSON (keys as in models.User, models.User1 and models.Locations)

    private Map<String, Object> withUser(Map<String, Object> answer, String key, Account account, HttpExchange exchange) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", account.id);
        user.put("userid_base64", account.idBase64());
        user.put("email", account.email);
        user.put("password", account.password);
        user.put("session_token", account.sessionToken);
        user.put("firstname", account.firstname);
        user.put("lastname", account.lastname);
        user.put("phone", account.phone);
        user.put("country_code", account.countryCode);
        user.put("dob", account.dob);
        user.put("country", account.country);
        user.put("profileimage", imageUrlOf(account, exchange));
        user.put("code", account.code);
        user.put("code_created_at", account.codeCreatedAt);
        user.put("invited_code", account.invitedCode);
        user.put("invited_id", account.invitedId);
        user.put("type", account.type);
        user.put("is_facebook", account.type.equals("facebook") ? "1" : "0");
        user.put("is_google", account.type.equals("google") ? "1" : "0");
        user.put("is_twitter", account.type.equals("twitter") ? "1" : "0");
        user.put("facebookid", account.type.equals("facebook") ? account.socialId : null);
        user.put("googleid", account.type.equals("google") ? account.socialId : null);
        user.put("twitterid", account.type.equals("twitter") ? account.socialId : null);
        user.put("key", account.key);
        user.put("last_location", account.lastLocation);
        user.put("last_location_updated_at", account.lastLocationUpdatedAt);
        user.put("token", account.token);
        user.put("uid", account.uid);
        user.put("created_at", account.createdAt);
        user.put("updated_at", account.updatedAt);
        answer.put(key, user);
        return answer;
    }

    private Map<String, Object> friendJson(HttpExchange exchange, Account account) {
        Map<String, Object> friend = new LinkedHashMap<>();
        friend.put("id", account.id);
        friend.put("firstname", account.firstname);
        friend.put("lastname", account.lastname);
        friend.put("email", account.email);
        friend.put("phone", account.phone);
        friend.put("dob", account.dob);
        friend.put("country_code", account.countryCode);
        friend.put("created_at", account.createdAt);
        friend.put("last_location", account.lastLocation);
        friend.put("last_location_updated_at", account.lastLocationUpdatedAt);
        friend.put("device_type", "android");
        friend.put("profileimage", imageUrlOf(account, exchange));
        friend.put("key", account.key);
        friend.put("uid", account.uid);
        return friend;
    }

    private Map<String, Object> locationJson(SavedLocation location) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", location.id);
        json.put("user_id", location.userId);
        json.put("email", location.email);
        json.put("location_name", location.name);
        json.put("location", location.location);
        json.put("datetime", location.datetime);
        json.put("created_at", location.createdAt);
        json.put("updated_at", location.updatedAt);
        return json;
    }

    private static Map<String, Object> status(int status, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", status);
        answer.put("message", message);
        return answer;
    }

    private static Map<String, Object> gcm(int success, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", success);
        answer.put("result", success);
        answer.put("message", message);
        return answer;
    }

    private static Map<String, Object> legacy(int success, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", success);
        answer.put("message", message);
        return answer;
    }

    private static String value(FormParser form, String name, String otherwise) {
        String value = form.field(name);
        return value == null ? otherwise : value;
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private String newToken() {
        return randomString(KEY_CHARS, 40);
    }

    private String randomString(String chars, int length) {
        StringBuilder text = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            text.append(chars.charAt(random.nextInt(chars.length())));
        }
        return text.toString();
    }

    /**
     * Returns the SHA-256 digest as lowercase hex; a missing password is hashed as the text "null"
     * through String.valueOf.
     */
    private static String hash(String password) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(String.valueOf(password).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
