/*
 * Stand-in for the plugin host's API (no registry serves it): only the members this plug-in calls.
 */
package oracle.dbtools.plugin.api.http.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import oracle.dbtools.plugin.api.pagination.PaginationStrategy;

/**
 * One request path that a servlet serves, with its name and HTTP methods.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface PathTemplate {
    /**
     * @return the template name
     */
    String name();

    /**
     * @return the request path
     */
    String value();

    /**
     * @return how results are paged
     */
    PaginationStrategy pagination();

    /**
     * @return the HTTP methods served
     */
    String[] methods();
}
