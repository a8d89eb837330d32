/* Stand-in for Firebase Firestore (not served here): needs the default FirebaseApp, as the real one does. */
package com.google.firebase.firestore;

import com.google.firebase.FirebaseApp;

public class FirebaseFirestore {
    public static FirebaseFirestore getInstance() {
        FirebaseApp.getInstance();
        return new FirebaseFirestore();
    }
}
