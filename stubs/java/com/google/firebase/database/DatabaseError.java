// Stand-in for Firebase Realtime Database (not served here): why a read of the local JSON tree failed.
package com.google.firebase.database;

public class DatabaseError {

    public static final int OPERATION_FAILED = -2;

    private final int code;
    private final String message;

    DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
