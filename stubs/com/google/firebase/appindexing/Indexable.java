/*
 * Stand-in for Firebase App Indexing (com.google.firebase:firebase-appindexing, not served on Maven Central):
 * an entry given to FirebaseAppIndex.update.
 */
package com.google.firebase.appindexing;

public interface Indexable {
}
