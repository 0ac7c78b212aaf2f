/*
 * Returns a TutorialScreen for the card at index 0 while the "imageOpened" preference is false or
 * missing; every other case goes to the base factory.
 */
package app.tutorial2;

import app.ui.ActorFactory;
import app.ui.BaseCardActor;

import app.attrs.AppGame;

import app.sdk.DataStore;

import app.picture.PictureEntry;

public class TutorialScreenFactory extends ActorFactory {
    @Override
    public BaseCardActor create(int index, DataStore store, PictureEntry entry) {
        // A missing preference counts as false, so the tutorial also shows the first time the app
        // runs.
        boolean imageOpened = AppGame.getInstance().getPrefs().getBoolean("imageOpened", false);
        if (!imageOpened && index == 0) {
            return new TutorialScreen(index, store, entry);
        }
        return super.create(index, store, entry);
    }
}
