/*
 * Stand-in for Firebase App Indexing (com.google.firebase:firebase-appindexing, not served on Maven Central):
 * user actions (start/end of a view). Nothing is sent; each call is written to the log (tag "FirebaseUserActions").
 */
package com.google.firebase.appindexing;

import android.content.Context;
import android.util.Log;

public abstract class FirebaseUserActions {
    private static FirebaseUserActions instance;

    public static synchronized FirebaseUserActions getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseUserActions() {
            };
        }
        return instance;
    }

    public void start(Action action) {
        Log.i("FirebaseUserActions", "start " + action);
    }

    public void end(Action action) {
        Log.i("FirebaseUserActions", "end " + action);
    }
}
