package apicore;

/** Told when a client fails to connect. */
public interface ConnectionFailureListener {
}
