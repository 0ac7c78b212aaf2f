/*
 * Value holder for a token string; equality, hash code and toString all derive from that one
 * field, so two instances with the same text are interchangeable as map or set keys.
 */
package app.auth;

import com.google.android.gms.common.internal.Objects;

/**
 * Wraps a token string.
 */
public class AuthToken {

    private String token;

    public AuthToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof AuthToken)) {
            return false;
        }
        AuthToken otherToken = (AuthToken) other;
        // Objects.equal treats two null tokens as equal.
        return Objects.equal(this.token, otherToken.token);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(token);
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this).add("token", token).toString();
    }
}
