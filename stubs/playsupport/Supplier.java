// Stand-in for Play Core's provider interface (resolve gives the value).
package playsupport;

public interface Supplier {
    Object resolve();
}
