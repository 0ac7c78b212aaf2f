/*
 * Immutable pair of a libGDX Screen and a boolean flag, both set in the constructor and exposed
 * through getters.
 */
package app.events;

import com.badlogic.gdx.Screen;

public class ScreenFlag {

    private final Screen screen;
    private final boolean flag;

    public Screen getScreen() {
        return screen;
    }

    public boolean getFlag() {
        return flag;
    }

    public ScreenFlag(Screen screen, boolean flag) {
        this.screen = screen;
        this.flag = flag;
    }
}
