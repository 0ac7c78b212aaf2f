/*
 * Picks the small corner badge for a picture card from the entry's type, its selected, hidden and
 * locked flags, the restricted app state and the settings tier. createFor is the only public entry
 * point. Each branch builds an Image from the current session's skin, icon atlas or special atlas
 * and passes it to wrapScaled, which pairs the actor with a PositionLayout. A null result means no
 * badge, and PictureActor.setUp then adds nothing.
 */
package app.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;

import com.galratec.sandbox.actors.ActorPair;

import app.attrs.AppGame;
import app.attrs.AppServices;
import app.attrs.AppState;
import app.picture.PictureEntry;

import layout.LayoutBounds;
import layout.LayoutGroup;
import layout.Layouts;
import layout.PositionLayout;

public abstract class BadgeFactory {

    public static ActorPair createFor(PictureEntry model) {
        // The checks run in order. A selected type-5 entry gets the mystery icon even when hidden,
        // and a hidden entry in restricted state gets the heart before the locked flag is looked
        // at.
        if (model.getType() == 5 && model.isSelected()) {
            return wrapScaled(mysteryIcon(), 1f, 1f);
        }

        if (model.isHidden() && AppState.isRestricted()) {
            return wrapScaled(premiumHeartIcon(), 1f, 1f);
        }

        if (model.isHidden()) {
            if (model.isLocked()) {
                return unlockBadge();
            } else {
                return lockBadge();
            }
        }

        // An entry that is neither a selected type 5 nor hidden gets no badge.
        return null;
    }

    private static ActorPair wrapScaled(Actor actor, float width, float height) {
        // x is set to 1 - width, so x plus width is always 1. A 1.5 badge starts at x = -0.5 and a
        // 1.3 badge at x = -0.3, and both end at the same right edge.
        LayoutBounds bounds = new LayoutBounds(1f - width, 0f, width, height);
        return new ActorPair(actor, new PositionLayout(actor, bounds));
    }

    private static ActorPair unlockBadge() {
        // A tier outside 0 to 2 falls through to null, which leaves the card without a badge.
        switch (getTier()) {
            case 0:
            case 1: {
                Image img = new Image(AppGame.getCurrentSession().getSkin().getDrawable("coins_bought"));
                img.setScaling(Scaling.fit);
                return wrapScaled(img, 1.5f, 1.5f);
            }

            case 2: {
                Image img = new Image(AppGame.getCurrentSession().getIconAtlas().findRegion("icon_unlock"));
                img.setScaling(Scaling.fit);
                return wrapScaled(img, 1.3f, 1.3f);
            }
        }
        return null;
    }

    private static int getTier() {
        return AppServices.settings.getTier();
    }

    private static ActorPair lockBadge() {
        switch (getTier()) {
            case 0: {
                Image img = new Image(AppGame.getCurrentSession().getSkin().getDrawable("coins"));
                img.setScaling(Scaling.fit);
                return wrapScaled(img, 1.5f, 1.5f);
            }
            case 1: {
                // Tier 1 stacks a tinted background that fills the group under the ads icon. The
                // icon is inset by 0.16 on each side, and 0.16 + 0.68 + 0.16 = 1 keeps it centred.
                LayoutGroup group = new LayoutGroup();
                Image bg = new Image(AppGame.getCurrentSession().getIconAtlas().findRegion("icon_background"));
                bg.setColor(Color.valueOf("00aaff"));
                group.addLayoutActor(bg, Layouts.fillParent(bg));

                Image img = new Image(AppGame.getCurrentSession().getIconAtlas().findRegion("icon_ads"));
                group.addLayoutActor(img, new PositionLayout(img, new LayoutBounds(0.16f, 0.16f, 0.68f, 0.68f)));
                return wrapScaled(group, 1.3f, 1.3f);
            }

            case 2: {
                Image img = new Image(AppGame.getCurrentSession().getIconAtlas().findRegion("icon_lock"));
                img.setScaling(Scaling.fit);
                return wrapScaled(img, 1.3f, 1.3f);
            }
        }
        return null;
    }

    private static Actor premiumHeartIcon() {
        Image img = new Image(AppGame.getCurrentSession().getSkin().getDrawable("heart_blank"));
        img.setScaling(Scaling.fit);
        img.setColor(AppGame.getCurrentSession().getSkin().getColor("premium_heart"));
        return img;
    }

    private static Actor mysteryIcon() {
        TextureAtlas atlas = AppGame.getCurrentSession().getAssets().get("img/special_image.atlas", TextureAtlas.class);
        Image img = new Image(atlas.findRegion("icon_mystery"));
        img.setScaling(Scaling.fit);
        return img;
    }
}
