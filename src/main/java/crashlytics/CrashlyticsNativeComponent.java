/*
 * Stands in for a native crash component that a deferred dependency may supply later. Until that
 * provider resolves, the queries answer as if no native component existed: placeholder session
 * files, not available, no crash data. When whenAvailable fires, the resolved component is stored
 * in an atomic reference and each query delegates to it. Opening a session is instead queued on
 * the deferred component, so the request still reaches the native component once it appears.
 */
package crashlytics;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import crashreport.CrashReport;
import crashreport.CrashSession;
import deferred.DeferredComponent;

public final class CrashlyticsNativeComponent implements NativeComponent {

    /**
     * One shared placeholder, returned while no native component is set; each of its getters
     * returns null.
     */
    private static final SessionFiles NO_OP_FILES = new NoOpSessionFiles();

    /**
     * Stays null until the deferred provider resolves; the atomic reference lets queries on other
     * threads see the value once it is set.
     */
    private final AtomicReference<NativeComponent> nativeComponentRef = new AtomicReference<>(null);
    private final DeferredComponent deferredComponent;

    public CrashlyticsNativeComponent(DeferredComponent deferredComponent) {
        this.deferredComponent = deferredComponent;
        // The provided value is cast to NativeComponent; a provider of any other type throws
        // ClassCastException inside this callback.
        deferredComponent.whenAvailable(provider -> {
            Logger2.getInstance().debug("Crashlytics native component now available.");
            nativeComponentRef.set((NativeComponent) provider.get());
        });
    }

    @Override
    public SessionFiles getSessionFiles(String sessionId) {
        final NativeComponent nc = nativeComponentRef.get();
        // Callers get the placeholder rather than null, but must still handle the null values its
        // getters return.
        return nc == null ? NO_OP_FILES : nc.getSessionFiles(sessionId);
    }

    @Override
    public boolean isAvailable() {
        final NativeComponent nc = nativeComponentRef.get();
        return nc != null && nc.isAvailable();
    }

    @Override
    public boolean hasCrashDataForSession(String sessionId) {
        final NativeComponent nc = nativeComponentRef.get();
        return nc != null && nc.hasCrashDataForSession(sessionId);
    }

    @Override
    public void openSession(String sessionId, String generator, long startedAt, CrashSession crashSession) {

        Logger2.getInstance().verbose("Deferring native open session: " + sessionId);
        // Unlike the queries, this does not read the reference; it registers a callback, so a
        // session opened before the component exists is still forwarded with the same arguments
        // once it is provided.
        deferredComponent.whenAvailable(
                provider ->
                        ((NativeComponent) provider
                                .get())
                                .openSession(sessionId, generator, startedAt, crashSession)
        );

    }

    /**
     * Every getter returns null, so code using files from getSessionFiles must null-check each one
     * before use.
     */
    private static final class NoOpSessionFiles implements SessionFiles {
        @Override public File getCrashDir() {
            return null;
        }

        @Override public CrashReport.ReportHeader getSessionInfo() {
            return null;
        }

        @Override public File getOpenSessionsDir() {
            return null;
        }

        @Override public File getMinidumpDir() {
            return null;
        }

        @Override public File getAppFilesDir() {
            return null;
        }

        @Override public File getBinaryImagesFile() {
            return null;
        }
        @Override public File getMetadataFile() {
            return null;
        }
    }
}
