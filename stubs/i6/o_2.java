// Stand-in for the Realtime Database connection's request-result callback (R8 name i6.o_2):
// the server's answer to a write, a null status meaning success.
package i6;

public interface o_2 {
    void a(String status, String reason);
}
