package fusedlocation;

/** The side of a listener registration that its callback binder reports to. */
public interface ListenerCallback {
}
