// Stand-in for Twitter Kit's AccountService (not served here): verify_credentials answered from the app's settings.
package com.twitter.sdk.android.core.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Returns a hand-written Call that never touches the network, whereas Twitter Kit's AccountService
 * is a Retrofit interface whose call goes to Twitter's API.
 */
public class AccountService {
    private final Context context;
    private final TwitterSession session;

    public AccountService(Context context, TwitterSession session) {
        this.context = context;
        this.session = session;
    }

    public Call<User> verifyCredentials(Boolean includeEntities, Boolean skipStatus, Boolean includeEmail) {
        return new VerifyCredentialsCall(includeEntities, skipStatus, includeEmail);
    }

    private class VerifyCredentialsCall implements Call<User> {
        private final Boolean includeEntities;
        private final Boolean skipStatus;
        private final Boolean includeEmail;
        private boolean executed;
        private volatile boolean canceled;

        VerifyCredentialsCall(Boolean includeEntities, Boolean skipStatus, Boolean includeEmail) {
            this.includeEntities = includeEntities;
            this.skipStatus = skipStatus;
            this.includeEmail = includeEmail;
        }

        @Override
        public synchronized Response<User> execute() throws IOException {
            markExecuted();
            if (canceled) {
                throw new IOException("Canceled");
            }
            return respond();
        }

        @Override
        public void enqueue(Callback<User> callback) {
            markExecuted();
            new Handler(Looper.getMainLooper()).post(() -> {
                if (canceled) {
                    callback.onFailure(this, new IOException("Canceled"));
                } else {
                    callback.onResponse(this, respond());
                }
            });
        }

        private synchronized void markExecuted() {
            if (executed) {
                throw new IllegalStateException("Already executed.");
            }
            executed = true;
        }

        // The signed-in user; 401 when no session is active.
        private Response<User> respond() {
            // Without a session this answers with a 401 made on the device, carrying an empty
            // body, rather than one sent by Twitter.
            if (session == null) {
                return Response.error(401, ResponseBody.create(null, ""));
            }
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            // include_entities and skip_status do not shape this answer, unlike with Twitter's
            // API.
            return Response.success(new User(session.getUserId(),
                    settings.getString("stub_twitter_name", ""),
                    Boolean.TRUE.equals(includeEmail) ? settings.getString("stub_twitter_email", null) : null,
                    settings.getString("stub_twitter_profile_image_url", "")));
        }

        @Override
        public synchronized boolean isExecuted() {
            return executed;
        }

        @Override
        public void cancel() {
            canceled = true;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public Call<User> clone() {
            return new VerifyCredentialsCall(includeEntities, skipStatus, includeEmail);
        }

        @Override
        public Request request() {
            // This URL is only reported and is never requested.
            HttpUrl.Builder url = HttpUrl.get("https://api.twitter.com/1.1/account/verify_credentials.json").newBuilder();
            if (includeEntities != null) {
                url.addQueryParameter("include_entities", includeEntities.toString());
            }
            if (skipStatus != null) {
                url.addQueryParameter("skip_status", skipStatus.toString());
            }
            if (includeEmail != null) {
                url.addQueryParameter("include_email", includeEmail.toString());
            }
            return new Request.Builder().url(url.build()).build();
        }

        @Override
        public Timeout timeout() {
            return Timeout.NONE;
        }
    }
}
