// Stand-in for Firebase Authentication (UserInfo): one sign-in provider of a user.
package com.google.firebase.auth;

public interface UserInfo {
    String getProviderId();
}
