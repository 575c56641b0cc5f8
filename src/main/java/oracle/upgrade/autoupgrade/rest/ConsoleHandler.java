/*
 * Serves the console output of one task as plain text. It validates the requested task ID, builds
 * the console.out path under the task's log directory, and passes that path to Util to stream
 * back.
 */
package oracle.upgrade.autoupgrade.rest;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.dbtools.plugin.api.logging.Log;
import oracle.upgrade.autoupgrade.rest.pojos.Task;

public class ConsoleHandler implements GetHandler {
    private final Log log;

    public ConsoleHandler(Log log) {
        this.log = log;
    }

    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {

        // A null task means validateTaskID has rejected the request, so this method adds nothing
        // more.
        Task task = Util.validateTaskID(request, response, log, Constants.CONSOLE);
        if (task == null) {
            return;
        }
        // For example, log dir "/x/t1" gives "/x/t1/console.out".
        String loc = String.join(Constants.SEPARATOR, task.getLogDir(), Constants.CONSOLE + ".out");
        generateReturn(response, task.getTaskID(), loc);

    }

    private void generateReturn(HttpServletResponse response, String taskID, String console)
            throws IOException {
        Util.generateTxtReturn(response, console, this.log);

    }

}
