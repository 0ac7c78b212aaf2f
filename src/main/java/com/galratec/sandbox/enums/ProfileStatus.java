/*
 * Tells whether the user is signed in and, if so, whether a profile exists yet.
 */
package com.galratec.sandbox.enums;

// wall profile state of the current user
public enum ProfileStatus {
    NOT_AUTHORIZED,
    NO_PROFILE,
    PROFILE_CREATED
}
