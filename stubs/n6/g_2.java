// Stand-in for the Realtime Database client's internal predicate (R8 name n6.g_2).
package n6;

public interface g_2 {
    boolean a(Object arg);
}
