/*
 * Stand-in for the Firebase Realtime Database client, which no registry here serves. It reads
 * the database as JSON from the file named by the system property firebase.database.file
 * (default stubs/database.json) and answers each query from it; see README.
 */
package com.google.firebase.database;

public class FirebaseDatabase {

    private static final FirebaseDatabase instance = new FirebaseDatabase();

    /**
     * Needs no initialized app, unlike the real client, which throws.
     */
    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }
}
