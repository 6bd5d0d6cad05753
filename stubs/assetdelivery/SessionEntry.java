// Stand-in for a Play Asset Delivery download session: its pack state and sequence number.
package assetdelivery;

public class SessionEntry {
    public Info info;
    public int sequence;

    public static class Info {
        public int status;
        public String name;
    }
}
