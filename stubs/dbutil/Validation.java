// Stand-in for the Realtime Database client's internal assertion helper.
package dbutil;

public final class Validation {
    private Validation() {
    }

    public static void check(String message, boolean condition) {
        if (!condition) {
            throw new AssertionError("hardAssert failed: " + message);
        }
    }
}
