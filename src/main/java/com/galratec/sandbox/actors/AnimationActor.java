/*
 * Shows a descriptor either as a playing animation or as a static texture drawn over a tinted
 * button backdrop, centred in the actor's box with the image's aspect ratio kept. The constructor
 * creates the AnimationDrawer only when playLoop is true, and it loads the texture from the
 * descriptor's existing file, or from its image file when the descriptor is frozen. fitSize turns
 * the image size and a box into drawWidth/drawHeight, which draw then centres. act, setFrame and
 * setLooping reach the drawer only in ANIMATION mode. setMode falls back to IMAGE when no drawer
 * exists, and dispose releases both the drawer and the texture.
 */
package com.galratec.sandbox.actors;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Disposable;
import com.galratec.sandbox.tools.Descriptors.ADescriptor;

import app.attrs.AppGame;
import app.attrs.AppState;
import com.galratec.sandbox.actors.TimelineControl.FrameListener;

public class AnimationActor extends Actor implements Disposable
{
    public enum MODE { ANIMATION, IMAGE }

    private MODE  mode = MODE.IMAGE;
    /**
     * Null unless the constructor got playLoop = true, and null again after dispose.
     */
    private AnimationDrawer animation;
    private Texture               texture;


    private final TextureAtlas.AtlasRegion buttonRegion;
    private final ADescriptor               descriptor;
    private final float                    baseWidth;
    private final float                    baseHeight;

    private float                          drawWidth;
    private float                          drawHeight;

    public AnimationActor(ADescriptor descriptor, float width, float height, boolean playLoop)
    {
        if(playLoop)
            animation   = new AnimationDrawer(descriptor);

        buttonRegion    = AppGame.getCurrentSession().getAssets().get("skin/main.atlas", TextureAtlas.class).findRegion("btn");
        this.descriptor = descriptor;
        this.baseWidth  = width;
        this.baseHeight = height;
        if(texture == null)
        {
            FileHandle handle = descriptor.files.getExistingFile();
            if(handle != null)
            {
                texture     = new Texture(handle);
                fitSize(texture.getWidth(), texture.getHeight(), width, height);
            }

            // The frozen descriptor's image file is tried only when no existing file was found.
            if(handle == null && descriptor.isFrozen())
            {
                handle      = descriptor.getImageFile();
                if(handle != null)
                {
                    texture     = new Texture(handle);
                    fitSize(texture.getWidth(), texture.getHeight(), width, height);
                }
            }

        }
        // Actor.setSize calls sizeChanged when the size actually changes, which refits any loaded
        // texture to this same width and height.
        setSize(width, height);
    }


    // Fits the image aspect ratio into the given box
    private void fitSize(float imgW, float imgH, float w, float h)
    {
        // The box is filled by width first and shrunk to the height when too tall. Image 200x100
        // in an 80x60 box gives ratio 0.5 and 80x40, which fits. Image 100x200 in the same box
        // gives ratio 2 and height 160 > 60, so the result becomes 30x60.
        float    ratio  = (float) imgH / (float) imgW;
        this.drawWidth  = w;
        this.drawHeight = drawWidth * ratio;
        if(h < drawHeight)
        {
            this.drawHeight = h;

            this.drawWidth  = this.drawHeight / ratio;
            this.drawHeight = this.drawWidth * ratio;
        }
    }

    @Override
    public void act(float delta)
    {
        if (mode == MODE.ANIMATION && animation != null)
            animation.act(delta);
    }


    public MODE getMode()
    {
        return mode;
    }
    /**
     * The history's size, returned as a float.
     */
    public float getDisplayValue()
    {
        return descriptor.getHistory().size;
    }

    @Override
    public void dispose()
    {
        if(animation != null)
        {
            animation.dispose();
            animation   = null;
        }
        if(texture != null)
        {
            texture.dispose();
            texture = null;
        }
    }


    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        // drawWidth/drawHeight can be smaller than the actor, so drawing starts at the centre
        // minus half the fitted size.
        float cx = getX() + getWidth() / 2f;
        float cy = getY() + getHeight() / 2f;

        float x = cx - drawWidth / 2f;
        float y = cy - drawHeight / 2f;


        if (mode == MODE.ANIMATION && animation != null)
        {

            // Resets any tint left on the batch so the animation frames draw in their own colours.
            batch.setColor(Color.WHITE);

            animation.setBounds(x, y, drawWidth, drawHeight);

            animation.draw(batch, 1);

        } else if(mode == MODE.IMAGE)
        {
            // The button region is drawn tinted with the shadow colour as a backdrop, then the
            // colour is reset so the texture is not tinted.
            batch.setColor(AppState.shadowColor);

            batch.draw(buttonRegion, x, y, drawWidth, drawHeight);
            batch.setColor(Color.WHITE);

            // With no texture yet, the file is loaded here and fitted to the base size. The
            // texture is first drawn on the next frame, because this branch does not draw it.
            if (texture == null)
            {
                FileHandle handle = descriptor.files.getExistingFile();
                if(handle != null)
                {
                    texture     = new Texture(handle);
                    fitSize(texture.getWidth(), texture.getHeight(), baseWidth, baseHeight);
                }
            } else batch.draw(texture, x, y, drawWidth, drawHeight);

        }
    }
    public void reloadTexture()
    {
        // The old texture is disposed before a new one is created so its GPU memory is released.
        // The lookup order matches the constructor, but fitting uses the base size rather than the
        // current actor size.
        if(texture != null)
        {
            texture.dispose();
            texture = null;
        }
        FileHandle handle = descriptor.files.getExistingFile();
        if(handle != null)
        {

            texture     = new Texture(handle);
            fitSize(texture.getWidth(), texture.getHeight(), baseWidth, baseHeight);
        }
        else if(descriptor.isFrozen())
        {
            handle = descriptor.getImageFile();
            if(handle != null)
            {
                texture     = new Texture(handle);
                fitSize(texture.getWidth(), texture.getHeight(), baseWidth, baseHeight);
            }
        }
    }

    public void setFrame(float index)
    {
        if (mode == MODE.ANIMATION && animation != null)
        {
            // A fractional frame index is truncated toward zero.
            animation.revealUpTo((int) index);
        }
    }
    public void setMode(MODE mode)
    {
        // ANIMATION is only possible when a drawer exists, so a request for it without one leaves
        // the actor in IMAGE mode.
        if(mode == MODE.ANIMATION && animation == null)
            this.mode   = MODE.IMAGE;
        else this.mode  = mode;
    }

    public void setAnimationConfig(FrameListener action)
    {
        if(animation != null)
            animation.setListener(action);
    }

    public void setLooping(boolean playLoop)
    {
        if (mode == MODE.ANIMATION && animation != null)
        {
            animation.setPaused(playLoop);
        }
    }

    @Override
    public void sizeChanged()
    {
        super.sizeChanged();
        // Without a texture, drawWidth/drawHeight keep their last values, which are 0 before any
        // fit.
        if(texture != null)
            fitSize(texture.getWidth(), texture.getHeight(), getWidth(), getHeight());
    }

}
