/*
 * Lays out a row of equal square buttons made by a factory, centred in the group with a gap
 * between neighbours. The buttons are joined in a ButtonGroup whose minimum and maximum check
 * counts are both 1. setButtonCount grows or shrinks the row from its end and then lays it out
 * again.
 */
package app.ui.buttons;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.utils.Scaling;

public class ButtonRow extends Group {
    protected ButtonFactory factory;
    protected final ButtonGroup group;

    public ButtonRow(ButtonFactory factory) {

        this.factory = factory;

        group = new ButtonGroup<>();
        group.setMaxCheckCount(1);
        group.setMinCheckCount(1);
    }

    private void addButton() {
        Button button = factory.create();
        addActor(button);
        group.add(button);
    }

    private void removeLastButton() {
        if (hasChildren()) {
            getChildren().get(getChildren().size - 1).remove();
        }
    }

    public void checkButton(int index) {
        // Out-of-range indices are ignored. Because the group allows only one checked button,
        // checking this one unchecks the previous one.
        if (index >= 0 && index < getChildren().size) {
            Button button = (Button) getChildren().get(index);
            button.setChecked(true);
        }
    }

    public void setButtonCount(int count) {
        if (count > getChildren().size) {
            for (int i = getChildren().size; i < count; i++) {
                addButton();
            }
        } else if (count < getChildren().size) {
            for (int i = getChildren().size; i > count; i--) {
                removeLastButton();
            }
        }
        // Layout is refreshed explicitly because adding or removing children does not change the
        // group's own size.
        sizeChanged();
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();

        // Every button is followed by a gap of its own width, except the last one.
        float sceneWidth = getChildren().size * 2;
        float sceneHeight = 1;
        Vector2 scalingSize = Scaling.fit.apply(sceneWidth, sceneHeight, getWidth(), getHeight());
        // Example: three buttons in a 600 by 50 row give a 6 by 1 scene. Fit scales it to 300 by
        // 50, so each button is 50 wide, the 5-unit span is 250 wide, and padding is 175, placing
        // buttons at 175, 275 and 375.
        float elementWidth = Math.min(scalingSize.x / sceneWidth, scalingSize.y);
        float wordsWidth = (elementWidth * (getChildren().size * 2 - 1));
        float padHorizontal = (getWidth() - wordsWidth) * .5f;

        for (int i = 0; i < getChildren().size; i++) {
            Actor actor = getChildren().get(i);
            actor.setSize(elementWidth, elementWidth);
            actor.setPosition(i * elementWidth * 2 + padHorizontal, 0);
        }
    }
}
