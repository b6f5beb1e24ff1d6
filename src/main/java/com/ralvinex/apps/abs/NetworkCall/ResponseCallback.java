/*
 * Receives a raw response, or null on failure, along with a success flag.
 */
package com.ralvinex.apps.abs.NetworkCall;

public interface ResponseCallback {
    void callback(Object object, boolean success);
}
