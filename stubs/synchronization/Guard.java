// Stand-in for DataTransport's SynchronizationGuard (its CriticalSection).
package synchronization;

public interface Guard {
    interface Section {
        Object execute();
    }
}
