/*
 * Holds a token string and an auth map parsed from a serialized form made of the "gauth|" prefix
 * followed by JSON.
 */
package gauth;

import java.io.IOException;
import java.util.Map;

public class AuthToken {

  private final String token;
  private final Map auth;

  public AuthToken(String token, Map auth) {
    this.token = token;
    this.auth = auth;
  }

  public static AuthToken parse(String serialized) {
    // Input without the prefix yields null rather than an exception; a null input throws
    // NullPointerException here.
    if (serialized.startsWith("gauth|")) {

      final String jsonUser = serialized.substring("gauth|".length()); //skip gauth key

      try {
        Map json = JsonParser.parse(jsonUser);
        // The casts expect "token" to be a string and "auth" a map; other JSON types throw
        // ClassCastException, and missing keys leave the fields null.
        String token = (String) json.get("token");
        Map auth = (Map) json.get("auth");
        return new AuthToken(token, auth);
      } catch (IOException e) {
        // Parse failures are rethrown unchecked, so callers need no IOException handling.
        throw new RuntimeException("Failed to parse gauth token", e);
      }
    }

    return null;
  }

  public Map getAuth() {
    return auth;
  }

  public String getToken() {
    return token;
  }
}
