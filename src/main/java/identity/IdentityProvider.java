/*
 * Asynchronous Tasks yielding a token, optionally force-refreshed, and an id.
 */
package identity;

import com.google.android.gms.tasks.Task;

public interface IdentityProvider {

    Task getToken(boolean forceRefresh);

    Task getId();
}
