// Stand-in for a stored time of the measurement service's settings.
package analytics;

public final class Stopwatch {
    public long value;

    public void set(long value) {
        this.value = value;
    }
}
