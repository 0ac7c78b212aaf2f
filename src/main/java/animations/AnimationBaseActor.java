/*
 * Builds a scene2d group that shows a phone picture with demo content drawn over it, as the shared
 * base for the looping tutorial animations. The constructor takes the atlas from the current
 * session and then calls buildActors, so subclass overrides of buildActors run before the
 * subclass's own field initializers. Subclass fields set there must therefore have no initializer,
 * or Java would overwrite them afterwards. Each subclass creates its images through the create*
 * helpers into contentGroup. It drives them from animate, stopAnimations and reset. sizeChanged
 * keeps contentGroup matched to the area the phone picture actually draws.
 */
package animations;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;

import app.attrs.AppGame;

import layout.LayoutGroup;
import layout.PositionLayout;
import layout.SizeLayout;

public class AnimationBaseActor extends LayoutGroup {

    /**
     * Holds every overlay actor, so all percentage layouts for content are measured against the
     * drawn phone screen, not this whole actor.
     */
    final LayoutGroup contentGroup = new LayoutGroup();
    /**
     * Base duration in seconds; subclasses multiply it, e.g. speed * 0.3f gives 0.6 s per hand
     * move with the default of 2.
     */
    float speed = 2f;
    Image phoneImage;
    final TextureAtlas atlas;

    public AnimationBaseActor() {
        atlas = AppGame.getCurrentSession().getAtlas();
        buildActors();
    }

    public void animate() {
    }

    protected void buildActors() {
        createPhoneImage();
        // Added after the phone image, so the content draws on top of it.
        addActor(contentGroup);
    }

    protected Actor createPhoneImage() {
        phoneImage = new Image(atlas.findRegion("phone"));
        phoneImage.setScaling(Scaling.fit);
        // Align value 1 is centre, so the fitted picture sits in the middle of this group when the
        // aspect ratios differ.
        phoneImage.setAlign(1);

        // The phone image fills the whole group; Scaling.fit then decides the smaller rectangle it
        // really draws in.
        addLayoutActor(phoneImage, new SizeLayout(phoneImage)
                .setWidth(Value.percentWidth(1))
                .setHeight(Value.percentHeight(1)));
        return phoneImage;
    }

    protected Image createBottomImage(String region) {
        Image result = new Image(atlas.findRegion(region));
        result.setName("bottom");
        // A strip 76% wide and 9% high, placed 13% from the left and 7% from the bottom of the
        // content group.
        contentGroup.addLayoutActor(result, new PositionLayout(result)
                .setWidth(Value.percentWidth(0.76f))
                .setHeight(Value.percentHeight(0.09f))
                .setX(Value.percentWidth(0.13f))
                .setY(Value.percentHeight(0.07f)));
        return result;
    }

    protected Image createHandImage() {
        Image result = new Image(atlas.findRegion("hand"));
        result.setScaling(Scaling.fit);
        result.setAlign(1);
        result.setName("hand");
        // The hand gets only a size (40% by 40%); its position is set by each subclass's reset and
        // then animated.
        contentGroup.addLayoutActor(result, new SizeLayout(result)
                .setWidth(Value.percentWidth(0.4f))
                .setHeight(Value.percentHeight(0.4f)));
        return result;

    }

    protected Image createHeartImage(String region) {
        Image result = new Image(atlas.findRegion(region));
        result.setScaling(Scaling.fit);
        result.setAlign(1);
        result.setName("heart");
        // Width and height both use percentWidth(0.7f), so the heart area is square. Alignment 1
        // centres it on the point at 50% across and 45% up.
        contentGroup.addLayoutActor(result, new PositionLayout(result)
                .setWidth(Value.percentWidth(0.7f))
                .setHeight(Value.percentWidth(0.7f))
                .setX(Value.percentWidth(0.5f))
                .setY(Value.percentHeight(0.45f))
                .setAlignment(1));
        return result;
    }

    protected Image createTopImage(String region) {
        Image result = new Image(atlas.findRegion(region));
        result.setName("top");
        contentGroup.addLayoutActor(result, new PositionLayout(result)
                .setWidth(Value.percentWidth(0.76f))
                .setHeight(Value.percentHeight(0.09f))
                .setX(Value.percentWidth(0.12f))
                .setY(Value.percentHeight(0.74f)));
        return result;
    }

    /**
     * Swaps only the drawable, keeping the image's layout, name and position, so animations can
     * change a stage without rebuilding actors.
     */
    protected void setImageRegion(Image image, String region) {
        image.setDrawable(new TextureRegionDrawable(atlas.findRegion(region)));
    }

    public void stopAnimations() {
        // empty
    }

    @Override
    public void reset() {
        // empty
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // Validate first so getImageX and the other image bounds reflect the new size before
        // contentGroup is moved onto them.
        phoneImage.validate();
        contentGroup.setBounds(phoneImage.getImageX(), phoneImage.getImageY(), phoneImage.getImageWidth(), phoneImage.getImageHeight());
    }
}
