// Stand-in for the Firebase Realtime Database client (ValueEventListener, under the shrunk name d3.g that the code calls).
package d3;

public interface g {
    /** onDataChange. */
    void b(com.google.firebase.database.a_2 snapshot);

    /** onCancelled. */
    void a(a_2 error);
}
