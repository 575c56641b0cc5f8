/*
 * Returns one of three AutoUpgrade log files for a task as plain text. The "type" parameter
 * chooses the file, and an absent or unknown type falls back to the main log. The chosen file's
 * relative path is appended to the task's autoupg_log_dir.
 */
package oracle.upgrade.autoupgrade.rest;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.dbtools.plugin.api.logging.Log;
import oracle.upgrade.autoupgrade.rest.pojos.Task;

public class LogHandler implements GetHandler {
    private final Log log;

    public LogHandler(Log log) {
        this.log = log;
    }

    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {

        String type = request.getParameter("type");
        // The comparison ignores case, so "ErrLog" selects the error log. Null, empty or any other
        // value selects the main log.
        if (type == null || !(type.equalsIgnoreCase(Constants.ERRLOG) || type.equalsIgnoreCase(Constants.USERLOG))) {
            type = Constants.AUTOLOG;
        }

        // The resolved type is passed as the label for the response that validateTaskID writes on
        // failure.
        Task task = Util.validateTaskID(request, response, log, type);
        if (task == null) {
            return;
        }

        // Plain concatenation, e.g. "/u01/log" with USERLOG gives
        // "/u01/log/cfgtoollogs/upgrade/auto/autoupgrade_user.log".
        String loc = task.getConfig().getAutoupg_log_dir();
        if (type.equalsIgnoreCase(Constants.ERRLOG)) {
            loc += Constants.ERRLOGFILE;
        } else if (type.equalsIgnoreCase(Constants.USERLOG)) {
            loc += Constants.USERLOGFILE;
        } else {
            loc += Constants.AUTOLOGFILE;
        }

        Util.generateTxtReturn(response, loc, this.log);
    }

}
