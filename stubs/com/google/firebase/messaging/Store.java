// Stand-in for Firebase Messaging's token store (read and discarded by app.callbacks.MultiCallback).
package com.google.firebase.messaging;

public final class Store {
}
