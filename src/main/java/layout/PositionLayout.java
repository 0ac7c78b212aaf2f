/*
 * Extends size layout with position: after sizing, x and y Values are evaluated against the caller
 * and the actor is placed so that its alignment point sits there. A null x or y keeps the actor's
 * current coordinate, so a layout can fix one axis only.
 */
package layout;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.utils.Align;

/**
 * calculates positions and size
 */
public class PositionLayout extends SizeLayout {

    /**
     * Null means the matching coordinate is left as it is.
     */
    protected Value x, y;
    /**
     * Decides which point of the actor the computed x and y refer to.
     */
    protected int alignment = Align.bottomLeft;

    public PositionLayout(Actor actor) {
        super(actor);
    }

    /**
     * Position and size are taken from the bounds as fractions
     * of the caller's width and height.
     */
    public PositionLayout(Actor actor, LayoutBounds bounds) {
        super(actor);

        setX(Value.percentWidth(bounds.getX()));
        setY(Value.percentHeight(bounds.getY()));
        setWidth(Value.percentWidth(bounds.getWidth()));
        setHeight(Value.percentHeight(bounds.getHeight()));
        setAlignment(bounds.getAlignment());
    }

    /**
     * The narrower return type keeps chained calls typed as PositionLayout, so setAlignment can
     * follow.
     */
    @Override
    public PositionLayout setHeight(Value height) {
        this.height = height;
        return this;
    }

    @Override
    public PositionLayout setWidth(Value width) {
        this.width = width;
        return this;
    }

    public PositionLayout setAlignment(int alignment) {
        this.alignment = alignment;
        return this;
    }

    @Override
    public void onActor(Actor callerActor) {
        // Sizing runs first, so an alignment other than bottom-left uses the new width and height.
        super.onActor(callerActor);
        float x = 0,
                y = 0;

        if (this.x != null) {
            x = this.x.get(callerActor);
        } else {
            x = this.actor.getX();
        }

        if (this.y != null) {
            y = this.y.get(callerActor);
        } else {
            y = this.actor.getY();
        }

        // Example: bounds x 0.5 with a caller 800 wide gives x 400; with center alignment the
        // actor's center is moved to 400.
        if (x != this.actor.getX() || y != this.actor.getY())
            this.actor.setPosition(x, y, alignment);
    }

    public PositionLayout setX(Value x) {
        this.x = x;
        return this;
    }

    public PositionLayout setY(Value y) {
        this.y = y;
        return this;
    }
}
