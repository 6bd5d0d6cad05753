// Stand-in for DataTransport's Encoding (transport-api is not served): the name of a payload encoding.
package r1;

public final class b_2 {
    public final String name;

    public b_2(String name) {
        this.name = name;
    }
}
