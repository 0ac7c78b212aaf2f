/*
 * Sets an actor's width and height from scene2d Values evaluated against the caller that runs the
 * layout, usually the parent group. A null Value keeps the actor's current dimension. It is the
 * base that the position and font layouts extend.
 */
package layout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Value;

import app.sdk.ActorCallback;

/**
 * calculates sizes 
 * 
 */
public class SizeLayout implements ActorCallback {
    /**
     * The actor this layout places; subclasses cast it to the type their constructor took.
     */
    protected Actor actor;
    protected Value width;
    protected Value height;
    
    public SizeLayout(Actor actor) {
        this.actor = actor;
    }
    
    @Override
    public void onActor(Actor callerActor) {
        // A layout run with its own actor as caller would size the actor from itself, so it logs
        // an error and stops.
        if (callerActor == getActor()) {
            Gdx.app.error("#LAYOUT", "Endless loop detected for " + getActor());
            return;
        }
        
        float width = 0,
                height = 0;
        
        if (this.width != null) {
            // Percent values scale the caller, not the actor: percentWidth(0.5) on a caller 600
            // wide gives 300.
            width = this.width.get(callerActor);
        }
        else width = this.actor.getWidth();
                
        if (this.height != null) {
            height = this.height.get(callerActor);
        }
        else height = this.actor.getHeight();
        
        // setSize is only called when a dimension differs, so an unchanged actor is not resized
        // again.
        if (this.actor.getWidth() != width || this.actor.getHeight() != height)
            this.actor.setSize(width, height);
    }
    
    public SizeLayout setHeight(Value height) {
        this.height = height;
        return this;
    }
    
    public SizeLayout setWidth(Value width) {
        this.width = width;
        return this;
    }
    
    public Actor getActor() {
        return actor;
    }
}
