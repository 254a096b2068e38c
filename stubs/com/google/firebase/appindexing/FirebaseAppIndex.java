/*
 * Stand-in for Firebase App Indexing (com.google.firebase:firebase-appindexing, not served on Maven Central):
 * the on-device app index. Nothing is indexed anywhere; each update is written to the log (tag "FirebaseAppIndex").
 */
package com.google.firebase.appindexing;

import android.content.Context;
import android.util.Log;

public abstract class FirebaseAppIndex {
    private static FirebaseAppIndex instance;

    public static synchronized FirebaseAppIndex getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAppIndex() {
            };
        }
        return instance;
    }

    public void update(Indexable... indexables) {
        for (Indexable indexable : indexables) {
            Log.i("FirebaseAppIndex", "update " + indexable);
        }
    }
}
