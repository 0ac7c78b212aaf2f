/*
 * A contract for objects that supply a compound hash, a token and a validity flag.
 */
package app.sync;

public interface HashSource {
    CompoundHash getCompoundHash();
    String getToken();

    boolean isValid();
}
