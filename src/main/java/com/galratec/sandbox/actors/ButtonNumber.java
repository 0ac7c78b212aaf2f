/*
 * Wraps a button in a group with a small count badge laid on top, using a StyledButton whose skin
 * style is the lowercased TYPE name. Giving the group a size runs sizeChanged, then setUp, then
 * setCount, then onCountChange. That chain sizes the main button to the group and places the badge
 * and scales its font according to the TYPE. The badge shows the formatted count and is hidden
 * when the count is zero or less, unless infinity is set.
 */
package com.galratec.sandbox.actors;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Align;
import com.galratec.sandbox.Utils.TextScaleUtils;

import java.util.Locale;

import app.attrs.AppGame;

//creat button and attach a number
public class ButtonNumber extends Group
{

    Button                 main;
    TYPE                   type;
    StyledButton            countButton;
    private final GlyphLayout glyphLayout;
    int                    count;
    private boolean        infinity;

    public enum TYPE
    {
        CIRCLE, ELLIPSE, CIRCLE_TOP_RIGHT;

    }

    public ButtonNumber(Button main, int count, TYPE type)
    {
        super();
        this.main          = main;
        this.type           = type;


        // The style name is the enum name in lowercase, e.g. CIRCLE_TOP_RIGHT uses
        // "circle_top_right".
        this.countButton         = new StyledButton("", AppGame.getCurrentSession().getSkin(),type.toString().toLowerCase(Locale.ENGLISH) );
        glyphLayout        = new GlyphLayout();

        addActor(this.main);
        addActor(countButton);

        // Only stored here; the badge gets its layout and text on the first setCount, which setUp
        // triggers once the group has a size.
        this.count = count;
    }

    public Button getButton() {
        return main;
    }

    public int getCount() {
        return count;
    }

    public boolean isInfinity() {
        return infinity;
    }


    public void onCountChange()
    {

        // With zero width the geometry is skipped, but the text, touchability and visibility below
        // are still updated.
        if(getWidth() > 0)
        {
            if(type == TYPE.ELLIPSE)
            {
                // ELLIPSE: at width 100 the badge is 90x30 at (5, -10), centred and hanging a
                // third of its height below the bottom edge.
                countButton.setWidth(getWidth() * 0.9f);
                countButton.setHeight(countButton.getWidth() / 3);
                countButton.setPosition((getWidth() - countButton.getWidth()) / 2, -countButton.getHeight() / 3);
                TextScaleUtils.fitScaleToHeight(AppGame.getCurrentSession().getSkin().getFont("small-font"), countButton.getHeight() * 0.8f);
                countButton.updateLayout();
            }else  if(type == TYPE.CIRCLE_TOP_RIGHT)
            {
                // CIRCLE_TOP_RIGHT: at width 100 the badge is 15x15 centred on (7.5, height), so
                // it straddles the top edge.
                countButton.setSize(getWidth() * 0.15f, getWidth()* 0.15f);
                countButton.setPosition(getWidth() * 0.075f, getHeight(), Align.center);
                // "123" is the sample text measured, so three-digit counts fit within 80% of the
                // badge width and 60% of its height.
                TextScaleUtils.fitScaleToBox(AppGame.getCurrentSession().getSkin().getFont("small-font"), countButton.getWidth() * 0.8f, countButton.getHeight() * 0.6f, "123");
                countButton.updateLayout();
            } else
               {
                // CIRCLE, the default: a square half the group's width, placed in the bottom-right
                // corner.
                countButton.setSize(getWidth() * 0.5f, getWidth()* 0.5f);
                countButton.setPosition(getWidth() - countButton.getWidth(), 0);
                TextScaleUtils.fitScaleToBox(AppGame.getCurrentSession().getSkin().getFont("small-font"), countButton.getWidth() * 0.8f, countButton.getHeight() * 0.6f, "123");
                countButton.updateLayout();
            }
        }


        // The badge ignores touches so taps fall through to the main button, and toFront keeps it
        // drawn above that button.
        countButton.setTouchable(Touchable.disabled);
        countButton.toFront();
        countButton.invalidate();
        countButton.setText(TextScaleUtils.formatCount(count));

        // With infinity set, visibility is left as it was instead of following the count.
        if(!infinity)
            countButton.setVisible(count > 0);
    }

    public void setCount(int count)
    {
        this.count = count;
        onCountChange();
    }

    /**
     * The new value only takes effect on the next onCountChange.
     */
    public void setInfinity(boolean infinity) {
        this.infinity = infinity;
    }

    protected void setUp()
    {
        // Skipped until both dimensions are positive, so a zero-size group leaves the children
        // untouched.
        if(getWidth() <= 0 || getHeight() <= 0)
            return;
        main.setSize(getWidth(), getHeight());
        main.setPosition(0, 0);

        setCount(count);
    }

    @Override
    protected void sizeChanged()
    {
        super.sizeChanged();
        setUp();
    }


}
