// Stand-in for DataTransport's EventStoreConfig (the batch size of a load).
package eventstore;

public interface StoreConfig {
    int getPageSize();
}
