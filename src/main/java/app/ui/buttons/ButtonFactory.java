/*
 * Supplies a new Button each time ButtonRow grows.
 */
package app.ui.buttons;

import com.badlogic.gdx.scenes.scene2d.ui.Button;

public interface ButtonFactory {
    Button create();
}
