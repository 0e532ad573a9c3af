// Stand-in for the Facebook SDK's AccessToken (not served here): the token, user and permissions of a stand-in login.
package com.facebook;

import java.util.Collection;
import java.util.Set;
import java.util.HashSet;

public final class AccessToken {
    private final String token;
    private final String userId;
    private final Set<String> permissions;

    public AccessToken(String token, String userId, Collection<String> permissions) {
        this.token = token;
        this.userId = userId;
        this.permissions = new HashSet<>(permissions);
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }
}
