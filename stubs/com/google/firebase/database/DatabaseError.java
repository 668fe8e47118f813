/*
 * Local stand-in for the Firebase Realtime Database client: the error type passed to
 * ValueEventListener.onCancelled. The in-memory database never reports errors.
 */
package com.google.firebase.database;

public class DatabaseError {
}
