/*
 * Static helper that exposes a BannerRepositoryImpl as the BannerRepository interface through
 * UiModule, which returns the same instance, passed through Providers.checkNotNull.
 */
package app.module;

import app.banners.BannerRepository;
import app.banners.BannerRepositoryImpl;
import di.Provider;
import di.Providers;

public abstract class MapPresenterBinding implements Provider<BannerRepository> {
    public static BannerRepository provideMapPresenter(UiModule instance,
            BannerRepositoryImpl impl) {
        return (BannerRepository) Providers.checkNotNull(instance.provideMapPresenter(impl));
    }
}
