package com.ralvinex.apps.abs.NetworkCall;

/**
 * Receives parsed results along with the request's id and whether it succeeded.
 */
public interface RequestCallback {
    void onSuccessResponse(Object object, int requestType, boolean success);
}
