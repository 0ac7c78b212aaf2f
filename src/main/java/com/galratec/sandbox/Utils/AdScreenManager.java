/*
 * Listens on the event bus and decides at each screen change whether to load an interstitial ad.
 * The three conditions each vote, and an ad loads only when the app is unrestricted and the screen
 * flag and all conditions agree; the conditions are then told an ad was shown. Rewarded-ad and
 * reset-toggle events reset every condition. A consent request is made separately whenever the
 * special offer is available.
 */
package com.galratec.sandbox.Utils;

import com.badlogic.gdx.utils.Array;

import app.attrs.AppServices;
import app.attrs.AppState;
import app.condition.FrameIntervalCondition;
import app.condition.NotFinishScreenCondition;
import app.condition.TimeElapsedCondition;
import app.events.LabelCount;
import app.events.ResetScreenToggleEvent;
import app.events.ScreenFlag;
import app.sdk.AdsManager;

public class AdScreenManager {
    private final Array<ScreenAdHandler> handlers = new Array<>();
    /**
     * The three conditions are asked in this order on each screen change.
     */
    public AdScreenManager() {
        handlers.add(new FrameIntervalCondition());
        handlers.add(new TimeElapsedCondition());
        handlers.add(new NotFinishScreenCondition());
    }

    /**
     * Both the rewarded-ad and the reset-toggle events call this, so either one restarts the state
     * of every condition.
     */
    private void resetHandlers() {
        for (ScreenAdHandler handler : handlers){
            handler.reset();
        }
    }

    @eventbus.Subscribe
    public void onAdRewarded(LabelCount event) {
        resetHandlers();
    }

    @eventbus.Subscribe
    public void onResetScreenToggle(ResetScreenToggleEvent event) {
        resetHandlers();
    }

    @eventbus.Subscribe
    public void onScreenChange(ScreenFlag screenFlag) {
        // Without an ads manager the method returns before unlocking orientation, so neither the
        // interstitial nor the consent request happens.
        AdsManager adsManager = AppServices.adsManager;
        if (adsManager == null){
            return;
        }

        adsManager.unlockOrientation();
        // every handler is asked; all of them must accept the screen
        boolean consensus = screenFlag.getFlag();
        for (ScreenAdHandler handler : handlers){
            consensus = handler.acceptsScreen(screenFlag) && consensus;
        }
        if (AppState.isUnrestricted() && consensus) {
            AppServices.adsManager.loadInterstitial();
            for (ScreenAdHandler handler : handlers){
                handler.onAdShown();
            }
        }
        // The consent request does not depend on the ad decision and runs on every screen change
        // while the special offer is available.
        if (AppState.isSpecialOfferAvailable()){
            AppServices.adsManager.requestConsent();
        }
    }
}
