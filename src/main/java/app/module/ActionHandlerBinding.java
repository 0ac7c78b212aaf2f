/*
 * Static provider helper that asks a ScreenModule to build the item action handler for a
 * MapController and passes the result through Providers.checkNotNull.
 */
package app.module;

import app.gallery.ImageItem;
import di.Provider;
import di.Providers;

public abstract class ActionHandlerBinding implements Provider<ImageItem> {
    public static ImageItem provideActionHandler(ScreenModule instance,
            MapController controller) {
        return (ImageItem) Providers.checkNotNull(instance.createItemActionHandler(controller));
    }
}
