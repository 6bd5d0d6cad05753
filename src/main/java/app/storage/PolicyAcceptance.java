package app.storage;

/**
 * The consent record written under /privacyConsent/&lt;id&gt; when the user accepts the privacy
 * policy.
 */
public class PolicyAcceptance {
    public String id;
    /** Epoch milliseconds of the acceptance. */
    public long date;
    public boolean accepted;
    public String appVersion;

    /**
     * The no-argument constructor lets the database mapper create it.
     */
    public PolicyAcceptance() {
    }
}
