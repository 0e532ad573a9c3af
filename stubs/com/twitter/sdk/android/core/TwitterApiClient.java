// Stand-in for Twitter Kit's TwitterApiClient (not served here).
package com.twitter.sdk.android.core;

import android.content.Context;

import com.twitter.sdk.android.core.services.AccountService;

/**
 * Hands out an AccountService that answers on the device, never through Twitter's API.
 */
public class TwitterApiClient {
    private final Context context;
    private final TwitterSession session;

    public TwitterApiClient(Context context, TwitterSession session) {
        this.context = context;
        this.session = session;
    }

    public AccountService getAccountService() {
        return new AccountService(context, session);
    }
}
