// Stand-in for Firebase's FirebaseInstanceId: the registry does not serve Firebase and there is no
// push service here. Written from the SDK's callers: only the members they use.
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** No push registration here: the token is the one a test or host sets (none by default). */
    public static String token;

    public String getToken() {
        return token;
    }
}
