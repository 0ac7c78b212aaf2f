/*
 * Posts an OpenCoinsDialogEvent, then returns a new CoinsDialog on both branches of the config
 * variant check.
 */
package com.galratec.sandbox.actors;

import app.sdk.OverlayScreen;
import app.events.OpenCoinsDialogEvent;
import app.attrs.AppServices;
import eventbus.EventBus;

public class CoinsDialogFactory{
    public OverlayScreen create() {
        EventBus.post(new OpenCoinsDialogEvent());
        if(AppServices.config.getCoinsDialogVariant() != 1){
            return new CoinsDialog();
        } else {
            return new CoinsDialog();
        }
    }
}
