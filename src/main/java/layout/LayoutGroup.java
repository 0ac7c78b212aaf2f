/*
 * A scene2d group that keeps one ActorCallback layout per child and runs all of them against
 * itself whenever its size changes. The first draw calls the show hook once. Any draw after a
 * layout was added reruns every layout before children are drawn. So subclasses can add children
 * at any time and have them placed on the next frame.
 */
package layout;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.HashMap;

import app.sdk.ActorCallback;

/**
 * group that layouts its actors
 */
public class LayoutGroup extends Group {
    /**
     * Raw map from child actor to its ActorCallback layout; HashMap iteration gives layoutAll no
     * fixed order, so one layout should not rely on another having run first.
     */
    HashMap layouts = new HashMap();
    protected boolean needsLayout = true;
    protected boolean ready = false;

    /**
     * on draw, triggers init and relayout
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The show hook runs lazily on the first draw rather than in the constructor.
        if (!ready) {
            show();
            ready = true;
        }
        // Set by addLayoutActor, so a child added after the last resize is still placed before it
        // is first drawn.
        if (needsLayout) {
            sizeChanged();
        }
        super.draw(batch, parentAlpha);
    }

    protected ActorCallback getLayout(Actor actor) {
        return (ActorCallback) layouts.get(actor);
    }

    protected void layoutAll() {
        for (Object k : layouts.values())
            ((ActorCallback)k).onActor(this);
    }

    public boolean isReady() { return ready; }
    
    /**
     * Dropping the layout too keeps layoutAll from placing an actor that is no longer a child.
     */
    @Override
    public boolean removeActor(Actor actor) {
        layouts.remove(actor);
        return super.removeActor(actor);
    }

    /**
     * Clearing ready makes the next draw call show again.
     */
    public void reset() {
        ready = false;
        clear();
    }

    /**
     * The child is added before its layout is stored; the layout itself only runs on the next draw
     * or resize.
     */
    public void addLayoutActor(Actor actor, ActorCallback layout) {
        addActor(actor);
        putLayout(actor, layout);
        needsLayout = true;
    }

    public void putLayout(Actor actor, ActorCallback layout) {
        layouts.put(actor, layout);
    }

    /**
     * Override me to setup your layout ...
     */
    protected void show() {
    }

    /**
     * libGDX calls this whenever the group's size changes, so each resize reruns every layout; the
     * flag is cleared so draw does not repeat the work.
     */
    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        layoutAll();
        needsLayout = false;
    }

}
