package app.firebase;

import java.util.Arrays;

import n2.n_2;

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
        // Equality depends only on token, compared through n_2.a.
        return n_2.a(token, authToken.token);
    }

    @Override
    public final int hashCode() {
        // The hash comes from token alone, matching equals. A null token gives 31.
        return Arrays.hashCode(new Object[] {token});
    }

    @Override
    public final String toString() {
        n_2.a_2 helper = new n_2.a_2(this);
        helper.a(token, "token");
        return helper.toString();
    }

    public final String token;
}
