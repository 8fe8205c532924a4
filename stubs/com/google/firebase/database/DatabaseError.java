/*
 * Stand-in for the Firebase Realtime Database client, which no registry here serves. It reads
 * the database as JSON from the file named by the system property firebase.database.file
 * (default stubs/database.json) and answers each query from it; see README.
 */
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
