package app.billing;

/**
 * Holder that SubscriptionManager keeps for its subscription state; the state itself lives in the
 * manager and in the preferences.
 */
class SubscriptionStore {
}
