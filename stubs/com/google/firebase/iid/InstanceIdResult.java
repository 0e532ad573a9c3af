// Stand-in for Firebase Instance ID InstanceIdResult (not served here).
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
