// Stand-in for the Firebase Realtime Database client (Transaction).
package com.google.firebase.database;

public class Transaction {
    private Transaction() {
    }

    public interface Handler {
        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }

    public static class Result {
        final boolean success;
        final MutableData data;

        Result(boolean success, MutableData data) {
            this.success = success;
            this.data = data;
        }
    }

    /** Commit the data as it now is. */
    public static Result success(MutableData data) {
        return new Result(true, data);
    }
}
