/*
 * Animatable Float property that sets the alpha of every direct child of a ViewGroup at once,
 * keeping the last value in the ViewTags.CHILDREN_ALPHA tag so reads return it, or 1.0 when never
 * set.
 */
package view.animation;

import android.util.Property;
import android.view.ViewGroup;

import resources.ViewTags;

public class ChildrenAlphaProperty extends Property {

    public static final Property CHILDREN_ALPHA = new ChildrenAlphaProperty("childrenAlpha");

    private ChildrenAlphaProperty(String name) {
        super(Float.class, name);
    }

    public Float getChildrenAlpha(ViewGroup viewGroup) {
        Float alpha = (Float) viewGroup.getTag(ViewTags.CHILDREN_ALPHA);
        return alpha != null ? alpha : Float.valueOf(1.0f);
    }

    public void setChildrenAlpha(ViewGroup viewGroup, Float alpha) {
        // Unboxing throws on a null value before the tag or any child is touched.
        float value = alpha;
        viewGroup.setTag(ViewTags.CHILDREN_ALPHA, alpha);
        int count = viewGroup.getChildCount();
        // Only current direct children change; views added later keep their own alpha.
        for (int i = 0; i < count; ++i) {
            viewGroup.getChildAt(i).setAlpha(value);
        }
    }

    @Override
    public Object get(Object object) {
        return this.getChildrenAlpha((ViewGroup) object);
    }

    @Override
    public void set(Object object, Object value) {
        this.setChildrenAlpha((ViewGroup) object, (Float) value);
    }
}
