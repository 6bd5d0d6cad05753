/*
 * Immutable holder for one token string. Its equals, hashCode and toString all depend on that
 * single field only.
 */
package app.firebase;

import java.util.Arrays;

import com.google.android.gms.common.internal.Objects;

public final class AuthToken {

    /** Constructs a {@link AuthToken} object. */
    public AuthToken(String token) {
        this.token = token;
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof AuthToken)) {
            return false;
        }
        AuthToken authToken = (AuthToken) o;
        // Equality depends only on token, compared through Objects.equal.
        return Objects.equal(token, authToken.token);
    }

    @Override
    public final int hashCode() {
        // Hashing a one-element array keeps this consistent with equals. A null token still
        // hashes, giving 31, and does not throw.
        return Arrays.hashCode(new Object[] {token});
    }

    @Override
    public final String toString() {
        Objects.ToStringHelper helper = Objects.toStringHelper(this);
        helper.add("token", token);
        return helper.toString();
    }

    public final String token;
}
