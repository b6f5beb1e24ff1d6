// Stand-in for the Firebase Auth SDK (not served by Maven Central): result of a sign-in.
package com.google.firebase.auth;

/**
 * Has no getUser, unlike the SDK's AuthResult.
 */
public interface AuthResult {
}
