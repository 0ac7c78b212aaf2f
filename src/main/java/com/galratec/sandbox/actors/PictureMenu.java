/*
 * Pop-up menu of actions for one picture tile, built as a single column of equally sized text
 * buttons. The buttons shown depend on the picture's model, and each one turns the picture into a
 * descriptor through DescriptorFactory before acting on it. Delete and remove go through a
 * confirmation dialog, then report the removal, change stored data, drop the picture actor and
 * refresh the main screen's panel. Start again resets stored progress without removing the
 * picture. A static reference keeps at most one menu visible at a time.
 */
package com.galratec.sandbox.actors;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.galratec.sandbox.Utils.TextScaleUtils;
import com.galratec.sandbox.screens.MainScreen;
import com.galratec.sandbox.tools.Descriptors.ADescriptor;
import com.galratec.sandbox.tools.Descriptors.DescriptorFactory;
import com.galratec.sandbox.tools.Translations;

import app.attrs.AppGame;
import app.attrs.AppServices;
import app.attrs.AppState;
import eventbus.EventBus;
import app.events.TextHolder;

public class PictureMenu extends Table {
    Array<Actor> actors = new Array<>();
    /**
     * Menu most recently made visible; showing another menu hides this one first.
     */
    private static PictureMenu current;
    private final PictureActor picture;
    private final float cellHeight;
    private final float cellWidth;

    public PictureMenu(PictureActor picture, float cellWidth, float cellHeight) {
        this.cellHeight = cellHeight;
        this.cellWidth = cellWidth;
        this.picture = picture;
        setSkin(AppGame.getCurrentSession().getSkin());
        setBackground("btnq_lb");
        buildMenu();
        setVisible(false);
    }

    public void buildMenu() {
        // Scales the shared default font so text fits half a cell height, which changes the font
        // for every user of the skin.
        TextScaleUtils.fitScaleToHeight(AppGame.getCurrentSession().getSkin().getFont("default-font"), (cellHeight / 2));
        Actor deleteButton = new AutoScaleTextTable(cellWidth, cellHeight, 0.9f, 0.5f, Translations.get("PICTURE_MENU_DELETE"), AppGame.getCurrentSession().getSkin(), "menu");
        Actor burnButton = new AutoScaleTextTable(cellWidth, cellHeight, 0.9f, 0.5f, Translations.get("PICTURE_MENU_REMOVE"), AppGame.getCurrentSession().getSkin(), "menu");
        Actor startAgainButton = new AutoScaleTextTable(cellWidth, cellHeight, 0.9f, 0.5f, Translations.get("PICTURE_MENU_START_AGAIN"), AppGame.getCurrentSession().getSkin(), "menu");
        PictureMenu menu = this;
        // After confirmation, deletes the picture's data: a persisted descriptor deletes its image
        // and posts its image key on the event bus, and any other descriptor is removed from
        // storage.
        deleteButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                Dialog2 dialog = new Dialog2(Translations.get("PICTURE_MENU_DIALOG_DELETE_CONTENT"), true);
                dialog.toFront();
                dialog.getYes().addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // The descriptor may be null; the picture actor is removed and the panel
                        // refreshed either way.
                        ADescriptor descriptor = DescriptorFactory.createDescriptor(picture.pictureManager, picture.getModel(), false);
                        if (descriptor != null) {
                            AppServices.PictureRepository.onPictureRemoved(descriptor.getImageType().toString(),
                                    descriptor.isFrozen(),
                                    descriptor.getFileSize(),
                                    descriptor.getDescriptorName(),
                                    descriptor.isPreviewCached());

                            if (descriptor.isPersisted()) {
                                descriptor.deleteImage();
                                EventBus.post(new TextHolder(descriptor.getImageKey()));
                            } else {
                                descriptor.removeAndDelete();
                            }
                            descriptor.clear();
                        }
                        picture.notifyParentRemoved();
                        picture.remove();
                        ((MainScreen) AppGame.getInstance().getScreen()).refreshCurrentPanel();
                        event.stop();
                    }
                });

                // Any click on the dialog closes it and hides the menu.
                dialog.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        dialog.remove();
                        setVisible(false);
                    }
                });
                getStage().addActor(dialog);
                event.stop();
            }
        });

        // After confirmation, wipes the picture's stored progress and marks it published while
        // keeping its descriptor saved.
        burnButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Dialog2 dialog = new Dialog2(Translations.get("PICTURE_MENU_DIALOG_REMOVE_CONTENT"), true);
                dialog.toFront();
                dialog.getYes().addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        ADescriptor descriptor = DescriptorFactory.createDescriptor(picture.pictureManager, picture.getModel(), false);
                        if (descriptor != null) {
                            AppServices.PictureRepository.onPictureRemoved(descriptor.getImageType().toString(),
                                    descriptor.isFrozen(),
                                    descriptor.getFileSize(),
                                    descriptor.getDescriptorName(),
                                    descriptor.isPreviewCached());
                            // Stored data is removed and cleared, state is reset, published is set
                            // and the data cleared again, and preferences are saved last so the
                            // reset state is what persists.
                            descriptor.removeAndDelete();
                            descriptor.clear();
                            descriptor.resetState();
                            descriptor.setPublished(true);
                            descriptor.clear();
                            descriptor.savePreferences();
                        }
                        picture.notifyParentRemoved();
                        picture.remove();
                        ((MainScreen) AppGame.getInstance().getScreen()).refreshCurrentPanel();
                        // Users without all content enabled get every panel reloaded, not only the
                        // current one.
                        if (!AppState.getUserProfile().allEnabled()) {
                            ((MainScreen) AppGame.getInstance().getScreen()).reloadPanels();
                        }
                        event.stop();
                    }
                });
                dialog.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        dialog.remove();
                        setVisible(false);
                    }
                });
                getStage().addActor(dialog);
                event.stop();
            }
        });

        // Restarts the picture with no dialog: stored progress is removed and the spend is
        // tracked, while the picture actor stays in place.
        startAgainButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ADescriptor descriptor = DescriptorFactory.createDescriptor(picture.pictureManager, picture.getModel(), false);
                // Without a descriptor the menu just closes.
                if (descriptor == null) {
                    menu.setVisible(false);
                    return;
                }
                descriptor.removeAndDelete();
                menu.setVisible(false);
                AppServices.PictureRepository.trackSpend(descriptor.getImageType().toString(),
                        descriptor.getFileSize(),
                        descriptor.getDescriptorName(),
                        descriptor.isPreviewCached());
            }
        });

        // Type 4 pictures offer delete only. Featured or selected pictures offer start again, and
        // then custom pictures add delete while others add remove. A picture matching none of
        // these gets an empty menu.
        if (picture.getModel().getType() == 4) {
            actors.add(deleteButton);
        } else if (picture.getModel().isFeatured() || picture.getModel().isSelected() || picture.getModel().isCustom()) {
            if (picture.getModel().isSelected() || picture.getModel().isFeatured()) {
                actors.add(startAgainButton);
            }
            if (picture.getModel().isCustom()) {
                actors.add(deleteButton);
            } else {
                actors.add(burnButton);
            }
        }

        defaults().height(cellHeight).width(cellWidth);
        for (int i = 0; i < actors.size; i++) {
            add(actors.get(i)).row();
        }
        // Height grows with the buttons: two buttons with a cell height of 80 give 160.
        setHeight(actors.size * cellHeight);
        setWidth(cellWidth);
    }

    static PictureActor getPicture(PictureMenu menu) {
        return menu.picture;
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            if (current != null) current.setVisible(false);
            current = this;
        }
        super.setVisible(visible);
    }
}
