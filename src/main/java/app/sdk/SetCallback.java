/*
 * Callback receiving a Set; GameSettings registers update listeners of this type.
 */
package app.sdk;

import java.util.Set;

public interface SetCallback {
    void onSet(Set state);
}
