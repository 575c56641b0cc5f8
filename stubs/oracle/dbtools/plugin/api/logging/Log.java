/*
 * Stand-in for the plugin host's API (no registry serves it): only the members this plug-in calls.
 */
package oracle.dbtools.plugin.api.logging;

/**
 * The host's log.
 */
public interface Log {
    /**
     * Logs an informational message.
     *
     * @param message the message
     */
    void info(String message);
}
