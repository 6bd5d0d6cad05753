/*
 * Mutable server address made of a host, a path and a secure flag. Equality and hash cover all
 * three fields, but the string form covers only the scheme and host.
 */
package app.sync;

public final class Endpoint {

    public String host;
    public boolean secure;
    public String path;

    @Override
    public boolean equals(Object other) {
        // The same instance returns true. Null or a different runtime class returns false. Every
        // empty branch falls through to the final false. host and path must be non-null, or equals
        // and hashCode throw.
        if(this != (other)) {
            if(other != null) {
                if((Endpoint.class != other.getClass())) {
                }
                else if(this.secure != ((Endpoint)other).secure) {
                }
                else if(!(this.host.equals(((Endpoint)other).host))) {
                }
                else if(this.path.equals(((Endpoint)other).path)) {
                    return true;
                }

                return false;
            }

            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the usual multiplier of 31. For example, host hash 2, secure set and path hash 5
        // give (2*31+1)*31+5 = 1958.
        return (((this.host.hashCode() * 0x1F + (this.secure ? 1 : 0)) * 0x1F))
                + this.path.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("http");
        String suffix = this.secure ? "s" : "";
        builder.append(suffix);
        builder.append("://");
        builder.append(this.host);
        return builder.toString();
    }

}
