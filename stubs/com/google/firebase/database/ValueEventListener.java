/*
 * Stand-in for the Firebase Realtime Database client, which no registry here serves. It reads
 * the database as JSON from the file named by the system property firebase.database.file
 * (default stubs/database.json) and answers each query from it; see README.
 */
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
