/*
 * Dismissable view that adds a parameterless show method.
 */
package app.sdk;

public interface ShowableOverlay extends DismissableView
{
    void show();
}
