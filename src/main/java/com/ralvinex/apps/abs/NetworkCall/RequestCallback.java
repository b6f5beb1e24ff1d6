package com.ralvinex.apps.abs.NetworkCall;

/**
 * Receives parsed results along with an id and a cache flag chosen by the caller.
 */
public interface RequestCallback {
    void onSuccessResponse(Object object, int userId, boolean isResponseCached);
}
