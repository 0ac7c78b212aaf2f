// Stand-in for Firebase Instance ID (FirebaseInstanceId): the same token that FirebaseMessaging hands out.
package com.google.firebase.iid;

import com.google.firebase.messaging.FirebaseMessaging;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Never null here, unlike the real method.
     */
    public String getToken() {
        return FirebaseMessaging.getInstance().getToken().getResult();
    }
}
