/*
 * Stand-in for Firebase App Indexing (com.google.firebase:firebase-appindexing, not served on Maven Central):
 * the user action passed to FirebaseUserActions.start/end.
 */
package com.google.firebase.appindexing;

public interface Action {
}
