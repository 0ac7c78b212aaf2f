/*
 * Single entry point for showing the welcome-back dialog.
 */
package app.sdk;

public interface WelcomeDialogs {
    void showWelcomeBackDialog();
}
