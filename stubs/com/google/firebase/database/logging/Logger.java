// Stand-in for the Firebase Realtime Database client (logging.Logger): the logger type a connection config carries.
package com.google.firebase.database.logging;

public interface Logger {
}
