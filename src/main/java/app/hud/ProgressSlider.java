/*
 * Draws a progress bar whose child named "knob" grows with value/max, with a child named "counter"
 * (a ProgressCounter) showing "value/max" at the knob's right end. Both children are looked up by
 * name, so they must be added with those names for anything to update.
 */
package app.hud;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;

import layout.LayoutGroup;

class ProgressSlider extends LayoutGroup {

    private float minValue;
    private float maxValue;
    private float value = 0;
    public ProgressSlider(float min, float max)
    {
        minValue = min;
        maxValue = max;
    }

    public void setValue(float newValue)
    {
        // The value is clamped to [min, max], and layout is recomputed at once instead of waiting
        // for a resize.
        value = MathUtils.clamp(newValue, minValue, maxValue);
        sizeChanged();
    }

    @Override
    protected void sizeChanged()
    {
        super.sizeChanged();
        Actor knob = findActor("knob");
        if(knob != null)
        {
            if(maxValue != 0)
            {
                // The margin is 1% of the width on each side. For example, with a width of 500, a
                // value of 30 and a max of 100, the knob is 490 × 0.3 = 147 wide; a value of 1
                // gives 4.9, raised to the 32 minimum. The knob is 80% tall, starting 10% up.
                float xOffset = getWidth() * 0.01f;
                float width = Math.max((getWidth() - xOffset * 2) * value / maxValue, 32);

                knob.setSize(width, getHeight() * 0.8f);
                knob.setPosition(xOffset, getHeight() * 0.1f);
                ProgressCounter progressCounter = (ProgressCounter)findActor("counter");
                if(progressCounter != null)
                {
                    // Values are truncated by the int casts, so 2.7 of 10 shows as "2/10". The
                    // counter's centre is placed on the knob's right edge.
                    progressCounter.setText(String.format("%d/%d", (int)value, (int)maxValue));
                    progressCounter.setX(knob.getX(Align.right), Align.center);
                }
            }

            // With a max of 0 the size is left as it was, but visibility is still updated; a value
            // of zero hides the knob despite the 32 minimum width.
            knob.setVisible(value > 0);
        }
    }
}
