/*
 * A picture card that puts an animated tutorial on top of itself: a hand image fades in and out
 * over a frame animation. The constructor queues the tutorial atlas for loading, and act polls the
 * loader every frame; once loading ends, act fetches the atlas and calls showTutorial a single
 * time. That order matters because createHand reads the atlas field. The hand's action loops
 * forever: fade in, a slide sequence that restarts the animation, a pause, fade out and a longer
 * pause.
 */
package app.tutorial2;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.galratec.sandbox.actors.PictureActor;
import com.galratec.sandbox.actors.FrameAnimationActor;

import java.util.Comparator;

import app.attrs.AppGame;

import app.sdk.DataStore;

import app.picture.PictureEntry;

import app.tutorial3.AssetQueue;

import transition.SlideTransitions;

public class TutorialScreen extends PictureActor {
    private final AssetQueue assetLoader;
    private TextureAtlas atlas = null;
    private boolean tutorialShown;

    public TutorialScreen(int index, DataStore dataStore, PictureEntry entry) {
        super(index, dataStore, entry);
        assetLoader = new AssetQueue(AppGame.getCurrentSession().getAssets());
        assetLoader.add("img/tutorial.atlas", TextureAtlas.class);
        // Loading finishes later; act checks isFinished each frame instead of blocking here.
        assetLoader.loadAll();
    }

    private Image createHand() {
        Image handImage = new Image(this.atlas.findRegion("hand"));
        handImage.setScaling(Scaling.fit);
        handImage.setName("hand");
        this.addActor(handImage);
        // The hand is half the card's size, placed near the bottom: a 400x600 card gives a 200x300
        // hand at (144, 18).
        handImage.setWidth(getWidth() * 0.5f);
        handImage.setHeight(getHeight() * 0.5f);
        handImage.setPosition(getWidth() * 0.36f, getHeight() * 0.03f);
        return handImage;
    }

    private FrameAnimationActor createRegionActor() {
        TextureAtlas animationAtlas = AppGame.getCurrentSession().getAnimationAtlas();
        // Sorts the session's shared atlas region list in place by name, so frames play in name
        // order and the session atlas keeps that order afterwards.
        animationAtlas.getRegions().sort((Comparator<TextureAtlas.AtlasRegion>) (r1, r2) -> r1.name.compareTo(r2.name));

        TextureAtlas.AtlasRegion[] regions = (TextureAtlas.AtlasRegion[]) animationAtlas.getRegions().toArray(TextureAtlas.AtlasRegion.class);

        FrameAnimationActor animationActor = new FrameAnimationActor(regions, false);
        animationActor.setLooping(false);
        this.addActor(animationActor);
        animationActor.setWidth(getWidth() * 0.5f);
        animationActor.setHeight(getHeight() * 0.5f);
        // Alignment 1 is libGDX's Align.center, so the animation's centre sits on the card's
        // centre.
        animationActor.setPosition(getWidth() * 0.5f, getHeight() * 0.5f, 1);
        // Touch is off so taps pass through the animation to the card beneath.
        animationActor.setTouchable(Touchable.disabled);
        return animationActor;
    }

    private void showTutorial() {
        // Set first so later act calls do not build the hand and animation a second time.
        tutorialShown = true;

        FrameAnimationActor animationActor = this.createRegionActor();
        Actor handActor = this.createHand();

        // A parallel holding one action acts like a single 0.3-second fade-in.
        ParallelAction handPressAction = Actions.parallel(Actions.fadeIn(0.3f));
        handActor.addAction(Actions.forever(Actions.sequence(
                handPressAction,

                SlideTransitions.createSlideSequence(Actions.run(animationActor::reset)),

                Actions.delay(0.6f),

                Actions.parallel(Actions.fadeOut(0.75f)),
                Actions.delay(1.5f))
        ));
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // start the tutorial once the atlas has finished loading
        if (assetLoader.isFinished() && !tutorialShown) {
            // Uses the same path and type as the queued load, so the atlas is ready here.
            atlas = (TextureAtlas) AppGame.getCurrentSession().getAssets().get("img/tutorial.atlas", TextureAtlas.class);

            this.showTutorial();
        }
    }
}
