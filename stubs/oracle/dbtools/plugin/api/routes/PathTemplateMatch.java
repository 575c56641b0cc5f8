/*
 * Stand-in for the plugin host's API (no registry serves it): only the members this plug-in calls.
 */
package oracle.dbtools.plugin.api.routes;

/**
 * The path template that a request matched.
 */
public interface PathTemplateMatch {
    /**
     * @return the template name
     */
    String name();
}
