/*
 * Stand-in for Firebase App Indexing (com.google.firebase:firebase-appindexing, not served on Maven Central):
 * the Indexable built by Indexable.Builder (properties, metadata, url, type); Metadata is its metadata
 * (works offline, score, account, extras).
 */
package com.google.firebase.appindexing.internal;

import android.os.Bundle;

import com.google.firebase.appindexing.Indexable;

public final class Thing implements Indexable {
    private final Bundle properties;
    private final String id;
    private final String type;

    public Thing(Bundle properties, Metadata metadata, String id, String type) {
        this.properties = properties;
        this.id = id;
        this.type = type;
    }

    @Override
    public String toString() {
        return type + " " + id + " " + properties;
    }

    public static final class Metadata {
        public Metadata(boolean worksOffline, int score, String accountEmail, Bundle extras, Bundle semanticProperties) {
        }
    }
}
