package oracle.upgrade.autoupgrade.rest;

/**
 * The names of the path templates that the servlet dispatches.
 */
public enum Commands {
    TASK, TASKS, CONSOLE, LOG, PROGRESS, STATUS
}
