// Stand-in for the Facebook SDK's GraphRequest (not served here): a "me" request answered from the app's settings.
package com.facebook;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        // Posts the callback to the main looper and answers from settings without any network
        // call, unlike the SDK, which sends the request to the Graph API; the GraphResponse here
        // carries no data or error.
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(me(), new GraphResponse()));
    }

    // The fields asked in "fields" (id and name when none are asked) that the signed-in person has.
    private JSONObject me() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(FacebookSdk.getApplicationContext());
        String firstName = settings.getString("stub_facebook_first_name", null);
        String lastName = settings.getString("stub_facebook_last_name", null);
        JSONObject object = new JSONObject();
        try {
            for (String field : parameters.getString("fields", "id,name").split(",")) {
                // Only id, first_name, last_name, name and email are answered; any other field is
                // left out, and so is any expansion after a dot or brace, where the Graph API
                // would return them.
                switch (field.trim().split("[.{]")[0]) {
                    case "id":
                        object.put("id", accessToken.getUserId());
                        break;
                    case "first_name":
                        object.putOpt("first_name", firstName);
                        break;
                    case "last_name":
                        object.putOpt("last_name", lastName);
                        break;
                    case "name":
                        if (firstName != null || lastName != null) {
                            object.put("name", ((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim());
                        }
                        break;
                    case "email":
                        if (accessToken.getPermissions().contains("email")) {
                            object.putOpt("email", settings.getString("stub_facebook_email", null));
                        }
                        break;
                }
            }
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        return object;
    }
}
