/*
 * Fills MapScreen's package-private fields from seven providers. create stores the providers, and
 * injectMembers calls get on each one and casts the result to the field's type before assigning
 * it. The Object overload lets the injector be used through the MapInjectable interface; it casts
 * the instance to MapScreen, which throws ClassCastException for any other type. Each static
 * inject method assigns one field and can also be called on its own.
 */
package com.galratec.sandbox.screens;

import app.map.MapDownloader;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.galratec.sandbox.Utils.PopupManager;

import app.module.MapController;

import app.gallery.ImageItem;
import app.gallery.ProgressReporter;

import app.maps.MapProgress;

import di.MapInjectable;

import di.Provider;

public final class MapScreen_MembersInjector implements MapInjectable {
    /**
     * Untyped providers: the casts in injectMembers decide which type each one must supply, and a
     * mismatch throws ClassCastException at injection time.
     */
    private final Provider mapConfigProvider;
    private final Provider mapLoaderProvider;
    private final Provider descriptorStorageProvider;
    private final Provider closeDialogManagerProvider;
    private final Provider analyticProvider;
    private final Provider unlockProvider;
    private final Provider uiProvider;

    /**
     * The parameter order differs from the field order above; each argument goes to its same-named
     * field, and create passes its arguments in this parameter order.
     */
    private MapScreen_MembersInjector(
            Provider uiProvider,
            Provider mapConfigProvider,
            Provider mapLoaderProvider,
            Provider closeDialogManagerProvider,
            Provider analyticProvider,
            Provider unlockProvider,
            Provider descriptorStorageProvider) {
        this.uiProvider = uiProvider;
        this.mapConfigProvider = mapConfigProvider;
        this.mapLoaderProvider = mapLoaderProvider;
        this.closeDialogManagerProvider = closeDialogManagerProvider;
        this.analyticProvider = analyticProvider;
        this.unlockProvider = unlockProvider;
        this.descriptorStorageProvider = descriptorStorageProvider;
    }

    /**
     * The only way to build the injector. Arguments must come in this order, ui first; all share
     * the type Provider, so a swap shows up only when a cast in injectMembers fails.
     */
    public static MapInjectable create(Provider ui,
                                       Provider mapConfig,
                                       Provider mapLoader,
                                       Provider closeDialogManager,
                                       Provider analytic,
                                       Provider unlock,
                                       Provider descriptorStorage) {
        return new MapScreen_MembersInjector(ui, mapConfig, mapLoader, closeDialogManager, analytic, unlock, descriptorStorage);
    }

    @Override
    public void injectMembers(Object instance) {
        injectMembers((MapScreen) instance);
    }

    /**
     * Each provider is queried once per call in a fixed order, ui first; if a get or cast throws,
     * the fields assigned earlier in that order keep their new values.
     */
    public void injectMembers(MapScreen instance) {
        injectUi(instance, (Stage) uiProvider.get());
        injectMapConfig(instance, (MapController) mapConfigProvider.get());
        injectMapLoader(instance, (MapDownloader) mapLoaderProvider.get());
        injectCloseDialogManager(instance, (PopupManager) closeDialogManagerProvider.get());
        injectAnalytic(instance, (ProgressReporter) analyticProvider.get());
        injectUnlock(instance, (MapProgress) unlockProvider.get());
        injectDescriptorStorage(instance, (ImageItem) descriptorStorageProvider.get());
    }

    /**
     * A direct field write works because this class shares MapScreen's package and the field has
     * package access.
     */
    public static void injectUi(MapScreen instance, Stage ui) {
        instance.ui = ui;
    }

    public static void injectMapConfig(MapScreen instance, MapController mapConfig) {
        instance.mapConfig = mapConfig;
    }

    public static void injectMapLoader(MapScreen instance, MapDownloader mapLoader) {
        instance.mapLoader = mapLoader;
    }

    public static void injectCloseDialogManager(MapScreen instance, PopupManager closeDialogManager) {
        instance.closeDialogManager = closeDialogManager;
    }

    public static void injectAnalytic(MapScreen instance, ProgressReporter analytic) {
        instance.analytic = analytic;
    }

    public static void injectUnlock(MapScreen instance, MapProgress unlock) {
        instance.unlock = unlock;
    }

    public static void injectDescriptorStorage(MapScreen instance, ImageItem descriptorStorage) {
        instance.descriptorStorage = descriptorStorage;
    }
}
