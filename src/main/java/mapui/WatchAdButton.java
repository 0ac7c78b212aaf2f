package mapui;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.galratec.sandbox.actors.SmoothLabel;
import com.galratec.sandbox.tools.Translations;

import layout.AutoFontScaleLayout;
import layout.LayoutBounds;
import layout.LayoutGroup;
import layout.Layouts;
import layout.PositionLayout;

/**
 * Builds a watch-ad button face from a background filling the button, a localized watch label, an
 * ads icon and a count-over-limit label, each placed at fixed fractions of the button's bounds.
 * count and limit are fixed at construction, so the shown count changes only when a new button is
 * built. playFadeAnimation flashes an overlay over the button for one second and then removes it.
 */
public class WatchAdButton extends LayoutGroup {

    private final Skin skin;
    private final int count,limit;

    public WatchAdButton(Skin skin, int count, int limit) {
        this.skin = skin;
        this.count=count;
        this.limit=limit;
    }

    public void playFadeAnimation() {
        // The overlay takes the button's size at call time and does not follow later resizes. It
        // starts invisible, fades in over 0.5 s, fades out over 0.5 s and then removes itself.
        Image overlay = new Image(skin.getDrawable("button"));
        overlay.setSize(getWidth(), getHeight());
        addActor(overlay);
        overlay.addAction(
                Actions.sequence(
                        Actions.fadeOut(0f),
                        Actions.fadeIn(0.5f),
                        Actions.fadeOut(0.5f),
                        Actions.removeActor()
                )
        );
    }

    @Override
    protected void show() {
        //set background
        Image buttonBg = new Image(skin.getDrawable("watch_ad_button"));
        addLayoutActor(buttonBg,Layouts.fillParent(buttonBg));

        //set label
        Label watch = new SmoothLabel(Translations.get("BUY_COINS_DIALOG_WATCH"),skin,"light");
        watch.setAlignment(Align.center);
        addLayoutActor(watch,new AutoFontScaleLayout(watch,new LayoutBounds(0.08f,0.3f,0.35f,0.4f)));

        //set ads icon
        Image adsIcon = new Image(skin.getDrawable("icon_ads"));
        adsIcon.setScaling(Scaling.fit);
        addLayoutActor(adsIcon,new PositionLayout(adsIcon,new LayoutBounds(0.5f,0.3f,0.15f,0.4f)));

        //set number of watches
        Label watchCount = new SmoothLabel(count+"/"+limit,skin,"light");
        watchCount.setAlignment(Align.center);
        addLayoutActor(watchCount,new AutoFontScaleLayout(watchCount,new LayoutBounds(0.76f,0.3f,0.19f,0.4f)));
    }
}
