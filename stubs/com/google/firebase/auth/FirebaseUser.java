// Stand-in for Firebase Authentication (FirebaseUser): the signed-in user.
package com.google.firebase.auth;

import java.util.Collections;
import java.util.List;

public class FirebaseUser implements UserInfo {
    private final String uid;
    private final String email;
    private final UserInfo provider;

    FirebaseUser(String uid, String email, String providerId) {
        this.uid = uid;
        this.email = email;
        this.provider = () -> providerId;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    @Override
    public String getProviderId() {
        return "firebase";
    }

    public List<? extends UserInfo> getProviderData() {
        // Holds only the sign-in provider, while the real list also has a "firebase" entry.
        return Collections.singletonList(provider);
    }
}
