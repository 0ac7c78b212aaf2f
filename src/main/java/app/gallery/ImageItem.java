/*
 * Pairs a picture descriptor with a hidden flag and a MapController; completion is not stored here
 * but read from the controller on every isComplete call.
 */
package app.gallery;

import app.module.MapController;

import com.galratec.sandbox.tools.Descriptors.ADescriptor;

public class ImageItem {
    private final ADescriptor descriptor;
    private final boolean hidden;
    private final MapController source;

    public ImageItem(ADescriptor descriptor, boolean hidden, MapController source) {
        this.descriptor = descriptor;
        this.hidden = hidden;
        this.source = source;
    }

    public ADescriptor getDescriptor() {
        return descriptor;
    }

    public boolean isComplete() {
        return source.isComplete();
    }

    public boolean isHidden() {
        return this.hidden;
    }
}
