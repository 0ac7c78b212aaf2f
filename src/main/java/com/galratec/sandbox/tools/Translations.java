/*
 * Loads the app translation bundle once at class initialization, so Gdx.files must be ready first,
 * and serves lookups and formatted messages from it.
 */
package com.galratec.sandbox.tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.I18NBundle;

import java.util.Locale;

public abstract class Translations {

    private static I18NBundle bundle = I18NBundle.createBundle(Gdx.files.internal("translation/app"));

    public static String format(String key, Object... args) {
        return bundle.format(key, args);
    }

    public static String get(String key) {
        return bundle.get(key);
    }

    public static Locale getLocale() {
        return bundle.getLocale();
    }
}
