package com.galratec.sandbox.actors;

/**
 * Base for buttons whose Dialog2 super constructor always receives null.
 */
public abstract class AbstractButtonBase extends Dialog2 {

    protected AbstractButtonBase() {
        super(null);
    }

}
