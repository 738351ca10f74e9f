/*
 * Stand-in for com.google.firebase.auth.FirebaseAuth, which no registry serves: a sign-in service
 * that is not rebuilt here. The app only asks for the instance.
 */
package com.google.firebase.auth;

public final class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return instance;
    }
}
