package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

/** Stand-in for Firebase ServerValue: the placeholder becomes the current time when written. */
public class ServerValue {
    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");
}
