// Stand-in for the Firebase Realtime Database client (connection.HostInfo): the host type a connection config carries.
package com.google.firebase.database.connection;

public class HostInfo {
}
