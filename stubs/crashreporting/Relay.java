// Stand-in for the Realtime Database client's TokenProvider (its token-change listener type).
package crashreporting;

public interface Relay {
    interface Callback {
    }
}
