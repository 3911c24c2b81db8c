// Stand-in for Firebase's com.google.firebase.iid.InstanceIdResult (no instance-id server is reachable here).
package com.google.firebase.iid;

/**
 * The instance id of this app install and its push token.
 */
public interface InstanceIdResult {
    String getToken();
}
