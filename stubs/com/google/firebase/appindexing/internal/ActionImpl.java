/*
 * Stand-in for Firebase App Indexing (com.google.firebase:firebase-appindexing, not served on Maven Central):
 * the action built by Action.Builder (type, object name and url, metadata, status, properties).
 */
package com.google.firebase.appindexing.internal;

import android.os.Bundle;

import com.google.firebase.appindexing.Action;

public final class ActionImpl implements Action {
    private final String actionType;
    private final String objectName;
    private final String objectUrl;

    public ActionImpl(String actionType, String objectName, String objectUrl, String objectSameAs,
            MetadataImpl metadata, String actionStatus, Bundle propertyBundle) {
        this.actionType = actionType;
        this.objectName = objectName;
        this.objectUrl = objectUrl;
    }

    @Override
    public String toString() {
        return actionType + " " + objectName + " " + objectUrl;
    }

    /** Action metadata (defaults). */
    public static final class MetadataImpl {
        public MetadataImpl() {
        }
    }
}
