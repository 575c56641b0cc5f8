/*
 * Stand-in for the plugin host's API (no registry serves it): only the members this plug-in calls.
 */
package oracle.dbtools.plugin.api.pagination;

/**
 * How the results of a path template are paged.
 */
public enum PaginationStrategy {
    NOT_PAGINATED
}
