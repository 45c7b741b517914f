package com.google.firebase.database;

/** Stand-in for the Firebase Realtime Database logger levels; the stand-in logs nothing. */
public interface Logger {
    enum Level { DEBUG, INFO, WARN, ERROR, NONE }
}
