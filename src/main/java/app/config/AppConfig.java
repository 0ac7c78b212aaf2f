/*
 * Exposes the shared Services instance by delegating to ServicesProvider.
 */
package app.config;

public abstract class AppConfig {

    public static final Services getInstance() {
        return ServicesProvider.getInstance();
    }
}
