/*
 * Local stand-in for the Firebase Realtime Database client: placeholder values the in-memory
 * database fills in at write time.
 */
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {

    /** Replaced by System.currentTimeMillis() (a Long) when written. */
    public static final Map<String, String> TIMESTAMP =
            Collections.unmodifiableMap(Collections.singletonMap(".sv", "timestamp"));
}
