/*
 * Runnable carrying a message string set through setText, which returns itself for chaining.
 */
package com.galratec.sandbox.Utils;

public abstract class MessageTask implements Runnable {

    protected String message;

    public MessageTask setText(String message) {
        this.message = message;
        return this;
    }

}
