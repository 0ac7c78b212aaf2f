/*
 * Reports completion of an operation; PlatformServices.uploadFile returns one of these.
 */
package app.sdk;

public interface Completable {
    boolean isCompleted();
}
