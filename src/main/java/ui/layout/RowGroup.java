/*
 * Abstract HorizontalGroup subclass that adds no members of its own.
 */
package ui.layout;

import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;

public abstract class RowGroup extends HorizontalGroup {
}
