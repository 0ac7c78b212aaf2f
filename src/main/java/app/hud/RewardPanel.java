/*
 * Shows the finished picture loaded from the descriptor's existing file. For a hidden picture it
 * also adds confetti, whose delayed action sweeps a translucent shine across the picture. The
 * texture belongs to this panel and is disposed when the panel leaves the stage.
 */
package app.hud;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.galratec.sandbox.actors.ConfettiActor;

import app.gallery.ImageItem;
import layout.LayoutGroup;
import layout.Layouts;
import layout.PositionLayout;

public class RewardPanel extends LayoutGroup {

    private Image image;
    private final ImageItem gameState;
    private final ConfettiActor character;
    private final TextureAtlas atlas;
    private Texture texture;

    public RewardPanel(ImageItem gameState, ConfettiActor character, TextureAtlas atlas)
    {
        this.gameState = gameState;
        this.character = character;
        this.atlas = atlas;
    }

    /**
     * Runs from the character's delayed action and reads the image's bounds; it adds no shine
     * when show() created no image.
     */
    private void addShineEffect()
    {
        if (image == null)
        {
            return;
        }
        Actor shineEffect = new Image(atlas.findRegion("shine_rectangle"));
        shineEffect.getColor().a = 0.4f;

        shineEffect.setSize(image.getWidth(), image.getHeight());
        // The shine's centre starts at the image's top-left corner and moves by the image's size
        // over 1s, so it ends on the bottom-right corner; its alpha is 0.4.
        shineEffect.setPosition(image.getX(), image.getY(Align.top), Align.center);
        shineEffect.addAction(Actions.moveBy(image.getWidth(), -image.getHeight(), 1.0f));

        addActor(shineEffect);
    }

    private void showCharacter()
    {
        // The confetti is scaled 5x with zero bursts.
        character.setScale(5.0f);
        character.setBurstCount(0);
        character.moveEmitters(0, 180);
        // The shine runs 0.5s after the confetti starts acting, by which time addImageFromFile has
        // normally created the image.
        character.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(this::addShineEffect)));
        addLayoutActor(character,
                new PositionLayout(character)
                        .setWidth(Value.percentWidth(1.0f))
                        .setHeight(Value.percentHeight(1.0f))
                        .setX(Value.percentWidth(0.5f))
                        .setY(Value.percentHeight(0.5f)));
    }

    private void addImageFromFile()
    {
        // The texture guard stops a repeated show() from loading the file twice; if there is no
        // existing file, no image is created.
        if(texture == null)
        {
            FileHandle file = gameState.getDescriptor().files.getExistingFile();
            if (file != null)
            {
                texture = new Texture(file);
                image = new Image(texture);
                image.setScaling(Scaling.fit);
                addLayoutActor(image, Layouts.fillParent(image));
            }
        }
    }

    @Override
    protected void setStage(Stage stage)
    {
        super.setStage(stage);
        // super.setStage runs first; the texture is then disposed and nulled on removal, so a
        // later show() loads it again.
        if(stage == null && texture != null)
        {
            texture.dispose();
            texture = null;
        }
    }

    @Override
    protected void show()
    {
        super.show();
        // The confetti is added before the picture, so it is drawn behind it.
        if(gameState.isHidden())
        {
            showCharacter();
        }
        addImageFromFile();
    }

}
