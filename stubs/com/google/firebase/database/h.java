// Stand-in for the Firebase Realtime Database client (Transaction, under the shrunk name com.google.firebase.database.h that the code calls).
package com.google.firebase.database;

public class h {
    private h() {
    }

    /** Transaction.Handler. */
    public interface b_2 {
        c_2 a(f_2 currentData);

        void b(d3.a_2 error, boolean committed, a_2 currentData);
    }

    /** Transaction.Result. */
    public static class c_2 {
        final boolean success;
        final f_2 data;

        c_2(boolean success, f_2 data) {
            this.success = success;
            this.data = data;
        }
    }

    /** Transaction.success: commit the data as it now is. */
    public static c_2 b(f_2 data) {
        return new c_2(true, data);
    }
}
