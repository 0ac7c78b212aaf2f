/*
 * Draws the bubble for an active map level. A content group holds the bubble background plus,
 * depending on level.getState(), the picture node, an ad icon, or a lock with a timer. The content
 * wobbles forever around its centre, since sizeChanged() keeps its origin in the middle. In the
 * locked-and-waiting case, act() watches availability and rebuilds once when the level becomes
 * available, keeping its listeners. A hand hint is added when the level's count is zero and it is
 * not selected.
 */
package app.hud;

import app.maps.MapItem;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import java.util.concurrent.atomic.AtomicBoolean;

import layout.LayoutGroup;
import layout.Layouts;
import layout.PositionLayout;

public class MapNodePopup extends LayoutGroup
{
    private final MapItem level;
    private final TextureAtlas atlas;

    /**
     * This flag is set only by the locked branch of show() and cleared after the one rebuild it
     * triggers.
     */
    private final AtomicBoolean animating = new AtomicBoolean();
    private final LayoutGroup content = new LayoutGroup();

    public MapNodePopup(MapItem level, TextureAtlas atlas)
    {
        this.level = level;
        this.atlas = atlas;
    }

    private void rebuildListeners()
    {
        // The listeners are copied into a new Array before reset(), so the handlers (including the
        // click handler added by MapLevelLayer) can be re-added afterwards.
        Array<EventListener> listeners  = new Array<>(getListeners());
        reset();
        for(EventListener listener : listeners)
        {
            addListener(listener);
        }
    }

    private void addWideActor(Actor actor)
    {
        // The actor is half the content size, placed at 90% of the width and 20% of the height,
        // with alignment 1, which is the value of Align.center.
        content.addLayoutActor(actor, new PositionLayout(actor)
                .setWidth(Value.percentWidth(0.5f))
                .setHeight(Value.percentHeight(0.5f))
                .setX(Value.percentWidth(0.9f))
                .setY(Value.percentHeight(0.2f))
                .setAlignment(1));
    }
    private void addBubbleActor(Actor actor)
    {
        // The actor is 60% of the content size, centred horizontally (from 0.2 to 0.8) and
        // spanning 30% to 90% of the height.
        content.addLayoutActor(actor, new PositionLayout(actor)
                .setWidth(Value.percentWidth(0.6f))
                .setHeight(Value.percentHeight(0.6f))
                .setX(Value.percentWidth(0.2f))
                .setY(Value.percentHeight(0.3f)));
    }

    private void addMapBubble()
    {
        Image background = new Image(atlas.findRegion("map_bubble"));
        content.addLayoutActor(background, Layouts.fillParent(background));
    }

    private void addShineNode()
    {
        MapNodeActor node = new MapNodeActor(level, atlas);
        addBubbleActor(node);
    }

    private void addLockIcon()
    {
        Image lock = new Image(atlas.findRegion("lock"));
        addBubbleActor(lock);
    }

    private void addAdIcon()
    {
        Image adIcon = new Image(atlas.findRegion("icon_ad"));
        addWideActor(adIcon);
    }

    private void addRewardIcon()
    {
        TimerWidget icon = new TimerWidget(atlas);
        icon.setTimerState(level.getAvailability());
        addWideActor(icon);
    }

    private void animateBounce()
    {
        // The -10, +20, -10 degree turns return to the starting angle in 0.4s. Repeated three
        // times that is 1.2s, followed by a 3s pause, looped forever.
        content.addAction(Actions.forever(Actions.sequence(Actions.repeat(3, Actions.sequence(
                Actions.rotateBy(-10, 0.1f),
                Actions.rotateBy(20, 0.2f),
                Actions.rotateBy(-10, 0.1f))), Actions.delay(3f))));
    }

    private void addHandHint()
    {
        Image handIcon = new Image(atlas.findRegion("hand"));
        // The hand is square, with both sides equal to the popup width, and starts at the middle
        // x, half the popup height below it. It loops: fade in for 1s, tap, 0.5s pause, fade out
        // for 1s, 1s pause.
        addLayoutActor(handIcon, new PositionLayout(handIcon)
                .setWidth(Value.percentWidth(1.0f))
                .setHeight(Value.percentWidth(1.0f))
                .setX(Value.percentWidth(0.5f))
                .setY(Value.percentHeight(-0.5f)));
        handIcon.addAction(Actions.forever(Actions.sequence(Actions.parallel(Actions.fadeIn(1.0f)),
                HintActions.tap(null),
                Actions.delay(0.5f), Actions.fadeOut(1.0f), Actions.delay(1.0f))));
        handIcon.setRotation(20.0f);
    }

    @Override
    public void act(float delta)
    {
        super.act(delta);

        // Checked every frame; the rebuild happens only once, because the flag is cleared straight
        // after.
        if(animating.get() && level.isAvailable())
        {
            rebuildListeners();
            animating.set(false);
        }
    }

    @Override
    protected void show()
    {
        // Group.clear() drops the content's old children and actions, including the previous
        // wobble. Rotation is reset so a repeated show() neither stacks children nor keeps a
        // mid-wobble angle.
        content.clear();
        content.setRotation(0.0f);
        addLayoutActor(content, Layouts.fillParent(content));

        addMapBubble();
        // States other than 1, 2 and 3 get only the bubble background.
        switch(level.getState())
        {
            case 1:
            {
                addShineNode();
                break;
            }
            case 2:
            {
                addShineNode();
                addAdIcon();
                break;
            }
            case 3:
            {
                if(level.isAvailable())
                {
                    addShineNode();
                }
                else
                {
                    addLockIcon();
                    addRewardIcon();
                    animating.set(true);
                }
                break;
            }
        }

        // The hint shows only when the level's count is zero and it is not selected.
        if(level.getCount() == 0 && !level.isSelected())
        {
            addHandHint();
        }
        animateBounce();
    }

    @Override
    protected void sizeChanged()
    {
        super.sizeChanged();
        // The origin is re-centred on every resize so the wobble pivots about the middle.
        content.setOrigin(Align.center);
    }
}
