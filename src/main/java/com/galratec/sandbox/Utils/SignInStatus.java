/*
 * Four sign-in states: synchronizing, sync failed, logged out, sync succeeded.
 */
package com.galratec.sandbox.Utils;

public enum  SignInStatus {
    SYNCHRONIZING,
    SYNCHRONIZE_FAIL,
    LOGGED_OUT,
    SYNCHRONIZE_SUCCESS
}
