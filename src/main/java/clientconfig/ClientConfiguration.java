package clientconfig;

/** Settings a client is built with; the location client reads none of them. */
public final class ClientConfiguration {
}
