/*
 * Layout group that shows a centred, auto-scaled "event over" label filling its bounds, with an
 * orange time-left image placed relative to that label by an AlignedPositionLayout. Width and
 * height of the image both come from percentHeight(1), so it is a square whose side equals the
 * reference height. The layout is created in show, and sizeChanged reapplies it once it exists.
 */
package ui.event;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.utils.Align;
import com.galratec.sandbox.actors.SmoothLabel;
import com.galratec.sandbox.tools.Translations;

import layout.AlignedPositionLayout;
import layout.AutoFontScaleLayout;
import layout.LayoutBounds;
import layout.LayoutGroup;

public class EventOverBanner extends LayoutGroup {

    private final Skin skin;
    private AlignedPositionLayout countdown;

    public EventOverBanner(Skin skin){
        this.skin = skin;
    }

    @Override
    protected void show() {
        Image background = new Image(skin.getDrawable("time_left_orange"));
        SmoothLabel label = new SmoothLabel(Translations.get("EVENT_OVER"), skin, "orange");
        label.setAlignment(Align.center);

        addLayoutActor(label, new AutoFontScaleLayout(label, new LayoutBounds(0, 0, 1, 1)));

        // Both dimensions use percentHeight(1f), so the image is sized as a square taken from
        // height, not width.
        countdown = (AlignedPositionLayout) new AlignedPositionLayout(background, label).setWidth(Value.percentHeight(1f)).setHeight(Value.percentHeight(1f));
        // The image is added with plain addActor, so its placement comes only from the countdown
        // layout applied in sizeChanged.
        addActor(background);
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();

        // The layout is null until show has run, so resizes before that are ignored.
        if(countdown!=null)
            countdown.onActor(this);

    }
}
