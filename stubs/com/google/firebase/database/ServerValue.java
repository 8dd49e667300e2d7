// Stand-in for Firebase Realtime Database's ServerValue: a placeholder the in-memory tree resolves
// when it is written.
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {
    public static Object increment(long delta) {
        Map<String, Object> increment = Collections.singletonMap("increment", delta);
        return Collections.singletonMap(".sv", increment);
    }
}
