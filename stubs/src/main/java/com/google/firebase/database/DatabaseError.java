// Stand-in for the Firebase Realtime Database, written for this project (in-process, no network).
// The error passed to onCancelled. The in-process database has no access rules and no network, so
// it never cancels a listener; the class exists for the listeners' signatures.
package com.google.firebase.database;

public class DatabaseError {

    private final int code;
    private final String message;

    DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error: " + message);
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message + " (" + code + ")";
    }
}
