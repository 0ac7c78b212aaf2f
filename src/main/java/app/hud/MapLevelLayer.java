/*
 * Extends the map strip so that featured levels are drawn as plain node actors and active,
 * non-featured levels as clickable popup bubbles. Clicks on a popup are passed to the
 * DescriptorRouter, and the camera is panned to the popup's x. A "MapUnlockImage" reward unlocks
 * the level after the selected one. It then re-binds the click handler on the actor named after
 * the selected level.
 */
package app.hud;

import app.events.StageRegistrar;
import app.events.UserRewardedEvent;
import app.flow.CameraPanner;
import app.flow.DescriptorRouter;
import app.gallery.ImageLayout;
import app.maps.MapItem;
import app.maps.MapItemFactory;
import app.module.MapController;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import eventbus.Subscribe;

import layout.LayoutGroup;

public class MapLevelLayer extends MapBackground {
    private final StageRegistrar touchHandler = new StageRegistrar();

    private final DescriptorRouter mapCallbacks;
    private final CameraPanner unlockCallbacks;
    private MapNodePopup popup;

    public MapLevelLayer(MapController controller, TextureAtlas atlas, MapItemFactory factory, DescriptorRouter mapCallbacks, CameraPanner drawer)
    {
        super(controller, atlas, factory);
        this.mapCallbacks = mapCallbacks;
        this.unlockCallbacks = drawer;

        // The initial width is ten screens; loadTextures() later replaces it with the real strip
        // width.
        setSize(Gdx.graphics.getWidth() * 10, Gdx.graphics.getHeight());
    }

    private void addNodeAt(ImageLayout layoutItem)
    {
        // popup holds only the most recent popup; earlier ones stay as children. Each popup is a
        // square 20% of the screen width, centred on the item. For example, an item at (100,200)
        // sized 300x100 gets its centre at (250,250).
        popup = new MapNodePopup((MapItem)layoutItem.getImage(), atlas);
        popup.setSize(Gdx.graphics.getWidth() * 0.2f, Gdx.graphics.getWidth() * 0.2f);
        popup.setPosition(
                layoutItem.getX() + layoutItem.getWidth() * 0.5f,
                layoutItem.getY() + layoutItem.getHeight() * 0.5f, Align.center);
        popup.setName(layoutItem.getImage().getName());
        addActor(popup);
        addClickHandler(popup, (MapItem)layoutItem.getImage());

        // The camera is set to the popup's left edge after centring.
        unlockCallbacks.setCameraX(popup.getX());
    }

    @Override
    protected void addNode(ImageLayout layoutItem)
    {
        // Featured takes precedence over active; a level that is neither adds nothing. Because
        // super.addNode is reached only for featured levels, a selected-only level is not drawn
        // here.
        MapItem level = (MapItem) layoutItem.getImage();
        if(level.isFeatured())
        {
            super.addNode(layoutItem);
        }
        else if(level.isActive())
        {
            addNodeAt(layoutItem);
        }

        // After every node is added, the latest popup is brought to the front so nodes added later
        // never cover it.
        if(popup != null)
        {
            popup.toFront();
        }
    }

    protected void addClickHandler(Actor actor, MapItem level)
    {
        actor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // The event is stopped after routing so the click does not reach parent listeners.
                mapCallbacks.route(level);
                event.stop();
            }
        });
    }
    @Subscribe(sticky = true)
    public void onUserRewarded(UserRewardedEvent event)
    {
        // The actor is found by the level's name, so it must be a LayoutGroup. The handler is
        // added again after reset(), in the same way MapNodePopup.rebuildListeners re-adds
        // listeners around reset().
        if(event.getName().equals("MapUnlockImage"))
        {
            MapItem level = controller.getSelected();
            if(level != null)
            {
                controller.unlockNext(level);
                LayoutGroup image = (LayoutGroup)findActor(level.getName());
                if(image != null)
                {
                    image.reset();
                    addClickHandler(image, level);
                }
            }
        }
    }

    @Override
    protected void setStage(Stage stage)
    {
        // The registrar gets this layer and the stage before the superclass handles the stage.
        touchHandler.attach(this, stage);

        super.setStage(stage);
    }
}
