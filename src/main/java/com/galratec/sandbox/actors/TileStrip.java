/*
 * Shows a row of square tile buttons, one per descriptor layer whose original color the descriptor
 * still contains, held in a ButtonGroup. Clicking a tile selects its layer in the tile map and
 * refreshes every tile's count. rebuildTiles recreates all tiles in forward or reverse order, and
 * selectCurrentTile then checks one tile and selects its layer; refresh runs both in that order.
 * onTileChange reacts to posted id sets by scheduling either a rebuild, possibly after a finish
 * animation, or just a count update on the render thread. setTileSize must be called before
 * rebuilding, since cell size, padding and font scale derive from it.
 */
package com.galratec.sandbox.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.IntSet;
import com.galratec.sandbox.Utils.ColorState;
import com.galratec.sandbox.Utils.TextScaleUtils;
import com.galratec.sandbox.tools.Descriptors.ADescriptor;

import app.attrs.AppGame;
import app.attrs.AppServices;
import app.events.IntSetHolder;
import app.events.ModeHolder;
import app.events.StageRegistrar;
import eventbus.EventBus;
import eventbus.Subscribe;

public class TileStrip extends Table {
    private float tileSize;
    private Color highlightColor;
    /**
     * rebuildTiles sets max and min check count to 1, so one tile stays checked unless
     * setDeselectable lowers the minimum to 0.
     */
    public final ButtonGroup buttons = new ButtonGroup();
    private boolean deselectable;
    private boolean reverse;
    StageRegistrar stageHook = new StageRegistrar();
    private final ADescriptor descriptor;
    private final TileMap tileMap;
    /**
     * Consumed by the next selectCurrentTile, which then selects without animation and clears the
     * flag.
     */
    boolean resetPending = false;
    public TileStrip(ADescriptor descriptor, TileMap tileMap) {
        this.descriptor = descriptor;
        this.tileMap = tileMap;
    }

    /**
     * The name "tile" plus the layer index is what onTileChange looks up with findActor, so it
     * must stay in that form.
     */
    private void addTile(final short index) {
        short i = index;

        ColorState layer = descriptor.layers.get(index);

        if (descriptor.containsColor(layer.getOriginal())) {
            final FinishableNumberButton tile = new FinishableNumberButton(Tile.labelFor(i), AppGame.getCurrentSession().getSkin(), "tile");
            tile.setItem(layer);

            tile.setName("tile" + i);
            tile.setTint(descriptor.layers.get(index).getShade());
            tile.setImageRegion(AppGame.getCurrentSession().getSkin().getRegion("border"));
            tile.getButton().setChecked(true);
            tile.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    tile.toFront();
                    tileMap.selectColor(index);
                    updateCounts();

                }
            });
            // The cell fixes the layout size, while setSize gives the tile that size before the
            // next layout pass.
            add(tile).height(tileSize).width(tileSize).top();
            tile.setSize(tileSize, tileSize);
            buttons.add(tile.getButton());
        }

    }

    private void playTileAnimation(final FinishableNumberButton tile) {
        // Captured because inside the anonymous Runnables this refers to the Runnable, not the
        // strip.
        final TileStrip tileStrip = this;
        {
            tile.addAction(Actions.sequence(Actions.run(new Runnable() {
                @Override
                public void run() {
                    tile.showFinish(true, true);
                }
            }),

                    Actions.delay(1f),
                    Actions.run(new Runnable() {
                @Override
                public void run() {
                                        tileStrip.rebuildTiles();
                                        selectCurrentTile();
                }
            })));

        }
    }

    /**
     * Does nothing when there are no tiles; otherwise assumes every child is a
     * FinishableNumberButton.
     */
    private void selectCurrentTile() {
        if(getChildren().size > 0) {
            FinishableNumberButton currentActor = null;
            if(highlightColor != null){

                // Walks downward, so the last assignment is the leftmost tile matching
                // highlightColor; the parent must be a ScrollPane whenever a match is found.
                for (int i = getChildren().size - 1; i >= 0; i--) {
                    if (getChildren().get(i).getColor().equals(highlightColor)) {
                        currentActor = (FinishableNumberButton) getChildren().get(i);
                        ((ScrollPane)getParent()).setScrollX(currentActor.getX() -currentActor.getWidth());
                    }
                }
            }

            // Falls back to the first tile when nothing matches or no highlight color is set.
            if(currentActor == null)
                currentActor = (FinishableNumberButton) getChildren().first();
            currentActor.toFront();

            boolean animated = true;
            if(resetPending) {
                resetPending = false;
                animated =false;
            }
            // Stays 0 if no layer's original color equals the tile's color; if several match, the
            // last layer wins.
            short index = 0;

            for (short i = 0; i< descriptor.layers.size; i++) {
                if (descriptor.layers.get(i).getOriginal().equals(currentActor.getColor())) {
                    index= i;
                }
            }
            tileMap.selectColor(index, animated);
            currentActor.getButton().setChecked(true);
            updateCounts();
            if(!AppServices.instance.keepToolSelected()) {
                EventBus.post(new ModeHolder(TileMap.MODE.NORMAL));
            }
        }
    }

    public void refresh() {
        rebuildTiles();
        selectCurrentTile();
    }
    protected void rebuildTiles() {
        clear();
        buttons.clear();
        align(Align.center);
        buttons.setMaxCheckCount(1);
        buttons.setMinCheckCount(1);
        // Scales the default font to a third of the tile height, e.g. tileSize 90 gives 30.
        TextScaleUtils.fitScaleToHeight(AppGame.getCurrentSession().getSkin().getFont("default-font"),tileSize/3);
        if(reverse) {
            // Counting down a short ends when i reaches -1, after adding layer 0.
            for ( short i = (short) (descriptor.layers.size - 1); i >= 0; i--) {
                addTile(i);
            }
        } else {
            for ( short i = 0; i < descriptor.layers.size; i++) {
                addTile(i);
            }
        }
        if(getCells().size > 0) {

            // Pads only the first cell, by 5% of the tile size, e.g. 4 for tileSize 80.
            getCells().first().padLeft(tileSize*.05f);
        }

        layout();
    }

    public com.badlogic.gdx.scenes.scene2d.ui.Button getCheckedButton() {
        return buttons.getChecked();
    }

    public void setTileSize(float tileSize) {
        this.tileSize = tileSize;
    }

    /**
     * The checked tile shows descriptor.indexOfColor of its color and every other tile shows 0.
     */
    public void updateCounts() {
        for (int i = getChildren().size - 1; i >= 0; i--) {
            FinishableNumberButton button = (FinishableNumberButton) getChildren().get(i);
            button.setCount((button.getButton().isChecked()) ? descriptor.indexOfColor(button.getColor()) : 0);
            ((StyledButton)button.getButton()).getLabelCell().padBottom((button.getButton().isChecked()) ?  button.getButton().getHeight()/5:0);
            button.getButton().invalidate();
        }
    }

    /**
     * Going deselectable drops the minimum to 0 before uncheckAll, which the minimum of 1 would
     * otherwise block.
     */
    public void setDeselectable(boolean deselectable) {
        this.deselectable = deselectable;
        if (deselectable) {
            buttons.setMinCheckCount(0);
            buttons.uncheckAll();
        } else {
            buttons.setMinCheckCount(1);
        }
    }

    @Subscribe
    public void onTileChange(final IntSetHolder message) {
       // Descriptors of the DRAW image type are ignored entirely.
       if(!ADescriptor.IMAGE_TYPE.DRAW.equals(descriptor.getImageType())) {
           boolean released = false;
           FinishableNumberButton rightTile = null;
           IntSet.IntSetIterator itr = message.getIds().iterator();
           while (itr.hasNext) {
               int id = itr.next();

               // Stops at the first id whose color has become 0; its tile may still be missing,
               // leaving rightTile null.
               if (descriptor.getColorAt(id) == 0) {
                   rightTile = (FinishableNumberButton) findActor("tile" + id);
                   released = true;
                   break;
               }
           }

           if (released) {
               final FinishableNumberButton finalRightTile = rightTile;
               final TileStrip tileStrip = this;

               // Deferred to the render thread, so the strip is rebuilt or animated after this
               // handler returns.
               Gdx.app.postRunnable(new Runnable() {
                   @Override
                   public void run() {
                       // Set first so the following selectCurrentTile picks the tile at the map's
                       // center color.
                       setHighlightColor(tileMap.pickCenterColor());
                       if(finalRightTile == null) {
                           tileStrip.rebuildTiles();

                           tileStrip.selectCurrentTile();
                       } else {
                           tileStrip.playTileAnimation(finalRightTile);
                       }
                   }
               });

           } else {
               Gdx.app.postRunnable(new Runnable() {
                   @Override
                   public void run() {
                       updateCounts();
                   }
               });
           }

           // Runs immediately, before the posted work, and only calls setDeselectable when the
           // frozen state differs, so uncheckAll is not repeated.
           if (descriptor.isFrozen() != deselectable) {
               setDeselectable(descriptor.isFrozen());
           }
       }
    }

    public void setResetPending(boolean resetPending) {
        this.resetPending = resetPending;
    }

    public void setHighlightColor(Color currentColor) {
        this.highlightColor = currentColor;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    @Override
    protected void setStage(Stage stage) {
        // The hook is attached before the superclass assigns the new stage.
        stageHook.attach(this, stage);
        super.setStage(stage);

    }

}
