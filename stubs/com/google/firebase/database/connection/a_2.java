// Stand-in for the Firebase Realtime Database client (connection HostInfo, under the shrunk name connection.a_2 that the code names).
package com.google.firebase.database.connection;

public class a_2 {
}
