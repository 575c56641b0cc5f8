/*
 * Holds shared string constants: JSON field names, status values, request parameter names and file
 * paths that the handlers build on. The path constants are built with the platform file separator
 * and start with a separator. The handlers append them directly to a task's autoupg_log_dir.
 */
package oracle.upgrade.autoupgrade.rest;

public class Constants {
    /**
     * The private constructor stops instantiation, because the class only holds static values.
     */
    private Constants() {

    }

    /**
     * The platform separator, so every path built from it is "/"-based on Unix and "\"-based on
     * Windows.
     */
    public static final String SEPARATOR = System.getProperty("file.separator");
    public static final String REST_API_LANG_TEXT = "/resources/rest_api/lang/text";
    public static final String AU_TASKS = "autoupgrade_tasks";
    public static final String TASKS = "tasks";
    public static final String TOTAL_TASKS = "total_tasks";
    public static final String APPJSON = "application/json";
    /**
     * SUCCESSFUL, SUBMITTED and FAILED are the status values written into JSON responses.
     */
    public static final String SUCCESSFUL = "successful";
    public static final String SUBMITTED = "submitted";
    public static final String FAILED = "failed";
    /**
     * TaskHandler compares statuses against this value to decide whether to answer with HTTP 400.
     */
    public static final String BAD_REQUEST = "Bad Request";
    public static final String GLOBAL = "global";
    public static final String JOBS = "jobs";
    public static final String SID = "sid";
    public static final String SOURCE_HOME = "source_home";
    public static final String NEW_LINE = System.lineSeparator();
    public static final String COLONWITHSPACE = " : ";
    public static final String DOT = ".";
    public static final String EQUAL = "=";
    public static final String AUTO_LOG_DIR = "autoupg_log_dir";
    public static final String MODE = "mode";
    public static final String RESTORE_ON_FAIL = "restore_on_fail";
    public static final String CONFIG = "config";
    public static final String TASK = "task";
    public static final String LINK = "link";
    public static final String CONSOLE = "console";
    public static final String STATUS = "status";
    public static final String AUSTATUS = "autoupgrade_status";
    /**
     * The request parameter name that carries a task ID.
     */
    public static final String TASKID = "taskid";
    public static final String MESSAGE = "message";
    public static final String RESTORATION = "restoration";
    public static final String PROGRESS = "autoupgrade_progress";
    public static final String JVM = "jvm";
    public static final String AUTOUPGRADEJAR = "autoupgrade";
    public static final String WORKINGDIR = "working_dir";
    public static final String AUTOLOG = "autolog";
    public static final String ERRLOG = "errlog";
    public static final String USERLOG = "userlog";
    public static final String EMPTYSTR = "";

    /**
     * Joining an empty first element gives a leading separator, e.g. "/cfgtoollogs/upgrade/auto"
     * on Unix. Log dir "/u01/log" plus AUTOLOGFILE then gives
     * "/u01/log/cfgtoollogs/upgrade/auto/autoupgrade.log".
     */
    private static final String LOGPATH = String.join(SEPARATOR, EMPTYSTR, "cfgtoollogs", "upgrade", "auto");
    public static final String AUTOLOGFILE = String.join(SEPARATOR, LOGPATH, "autoupgrade.log");
    public static final String ERRLOGFILE = String.join(SEPARATOR, LOGPATH, "autoupgrade_err.log");
    public static final String USERLOGFILE = String.join(SEPARATOR, LOGPATH, "autoupgrade_user.log");

    /**
     * A status subdirectory under LOGPATH that holds the progress and status JSON files.
     */
    private static final String STATUSPATH = String.join(SEPARATOR, LOGPATH, "status");
    public static final String PROGRESSFILE = String.join(SEPARATOR, STATUSPATH, "progress.json");
    public static final String STATUSFILE = String.join(SEPARATOR, STATUSPATH, "status.json");

}
