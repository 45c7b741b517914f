package com.google.firebase.database;

/** Stand-in for the Firebase Realtime Database error; the in-memory tree never reports one. */
public class DatabaseError {
    private DatabaseError() { }
}
