/*
 * Stand-in for the Firebase Realtime Database client, which no registry here serves. It reads
 * the database as JSON from the file named by the system property firebase.database.file
 * (default stubs/database.json) and answers each query from it; see README.
 */
package com.google.firebase.database;

import java.util.List;

public class DataSnapshot {

    private final String key;
    private final Object value;
    private final List<DataSnapshot> children;

    DataSnapshot(String key, Object value, List<DataSnapshot> children) {
        this.key = key;
        this.value = value;
        this.children = children;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    /**
     * Children of children are always empty here; the real client nests them fully.
     */
    public Iterable<DataSnapshot> getChildren() {
        return children;
    }
}
