/*
 * Stand-in for the plugin host's API (no registry serves it): only the members this plug-in calls.
 */
package oracle.dbtools.plugin.api.routes;

import javax.servlet.http.HttpServletRequest;

/**
 * Finds the path template that a request matched.
 */
public interface PathTemplates {
    /**
     * @param request the request
     * @return the matched template
     */
    PathTemplateMatch matchedTemplate(HttpServletRequest request);
}
