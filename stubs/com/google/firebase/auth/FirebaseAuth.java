/*
 * Stand-in for Firebase Auth (a sign-in service, not served here): needs the default FirebaseApp;
 * nobody is signed in and an anonymous sign-in fails.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

public class FirebaseAuth {
    public static FirebaseAuth getInstance() {
        FirebaseApp.getInstance();
        return new FirebaseAuth();
    }

    public FirebaseUser getCurrentUser() {
        return null;
    }

    public Task<AuthResult> signInAnonymously() {
        return Tasks.forException(new IllegalStateException("No sign-in service on this machine"));
    }
}
