// Stand-in for the Firebase Realtime Database client (DatabaseError, under the shrunk name d3.a_2 that the code calls).
package d3;

import com.google.firebase.database.DatabaseException;

public class a_2 {
    private final int code;
    private final String message;

    public a_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** getCode. */
    public int f() {
        return code;
    }

    /** getMessage. */
    public String g() {
        return message;
    }

    /** toException. */
    public DatabaseException h() {
        return new DatabaseException("Firebase Database error: " + message);
    }
}
