package api;

import android.content.Context;
import android.os.Looper;

import apicore.ConnectionFailureListener;
import apicore.ConnectionListener;
import clientconfig.ClientConfiguration;

/**
 * Describes one client API: its name, the builder of its connected client and the key that identifies that client.
 */
public final class ApiDefinition<O extends ApiDefinition.Options> {

    public final String name;
    public final ClientBuilder builder;

    /**
     * The client key is not kept. The builder alone makes the client.
     */
    public ApiDefinition(String name, ClientBuilder builder, ClientKey<?> clientKey) {
        this.name = name;
        this.builder = builder;
    }

    /** The connected client a call runs against. */
    public interface Client {
    }

    /** Identifies the client of one API. */
    public static final class ClientKey<C extends Client> {
    }

    /** Builds the connected client of an API. */
    public abstract static class ClientBuilder {
        /**
         * ApiClient passes the main looper and null for both listeners.
         */
        public abstract Client buildClient(Context context, Looper looper, ClientConfiguration configuration, Options options,
                ConnectionListener connectionListener, ConnectionFailureListener connectionFailureListener);
    }

    /** Options an API client is created with. */
    public interface Options {
        /**
         * Shared instance. The private constructor keeps it the only NoOptions.
         */
        NoOptions NO_OPTIONS = new NoOptions();

        final class NoOptions implements Options {
            private NoOptions() {
            }
        }
    }
}
