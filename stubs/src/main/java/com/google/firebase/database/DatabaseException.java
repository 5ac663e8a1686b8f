// Stand-in for the Firebase Realtime Database, written for this project (in-process, no network).
// Thrown for invalid paths and values that cannot be mapped to or from beans.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {

    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
