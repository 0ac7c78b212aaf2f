/*
 * Single entry point for showing the premium dialog.
 */
package app.sdk;

public interface PremiumDialogs {
    void showPremiumDialog();
}
