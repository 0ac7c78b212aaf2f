/*
 * Picks the card actor for a picture entry: unfinished premium pictures get a PictureSlot, and
 * every other entry gets a PictureActor.
 */
package app.ui;

import com.galratec.sandbox.actors.PictureActor;

import app.picture.PictureEntry;
import app.picture.PremiumPicture;
import app.sdk.DataStore;

/**
 * Simple factory
 */
public class ActorFactory {

    /**
     * Counts PictureSlots made by this factory; other actors leave it unchanged.
     */
    protected int nextIndex = 0;

    public BaseCardActor create(int index, DataStore dataLoader, PictureEntry model) {
        if (model instanceof PremiumPicture) {
           PremiumPicture premium = (PremiumPicture) model;
           if (!premium.isDone()) {
               // Post-increment means the first slot receives 0, the second 1, and so on.
               return new PictureSlot(index, dataLoader, premium, nextIndex++);
           }
        }
        return new PictureActor(index, dataLoader, model);
    }
}
