// Stand-in for a type of Firebase Messaging's internals that ListenerRegistrar registers with (no member is called).
package com.google.firebase.messaging;

public interface RegistrarTarget {
}
