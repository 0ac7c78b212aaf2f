package app.events;

/**
 * The coins dialog is about to open.
 */
public class OpenCoinsDialogEvent {
}
