// Stand-in for DataTransport's Encoding (transport-api is not served): the name of a payload encoding.
package r1;

public final class b_2 {
    public b_2(String name) {
    }
}
