// Stand-in for firebase-common's events Publisher, which DataCollectionState only stores.
package com.google.firebase.events;

public interface Publisher {
}
