/*
 * Builds the premium offer panel in three steps: a tinted "btnq" background stretched by
 * Layouts.fillParent, the "picture_premium_ad" image on the right, and a fixed four-line feature
 * list on the left.
 */
package ui.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import app.attrs.AppGame;

import layout.LayoutGroup;
import layout.Layouts;
import layout.PositionLayout;

public class PremiumAdScreen extends LayoutGroup {

    private void addIcon() {
        Actor icon = new Image(AppGame.getCurrentSession().getSkin().getDrawable("btnq"));
        icon.setColor(Color.valueOf("#8100db"));
        addLayoutActor(icon, Layouts.fillParent(icon));
    }

    private void addPremiumPicture() {
        Image premium = new Image(AppGame.getCurrentSession().getAtlas().findRegion("picture_premium_ad"));
        premium.setAlign(Align.bottom);
        premium.setScaling(Scaling.fit);
        // The picture spans from .55 to 1.0 of the width and the full height. Scaling.fit with
        // bottom alignment keeps its aspect ratio and anchors it to the bottom.
        addLayoutActor(premium, new PositionLayout(premium)
                .setWidth(Value.percentWidth(.45f))
                .setHeight(Value.percentHeight(1f))
                .setX(Value.percentWidth(.55f)));
    }


    private void addFeatureList() {
        String [] items = new String[] {"Premium pictures", "infinite bombs", "more rockets", "no ads"};

        OptionList list = new OptionList(items);
        // The list takes the band from .1 to .45 of the width and from .2 to .8 of the height, so
        // it stays clear of the picture that starts at .55.
        addLayoutActor(list, new PositionLayout(list)
                .setWidth(Value.percentWidth(.35f))
                .setX(Value.percentWidth(.1f))
                .setHeight(Value.percentHeight(.6f))
                .setY(Value.percentHeight(.2f)));
    }

    @Override
    protected void show() {
        addIcon();
        addPremiumPicture();
        addFeatureList();
    }
}
