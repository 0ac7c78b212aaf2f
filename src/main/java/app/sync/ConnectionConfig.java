/*
 * An immutable bundle of connection settings, all fixed in the constructor and only read back
 * through getters; nothing is checked or copied.
 */
package app.sync;

import com.google.firebase.database.logging.Logger;

import java.util.concurrent.ScheduledExecutorService;

public class ConnectionConfig {
    private final Logger logger;
    /**
     * A second host description, kept next to the primary hostInfo and returned unchanged by
     * getFallbackHostInfo.
     */
    private final com.google.firebase.database.connection.HostInfo fallbackHostInfo;
    private final com.google.firebase.database.connection.HostInfo hostInfo;
    private final ScheduledExecutorService executor;
    private final boolean persistent;
    private final String namespace;
    private final String sessionId;
    private final String userAgent;
    private final String authToken;

    /**
     * Four String parameters sit next to each other, so swapping namespace, sessionId, userAgent
     * or authToken still compiles; keep the argument order in step with these assignments.
     */
    public ConnectionConfig(Logger logger, com.google.firebase.database.connection.HostInfo fallbackHostInfo, com.google.firebase.database.connection.HostInfo hostInfo, ScheduledExecutorService executor, boolean persistent, String namespace, String sessionId, String userAgent, String authToken) {
        this.logger = logger;
        this.fallbackHostInfo = fallbackHostInfo;
        this.hostInfo = hostInfo;
        this.executor = executor;
        this.persistent = persistent;
        this.namespace = namespace;
        this.sessionId = sessionId;
        this.userAgent = userAgent;
        this.authToken = authToken;
    }

    public com.google.firebase.database.connection.HostInfo getHostInfo() {
        return this.hostInfo;
    }

    public String getUserAgent() {
        return this.userAgent;
    }

    public com.google.firebase.database.connection.HostInfo getFallbackHostInfo() {
        return this.fallbackHostInfo;
    }

    public String getNamespace() {
        return this.namespace;
    }

    public ScheduledExecutorService getExecutor() {
        return this.executor;
    }

    public Logger getLogger() {
        return this.logger;
    }

    /**
     * Returns the token exactly as given to the constructor, null included.
     */
    public String getAuthToken() {
        return authToken;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    /**
     * The flag is stored as passed in and never changes after construction.
     */
    public boolean isPersistent() {
        return this.persistent;
    }
}
