package com.galratec.sandbox.actors;

/**
 * Base for buttons whose ConfirmDialog super constructor always receives null.
 */
public abstract class AbstractButtonBase extends ConfirmDialog {

    protected AbstractButtonBase() {
        super(null);
    }

}
