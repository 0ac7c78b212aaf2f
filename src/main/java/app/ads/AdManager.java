package app.ads;

/**
 * The game's ad manager handle, as AppGame hands it out; the ads themselves are run by
 * AppServices.ads (analytics.MediationManager).
 */
public class AdManager {
}
