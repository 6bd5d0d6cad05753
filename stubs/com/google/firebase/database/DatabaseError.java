// Stand-in for com.google.firebase.database.DatabaseError: a failed operation's status and reason.
package com.google.firebase.database;

public final class DatabaseError {
    public final String status;
    public final String message;

    public DatabaseError(String status, String message) {
        this.status = status;
        this.message = message;
    }

    /** The error for a server status; null for a null (successful) status. */
    public static DatabaseError fromStatus(String status, String reason) {
        return status == null ? null : new DatabaseError(status, reason != null ? reason : status);
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
