// Stand-in for the Firebase Auth SDK (not served by Maven Central): a signed-in user's profile.
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;
    private final String displayName;
    private final String email;
    private final String phoneNumber;
    private final boolean anonymous;

    /**
     * A public constructor on a concrete class, whereas the SDK's FirebaseUser is abstract.
     */
    public FirebaseUser(String uid, String displayName, String email, String phoneNumber, boolean anonymous) {
        this.uid = uid;
        this.displayName = displayName;
        this.email = email;
        this.phoneNumber = phoneNumber;
        this.anonymous = anonymous;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public boolean isAnonymous() {
        return anonymous;
    }
}
