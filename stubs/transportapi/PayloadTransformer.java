// Stand-in for transport-api's Transformer (transport-api is not served).
package transportapi;

public interface PayloadTransformer {
    Object apply(Object input);
}
