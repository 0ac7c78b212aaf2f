/*
 * Boolean test applied to the game's MainScreen.
 */
package app.sdk;

import com.galratec.sandbox.screens.MainScreen;

public interface ScreenPredicate {
    boolean test(MainScreen screen);
}
