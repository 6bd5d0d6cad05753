// Stand-in for firebase-common's events Publisher, which DataCollectionState only stores.
package app.listeners;

public interface c_2 {
}
