/*
 * Provider of the language code string: get() defers to UiModule.getLanguage2, which reads the JVM
 * default Locale on each call, so the result follows any later change to that default.
 */
package app.module;

import di.Provider;
import di.Providers;

public final class LanguageFactory implements Provider<String> {
    private final UiModule module;

    private LanguageFactory(UiModule module) {
        this.module = module;
    }

    @Override
    public String get() {
        return provideLanguage(module);
    }

    public static LanguageFactory create(UiModule module) {
        return new LanguageFactory(module);
    }

    public static String provideLanguage(UiModule instance) {
        return (String) Providers.checkNotNull(instance.getLanguage2());
    }
}
